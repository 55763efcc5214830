/*
 * Shows a titled web page inside a PcxWebView. Subclasses supply the title resource and the URL.
 * initView attaches the top progress bar and an empty view, then loads the page with a timestamp
 * query parameter added. The screen opts out of the bound-student check.
 */
package com.teltatro.android.parents.base;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ProgressBar;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.CommonClickHandler;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;

import java.util.Date;

public abstract class BaseTextTypeActivity extends BaseActivity {
    private ProgressBar pbTop;
    private PcxWebView pcxWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_rank_role, this.getTitleResID());
    }

    @Override
    protected void initView() {
        String url = this.getWebViewUrl();
        // With an empty URL, nothing is created or loaded.
        if (!Util.stringIsEmpty(url)) {
            pbTop = (ProgressBar) this.findViewById(R.id.pbTop);
            pcxWebView = new PcxWebView(mActivity);
            pcxWebView.setProgressBar(pbTop);
            pcxWebView.setEmptyMessage("内容暂时无法访问!");
            pcxWebView.setEmptyViewClickHandler(new CommonClickHandler() {
                @Override
                public void onClick(View v) {
                    // Clicking the empty view calls showEmptyChildrenView on the same web view.
                    pcxWebView.showEmptyChildrenView();
                }
            });
            // A millisecond timestamp makes each load a distinct URL. "a.html?id=1" becomes
            // "a.html?id=1&frt=<millis>", and "a.html" becomes "a.html?frt=<millis>". A "?" at
            // index 0 takes the else branch.
            String incrementUrl = "frt=" + (new Date()).getTime();
            if (url.indexOf("?") > 0) {
                url += "&" + incrementUrl;
            } else {
                url += "?" + incrementUrl;
            }
            // Cache and history are cleared before loading, so neither an older copy nor back
            // navigation carries over.
            pcxWebView.getWebView().clearCache(true);
            pcxWebView.getWebView().clearHistory();
            pcxWebView.loadUrl(url);
        }
    }

    @Override
    public boolean isCheckBindStudent() {
        return false;
    }

    @StringRes
    protected abstract int getTitleResID();

    protected abstract String getWebViewUrl();
}
