/*
 * Screen that shows a fixed web page inside the shared text-type base activity, supplying only its
 * title resource and page address.
 */
package com.teltatro.android.parents.activity.my;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseTextTypeActivity;

/**
 * 关于我们
 */
public class AboutUs extends BaseTextTypeActivity {

    @Override
    protected int getTitleResID() {
        return R.string.title_activity_about_us;
    }

    @Override
    protected String getWebViewUrl() {
        return "http://www.company.example/app/student/aboutUs.html";
    }
}
