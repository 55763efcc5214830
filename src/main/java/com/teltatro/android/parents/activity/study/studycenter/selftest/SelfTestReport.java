/*
 * Builds the self-test report from the grouped question list and tester results left in the
 * ContextUtil shared slots. No requests run, so postResult does all the work. It flattens the
 * questions, counts the correct ones, sums the scores of correct questions, and shows achieved
 * over total for both score and question count. It also collects the wrong-answer groups, binds an
 * answer card whose items open the analysis at that question, and wires buttons for full and
 * wrong-only analysis. toQuestionAnalysis refills the shared slots and opens
 * SelfTestQuestionAnalysis, which clears them when it closes.
 */
package com.teltatro.android.parents.activity.study.studycenter.selftest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.AnswerCartItemHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.parents.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能测试-报告
 */
public class SelfTestReport extends BaseStudyActivity {

    private PullToRefreshScrollView svMain;

    /**
     * The two stat blocks reuse one item layout, each holding a title, an image and a value.
     */
    View linearCorrectCount;
    View linearAdjustScore;
    private TextView tvCorrectCount;
    private TextView tvAdjustScore;

    Button btnErrorAnalysis;
    Button btnAllAnalysis;

    /**
     * Read from the shared slots in getIntentExtra; the screen closes if it is null.
     */
    private ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = null;
    private ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list = null;
    private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    /**
     * Replaced in postResult by the groups that findNoCorrect returns; the wrong-only action
     * checks whether this is empty.
     */
    private ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> errorList = new ArrayList<>();
    protected int totalCount = 0;//总题数
    protected double totalScore = 0;//总分
    /**
     * Starts at 0 and is accumulated in postResult from the scores of correct questions.
     */
    protected double adjustScore = 0;//调整后的分数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_test_report, R.string.title_activity_self_test_report);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        ContextUtil contextUtil = ContextUtil.getInstance();
        list = (ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>) contextUtil.getShareData();
        testResultQuestionWrappers = (ArrayList<TestResultQuestionWrapper>) contextUtil.getShareDataOther();
        // A missing or empty question list, or null results, closes the screen with a parameter
        // error.
        if (!Util.listNoEmpty(list) || testResultQuestionWrappers == null) {//为空
            showErrorAndFinish(pcxGetString(R.string.error_param));
            return false;
        }
        return true;
    }


    @Override
    protected void initView() {
        svMain = (PullToRefreshScrollView) findViewById(R.id.svMain);

        linearCorrectCount = findViewById(R.id.linearCorrectCount);
        linearAdjustScore = findViewById(R.id.linearAdjustScore);
        // Both blocks use the same child ids, so every lookup is scoped to its own container view.
        tvCorrectCount = (TextView) linearCorrectCount.findViewById(R.id.completeItemValue);
        tvAdjustScore = (TextView) linearAdjustScore.findViewById(R.id.completeItemValue);
        ((TextView) linearAdjustScore.findViewById(R.id.completeItemTitle)).setText("得分");
        ((TextView) linearCorrectCount.findViewById(R.id.completeItemTitle)).setText("题正确数");

        ((ImageView) linearCorrectCount.findViewById(R.id.completeItemImage)).setImageResource(R.drawable.icon_test_report_correct_count);
        ((ImageView) linearAdjustScore.findViewById(R.id.completeItemImage)).setImageResource(R.drawable.icon_test_report_adjust_score);


        // Each button container includes its own btnGreenBottom, so the lookup again goes through
        // the container.
        btnErrorAnalysis = (Button) findViewById(R.id.linearErrorAnalysis).findViewById(R.id.btnGreenBottom);
        btnErrorAnalysis.setText("错题解析");
        btnAllAnalysis = (Button) findViewById(R.id.linearAllAnalysis).findViewById(R.id.btnGreenBottom);
        btnAllAnalysis.setText("全部解析");
    }

    /**
     * No requests are needed; the data comes through the shared slots, and postResult builds the
     * report.
     */
    @Override
    protected void addParallels() {

    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        ArrayList<QuestionWrapper> questionWrappers = new ArrayList<>();
        // Groups with a null or empty question list are skipped while flattening.
        for (AssignmentOfQuestionTypeAndQuestionAndAnswer temp : list) {
            if (Util.listNoEmpty(temp.questionWrappers)) {
                questionWrappers.addAll(temp.questionWrappers);
            }
        }
        // Returns how many questions the tester answered correctly, judged against
        // testResultQuestionWrappers.
        int correctCount = questionWrapperBll.calculationCorrectCount(questionWrappers, testResultQuestionWrappers);//正确
        // Sums the scores of questions whose extIsCorrect is set, read after the correct count has
        // been computed. Scores that cannot be parsed count as 0. For example, correct questions
        // scored "5" and "10" and a wrong one scored "5" give adjustScore 15.
        for (QuestionWrapper temp : questionWrappers) {
            if (temp.extIsCorrect) {
                adjustScore += NumberUtil.stringToDouble(temp.score, 0);
            }
        }
        totalCount = questionWrappers.size();
        totalScore = questionWrapperBll.calculationTotalScore(questionWrappers);
        // The achieved part is wrapped by span26a59a; for a total of 20 the label reads 15/20分.
        StringUtil.displayHtml(tvAdjustScore, StringUtil.span26a59a(NumberUtil.doubleToString(adjustScore)) + "/" + NumberUtil.doubleToString(totalScore) + "分");
        StringUtil.displayHtml(tvCorrectCount, StringUtil.span26a59a(NumberUtil.intToString(correctCount)) + "/" + NumberUtil.intToString(totalCount) + "题");

        errorList = questionWrapperBll.findNoCorrect(list);

        //答题卡导航
        questionWrapperBll.bindAnswerCart(SelfTestReport.this, (PullToRefreshListView) findViewById(R.id.pullrefresh), list, true, new AnswerCartItemHandler() {
            @Override
            public void onClick(int itemIndex) {
                // Converts the card's item number to the page index the analysis screen expects,
                // for example item 3 to 2.
                toQuestionAnalysis(true, itemIndex - 1);
            }
        });


        // Returns the scroll view to the top after the answer card is bound.
        svMain.smoothScrollTo(0, 0);

        btnAllAnalysis.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // -1 opens the analysis without jumping past the first page.
                toQuestionAnalysis(true, -1);
            }
        });

        btnErrorAnalysis.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                toQuestionAnalysis(false, -1);
            }
        });
    }


    //去题目分析页面
    public void toQuestionAnalysis(boolean isAllAnalysis, int itemIndex) {
        // Proceeds only when goParentsLogin returns false.
        if (!goParentsLogin()) {
            // A wrong-only request with no wrong groups shows a message and opens nothing.
            if (!isAllAnalysis && !Util.listNoEmpty(errorList)) {
                showSuccess("全部正确,无需错题解析");
                return;
            }
            ContextUtil contextUtil = ContextUtil.getInstance();
            if (isAllAnalysis) {
                // The lists travel through the ContextUtil slots rather than intent extras, and
                // the analysis screen reads them back in getIntentExtra.
                contextUtil.setShareData(list);
            } else {
                ContextUtil.getInstance().setShareData(errorList);
            }
            contextUtil.setShareDataOther(testResultQuestionWrappers);
            IntentParams intentParams = new IntentParams();
            intentParams.add("totalScore", totalScore);
            intentParams.add("adjustScore", adjustScore);
            // -1 from the buttons, or the card's item number minus one; the analysis screen jumps
            // only for values of 1 or more.
            intentParams.add("intentPutExtraNameMarkingPageItemIndex", itemIndex);
            startStudySubActivity(SelfTestQuestionAnalysis.class, intentParams);
        }
    }

    @Override
    public void finish() {
        // Empties the shared slots when the report closes.
        Util.clearContextShareData();
        super.finish();
    }


}
