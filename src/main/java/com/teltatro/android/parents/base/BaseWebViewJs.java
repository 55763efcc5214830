/*
 * Bridge object handed to page JavaScript. Its @JavascriptInterface methods show error, success
 * and toast messages, open a network image in ShowPicActivity, open SubmitErrorReport, and open
 * TipsKnowledges; callJsMethod runs script back in a page. Screens open through
 * startStudySubActivity on mContext when it is a BaseStudyActivity. Otherwise they open through
 * the first non-null holder in the IntentBaseStudyActivity given to setIntentBaseStudyActivity.
 * Tip requests build their TipsParam on a new thread and return through goTipsByIdsHandler before
 * launching.
 */
package com.teltatro.android.parents.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.teltatro.android.parents.activity.study.report.SubmitErrorReport;
import com.teltatro.android.parents.activity.study.studycenter.tips.TipsKnowledges;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.extend.IntentBaseStudyActivity;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.entity.extend.TipsParam;
import com.teltatro.android.parents.widget.photograph.SelectImageItem;
import com.teltatro.android.parents.widget.photograph.ShowPicActivity;

public class BaseWebViewJs {
    protected Context mContext;


    public BaseWebViewJs(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Fallback launcher used when mContext is not a BaseStudyActivity. Its holders are tried in
     * order: activity, study fragment, then learn-and-drill fragment. If all are null, nothing
     * opens.
     */
    private IntentBaseStudyActivity intentBaseStudyActivity = null;

    public void setIntentBaseStudyActivity(IntentBaseStudyActivity intentBaseStudyActivity) {
        this.intentBaseStudyActivity = intentBaseStudyActivity;
    }

    @JavascriptInterface
    public void showError(String message) {
        Util.showError(mContext, message, null);
    }

    @JavascriptInterface
    public void showSuccess(String message) {
        Util.showSuccess(mContext, message, null);
    }

    @JavascriptInterface
    public void toastMakeText(String message) {
        Util.toastMakeText(mContext, message, Toast.LENGTH_SHORT);
    }

    @JavascriptInterface
    public void showNetPic(String path) {
        if (!Util.stringIsEmpty(path)) {
            // mContext must be an Activity here, or the cast throws.
            Activity activity = (Activity) mContext;
            SelectImageItem currentPreviewImgPath = new SelectImageItem();
            currentPreviewImgPath.Path = path;
            currentPreviewImgPath.isNetPath = true;
            Intent intent = new Intent(mContext, ShowPicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("currentPreviewImgPath", currentPreviewImgPath);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

    }

    /**
     * Posts to the WebView's thread. methodName must be a full call expression: "refresh()" is
     * loaded as "javascript:refresh()".
     */
    public void callJsMethod(final WebView webView, final String methodName) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + methodName);
            }
        });
    }

    @JavascriptInterface
    public void addQuestionTitleBtns(int contentType, String contentId, String qpvSeedId) {
        Class<?> subActivityClass = SubmitErrorReport.class;
        IntentParams intentParams = new IntentParams();
        intentParams.add("intentPutExtraNameSubmitErrorReportContentType", contentType);
        intentParams.add("intentPutExtraNameSubmitErrorReportContentId", contentId);
        intentParams.add("intentPutExtraNameSubmitErrorReportQpvSeedId", qpvSeedId);

        BaseStudyActivity tipsActivity = null;
        try {
            // A failed cast is caught and logged, leaving tipsActivity null so the fallback holder
            // is used.
            tipsActivity = (BaseStudyActivity) mContext;
        } catch (Exception ex) {
            Util.doException(ex);
        }
        if (tipsActivity != null) {
            tipsActivity.startStudySubActivity(subActivityClass, intentParams);
        } else {
            if (intentBaseStudyActivity != null) {
                if (intentBaseStudyActivity.baseStudyActivity != null) {
                    intentBaseStudyActivity.baseStudyActivity.startStudySubActivity(subActivityClass, intentParams);
                } else if (intentBaseStudyActivity.studyBaseFragment != null) {
                    intentBaseStudyActivity.studyBaseFragment.startStudySubActivity(subActivityClass, intentParams);
                } else if (intentBaseStudyActivity.learnAndDrillMainActivityFragment != null) {
                    intentBaseStudyActivity.learnAndDrillMainActivityFragment.startStudySubActivity(subActivityClass, intentParams);
                }
            }
        }


    }


    @JavascriptInterface
    public void onImgPopMsgClick(String tipsTitle, String tipsType, String tipsIds, String tipsText) {
        // Tips open only when both the type and the ids are non-empty. The title and text may be
        // empty.
        if (!Util.stringIsEmpty(tipsType)
                && !Util.stringIsEmpty(tipsIds)
                ) {
            goTipsByIds(tipsTitle, tipsType, tipsIds, tipsText);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the thread that built
     * this bridge. That thread needs a Looper.
     */
    private Handler goTipsByIdsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TipsParam param = (TipsParam) msg.obj;
            goTipsByIds(param);
        }
    };

    private void goTipsByIds(String tipsTitle, String tipsType, String tipsIds, String tipsText) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The TipsParam is built on this background thread. A message is posted only when
                // its ids list is non-empty, so empty ids open nothing.
                TipsParam param = new TipsParam(tipsTitle, tipsType, tipsIds, tipsText);
                if (Util.listNoEmpty(param.ids)) {
                    Message msg = new Message();
                    msg.obj = param;
                    goTipsByIdsHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void goTipsByIds(TipsParam param) {
        IntentParams intentParams = new IntentParams();
        intentParams.addSerializable("intentPutExtraNameTipsParam", param);
        BaseStudyActivity tipsActivity = null;
        try {
            tipsActivity = (BaseStudyActivity) mContext;
        } catch (Exception ex) {
            Util.doException(ex);
        }
        if (tipsActivity != null) {
            // When the current screen is already TipsKnowledges, the params are broadcast to it
            // instead of opening another copy.
            if (tipsActivity instanceof TipsKnowledges) {
                Util.sendBroadcast(tipsActivity, "broadcastTipsKnowledgesSelfAddParam", intentParams);
            } else {
                tipsActivity.startStudySubActivity(TipsKnowledges.class, intentParams);
            }
        } else {
            if (intentBaseStudyActivity != null) {
                if (intentBaseStudyActivity.baseStudyActivity != null) {
                    intentBaseStudyActivity.baseStudyActivity.startStudySubActivity(TipsKnowledges.class, intentParams);
                } else if (intentBaseStudyActivity.studyBaseFragment != null) {
                    intentBaseStudyActivity.studyBaseFragment.startStudySubActivity(TipsKnowledges.class, intentParams);
                } else if (intentBaseStudyActivity.learnAndDrillMainActivityFragment != null) {
                    intentBaseStudyActivity.learnAndDrillMainActivityFragment.startStudySubActivity(TipsKnowledges.class, intentParams);
                }
            }
        }
    }
}
