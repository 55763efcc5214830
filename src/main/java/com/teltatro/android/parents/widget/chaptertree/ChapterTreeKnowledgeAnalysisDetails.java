/*
 * Shows the knowledge-analysis page for one knowledge point inside a PcxWebView. getIntentExtra
 * reads the KnowledgeGradesWrapper from the Intent and the study context from the ContextUtil
 * singleton. refreshAll then binds both to a JavaScript interface and loads a local page, using
 * the PcxWebView created in initView. finish clears the ContextUtil shared data. A registered
 * broadcast also closes the activity while it is alive.
 */
package com.teltatro.android.parents.widget.chaptertree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.knowldeganalysis.KnowledgeAnalysisDetailsWebView;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.extend.IntentBaseStudyActivity;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;

public class ChapterTreeKnowledgeAnalysisDetails extends BaseActivity {

    private PcxWebView pcxWebView;
    private KnowledgeGradesWrapper mItem;
    private IntentBaseStudyActivity intentBaseStudyActivity;

    /**
     * When this broadcast action arrives, the page closes through showErrorAndFinish with an empty
     * message.
     */
    private BroadcastReceiver sectionNoUserCantLoginBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showErrorAndFinish("");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_tree_knowledge_analysis_details, R.string.title_activity_chapter_tree_knowledge_analysis_details);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        Util.registerBroadcastReceiver(mActivity, sectionNoUserCantLoginBroadcastReceiver, "broadcastSectionNoUserCantLoginAction");
    }

    @Override
    protected void initView() {
        // The web view must exist before refreshAll, which attaches the interface and loads into
        // it.
        pcxWebView = new PcxWebView(mActivity);
        refreshAll();
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        // The shared study context is read whether or not the item extra is valid.
        intentBaseStudyActivity = ContextUtil.getInstance().getIntentBaseStudyActivity();
        try {
            // A wrong extra type is passed to Util.doException and leaves mItem null, which falls
            // through to the error path.
            mItem = (KnowledgeGradesWrapper) intent.getSerializableExtra("intentPutExtraNameKnowledgeGradesWrapper");
        } catch (Exception ex) {
            Util.doException(ex);
        }
        if (mItem != null) {
            return true;
        }
        // With no usable item, the activity shows error_param, finishes, and returns false.
        showErrorAndFinish(getString(R.string.error_param));
        return false;
    }

    @Override
    public void refreshAll() {
        KnowledgeAnalysisDetailsWebView knowledgeAnalysisDetailsWebView = new KnowledgeAnalysisDetailsWebView(mContext, mItem);


        // Gives the page interface the host captured when the knowledge-point row was tapped.
        knowledgeAnalysisDetailsWebView.setIntentBaseStudyActivity(intentBaseStudyActivity);

        pcxWebView.addJavascriptInterface(knowledgeAnalysisDetailsWebView);
        pcxWebView.loadFile("page/knowldeganalysis/details.html");
    }


    @Override
    public void finish() {
        // Clears the shared study context on every exit, so the next launch cannot read this
        // page's host.
        ContextUtil.getInstance().clearShareData();
        super.finish();
        Anim.fadeInOut(mActivity);
    }

    @Override
    protected void onDestroy() {
        Util.unregisterReceiver(mActivity, sectionNoUserCantLoginBroadcastReceiver);
        super.onDestroy();
    }

}
