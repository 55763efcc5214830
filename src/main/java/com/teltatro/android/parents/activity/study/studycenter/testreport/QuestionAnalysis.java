/*
 * Shows a pageable analysis of an assignment's questions. The question groups and the tester's
 * final answers are read from ContextUtil shared data. Each question becomes a page in a
 * QuestionViewPager, and each page loads a marking-page HTML template into its own web view,
 * together with knowledge grades fetched for that question. getIntentExtra must supply an
 * Assignment, and postResult fills the lists and the count before setSlide builds the pages.
 * finish clears the shared data. A page can be selected on start from an intent index, or later
 * through postDelayedViewPagerCurrentItem.
 */
package com.teltatro.android.parents.activity.study.studycenter.testreport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.markingpage.AssignmentMarkingWebView;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.parents.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;
import com.teltatro.android.parents.widget.questionviewpage.OnQuestionSingleViewChangedListener;
import com.teltatro.android.parents.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.parents.widget.questionviewpage.QuestionViewPager;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnalysis extends BaseStudyActivity {

    /**
     * Question groups by type, read from the shared data; each group's questionWrappers become
     * pages, and totalCount is computed from this list.
     */
    ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list = null;// shareData
    /**
     * Tester answers that are matched to questions in initQuestion; after postResult this is never
     * null, so that loop never meets null.
     */
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;// shareDataOther
    protected Assignment assignment = null;
    QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    protected QuestionViewPager questionViewPager = null;
    /**
     * Number of questions across all groups, shown as the page total on every page.
     */
    private int totalCount = 0;
    private double totalScore = 0d;
    protected double adjustScore = 0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_analysis, R.string.title_activity_question_analysis);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        // Stays false unless an Assignment is found; missing score extras fall back to 0 and do
        // not cause a failure.
        boolean result = false;
        try {
            totalScore = NumberUtil.stringToDouble(intent.getStringExtra("totalScore"), 0d);
            adjustScore = NumberUtil.stringToDouble(intent.getStringExtra("adjustScore"), 0d);
            assignment = (Assignment) intent.getSerializableExtra("intentPutExtraNameAssignment");
            if (assignment != null) {
                result = true;
            }
        } catch (Exception ex) {
            Util.doException(ex);
            showErrorAndFinish(getString(R.string.error_param));
        }
        if (result == false) {
            showErrorAndFinish(getString(R.string.error_param));
        }
        return result;
    }

    @Override
    protected void addParallels() {

    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {

        ContextUtil contextUtil = ContextUtil.getInstance();
        // The shared data must be an ArrayList, or these casts throw ClassCastException; the
        // element types are not checked here.
        list = (ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>) contextUtil.getShareData();
        testResultQuestionWrappers = (ArrayList<TestResultQuestionWrapper>) contextUtil.getShareDataOther();
        // Missing shared data is replaced by empty lists, so setSlide then builds no pages and the
        // answer lookup finds nothing.
        if (list == null) {
            list = new ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>();
        }
        if (testResultQuestionWrappers == null) {
            testResultQuestionWrappers = new ArrayList<TestResultQuestionWrapper>();
        }
        totalCount = questionWrapperBll.calculationQuestionCount(list);
        setSlide();
    }

    @Override
    protected void initView() {

        questionViewPager = (QuestionViewPager) findViewById(R.id.question_view_pager);
        refreshAll();
    }

    /**
     * 主要用于渲染问题
     */
    protected void setSlide() {
        // With no groups, nothing is built and questionViewPager.initView is not called.
        if (Util.listNoEmpty(list)) {
            final ArrayList<QuestionSingleView> views = new ArrayList<QuestionSingleView>();
            // Flattens all groups into one page list in group order, one QuestionSingleView per
            // question; each view's change callback runs initQuestion for that view.
            for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : list) {
                for (QuestionWrapper itemQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers) {
                    views.add(new QuestionSingleView(mContext, R.layout.activity_up_achievement_question, itemQuestionWrapper,
                            new OnQuestionSingleViewChangedListener() {
                                @Override
                                public void onChanged(QuestionSingleView questionSingleView) {
                                    // 初始化每个问题
                                    initQuestion(questionSingleView);
                                }
                            }));
                }
            }
            questionViewPager.initView(list, views);
            // After 300 ms, moves to the page index passed in the intent extra; values below 1
            // leave the pager where it is, so an extra of "4" selects index 4 while "0" does
            // nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int tempItemIndex = NumberUtil.stringToInt(getIntent().getStringExtra("intentPutExtraNameMarkingPageItemIndex"));
                    if (Util.listNoEmpty(list) && tempItemIndex >= 1) {
                        questionViewPager.setCurrentItem(tempItemIndex);
                    }
                }
            }, 300);
        }
    }

    /**
     * 初始化问题
     */
    private void initQuestion(final QuestionSingleView questionSingleView) {
        // A new PcxWebView wrapper is built around this page's WebView each time the callback
        // runs.
        View view = questionSingleView.getView();
        final PcxWebView tempWebView = new PcxWebView(mActivity);
        tempWebView.setWebView((WebView) view.findViewById(R.id.pxcWebViewMain), false);
        TextView tvTotalProgress = (TextView) view.findViewById(R.id.tvTotalProgress);
        TextView tvTotalCount = (TextView) view.findViewById(R.id.tvTotalCount);
        TextView tvTotalScore = (TextView) view.findViewById(R.id.tvTotalScore);
        tvTotalCount.setText(NumberUtil.intToString(totalCount));
        // Progress is shown one-based: index 0 displays "1" next to totalCount.
        tvTotalProgress.setText(NumberUtil.intToString(questionSingleView.getIndex() + 1));
        StringUtil.displayHtml(tvTotalScore, StringUtil.span26a59a(questionSingleView.getQuestion().extTypeTitle));

        // Asks for the knowledge grades of this one question; the page's HTML is loaded only when
        // the reply or a failure arrives.
        SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(
                mValues.userExtend, questionSingleView.getQuestion().id, false);
        sendKnowledgeGradesByQuestionId.send(new ApiReceiveHandler<ReceiveKnowledgeGradesByQuestionId>(mActivity) {
            @Override
            public void onSuccess(ReceiveKnowledgeGradesByQuestionId receive) {

                // A reply with an error renders the same page as a failure, with a null grades
                // list.
                if (listReceiveNoError(receive)) {
                    loadWebViewHtml(receive.result);
                } else {
                    loadWebViewHtml(null);
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                loadWebViewHtml(null);
            }

            private void loadWebViewHtml(ArrayList<KnowledgeGradesWrapper> tempKnowledgeList) {
                String youAnswer = "";
                QuestionWrapper tempQuestionWrapper = questionSingleView.getQuestion();
                // Searches for the tester's answer; the first wrapper that compare matches wins,
                // and with no match the answer stays an empty string.
                for (TestResultQuestionWrapper temp : testResultQuestionWrappers) {
                    if (questionWrapperBll.compare(tempQuestionWrapper, temp)) {
                        // 测试结果最后的答案
                        youAnswer = temp.testerAnswersContent;
                        break;
                    }
                }

                // 加载html
                tempWebView.addJavascriptInterface(new AssignmentMarkingWebView(mContext, questionSingleView.getQuestion(),
                        youAnswer, tempKnowledgeList));
                // The template is chosen per question by typeOfHtmlTemplate with the "markingpage"
                // prefix; the bridge object carrying the question, answer and grades is attached
                // just before this load.
                tempWebView.loadFile(questionWrapperBll.typeOfHtmlTemplate("markingpage",
                        questionSingleView.getQuestion()));
            }
        });
    }

    /**
     * Built during construction on the activity's thread, so its messages are handled there and
     * setCurrentItem runs on that thread even when the message comes from a worker thread.
     */
    Handler setItemHandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj holds a boxed int that is turned into text and parsed back, with 0 as the
            // fallback, so 3 becomes "3" and then 3.
            int index = NumberUtil.stringToInt(msg.obj.toString(), 0);
            questionViewPager.setCurrentItem(index);
        }
    };

    /**
     * 延迟显示
     *
     * @param itemIndex   位置
     * @param delayMillis 额外延迟
     */
    protected void postDelayedViewPagerCurrentItem(final int itemIndex, long delayMillis) {
        // Waits delayMillis on the calling thread's looper, then starts a short-lived thread that
        // only sends the index back through setItemHandler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.obj = itemIndex;
                        setItemHandler.sendMessage(msg);
                    }
                }).start();
            }
        }, delayMillis);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode; only this code reloads the page, and all
        // other codes are ignored.
        switch (resultCode) {
            case 10004:
                // 刷新整个页面
                refreshAll();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Releases the shared question and answer data before the activity closes.
        Util.clearContextShareData();
        super.finish();
    }
}
