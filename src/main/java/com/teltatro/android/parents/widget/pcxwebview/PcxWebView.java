/*
 * Wraps a WebView and an optional empty view, found in an activity's or a fragment's layout,
 * either directly or inside a container id. Each constructor looks up the views and then calls
 * settingWebView, which wires the retry tap and applies the settings. It also sets a WebViewClient
 * that keeps links to the current host inside the WebView and sends links to other hosts to an
 * external ACTION_VIEW activity. A load error switches to the empty state, which loads a local
 * empty page and shows the empty view with its message and retry area. When a progress bar is
 * given, a chrome client is installed that tracks load progress.
 */
package com.teltatro.android.parents.widget.pcxwebview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BasePager;
import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.base.fragment.BaseFragment;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.common.WebViewUtil;
import com.teltatro.android.parents.handler.CommonClickHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;

public class PcxWebView extends BasePager {

    /**
     * When set, handles taps on the retry area in place of the default refreshAll on the activity
     * or fragment.
     */
    private CommonClickHandler emptyViewClickHandler = null;
    private WebView mWebView = null;
    private TextView mTvEmptyTextView;
    /**
     * Custom empty-view text; an empty string leaves the layout's own text.
     */
    private String mEmptyMessage = "";
    /**
     * Exactly one of mActivity and mFragment is set by the constructors; it decides where views
     * are looked up and whose refreshAll is called.
     */
    private BaseActivity mActivity = null;
    private BaseFragment mFragment = null;
    private ProgressBar mPbTop = null;
    /**
     * Counts loads that reached 100 percent; once it is above zero, the bar stays hidden for later
     * loads.
     */
    private int mPbTopComplateCount = 0;
    private View mEmptyClickView;
    private View mEmptyView;

    /**
     * Applies a different WebView and configures it again; settingWebView then turns the
     * horizontal scrollbar off, so only the vertical setting keeps the value passed here.
     */
    public void setWebView(WebView webView, boolean isShowScrollBar) {
        mWebView = webView;
        mWebView.setHorizontalScrollBarEnabled(isShowScrollBar);
        mWebView.setVerticalScrollBarEnabled(isShowScrollBar);
        settingWebView();
    }

    public void setEmptyViewClickHandler(CommonClickHandler clickHandler) {
        this.emptyViewClickHandler = clickHandler;
    }

    public PcxWebView(BaseActivity activity) {
        mActivity = activity;
        initView();
    }

    public PcxWebView(BaseActivity activity, @IdRes int layoutId) {
        mActivity = activity;
        initView(layoutId);
    }

    public PcxWebView(BaseFragment fragment) {
        mFragment = fragment;
        initView();
    }

    public PcxWebView(BaseFragment fragment, @IdRes int layoutId) {
        mFragment = fragment;
        initView(layoutId);
    }

    public WebView getWebView() {
        return mWebView;
    }

    private void initView(@IdRes int layoutId) {
        if (mActivity != null) {
            // Searching inside the container id lets one screen hold several of these, each with
            // its own pxcWebViewMain and pxcWebViewEmpty.
            mWebView = (WebView) mActivity.findViewById(layoutId).findViewById(R.id.pxcWebViewMain);
            mEmptyView = mActivity.findViewById(layoutId).findViewById(R.id.pxcWebViewEmpty);
        } else if (mFragment != null) {
            // Requires the fragment's mView to be inflated before construction.
            mWebView = (WebView) mFragment.mView.findViewById(layoutId).findViewById(R.id.pxcWebViewMain);
            mEmptyView = mFragment.mView.findViewById(layoutId).findViewById(R.id.pxcWebViewEmpty);
        }
        settingWebView();
    }

    private void initView() {
        if (mActivity != null) {
            mWebView = (WebView) mActivity.findViewById(R.id.pxcWebViewMain);
            mEmptyView = mActivity.findViewById(R.id.pxcWebViewEmpty);
        } else if (mFragment != null) {
            mWebView = (WebView) mFragment.mView.findViewById(R.id.pxcWebViewMain);
            mEmptyView = mFragment.mView.findViewById(R.id.pxcWebViewEmpty);
        }
        settingWebView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dealJavascriptLeak() {
        if (mWebView == null) return;
        try {
            // Applies only from API 11 through 16, where it removes the three named built-in
            // JavaScript interfaces so pages cannot call them.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1
                    && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    private void settingWebView() {
        if (mWebView == null) return;

        // Without an empty view the retry area is not wired, and the message view stays null.
        if (mEmptyView != null) {

            mEmptyClickView = mEmptyView.findViewById(R.id.llEmptyClickView);
            mTvEmptyTextView = (TextView) mEmptyView.findViewById(R.id.tvEmptyTextView);
            mEmptyClickView.setOnClickListener(new OnSingleClickListener(100) {
                @Override
                public void onSingleClick(View v) {
                    // Both branches hide the message and retry area before retrying, so a repeated
                    // tap finds nothing to press until the empty state is shown again.
                    if (mActivity != null) {
                        hideEmptyChildrenView();
                        if (emptyViewClickHandler != null)
                            emptyViewClickHandler.onClick(v);
                        else
                            mActivity.refreshAll();

                    } else if (mFragment != null) {
                        hideEmptyChildrenView();
                        if (emptyViewClickHandler != null)
                            emptyViewClickHandler.onClick(v);
                        else
                            mFragment.refreshAll();
                    }
                }
            });
        }
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String current = view.getUrl();
                // A null current URL, as on the first load, or a link to the same host as the
                // current page loads in place; both branches return true, so the WebView never
                // handles the navigation itself.
                if (current == null || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(current).getHost())) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    // Errors such as no app being able to open the link go to Util.doException;
                    // the WebView still does not navigate.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception ex) {
                    Util.doException(ex);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any finished page, the local empty page included, makes the WebView visible.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any reported load error switches to the empty state, which in turn loads the
                // local empty page.
                showEmptyView();
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode fits a page to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setVerticalFadingEdgeEnabled(false);

        if (Build.VERSION.SDK_INT >= 11) {
            this.dealJavascriptLeak();
        }
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    public void setProgressBar(ProgressBar pbTop) {
        mPbTop = pbTop;
        // Replaces the plain WebChromeClient set in settingWebView; the WebView must already exist
        // when this is called.
        if (mPbTop != null)
            mWebView.setWebChromeClient(new ProgressBarWebChromeClient());
    }

    public void loadFile(String url) {
        WebViewUtil.loadFile(mWebView, url);
    }

    public void setClickable(boolean isClickable) {
        if (mWebView != null)
            mWebView.setClickable(isClickable);
    }

    public void setOnClickListener(@Nullable OnSingleClickListener l) {
        if (mWebView != null)
            mWebView.setOnClickListener(l);
    }

    public void setOnTouchListener(View.OnTouchListener l) {
        if (mWebView != null)
            mWebView.setOnTouchListener(l);
    }

    public void setEmptyMessage(String message) {
        mEmptyMessage = message;
    }

    public void loadUrl(String url) {
        WebViewUtil.loadUrl(mWebView, url);
    }

    public <T extends BaseWebViewJs> void addJavascriptInterface(T object) {
        // The object is exposed to page JavaScript under the name app, and only BaseWebViewJs
        // subtypes are accepted.
        mWebView.addJavascriptInterface(object, "app");
    }

    public void hideEmptyView() {
        // Acts only when the view is not already gone; it also hides the children, which
        // showEmptyView makes visible again.
        if (mEmptyView != null && mEmptyView.getVisibility() != View.GONE) {
            mEmptyView.setVisibility(View.GONE);
            hideEmptyChildrenView();
        }
    }

    public void showEmptyView() {
        // Requires an empty view in the layout; the message is set only when a non-empty custom
        // message was given.
        loadFile("page/empty.html");
        if (!Util.stringIsEmpty(mEmptyMessage))
            mTvEmptyTextView.setText(mEmptyMessage);
        mEmptyView.setVisibility(View.VISIBLE);
        showEmptyChildrenView();
    }

    public void hideEmptyChildrenView() {
        if (mTvEmptyTextView != null && mTvEmptyTextView.getVisibility() != View.GONE) {
            mTvEmptyTextView.setVisibility(View.GONE);
        }
        if (mEmptyClickView != null && mEmptyClickView.getVisibility() != View.GONE) {
            mEmptyClickView.setVisibility(View.GONE);
        }
    }

    public void showEmptyChildrenView() {
        if (mTvEmptyTextView != null && mTvEmptyTextView.getVisibility() != View.VISIBLE) {
            mTvEmptyTextView.setVisibility(View.VISIBLE);
        }
        if (mEmptyClickView != null && mEmptyClickView.getVisibility() != View.VISIBLE) {
            mEmptyClickView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Progress below 10 is shown as 10, so the bar is never empty. At 100 the bar is hidden and
     * the completion count goes up, and values in between show the bar only before the first
     * completed load. Example: the first load reports 5, then 50, then 100, and the bar shows 10,
     * then 50, then hides; a second load reporting 40 keeps it hidden.
     */
    public class ProgressBarWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mPbTop != null) {
                if (newProgress < 10)
                    mPbTop.setProgress(10);
                else {
                    if (newProgress == 100) {
                        mPbTop.setVisibility(View.GONE);
                        mPbTopComplateCount++;
                    } else {
                        if (mPbTop.getVisibility() == View.GONE && mPbTopComplateCount <= 0)
                            mPbTop.setVisibility(View.VISIBLE);
                        if (mPbTopComplateCount > 0)
                            mPbTop.setVisibility(View.GONE);
                        mPbTop.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            }
        }
    }
}
