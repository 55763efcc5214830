/*
 * Edits a course search keyword and hands it back by local broadcast. A keyword passed in the
 * intent prefills the field with the cursor at its end; tapping search hides the keyboard,
 * broadcasts the trimmed text as broadcastCourseIndexSearchKeyChange under the same extra key used
 * to read it, and closes the screen with a fast fade.
 */
package com.teltatro.android.parents.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.widget.clearedittext.ClearEditText;

public class SearchByEditText extends BaseActivity {
    private View tvSearch;
    private ClearEditText etSearchKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_edit_text, R.string.title_activity_search_by_edit_text);
    }

    @Override
    protected void initView() {
        etSearchKey = (ClearEditText)findViewById(R.id.etSearchKey);
        String searchKey = getIntent().getStringExtra("intentPutExtraNameCourseIndexSearchKey");
        // Prefills only when a non-empty keyword was passed; otherwise the field keeps its layout
        // default.
        if (!Util.stringIsEmpty(searchKey)) {
            etSearchKey.setText(searchKey);
            StringUtil.cursorEnd(etSearchKey);
        }
        tvSearch = findViewById(R.id.tvSearch);
        tvSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Util.hideSoftInput(mContext, etSearchKey);
                try {
                    Intent intent = new Intent("broadcastCourseIndexSearchKeyChange");
                    // An empty field is still broadcast, as an empty string.
                    intent.putExtra("intentPutExtraNameCourseIndexSearchKey", etSearchKey.getText().toString().trim());
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivity);
                    lbm.sendBroadcast(intent);
                } catch (Exception ex) {
                    // A broadcast failure goes to Util.doException, and the screen still closes
                    // because finish follows the try block.
                    Util.doException(ex);
                }
                finish();
            }
        });
    }
    @Override
    public void finish() {
        super.finish();
        // The fade runs after super.finish, so any call to finish on this screen uses the same
        // transition.
        Anim.fadeFastInOut(mActivity);
    }
}
