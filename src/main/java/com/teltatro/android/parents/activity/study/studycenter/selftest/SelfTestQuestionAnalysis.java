/*
 * Shows a paged analysis of self-test questions, with one page per question. It reads the grouped
 * question list and the tester's recorded answers from the ContextUtil shared slots that
 * SelfTestReport fills, plus scores from intent extras. It closes with an error when the list is
 * empty or the answers are absent. After the empty request phase, setSlide builds the pages and,
 * after a delay, jumps to a requested page. Each page, when set up, fetches its question's
 * knowledge points and loads a marking template into its web view, passing the tester's answer
 * through a script interface. Leaving clears the shared slots.
 */
package com.teltatro.android.parents.activity.study.studycenter.selftest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * 智能测试-题目解析
 */
public class SelfTestQuestionAnalysis extends BaseStudyActivity {

    /**
     * Tester answers; each page finds its own entry with questionWrapperBll.compare when it loads.
     */
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
    /**
     * Holds either the full grouped list or the wrong-only groups, depending on which report
     * action opened this screen.
     */
    ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list = null;
    QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    protected QuestionViewPager questionViewPager = null;
    /**
     * Counted from whichever list was passed in, so page counters reflect that list rather than
     * the whole test.
     */
    private int totalCount = 0;//总题数
    private double totalScore = 0;//总分
    protected double adjustScore = 0;//调整后的分数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_test_question_analysis, R.string.title_activity_self_test_question_analysis);
    }


    @Override
    public boolean getIntentExtra(Intent intent) {
        ContextUtil contextUtil = ContextUtil.getInstance();
        // The casts rely on the report having stored these types: shareData holds the grouped
        // questions and shareDataOther the tester results.
        list = (ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>) contextUtil.getShareData();
        testResultQuestionWrappers = (ArrayList<TestResultQuestionWrapper>) contextUtil.getShareDataOther();
        // An empty list or absent results close the screen with a parameter error, and false
        // reports that the extras were unusable.
        if (!Util.listNoEmpty(list) || testResultQuestionWrappers == null) {//为空
            showErrorAndFinish(pcxGetString(R.string.error_param));
            return false;
        }

        totalCount = questionWrapperBll.calculationQuestionCount(list);
        // Both scores are parsed from string extras, with 0 as the fallback.
        totalScore = NumberUtil.stringToDouble(intent.getStringExtra("totalScore"), 0);
        adjustScore = NumberUtil.stringToDouble(intent.getStringExtra("adjustScore"), 0);
        return true;
    }


    @Override
    protected void initView() {
        questionViewPager = (QuestionViewPager) findViewById(R.id.question_view_pager);
    }


    /**
     * No requests are needed because the data comes through the shared slots; the pages are built
     * in postResult.
     */
    @Override
    protected void addParallels() {

    }


    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        setSlide();
    }


    //设置幻灯片
    protected void setSlide() {
        // Flattens every group's questions into one page list, so page order follows group order
        // and then question order.
        if (Util.listNoEmpty(list)) {
            ArrayList<QuestionSingleView> views = new ArrayList<>();
            for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : list) {
                for (QuestionWrapper itemQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers) {
                    // Each view's listener calls initQuestion when the view signals a change, so
                    // the web content is loaded per page rather than all at once.
                    views.add(new QuestionSingleView(mContext, R.layout.activity_up_achievement_question, itemQuestionWrapper, new OnQuestionSingleViewChangedListener() {
                        @Override
                        public void onChanged(QuestionSingleView questionSingleView) {
                            initQuestion(questionSingleView);
                        }
                    }));
                }
            }
            // The pager receives both the grouped list and the flat view list.
            questionViewPager.initView(list, views);

            // The jump is posted 300 ms after the pager is initialised. Only indexes of 1 or more
            // move the pager. The report's buttons pass -1 and its answer card passes the item
            // number minus one, so answer card item 4 arrives as 3 and opens the fourth page,
            // while item 1 arrives as 0 and leaves the first page showing.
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

    //题目信息初始化
    private void initQuestion(final QuestionSingleView questionSingleView) {
        View view = questionSingleView.getView();
        // A new PcxWebView wrapper is made for each page and bound to that page's own WebView.
        final PcxWebView tempWebView = new PcxWebView(mActivity);
        tempWebView.setWebView((WebView) view.findViewById(R.id.pxcWebViewMain), false);
        TextView tvTotalProgress = (TextView) view.findViewById(R.id.tvTotalProgress);
        TextView tvTotalCount = (TextView) view.findViewById(R.id.tvTotalCount);
        TextView tvTotalScore = (TextView) view.findViewById(R.id.tvTotalScore);


        tvTotalCount.setText(NumberUtil.intToString(totalCount));
        // The view index is zero-based, so the first page shows 1 out of totalCount.
        tvTotalProgress.setText(NumberUtil.intToString(questionSingleView.getIndex() + 1));
        // This label shows the question's type title, wrapped by span26a59a, as HTML.
        StringUtil.displayHtml(tvTotalScore, StringUtil.span26a59a(questionSingleView.getQuestion().extTypeTitle));

        // Sends one knowledge-point request for the question each time its page is set up.
        SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(mValues.userExtend, questionSingleView.getQuestion().id, false);
        sendKnowledgeGradesByQuestionId.send(new ApiReceiveHandler<ReceiveKnowledgeGradesByQuestionId>(mActivity) {
            @Override
            public void onSuccess(ReceiveKnowledgeGradesByQuestionId receive) {
                if (listReceiveNoError(receive)) {
                    loadWebViewHtml(receive.result);
                } else {
                    // An error response and a request failure both still load the page, with a
                    // null knowledge list.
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

                // A linear scan in which the first matching result wins; with no match the
                // tester's answer stays an empty string.
                for (TestResultQuestionWrapper temp : testResultQuestionWrappers) {
                    if (questionWrapperBll.compare(tempQuestionWrapper, temp)) {
                        youAnswer = temp.testerAnswersContent;
                        break;
                    }
                }

                // The script interface is attached before loadFile, so the template loads with the
                // question, the tester's answer and the knowledge list already in place.
                tempWebView.addJavascriptInterface(new AssignmentMarkingWebView(mContext, questionSingleView.getQuestion(),
                        youAnswer, tempKnowledgeList));
                // The template is chosen by question type under the markingpage prefix.
                tempWebView.loadFile(questionWrapperBll.typeOfHtmlTemplate("markingpage", questionSingleView.getQuestion()));
            }
        });
    }

    @Override
    public void finish() {
        // Empties the shared slots on leaving; the report keeps its own references and fills the
        // slots again before reopening this screen.
        Util.clearContextShareData();
        super.finish();
    }
}
