/*
 * Shows the service terms page by supplying a title resource and a fixed web page address to the
 * base text-type activity.
 */
package com.teltatro.android.parents.activity.account;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseTextTypeActivity;

/**
 * 服务条款，只是显示一个HTML页面
 */
public class Protocol extends BaseTextTypeActivity {
    @Override
    protected int getTitleResID() {
        return R.string.title_activity_protocol;
    }

    @Override
    protected String getWebViewUrl() {
        return "http://www.service-terms.example/app/student/serviceTerms.html";
    }
}
