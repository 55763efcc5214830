/*
 * Splash screen that sets static flags and then, after 1500 ms, opens either MainActivity or
 * InitSlide. The choice depends on the number stored under "keyApiVersion", which InitSlide writes
 * when the user leaves the slides for the main screen.
 */
package com.teltatro.android.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.bll.ApiVersionBll;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.umeng.analytics.MobclickAgent;

public class Welcome extends BaseActivity {

    // 是否初始化打开(即第一次打开)
    public static boolean isInitOpen = false;
    /**
     * Set to the newest instance in onCreate and not cleared anywhere in this class.
     */
    public static Welcome finishInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        finishInstance = this;
        isInitOpen = true;
        //不予统计自动计时的页面
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    protected void initView() {
        // The Handler is created on the main thread, so go runs there once the delay has passed.
        new Handler().postDelayed(new Runnable() {
            private void go(){
                //已看过当前版本的幻灯片则跳到主页，否则显示幻灯片页面
                int viewVersion = NumberUtil.stringToInt(Util
                        .readSharedPreferences("keyApiVersion"));
                // Only a result of exactly 0 skips the slides; any other result shows InitSlide.
                boolean isReadLoading = ApiVersionBll.compare(viewVersion) == 0;
                if(isReadLoading){
                    startActivity(new Intent(Welcome.this, MainActivity.class));
                }else{
                    startActivity(new Intent(Welcome.this, InitSlide.class));
                }
                // Welcome itself is not finished here.
                Anim.fadeInOut(Welcome.this) ;
            }
            @Override
            public void run() {
                go();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isCheckBindStudent() {
        return false;
    }
}
