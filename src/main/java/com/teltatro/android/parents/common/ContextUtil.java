/*
 * The Application subclass, which exposes itself through a static singleton and holds process-wide
 * state: two untyped hand-off slots, a stored IntentBaseStudyActivity and the last ApiVersion. A
 * page writes a slot before starting the next page, and that page reads it back and casts it to
 * the type the writer stored. clearShareData empties the three page slots together but leaves
 * apiVersion. The values live only in memory, so a recreated process starts with them all null.
 */
package com.teltatro.android.parents.common;

import android.app.Application;

import com.teltatro.android.parents.model.entity.ApiVersion;
import com.teltatro.android.parents.model.entity.extend.IntentBaseStudyActivity;

/**
 * 程序的Application，保存全局的上下文和页面之间传递的共享数据
 */
public class ContextUtil extends Application {
    /**
     * Set in onCreate; getInstance returns null until the system has created the Application.
     */
    private static ContextUtil instance;

    /**
     * 页面之间传递的共享数据
     */
    private Object shareData = null;
    /**
     * A second hand-off slot, so one page can pass two objects at once.
     */
    private Object shareDataOther = null;
    private IntentBaseStudyActivity intentBaseStudyActivity = null;

    /**
     * 最近一次读取到的服务器版本信息
     */
    private ApiVersion apiVersion = null;

    public static ContextUtil getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Object getShareData() {
        return shareData;
    }

    public void setShareData(Object shareData) {
        this.shareData = shareData;
    }

    public Object getShareDataOther() {
        return shareDataOther;
    }

    public void setShareDataOther(Object shareDataOther) {
        this.shareDataOther = shareDataOther;
    }

    public IntentBaseStudyActivity getIntentBaseStudyActivity() {
        return intentBaseStudyActivity;
    }

    public void setIntentBaseStudyActivity(IntentBaseStudyActivity intentBaseStudyActivity) {
        this.intentBaseStudyActivity = intentBaseStudyActivity;
    }

    /**
     * 清除页面之间传递的共享数据
     */
    public void clearShareData() {
        shareData = null;
        shareDataOther = null;
        intentBaseStudyActivity = null;
    }

    public ApiVersion getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(ApiVersion apiVersion) {
        this.apiVersion = apiVersion;
    }
}
