/*
 * Drives a swipe-through answer screen for an assignment, an exam-style test or a self-test, and
 * subclasses pick the mode through usePlace, isReport and isMarking. addParallels queues the
 * assignment and question-type requests. Serial handlers chain the test result, question,
 * reference-answer and saved-answer requests behind the assignment reply, and postResult reads
 * each reply by its key and builds list. setSlide turns list into pages: a home page, one page per
 * question, and an answer-card page that holds the submit button. Question pages bind a web view
 * and answer controls by question type, and uploaded solution photos are attached to the question
 * recorded before capture.
 */
package com.teltatro.android.parents.activity.study.studycenter.upachievement;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.bll.ReportBll;
import com.teltatro.android.parents.bll.SubmitErrorReportBll;
import com.teltatro.android.parents.common.HttpUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Config;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.AnswerCartItemHandler;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.AutoSaveAssignmentHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.KeyValuePair;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.parents.model.entity.TestQuestionTypeWrapper;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentByIdForExam;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetReferenceAnswersListByQidQsIds;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetTestQuestionTypeBookList;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetTestResultQuestionList;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveQuestionErrorDrillForTestResultId;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveTestResultByAssignment;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveSubmitOnlineQuestions;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentByIdForExam;
import com.teltatro.android.parents.model.send.study.assignment.SendGetQuestionForTestId;
import com.teltatro.android.parents.model.send.study.assignment.SendGetReferenceAnswersListByQidQsIds;
import com.teltatro.android.parents.model.send.study.assignment.SendGetTestQuestionTypeBookList;
import com.teltatro.android.parents.model.send.study.assignment.SendGetTestResultQuestionList;
import com.teltatro.android.parents.model.send.study.assignment.SendQuestionErrorDrillForTestResultId;
import com.teltatro.android.parents.model.send.study.assignment.SendTestResultByAssignment;
import com.teltatro.android.parents.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.parents.widget.circleimage.CircleImageView;
import com.teltatro.android.parents.widget.clearedittext.ClearEditText;
import com.teltatro.android.parents.widget.iosdialog.ActionSheetDialog;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.teltatro.android.parents.widget.pcxphone.PcxPhone;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;
import com.teltatro.android.parents.widget.photograph.SelectImageItem;
import com.teltatro.android.parents.widget.photograph.ShowPicActivity;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.parents.widget.pulltorefreshscrollview.PullToRefreshScrollView;
import com.teltatro.android.parents.widget.questionviewpage.OnQuestionPageChangeListener;
import com.teltatro.android.parents.widget.questionviewpage.OnQuestionSingleViewChangedListener;
import com.teltatro.android.parents.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.parents.widget.questionviewpage.QuestionViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;

/**
 * Silences the lint warning raised by anonymous Handler subclasses such as setItemHandler, which
 * keep a reference to the enclosing activity.
 */
@SuppressLint("HandlerLeak")
public abstract class SlideAnswerActivity extends BaseStudyActivity implements AutoSaveAssignmentHandler
{
    // region 私有变量
    protected static int useTimeNumber = 0;// 已使用的时间，秒 POST
    /**
     * Static and shared like useTimeNumber. calculationRemainTimeNumber recomputes it in
     * postResult, and a value of zero or less ends a live assignment at load time.
     */
    protected static int assignmentRemainTimeNumber = 0;// 剩余时间，秒 POST
    protected QuestionViewPager questionViewPager;
    protected TestResultWrapper testResultWrapper;
    /**
     * Each key tags one Parallel request when it is created, and postResult uses the same key with
     * handler.getReceive to pick that request's reply out of the finished results.
     */
    protected final String keyGetTestQuestionTypeBookList = "keyGetTestQuestionTypeBookList";
    protected final String keyAssignmentByIdForExam = "keyAssignmentByIdForExam";
    protected final String keyTestResultByAssignment = "keyTestResultByAssignment";
    protected final String keyGetTestResultQuestionList = "keyGetTestResultQuestionList";
    /**
     * Shared by both question requests: the error-drill request in up-achievement mode and the
     * question-for-test request in assignment mode. postResult therefore reads the questions under
     * one key in either mode.
     */
    protected final String keyQuestionErrorDrillForTestResultId = "keyQuestionErrorDrillForTestResultId";
    protected final String keyGetReferenceAnswersListByQidQsIds = "keyGetReferenceAnswersListByQidQsIds";

    protected QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();

    protected int totalCount = 0;// 总数。POST
    protected double totalScore = 0D;// 分数。POST

    protected Assignment assignment = null;// 作业/考试。POST
    protected String assignmentId = "";// 作业/考试Id。GET

    /**
     * Filled from the question-type reply in postResult. Together with questionWrappers and
     * referenceAnswersWrappers it is merged into list.
     */
    protected ArrayList<TestQuestionTypeWrapper> testQuestionTypeWrappers = null;// 题型list。POST
    protected ArrayList<QuestionWrapper> questionWrappers = null;// 问题list。POST
    protected ArrayList<ReferenceAnswersWrapper> referenceAnswersWrappers = null;// 问题答案list。POST
    /**
     * Starts as an empty list rather than null. setQuestionUserSaveAnswer therefore still gets a
     * list when the saved-answer request is skipped (self-test or no test result id) or returns an
     * error.
     */
    protected ArrayList<TestResultQuestionWrapper> savedQuestions = new ArrayList<>();// 已保存答案。POST
    /**
     * Built in postResult by initQuestionTypeAndQuestionAndAnswer. It fixes the page order in
     * setSlide and is also what the home page, the answer card and submitTest work from.
     */
    protected ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list = new ArrayList<>();// 题型+问题+答案
    // endregion

    // region view页的当前question
    protected String currentSolutionQuestionId = "";
    /**
     * Set together with currentSolutionQuestionId just before the camera, album or handwriting
     * board is opened. When the upload finishes, subActivityResult matches pages against this
     * pair. A later pick overwrites it, so only the most recent question is matched.
     */
    protected String currentSolutionQuestionQpvSeedId = "";
    // endregion

    // region pcxphone
    private PcxPhone pcxPhone = null;
    // endregion

    // region is completion answer change
    protected boolean isEditTextCompletionAnswerChange = false;
    // endregion

    protected PcxPager lastAnswerCarePcxPager = null;

    /**
     * Receives the target page index from postDelayedViewPagerCurrentItem. Because this Handler is
     * created with the activity, handleMessage runs on the main thread, where the pager may be
     * changed.
     */
    Handler setItemHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The index arrives as a boxed Integer. It is read back through toString, and 0 is the
            // fallback passed to stringToInt.
            int index = NumberUtil.stringToInt(msg.obj.toString(), 0);
            questionViewPager.setCurrentItem(index);
            if (lastAnswerCarePcxPager != null)
            {
                lastAnswerCarePcxPager.notifyDataSetChanged();
            }
        }
    };

    /**
     * Becomes true only in postResult, when the types, questions and reference answers were all
     * read without error and childrenPostResult agreed. Only then is list built and downloadOk
     * called.
     */
    protected boolean isLoadedData = false;
    // endregion

    // region 页面初始化
    @Override
    protected void initView()
    {
        // These three receivers must be removed again by unregisterAutoSaveReceiver, which
        // superFinish, subBackClick and onDestroy all call.
        Util.registerBroadcastReceiver(mActivity, broadcastReceiverAssignmentAutoSaveStart, "broadcastAssignmentAutoSaveStartAfterAction");
        Util.registerBroadcastReceiver(mActivity, broadcastReceiverAssignmentAutoSaveFinish, "broadcastAssignmentAutoSaveFinishAfterAction");
        Util.registerBroadcastReceiver(mActivity, broadcastReceiverHandWritingBoardSave, "broadcastHandWritingBoardImgSavePathAction");

        // The subclass layout must contain question_view_pager; every other method here reaches
        // pages through this pager.
        questionViewPager = (QuestionViewPager) findViewById(R.id.question_view_pager);
    }

    /**
     * Pages are built in a fixed order: index 0 is the home page, then one page per question in
     * list order (type group by type group), and last the answer card. For example, two types with
     * 3 and 2 questions give page 0 home, pages 1 to 5 questions, and page 6 the answer card. Each
     * page's content is filled in its onChanged callback, not here.
     */
    protected void setSlide()
    {
        ArrayList<QuestionSingleView> views = new ArrayList<>();
        views.add(new QuestionSingleView(mContext, R.layout.activity_up_achievement_home, null, new OnQuestionSingleViewChangedListener()
        {
            @Override
            public void onChanged(QuestionSingleView questionSingleView)
            {
                initHome(questionSingleView.getView());
            }
        }));
        for (final AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : list)
        {
            for (final QuestionWrapper itemQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers)
            {
                views.add(new QuestionSingleView(mContext, R.layout.activity_up_achievement_question, itemQuestionWrapper, new OnQuestionSingleViewChangedListener()
                {
                    @Override
                    public void onChanged(QuestionSingleView questionSingleView)
                    {
                        initQuestion(questionSingleView);
                    }
                }));
            }
        }
        views.add(new QuestionSingleView(mContext, R.layout.activity_answer_card_first_layout, null, new OnQuestionSingleViewChangedListener()
        {
            @Override
            public void onChanged(QuestionSingleView questionSingleView)
            {
                // bindAnswerCart fills the answer-card list from list, and tapping an item jumps
                // to that item's page after 10 ms. The pager it returns is kept so setItemHandler
                // can refresh the card later.
                lastAnswerCarePcxPager = questionWrapperBll.bindAnswerCart(mActivity, (PullToRefreshListView) questionSingleView.getView().findViewById(R.id.pullrefresh), list, false, new AnswerCartItemHandler()
                {
                    @Override
                    public void onClick(int itemIndex)
                    {
                        postDelayedViewPagerCurrentItem(itemIndex, 10);
                    }
                });
                initLast(questionSingleView);
            }
        }));
        questionViewPager.initView(list, views);
    }

    /**
     * Fills the answer-card page header and wires the submit button. The full-marks figure is
     * recomputed from questionWrappers here, whereas question pages show the totalScore field,
     * which in report mode comes from the test result.
     */
    private void initLast(QuestionSingleView questionSingleView)
    {
        View view = questionSingleView.getView();
        PullToRefreshScrollView svTempMain = (PullToRefreshScrollView) view.findViewById(R.id.svMain);
        TextView tvTotalCount = (TextView) view.findViewById(R.id.tvTotalCount);
        TextView tvTotalScore = (TextView) view.findViewById(R.id.tvTotalScore);
        StringUtil.displayHtml(tvTotalCount, "题量:" + StringUtil.span26a59a(NumberUtil.intToString(totalCount)) + "题");
        TextView tvTotalProgress = (TextView) view.findViewById(R.id.tvTotalProgress);
        StringUtil.displayHtml(tvTotalScore, "满分:" + StringUtil.span26a59a(NumberUtil.doubleToString(questionWrapperBll.calculationTotalScore(questionWrappers), "0")) + "分");

        // The value part of the pair becomes the button label. The whole pair is also handed to
        // getSubmitHandler, so the non-self-test branch can pass it on to
        // submitTestAfterNewActivity.
        final KeyValuePair submitTextAndOp = questionWrapperBll.getSubmitTextAndOp(assignment, list, usePlace());
        Button btnLastSubmit = null;
        if (btnLastSubmit == null)
        {
            btnLastSubmit = (Button) view.findViewById(R.id.btnOk);
        }
        btnLastSubmit.setText(submitTextAndOp.value);
        btnLastSubmit.setVisibility(View.VISIBLE);
        btnLastSubmit.setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                // Elapsed seconds come from the static useTimeNumber. The handler returned by
                // getSubmitHandler decides what happens after the server replies.
                questionWrapperBll.submitTest(usePlace(), mActivity, SlideAnswerActivity.this, mValues.userExtend, assignment, getUseTimeNumber(), 100, list, testResultWrapper, getSubmitHandler(submitTextAndOp));
            }
        });
        tvTotalProgress.setVisibility(View.GONE);
        svTempMain.smoothScrollTo(0, 0);
    }

    /**
     * Picks one of three reply handlers. A self-test with at least one subjective question builds
     * its report locally from constituteTestResultQuestionWrappers. A self-test with only
     * objective questions uses the result list the server returns. Every other mode opens a
     * follow-up screen through submitTestAfterNewActivity. All three broadcast a refresh first and
     * show the same failure message on an error reply or a network failure.
     */
    protected ApiReceiveHandler getSubmitHandler(final KeyValuePair submitTextAndOp)
    {
        return usePlace() == QuestionWrapperBll.usePlaceSelfTest ? questionWrapperBll.isOneOrMoreSubjectiveQuestion(list) ?
        new ApiReceiveHandler<BaseReceive>(mActivity, true)
        {
            @Override
            public void onSuccess(BaseReceive receive)
            {
                if (receiveNoError(receive))
                {
                    CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                    showSuccess("提交" + questionWrapperBll.tipTestName(usePlace()) + "成功", new OpAfterHandler()
                    {
                        @Override
                        public void onOk(DialogInterface dialog)
                        {
                            super.onOk(dialog);
                            // superFinish cancels the auto-save timer and removes the receivers
                            // before finishing. The report screen is then started with this
                            // activity as its context.
                            superFinish();
                            new ReportBll().toSelfTestReport(SlideAnswerActivity.this, list, questionWrapperBll.constituteTestResultQuestionWrappers(mValues.userExtend, assignment, list, testResultWrapper), usePlace());
                        }
                    });
                }
                else
                {
                    showError("提交" + questionWrapperBll.tipTestName(usePlace()) + "失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable)
            {
                super.onFailure(s, throwable);
                showError("提交" + questionWrapperBll.tipTestName(usePlace()) + "失败");
            }
        }
                : new ApiReceiveHandler<ReceiveSubmitOnlineQuestions>(mActivity, true)
        {
            @Override
            public void onSuccess(final ReceiveSubmitOnlineQuestions receive)
            {
                // listReceiveNoError is used here, and not receiveNoError, because this reply
                // carries the result list that becomes the report data.
                if (listReceiveNoError(receive))
                {
                    CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                    showSuccess("提交" + questionWrapperBll.tipTestName(usePlace()) + "成功", new OpAfterHandler()
                    {
                        @Override
                        public void onOk(DialogInterface dialog)
                        {
                            super.onOk(dialog);
                            superFinish();
                            new ReportBll().toSelfTestReport(SlideAnswerActivity.this, list, receive.result, usePlace());
                        }
                    });
                }
                else
                {
                    showError("提交" + questionWrapperBll.tipTestName(usePlace()) + "失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable)
            {
                super.onFailure(s, throwable);
                showError("提交" + questionWrapperBll.tipTestName(usePlace()) + "失败");
            }
        } : new ApiReceiveHandler<BaseReceive>(mActivity, true)
        {
            @Override
            public void onSuccess(BaseReceive receive)
            {
                if (receiveNoError(receive))
                {
                    CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                    showSuccess("提交" + questionWrapperBll.tipTestName(usePlace()) + "成功", new OpAfterHandler()
                    {
                        @Override
                        public void onOk(DialogInterface dialog)
                        {
                            super.onOk(dialog);
                            // In this branch the next screen is started before superFinish, the
                            // reverse of the self-test branches.
                            questionWrapperBll.submitTestAfterNewActivity(submitTextAndOp, SlideAnswerActivity.this, assignment, testResultWrapper, true, usePlace());
                            superFinish();
                        }
                    });
                }
                else
                {
                    showError("提交" + questionWrapperBll.tipTestName(usePlace()) + "失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable)
            {
                super.onFailure(s, throwable);
                showError("提交" + questionWrapperBll.tipTestName(usePlace()) + "失败");
            }
        };
    }

    /**
     * Hook that defaults to false, which makes initQuestion skip the knowledge-grade request and
     * build the page straight away.
     */
    protected boolean isNeedLoadKnowledge()
    {
        return false;
    }

    /**
     * Builds one question page: a web view with an UpAchievementWebView JavaScript bridge, the
     * solution-upload area, and answer controls chosen by question type. The bridge is added
     * before the template is loaded at the end, because an interface added to a WebView only
     * becomes available to pages loaded after it. Knowledge grades may be null when they were not
     * requested or could not be read.
     */
    private void initQuestion2(final QuestionSingleView questionSingleView, ArrayList<KnowledgeGradesWrapper> questionKnowledgeGradesWrappers)
    {
        final View view = questionSingleView.getView();

        final PcxWebView tempWebView = new PcxWebView(mActivity);
        tempWebView.setWebView((WebView) view.findViewById(R.id.pxcWebViewMain), false);
        // 加js
        final UpAchievementWebView tempUpAchievementWebView = new UpAchievementWebView(mContext, questionSingleView, questionViewPager, questionWrapperBll, questionKnowledgeGradesWrappers, new OnQuestionPageChangeListener()
        {
            @Override
            public void setCurrentItem(int item)
            {
                Util.hideSoftInput(mActivity);
                postDelayedViewPagerCurrentItem(item, 300);
            }
        });

        // UI
        View linearUploadSolution = view.findViewById(R.id.linearUploadSolution);
        View linearCompletion = view.findViewById(R.id.linearCompletion);
        final Button btnOk = (Button) view.findViewById(R.id.btnOk);
        Button btnUploadSolution = (Button) view.findViewById(R.id.btnUploadSolution);
        CircleImageView ivUploadSolution = (CircleImageView) view.findViewById(R.id.ivUploadSolution);
        // end UI
        boolean isUploadSolution = questionWrapperBll.isUploadSolution(questionSingleView.getQuestion());
        // Only layouts that contain the thumbnail view get the preview behaviour.
        // btnUploadSolution is used here without its own null check.
        if (ivUploadSolution != null)
        {
            if (isUploadSolution)
            {
                btnUploadSolution.setVisibility(View.GONE);
                Util.netImageLoaderHeadPic(mContext, questionSingleView.getQuestion().extSolutionUrl, ivUploadSolution);
            }
            else
            {
                btnUploadSolution.setVisibility(View.VISIBLE);
            }
            ivUploadSolution.setOnClickListener(new OnSingleClickListener()
            {
                @Override
                public void onSingleClick(View v)
                {
                    // Tapping the thumbnail opens ShowPicActivity with a SelectImageItem marked as
                    // a network path. If no solution URL is stored yet, an error is shown instead.
                    if (Util.stringIsEmpty(questionSingleView.getQuestion().extSolutionUrl))
                    {
                        showError("没有可以预览的解题过程");
                    }
                    else
                    {
                        SelectImageItem currentPreviewImgPath = new SelectImageItem();
                        currentPreviewImgPath.Path = questionSingleView.getQuestion().extSolutionUrl;
                        currentPreviewImgPath.isNetPath = true;
                        Intent intent = new Intent(mContext, ShowPicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("currentPreviewImgPath", currentPreviewImgPath);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }
        // Completion and number questions share one free-text answer box. They differ only in
        // input type and length limit.
        if (questionSingleView.getQuestion().questionTypeId.equals(QuestionWrapperBll.typeCompletion) || questionSingleView.getQuestion().questionTypeId.equals(QuestionWrapperBll.typeNumber))
        {
            final ClearEditText tvCompletionAnswer = (ClearEditText) view.findViewById(R.id.tvCompletionAnswer);
            tvCompletionAnswer.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    if (s == null)
                    {
                        return;
                    }
                    // In report mode the box is read-only as far as the answer is concerned: edits
                    // never reach extUserAnswerIds.
                    if (isReport())
                    {
                        return;
                    }
                    // Emptiness is tested on the trimmed text, but the untrimmed text is stored as
                    // the single answer. For example, three spaces leave the question unanswered,
                    // while " 12 " is kept as " 12 " with its spaces.
                    String tempSAnswer = s.toString().trim();
                    // Clearing the text leaves the question unanswered, with no answer kept.
                    questionSingleView.getQuestion().extIsAnswered = !Util.stringIsEmpty(tempSAnswer);
                    questionSingleView.getQuestion().extUserAnswerIds.clear();
                    if (questionSingleView.getQuestion().extIsAnswered)
                    {
                        questionSingleView.getQuestion().extUserAnswerIds.add(s.toString());
                    }
                    isEditTextCompletionAnswerChange = true;
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });
            // Number questions get a decimal numeric keyboard and at most 10 characters. All other
            // questions in this branch get plain text up to 3000 characters.
            if (questionSingleView.getQuestion().questionTypeId.equals(QuestionWrapperBll.typeNumber))
            {
                tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                tvCompletionAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            }
            else
            {
                tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_TEXT);
                tvCompletionAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3000)});
            }
            // The saved answer is restored after the watcher is attached. setText therefore passes
            // through onTextChanged, which marks the question answered again and sets
            // isEditTextCompletionAnswerChange, except in report mode.
            if (Util.listNoEmpty(questionSingleView.getQuestion().extUserAnswerIds))
            {
                tvCompletionAnswer.setText(questionSingleView.getQuestion().extUserAnswerIds.get(0));
            }
            // Touching the question web view or the page background hides the keyboard. Returning
            // false lets the touch continue to normal scrolling and clicks.
            tempWebView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    Util.hideSoftInput(mActivity);
                    return false;
                }
            });
            questionSingleView.getView().setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    Util.hideSoftInput(mActivity);
                    return false;
                }
            });
            btnOk.setOnClickListener(new OnSingleClickListener(300)
            {
                @Override
                public void onSingleClick(View v)
                {
                    // The answer is read from the box again at click time rather than taken from
                    // the watcher, so the answer committed is exactly what is shown. The next page
                    // is getIndex() + 1 because page 0 is the home page.
                    String sAnswer = ((ClearEditText) view.findViewById(R.id.tvCompletionAnswer)).getText().toString();
                    if (Util.stringIsEmpty(sAnswer))
                    {
                        toastMakeText("请输入答案");
                    }
                    else
                    {
                        Util.hideSoftInput(mActivity);
                        questionSingleView.getQuestion().extIsAnswered = true;
                        questionSingleView.getQuestion().extUserAnswerIds.clear();
                        questionSingleView.getQuestion().extUserAnswerIds.add(sAnswer);
                        int itemIndex = questionSingleView.getIndex() + 1;
                        // 下一题
                        postDelayedViewPagerCurrentItem(itemIndex, 10);
                    }
                }
            });
            // When a solution upload is required, the answer box and OK button stay hidden until
            // the question already has an uploaded solution. Without that requirement they are
            // always shown.
            if (isMustUploadSolution(questionSingleView.getQuestion()))
            {
                if (isUploadSolution)
                {
                    linearCompletion.setVisibility(View.VISIBLE);
                    btnOk.setVisibility(View.VISIBLE);
                }
                else
                {
                    linearCompletion.setVisibility(View.GONE);
                    btnOk.setVisibility(View.GONE);
                }
            }
            else
            {
                linearCompletion.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.VISIBLE);
            }
        }
        else if (questionSingleView.getQuestion().questionTypeId.equals(QuestionWrapperBll.typeMultipleInput))
        {
            if (isMustUploadSolution(questionSingleView.getQuestion()))
            {
                if (isUploadSolution)
                {
                    btnOk.setVisibility(View.VISIBLE);
                }
                else
                {
                    btnOk.setVisibility(View.GONE);
                }
            }
            else
            {
                btnOk.setVisibility(View.VISIBLE);
            }
            final UpAchievementWebView finalTempUpAchievementWebView = tempUpAchievementWebView;
            btnOk.setOnClickListener(new OnSingleClickListener(500)
            {
                @Override
                public void onSingleClick(View v)
                {
                    if (finalTempUpAchievementWebView != null && tempWebView != null)
                    {
                        // 调用js
                        finalTempUpAchievementWebView.callJsMethod(tempWebView.getWebView(), "answerClick();");
                    }
                }
            });
        }
        else if (questionSingleView.getQuestion().questionTypeId.equals(QuestionWrapperBll.typeMultiple))// 选择
        {
            if (isMustUploadSolution(questionSingleView.getQuestion()))
            {
                if (isUploadSolution)
                {
                    btnOk.setVisibility(View.VISIBLE);
                }
                else
                {
                    btnOk.setVisibility(View.GONE);
                }
            }
            else
            {
                btnOk.setVisibility(View.VISIBLE);
            }
            btnOk.setOnClickListener(new OnSingleClickListener(500)
            {
                @Override
                public void onSingleClick(View v)
                {
                    if (questionSingleView.getQuestion().extIsAnswered)
                    {
                        int itemIndex = questionSingleView.getIndex() + 1;
                        // 下一题
                        postDelayedViewPagerCurrentItem(itemIndex, 10);
                    }
                    else
                    {
                        toastMakeText("请选择答案");
                    }
                }
            });
        }
        // The upload area appears only under isMustUploadSolution, and the source picker is wired
        // only while nothing has been uploaded yet. Each picker option records the question id and
        // seed id before leaving the screen, because the image comes back later through
        // subActivityResult or the handwriting-board broadcast and must be matched to this page.
        if (isMustUploadSolution(questionSingleView.getQuestion()))
        {
            linearUploadSolution.setVisibility(View.VISIBLE);
            if (!isUploadSolution)
            {
                // Created with this page's view. Because the field is shared, the most recently
                // initialised upload page owns the camera and album helper.
                pcxPhone = new PcxPhone(mActivity, view, 1);
                btnUploadSolution.setOnClickListener(new OnSingleClickListener()
                {
                    @Override
                    public void onSingleClick(View v)
                    {
                        new ActionSheetDialog(mActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                                // 添加手写板上传、拍照、方式选择
                                .addSheetItem("从手写板上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
                                {
                                    @Override
                                    public void onClick(int which)
                                    {
                                        currentSolutionQuestionId = questionSingleView.getQuestion().id;
                                        currentSolutionQuestionQpvSeedId = questionSingleView.getQuestion().qpvSeedId;
                                        // The handwriting board returns its image through the
                                        // broadcast handled by
                                        // broadcastReceiverHandWritingBoardSave, not through an
                                        // activity result.
                                        goHandWritingBoard(false);
                                    }
                                })
                                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
                                {
                                    @Override
                                    public void onClick(int which)
                                    {
                                        if (pcxPhone != null)
                                        {
                                            currentSolutionQuestionId = questionSingleView.getQuestion().id;
                                            currentSolutionQuestionQpvSeedId = questionSingleView.getQuestion().qpvSeedId;
                                            pcxPhone.toPaiZhao();
                                        }
                                    }
                                })
                                .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
                                {
                                    @Override
                                    public void onClick(int which)
                                    {
                                        if (pcxPhone != null)
                                        {
                                            currentSolutionQuestionId = questionSingleView.getQuestion().id;
                                            currentSolutionQuestionQpvSeedId = questionSingleView.getQuestion().qpvSeedId;
                                            pcxPhone.toTuPian();
                                        }
                                    }
                                }).show();
                    }
                });
            }
        }
        else
        {
            linearUploadSolution.setVisibility(View.GONE);
            btnUploadSolution.setVisibility(View.GONE);
        }
        TextView tvTotalProgress = (TextView) view.findViewById(R.id.tvTotalProgress);
        TextView tvTotalCount = (TextView) view.findViewById(R.id.tvTotalCount);
        TextView tvTotalScore = (TextView) view.findViewById(R.id.tvTotalScore);
        tvTotalCount.setText(NumberUtil.intToString(totalCount));
        // The progress figure is the page index, which equals the question number because page 0
        // is the home page. The first question page shows 1.
        tvTotalProgress.setText(NumberUtil.intToString(questionSingleView.getIndex()));
        // The heading combines the question's type title with totalScore. In report mode
        // totalScore is the score from the test result; otherwise it is the sum of all question
        // scores.
        StringUtil.displayHtml(tvTotalScore, StringUtil.span26a59a(questionSingleView.getQuestion().extTypeTitle) + "  满分:" + StringUtil.span26a59a(NumberUtil.doubleToString(totalScore, "0")) + "分");

        tempWebView.addJavascriptInterface(tempUpAchievementWebView);
        // The template is picked from the folder name given by typeOfHtmlModelName and from the
        // question, so subclasses can swap the HTML set.
        tempWebView.loadFile(questionWrapperBll.typeOfHtmlTemplate(typeOfHtmlModelName(), questionSingleView.getQuestion()));
        // The web view and bridge are stored on the page, so subActivityResult can later call
        // doMustUploadSolution on this page's script.
        questionSingleView.setPcxWebView(tempWebView);
        questionSingleView.setBaseWebViewJs(tempUpAchievementWebView);
    }

    /**
     * A solution upload can only be required in a live assignment (not in report or marking mode),
     * and then only when the assignment and question call for it.
     */
    private boolean isMustUploadSolution(QuestionWrapper tempQuestionWrapper)
    {
        return this.usePlace() == QuestionWrapperBll.usePlaceAssignment && !this.isReport() && !this.isMarking() && questionWrapperBll.isMustUploadSolution(assignment, tempQuestionWrapper);
    }

    /**
     * When knowledge grades are needed, the page is built only after that request returns. Both an
     * error reply and a network failure still build the page, with null grades, so a page is never
     * left blank because of this request.
     */
    private void initQuestion(final QuestionSingleView questionSingleView)
    {
        if (isNeedLoadKnowledge())
        {
            SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(mValues.userExtend, questionSingleView.getQuestion().id, false);
            sendKnowledgeGradesByQuestionId.send(new ApiReceiveHandler<ReceiveKnowledgeGradesByQuestionId>(mActivity)
            {
                @Override
                public void onSuccess(ReceiveKnowledgeGradesByQuestionId receiveKnowledgeGradesByQuestionId)
                {
                    ArrayList<KnowledgeGradesWrapper> tempKnowledgeGradesWrappers = null;
                    if (SlideAnswerActivity.this.listReceiveNoError(receiveKnowledgeGradesByQuestionId))
                    {
                        tempKnowledgeGradesWrappers = receiveKnowledgeGradesByQuestionId.result;
                    }
                    initQuestion2(questionSingleView, tempKnowledgeGradesWrappers);
                }

                @Override
                public void onFailure(String s, Throwable throwable)
                {
                    super.onFailure(s, throwable);
                    initQuestion2(questionSingleView, null);
                }
            });
        }
        else
        {
            initQuestion2(questionSingleView, null);
        }
    }

    /**
     * Hook for the template folder name. Subclasses override it to load a different HTML set for
     * their question pages.
     */
    protected String typeOfHtmlModelName()
    {
        return "upachievement";
    }

    /**
     * After delayMillis on a Handler bound to the calling thread, a short-lived thread posts the
     * index to setItemHandler. The pager itself is changed only in setItemHandler.handleMessage.
     * The index is boxed into msg.obj and read back with toString.
     */
    protected void postDelayedViewPagerCurrentItem(final int itemIndex, long delayMillis)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Message msg = new Message();
                        msg.obj = itemIndex;
                        setItemHandler.sendMessage(msg);
                    }
                }).start();
            }
        }, delayMillis);
    }

    /**
     * Fills the home page. The title is the assignment title, or the self-test title string when
     * no assignment was loaded. The type list comes from bindQuestionTypeAndQuestionAndAnswer over
     * list.
     */
    private void initHome(View view)
    {
        LinearLayout linearQuestionTypeList = (LinearLayout) view.findViewById(R.id.linearQuestionTypeList);
        PullToRefreshScrollView svTempMain = (PullToRefreshScrollView) view.findViewById(R.id.svMain);
        TextView tvTotalCount = (TextView) view.findViewById(R.id.tvTotalCount);
        TextView tvTotalScore = (TextView) view.findViewById(R.id.tvTotalScore);
        StringUtil.displayHtml(tvTotalCount, "题量:" + StringUtil.span26a59a(NumberUtil.intToString(totalCount)) + "题");
        TextView tvTotalProgress = (TextView) view.findViewById(R.id.tvTotalProgress);
        TextView tvAssignmentName = (TextView) view.findViewById(R.id.tvAssignmentName);
        StringUtil.displayHtml(tvTotalScore, "满分:" + StringUtil.span26a59a(NumberUtil.doubleToString(questionWrapperBll.calculationTotalScore(questionWrappers), "0")) + "分");
        tvTotalProgress.setVisibility(View.GONE);
        if (assignment != null)
        {
            tvAssignmentName.setText(assignment.title);
        }
        else
        {
            tvAssignmentName.setText(pcxGetString(R.string.title_activity_self_test));
        }
        questionWrapperBll.bindQuestionTypeAndQuestionAndAnswer(mContext, linearQuestionTypeList, list);
        svTempMain.smoothScrollTo(0, 0);
    }

    // endregion

    // region GetSet use time number
    public static int getUseTimeNumber()
    {
        return useTimeNumber;
    }

    public static int getAssignmentRemainTimeNumber()
    {
        return assignmentRemainTimeNumber;
    }

    // endregion

    // region 父类方法重写
    public void superFinish()
    {
        cancelAutoSaveTimer();
        unregisterAutoSaveReceiver();
        super.finish();
    }

    @Override
    public void subBackClick(View view)
    {
        cancelAutoSaveTimer();
        unregisterAutoSaveReceiver();
        super.subBackClick(view);
    }

    @Override
    protected void onDestroy()
    {
        // Also runs after superFinish or subBackClick have already removed the receivers.
        // unregisterAutoSaveReceiver catches each failure separately, so a receiver that is
        // already gone does not block the rest.
        unregisterAutoSaveReceiver();
        super.onDestroy();
    }

    /**
     * Final, so every subclass goes through this check. Self-tests need no assignment id, and
     * childrenGetIntentExtra's result is ignored there, so the method returns true. In other modes
     * a missing id shows a parameter error, finishes the screen and returns false, and a false
     * result from the subclass hook also returns false.
     */
    @Override
    public final boolean getIntentExtra(Intent intent)
    {
        boolean result = true;
        if (usePlace() == QuestionWrapperBll.usePlaceSelfTest)
        {
            childrenGetIntentExtra(intent);
        }
        else
        {
            assignmentId = intent.getStringExtra("intentPutExtraNameAssignmentId");
            if (Util.stringIsEmpty(assignmentId))
            {
                showErrorAndFinish(getString(R.string.error_param));
                result = false;
            }
            else if (!childrenGetIntentExtra(intent))
            {
                result = false;
            }
        }
        return result;
    }

    /**
     * Only the assignment and question-type requests start side by side. All later requests hang
     * off the assignment request as serials, and subclasses add theirs through
     * childrenAddParallels.
     */
    @Override
    protected void addParallels()
    {
        // 添加考试作业查询
        addAssignmentByIdForExamParallel();
        // 获取题型列表
        addGetTestQuestionTypeBookListParallel();
        // 添加特性
        childrenAddParallels();
    }

    /**
     * The test-result serial is attached before the Parallel is added to mParallels, so the whole
     * chain is in place when the requests run.
     */
    private void addAssignmentByIdForExamParallel()
    {
        SendAssignmentByIdForExam sendAssignmentByIdForExam = new SendAssignmentByIdForExam(mValues.userExtend, assignmentId, mValues.course.id, mValues.section.id, mValues.userExtend.userId);
        Parallel pAssignmentByIdForExam = new Parallel<SendAssignmentByIdForExam, ReceiveAssignmentByIdForExam>(sendAssignmentByIdForExam, ReceiveAssignmentByIdForExam.class, keyAssignmentByIdForExam);
        // testResultByAssignment
        addTestResultByAssignmentSerial(pAssignmentByIdForExam);
        mParallels.add(pAssignmentByIdForExam);
    }

    protected void addGetTestQuestionTypeBookListParallel()
    {
        SendGetTestQuestionTypeBookList sender = new SendGetTestQuestionTypeBookList(mValues.course.bookId, mValues.userExtend);
        Parallel parallel = new Parallel<SendGetTestQuestionTypeBookList, ReceiveGetTestQuestionTypeBookList>(sender, ReceiveGetTestQuestionTypeBookList.class, keyGetTestQuestionTypeBookList);
        mParallels.add(parallel);
    }

    /**
     * Returning null from createParallel ends the chain, which happens when the assignment reply
     * has an error or no result. The assignment field is set here, ahead of postResult, so the
     * later serials built in this callback can read it.
     */
    private void addTestResultByAssignmentSerial(Parallel<SendAssignmentByIdForExam, ReceiveAssignmentByIdForExam> pSendAssignmentByIds)
    {
        pSendAssignmentByIds.addSerial(new SerialHandler<SendTestResultByAssignment, ReceiveTestResultByAssignment, ReceiveAssignmentByIdForExam>()
        {
            @Override
            public Parallel createParallel(ReceiveAssignmentByIdForExam receiveAssignmentByIdForExam)
            {
                Parallel<SendTestResultByAssignment, ReceiveTestResultByAssignment> pTestResultByAssignment = null;
                if (receiveNoError(receiveAssignmentByIdForExam))
                {
                    if (receiveAssignmentByIdForExam.result != null)
                    {
                        assignment = receiveAssignmentByIdForExam.result;
                        if (assignment != null)
                        {
                            // The test id and assignment id come from the just-received
                            // assignment. The "1" argument is passed as it stands.
                            SendTestResultByAssignment sendTestResultByAssignment = new SendTestResultByAssignment(assignment.testId, assignment.id, "1", mValues.userExtend);
                            pTestResultByAssignment = new Parallel<SendTestResultByAssignment, ReceiveTestResultByAssignment>(sendTestResultByAssignment, ReceiveTestResultByAssignment.class, keyTestResultByAssignment);

                            // questionErrorDrillForTestResultId
                            addQuestionErrorDrillForTestResultIdSerial(pTestResultByAssignment, assignment);
                            // getTestResultQuestionList
                            andGetTestResultQuestionListSerial(pTestResultByAssignment, assignment);
                        }
                    }
                }
                return pTestResultByAssignment;
            }
        });
    }

    /**
     * Hook called with each non-null test result in both question branches below, so a subclass
     * can hang further serials off the test-result request.
     */
    protected void addTestResultByAssignmentSerialAfter(Parallel pTestResultByAssignment, TestResultWrapper tempTestResultWrapper, Assignment tempAssignment)
    {

    }

    /**
     * Chooses the question request by mode. Up-achievement asks for the error-drill questions of
     * the test result, and assignment mode asks for the questions of the test. Both store their
     * reply under keyQuestionErrorDrillForTestResultId and chain the reference-answer request
     * behind a good reply. Other modes add no question request here.
     */
    private void addQuestionErrorDrillForTestResultIdSerial(final Parallel<SendTestResultByAssignment, ReceiveTestResultByAssignment> pTestResultByAssignment, final Assignment tempAssignment)
    {
        if (usePlace() == QuestionWrapperBll.usePlaceUpAchievement)
        {
            pTestResultByAssignment.addSerial(new SerialHandler<SendQuestionErrorDrillForTestResultId, ReceiveQuestionErrorDrillForTestResultId, ReceiveTestResultByAssignment>()
            {
                @Override
                public Parallel createParallel(ReceiveTestResultByAssignment receiveTestResultByAssignment)
                {
                    Parallel<SendQuestionErrorDrillForTestResultId, ReceiveQuestionErrorDrillForTestResultId> pQuestionErrorDrillForTestResultId = null;
                    if (receiveNoError(receiveTestResultByAssignment))
                    {
                        String testId = tempAssignment.testId;
                        // testResultId stays null when there is no test result yet, and the
                        // question request is still sent with that null id.
                        String testResultId = null;
                        boolean isReview = false;
                        int improveNum = 0;
                        // In report mode the request is marked as a review and the improve number
                        // comes from the intent, falling back to 1. Otherwise it is sent as 0 and
                        // not a review.
                        if (isReport())
                        {
                            isReview = true;
                            improveNum = NumberUtil.stringToInt(getIntent().getStringExtra("intentPutExtraNameImproveNum"), 1);
                        }
                        if (receiveTestResultByAssignment.result != null)
                        {
                            testResultId = receiveTestResultByAssignment.result.id;
                            addTestResultByAssignmentSerialAfter(pTestResultByAssignment, receiveTestResultByAssignment.result, assignment);
                        }
                        SendQuestionErrorDrillForTestResultId sendQuestionErrorDrillForTestResultId = new SendQuestionErrorDrillForTestResultId(testResultId, testId, isReview, improveNum, mValues.userExtend);
                        pQuestionErrorDrillForTestResultId = new Parallel<SendQuestionErrorDrillForTestResultId, ReceiveQuestionErrorDrillForTestResultId>(sendQuestionErrorDrillForTestResultId, ReceiveQuestionErrorDrillForTestResultId.class, keyQuestionErrorDrillForTestResultId);
                        pQuestionErrorDrillForTestResultId.addSerial(new SerialHandler<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds, ReceiveQuestionErrorDrillForTestResultId>()
                        {
                            @Override
                            public Parallel createParallel(ReceiveQuestionErrorDrillForTestResultId receiveQuestionErrorDrillForTestResultId)
                            {
                                Parallel<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds> pGetReferenceAnswersListByQidQsIds = null;
                                // Reference answers are requested only for the questions actually
                                // returned, which keeps both lists aligned for
                                // initQuestionTypeAndQuestionAndAnswer.
                                if (listReceiveNoError(receiveQuestionErrorDrillForTestResultId))
                                {
                                    pGetReferenceAnswersListByQidQsIds = addGetReferenceAnswersListByQidQsIdsSerial(receiveQuestionErrorDrillForTestResultId.result);
                                }
                                return pGetReferenceAnswersListByQidQsIds;
                            }
                        });
                    }
                    return pQuestionErrorDrillForTestResultId;
                }
            });
        }
        else if (usePlace() == QuestionWrapperBll.usePlaceAssignment)
        {
            pTestResultByAssignment.addSerial(new SerialHandler<SendGetQuestionForTestId, ReceiveQuestionErrorDrillForTestResultId, ReceiveTestResultByAssignment>()
            {
                @Override
                public Parallel createParallel(ReceiveTestResultByAssignment receiveTestResultByAssignment)
                {
                    Parallel<SendGetQuestionForTestId, ReceiveQuestionErrorDrillForTestResultId> pGetQuestionForTestId = null;
                    if (receiveNoError(receiveTestResultByAssignment))
                    {
                        String testId = tempAssignment.testId;
                        String testResultId = null;
                        if (receiveTestResultByAssignment.result != null)
                        {
                            testResultId = receiveTestResultByAssignment.result.id;
                            NumberUtil.stringToInt(receiveTestResultByAssignment.result.improveNum, 0);
                            addTestResultByAssignmentSerialAfter(pTestResultByAssignment, receiveTestResultByAssignment.result, assignment);
                        }
                        SendGetQuestionForTestId sendGetQuestionForTestId = new SendGetQuestionForTestId(mValues.userExtend, testId, testResultId, mValues.userExtend.userId);
                        pGetQuestionForTestId = new Parallel<SendGetQuestionForTestId, ReceiveQuestionErrorDrillForTestResultId>(sendGetQuestionForTestId, ReceiveQuestionErrorDrillForTestResultId.class, keyQuestionErrorDrillForTestResultId);
                        pGetQuestionForTestId.addSerial(new SerialHandler<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds, ReceiveQuestionErrorDrillForTestResultId>()
                        {
                            @Override
                            public Parallel createParallel(ReceiveQuestionErrorDrillForTestResultId receiveGetQuestionForTestId)
                            {
                                Parallel<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds> pGetReferenceAnswersListByQidQsIds = null;
                                if (listReceiveNoError(receiveGetQuestionForTestId))
                                {
                                    pGetReferenceAnswersListByQidQsIds = addGetReferenceAnswersListByQidQsIdsSerial(receiveGetQuestionForTestId.result);
                                }
                                return pGetReferenceAnswersListByQidQsIds;
                            }
                        });
                    }
                    return pGetQuestionForTestId;
                }
            });
        }
    }

    /**
     * Saved answers are fetched only outside self-tests and only when the test result has an id.
     * Up-achievement passes an improve number taken from the intent in report mode or from the
     * test result otherwise, both falling back to 1. Assignment mode passes 0 with both flags
     * false.
     */
    protected void andGetTestResultQuestionListSerial(Parallel<SendTestResultByAssignment, ReceiveTestResultByAssignment> pTestResultByAssignment, final Assignment tempAssignment)
    {
        if (assignment != null && pTestResultByAssignment != null && usePlace() != QuestionWrapperBll.usePlaceSelfTest)
        {
            pTestResultByAssignment.addSerial(new SerialHandler<SendGetTestResultQuestionList, ReceiveGetTestResultQuestionList, ReceiveTestResultByAssignment>()
            {
                @Override
                public Parallel createParallel(ReceiveTestResultByAssignment receive)
                {
                    Parallel<SendGetTestResultQuestionList, ReceiveGetTestResultQuestionList> pGetTestResultQuestionList = null;
                    if (receiveNoError(receive) && receive.result != null && receive.result.id != null)
                    {
                        SendGetTestResultQuestionList sendGetTestResultQuestionList = null;
                        if (usePlace() == QuestionWrapperBll.usePlaceUpAchievement)
                        {
                            int improveNum;
                            if (isReport())
                            {
                                improveNum = NumberUtil.stringToInt(getIntent().getStringExtra("intentPutExtraNameImproveNum"), 1);
                            }
                            else
                            {
                                improveNum = NumberUtil.stringToInt(receive.result.improveNum, 1);
                            }
                            sendGetTestResultQuestionList = new SendGetTestResultQuestionList(mValues.userExtend, receive.result.id, true, false, improveNum);
                        }
                        else if (usePlace() == QuestionWrapperBll.usePlaceAssignment)
                        {
                            sendGetTestResultQuestionList = new SendGetTestResultQuestionList(mValues.userExtend, receive.result.id, false, false, 0);
                        }
                        pGetTestResultQuestionList = new Parallel<SendGetTestResultQuestionList, ReceiveGetTestResultQuestionList>(sendGetTestResultQuestionList, ReceiveGetTestResultQuestionList.class, keyGetTestResultQuestionList);
                    }
                    return pGetTestResultQuestionList;
                }
            });
        }
    }

    /**
     * Builds a map from question id to qpvSeedId for the reference-answer request. A repeated id
     * keeps the last seed because put overwrites it, and an empty or null question list still
     * produces a request with an empty map.
     */
    protected Parallel<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds> addGetReferenceAnswersListByQidQsIdsSerial(ArrayList<QuestionWrapper> tempQuestionWrappers)
    {
        Hashtable<String, String> ht = new Hashtable<String, String>();
        if (Util.listNoEmpty(tempQuestionWrappers))
        {
            for (QuestionWrapper tempQuestionWrapper : tempQuestionWrappers)
            {
                ht.put(tempQuestionWrapper.id, tempQuestionWrapper.qpvSeedId);
            }
        }
        SendGetReferenceAnswersListByQidQsIds sendGetReferenceAnswersListByQidQsIds = new SendGetReferenceAnswersListByQidQsIds(ht, mValues.userExtend);
        Parallel<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds> pGetReferenceAnswersListByQidQsIds = new Parallel<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds>(sendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds.class, keyGetReferenceAnswersListByQidQsIds);
        return pGetReferenceAnswersListByQidQsIds;
    }

    /**
     * Reads the replies in dependency order. The assignment is required, then a live assignment
     * whose time has run out stops here. Next come question types, an optional test result,
     * questions, reference answers and the subclass hook, which together decide isLoadedData.
     * Saved answers are optional. Only a full load builds list and totals and calls downloadOk;
     * otherwise a read error is shown and the screen closes.
     */
    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults)
    {
        ReceiveAssignmentByIdForExam receiveAssignmentByIdForExam = (ReceiveAssignmentByIdForExam) handler.getReceive(pResults, keyAssignmentByIdForExam);
        if (receiveNoError(receiveAssignmentByIdForExam) && receiveAssignmentByIdForExam.result != null)
        {
            // region assignment赋值
            assignment = receiveAssignmentByIdForExam.result;
            // endregion
            boolean remainTimeIsZero = false;
            if (isDoRemainTime())
            {
                // region 设置考试剩余时间
                calculationRemainTimeNumber();
                // When a live assignment has no time left, others are told by broadcast and the
                // screen closes after the message. remainTimeIsZero then skips the rest, so no
                // second error is shown.
                if (this.usePlace() == QuestionWrapperBll.usePlaceAssignment && !this.isReport() && !this.isMarking() && assignmentRemainTimeNumber <= 0)
                {
                    remainTimeIsZero = true;
                    Util.sendBroadcast(mActivity, "broadcastReceiverAssigmentRemainTimeIsZeroAction");
                    showError("考试时间已结束", new OpAfterHandler()
                    {
                        @Override
                        public void onOk(DialogInterface dialog)
                        {
                            super.onOk(dialog);
                            finish();
                        }
                    });
                }
                // endregion
            }
            if (!remainTimeIsZero)
            {
                ReceiveGetTestQuestionTypeBookList receiveGetTestQuestionTypeBookList = (ReceiveGetTestQuestionTypeBookList) handler.getReceive(pResults, keyGetTestQuestionTypeBookList);
                if (listReceiveNoError(receiveGetTestQuestionTypeBookList))
                {
                    // region 题型
                    testQuestionTypeWrappers = receiveGetTestQuestionTypeBookList.result;
                    // endregion
                    ReceiveTestResultByAssignment receiveTestResultByAssignment = (ReceiveTestResultByAssignment) handler.getReceive(pResults, keyTestResultByAssignment);
                    if (receiveNoError(receiveTestResultByAssignment) && receiveTestResultByAssignment.result != null)
                    {
                        testResultWrapper = receiveTestResultByAssignment.result;
                    }
                    // region 问题
                    ReceiveQuestionErrorDrillForTestResultId receiveQuestionErrorDrillForTestResultId = (ReceiveQuestionErrorDrillForTestResultId) handler.getReceive(pResults, keyQuestionErrorDrillForTestResultId);
                    if (listReceiveNoError(receiveQuestionErrorDrillForTestResultId))
                    {
                        // The second argument is true except in report mode.
                        questionWrappers = questionWrapperBll.initQuestions(receiveQuestionErrorDrillForTestResultId.result, !isReport());
                        // endregion
                        // region 问题正确答案
                        ReceiveGetReferenceAnswersListByQidQsIds receiveGetReferenceAnswersListByQidQsIds = (ReceiveGetReferenceAnswersListByQidQsIds) handler.getReceive(pResults, keyGetReferenceAnswersListByQidQsIds);
                        if (listReceiveNoError(receiveGetReferenceAnswersListByQidQsIds))
                        {
                            referenceAnswersWrappers = receiveGetReferenceAnswersListByQidQsIds.result;
                            // endregion
                            if (!isReport())// 选项打乱(特性会改变，只有报告会保证每次都不变)
                            {
                                QuestionWrapperBll.shuffleAnswers(referenceAnswersWrappers);
                            }
                            // A false result from childrenPostResult leaves isLoadedData false, so
                            // the screen shows the read error even though every shared reply was
                            // fine.
                            if (childrenPostResult(handler, pResults))
                            {
                                isLoadedData = true;
                            }
                        }
                    }
                }
                // region 已答
                ReceiveGetTestResultQuestionList receiveGetTestResultQuestionList = (ReceiveGetTestResultQuestionList) handler.getReceive(pResults, keyGetTestResultQuestionList);
                if (listReceiveNoError(receiveGetTestResultQuestionList))
                {
                    savedQuestions = receiveGetTestResultQuestionList.result;
                }
                if (isLoadedData)
                {
                    // Built only after isLoadedData is true, so the type, question and answer
                    // lists passed here have all been read.
                    list = questionWrapperBll.initQuestionTypeAndQuestionAndAnswer(testQuestionTypeWrappers, questionWrappers, referenceAnswersWrappers);
                    questionWrapperBll.setQuestionUserSaveAnswer(assignment, questionWrappers, savedQuestions);
                    // The question count comes from questionWrappers; it feeds the home page, the
                    // answer card and every question page.
                    totalCount = questionWrappers.size();
                    if (testResultWrapper != null && isReport())
                    {
                        // A report shows the score from the test result, parsed with 0 as the
                        // fallback. Otherwise the total is the sum of the question scores.
                        totalScore = NumberUtil.stringToDouble(testResultWrapper.totalScore, 0);
                    }
                    else
                    {
                        totalScore = questionWrapperBll.calculationTotalScore(questionWrappers);
                    }
                    downloadOk();
                }
                else
                {
                    showErrorAndFinish(pcxGetString(R.string.api_read_fail));
                }
            }
        }
        else
        {
            showErrorAndFinish(pcxGetString(R.string.api_read_fail));
        }
    }

    /**
     * Starts from 0, so no assignment means no time left. For example, testTime 60 (minutes) and
     * usedTime 1500 (seconds) give 3600 - 1500 = 2100 seconds.
     */
    protected void calculationRemainTimeNumber()
    {
        assignmentRemainTimeNumber = 0;
        if (assignment != null)
        {
            assignmentRemainTimeNumber = assignment.testTime * 60 - assignment.usedTime;
        }
    }

    /**
     * Remaining time matters only for a loaded assignment in assignment mode outside report mode;
     * postResult adds the marking check itself.
     */
    protected boolean isDoRemainTime()
    {
        return usePlace() == QuestionWrapperBll.usePlaceAssignment && assignment != null && !isReport();
    }

    /**
     * Hook for extra intent data. Returning false fails getIntentExtra, but only outside
     * self-tests.
     */
    protected boolean childrenGetIntentExtra(Intent intent)
    {
        return true;
    }

    protected void childrenAddParallels()
    {

    }

    /**
     * Hook run after the shared data has loaded. Returning false keeps isLoadedData false and the
     * load fails.
     */
    protected boolean childrenPostResult(ParallelAllFinishHandler handler, List<Parallel> pResults)
    {
        return true;
    }

    /**
     * Hook called after a solution image has been uploaded and attached to its question.
     */
    protected void autoSave()
    {

    }

    protected void cancelAutoSaveTimer()
    {

    }

    /**
     * Subclass contract: downloadOk runs once the data is ready. isReport, isMarking and usePlace
     * choose the mode that nearly every branch in this class tests.
     */
    protected abstract void downloadOk();

    protected abstract boolean isReport();

    protected abstract boolean isMarking();

    protected abstract int usePlace();
    // endregion

    // region AutoSaveAssignmentHandler
    private boolean isAutoSaveComplete = false;

    /**
     * Outside assignment mode there is nothing to wait for, so it reports true. In assignment mode
     * it follows the start and finish broadcasts, and stays false until a finish broadcast
     * arrives.
     */
    @Override
    public boolean isAutoSaveComplete()
    {
        return usePlace() == QuestionWrapperBll.usePlaceAssignment ? isAutoSaveComplete : true;
    }

    private BroadcastReceiver broadcastReceiverAssignmentAutoSaveStart = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            isAutoSaveComplete = false;
        }
    };
    private BroadcastReceiver broadcastReceiverAssignmentAutoSaveFinish = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            isAutoSaveComplete = true;
        }
    };
    /**
     * The handwriting board returns its image by broadcast. Routing it into subActivityResult with
     * 10011 as both codes sends it through the same upload path as camera and album images.
     */
    private BroadcastReceiver broadcastReceiverHandWritingBoardSave = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            subActivityResult(10011, 10011, intent);
        }
    };

    /**
     * Each receiver is removed in its own try block, so one failure does not leave the other
     * receivers registered.
     */
    private void unregisterAutoSaveReceiver()
    {
        try
        {
            Util.unregisterReceiver(mActivity, broadcastReceiverAssignmentAutoSaveStart);
        }
        catch (Exception ex)
        {
            Util.doException(ex);
        }
        try
        {
            Util.unregisterReceiver(mActivity, broadcastReceiverAssignmentAutoSaveFinish);
        }
        catch (Exception ex)
        {
            Util.doException(ex);
        }
        try
        {
            Util.unregisterReceiver(mActivity, broadcastReceiverHandWritingBoardSave);
        }
        catch (Exception ex)
        {
            Util.doException(ex);
        }
    }

    // endregion

    // region 拍照、图片选择回调

    @Override
    protected void subActivityResult(int requestCode, final int resultCode, Intent data)
    {
        String lastName = "";
        // The camera case is recognised by its request code, while the album and handwriting cases
        // are told apart by their result codes.
        if (requestCode == 10002 && resultCode == RESULT_OK)
        {
            String path = Util.appSavePaiZhaoDcimRoot() + "PcxParentsCamera.jpg";
            // The camera file is saved under a new name and the fixed camera file is deleted, so
            // the next capture starts fresh.
            lastName = Util.saveImg(mContext, Util.localImgToBitmap(path), "");
            Util.deleteFile(mContext, new File(path));
        }
        else
        {
            switch (resultCode)
            {
                case 10003:
                    try
                    {
                        // A bad or missing extra throws into the catch, which leaves lastName
                        // empty and leads to the failure notice below.
                        ArrayList<SelectImageItem> al = (ArrayList<SelectImageItem>) data.getSerializableExtra("keySelectedImageDatalist");
                        if (Util.listNoEmpty(al))
                        {
                            lastName = al.get(0).Path;
                        }
                    }
                    catch (Exception ex)
                    {
                        Util.doException(ex);
                    }
                    break;
                case 10011:// 手写板
                    lastName = data.getStringExtra("intentPutExtraNameHandWritingBoardImgSavePath");
                    break;
            }
        }
        if (Util.stringIsEmpty(lastName))
        {
            toastMakeTextUploadSolution(10011);
        }
        else
        {
            final File file = new File(lastName);
            if (file.exists())
            {
                // The upload sends a copy made by copyImage with the arguments shown, not the
                // picked file itself; an empty result counts as failure.
                String copyLastName = Util.copyImage(mContext, lastName, 1280, "uploadSolution");
                if (Util.stringIsEmpty(copyLastName))
                {
                    toastMakeTextUploadSolution(10011);
                }
                else
                {
                    final File copyFile = new File(copyLastName);
                    if (copyFile.exists())
                    {
                        String urlString = Config.uploadImageUrl;
                        RequestParams params = new RequestParams();
                        try
                        {
                            params.put("FileData", copyFile);
                            // The upload folder is built from the user's book id and user id.
                            params.put("folder", "teltatro/upload/" + mValues.userExtend.bookId + "/" + mValues.userExtend.userId + "/test/solution/");
                            params.put("isfullpath", "1");
                        }
                        catch (FileNotFoundException e)
                        {
                            Util.doException(e);
                            toastMakeTextUploadSolution(resultCode);
                            return;
                        }
                        // Copied into a final local so the anonymous response handler can read it.
                        // For camera images this is RESULT_OK.
                        final int finalResultCode = resultCode;
                        TextHttpResponseHandler res = new TextHttpResponseHandler()
                        {
                            @Override
                            public void onStart()
                            {
                                createFixedProgressBar();
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable)
                            {
                                toastMakeTextUploadSolution(finalResultCode);
                            }

                            @Override
                            public void onSuccess(int i, Header[] headers, String s)
                            {
                                // analysisUploadAfterImageUrl reads the image URL out of the
                                // response text; an empty URL is treated as a failed upload.
                                String faceImgUrl = new SubmitErrorReportBll().analysisUploadAfterImageUrl(s);
                                if (!Util.stringIsEmpty(faceImgUrl))
                                {
                                    IntentParams intentParams = new IntentParams();
                                    intentParams.add("intentPutExtraNameHandWritingBoardUploadSolutionState", true);
                                    // Searches the pager's pages for the question recorded in
                                    // currentSolutionQuestionId and
                                    // currentSolutionQuestionQpvSeedId, and stops at the first
                                    // match. Pages without a question are passed to compare like
                                    // any other page. If no page matches, the usual failure notice
                                    // is given.
                                    ArrayList<QuestionSingleView> tempViews = questionViewPager.getViewList();
                                    if (Util.listNoEmpty(tempViews))
                                    {
                                        int count = tempViews.size();
                                        boolean isFindCurrentQuestion = false;
                                        for (int j = 0; j < count; j++)
                                        {
                                            QuestionSingleView view = tempViews.get(j);
                                            QuestionWrapper item = view.getQuestion();
                                            if (questionWrapperBll.compare(item, currentSolutionQuestionId, currentSolutionQuestionQpvSeedId))
                                            {
                                                // Only the handwriting board is told of success,
                                                // using the same broadcast action that
                                                // toastMakeTextUploadSolution uses with a false
                                                // state.
                                                if (finalResultCode == 10011)
                                                {
                                                    Util.sendBroadcast(mActivity, "broadcastUploadSolutionFromHandWritingBoardAfterAction", intentParams);
                                                }
                                                // Stored on the question, so the thumbnail preview
                                                // at tap time finds the new URL.
                                                item.extSolutionUrl = faceImgUrl;
                                                CircleImageView ivUploadSolution = ((CircleImageView) view.getView().findViewById(R.id.ivUploadSolution));
                                                if (ivUploadSolution != null)
                                                {
                                                    Util.netImageLoaderHeadPic(mContext, faceImgUrl, ivUploadSolution);
                                                }
                                                Button btnOk = (Button) view.getView().findViewById(R.id.btnOk);
                                                // Shows the answer box and OK button only while
                                                // isMustUploadSolution holds for the question, and
                                                // hides them otherwise.
                                                if (view.getQuestion().questionTypeId.equals(QuestionWrapperBll.typeCompletion) || view.getQuestion().questionTypeId.equals(QuestionWrapperBll.typeNumber))
                                                {
                                                    View linearCompletion = view.getView().findViewById(R.id.linearCompletion);
                                                    if (!isMustUploadSolution(view.getQuestion()))
                                                    {
                                                        linearCompletion.setVisibility(View.GONE);
                                                        btnOk.setVisibility(View.GONE);
                                                    }
                                                    else
                                                    {
                                                        linearCompletion.setVisibility(View.VISIBLE);
                                                        btnOk.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                else if (view.getQuestion().questionTypeId.equals(QuestionWrapperBll.typeMultipleInput))
                                                {
                                                    if (!isMustUploadSolution(view.getQuestion()))
                                                    {
                                                        btnOk.setVisibility(View.GONE);
                                                    }
                                                    else
                                                    {
                                                        btnOk.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                else if (view.getQuestion().questionTypeId.equals(QuestionWrapperBll.typeMultiple))// 选择
                                                {
                                                    if (!isMustUploadSolution(view.getQuestion()))
                                                    {
                                                        btnOk.setVisibility(View.GONE);
                                                    }
                                                    else
                                                    {
                                                        btnOk.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                // The subclass hook runs once the URL is on the
                                                // question.
                                                autoSave();
                                                Button btnUploadSolution = (Button) view.getView().findViewById(R.id.btnUploadSolution);
                                                if (btnUploadSolution != null)
                                                {
                                                    btnUploadSolution.setVisibility(View.GONE);
                                                }
                                                if (usePlace() == QuestionWrapperBll.usePlaceAssignment && !isReport() && !isMarking())
                                                {
                                                    PcxWebView pcxWebView = view.getPcxWebView();
                                                    BaseWebViewJs baseWebViewJs = view.getBaseWebViewJs();
                                                    if (pcxWebView != null && baseWebViewJs != null)
                                                    {
                                                        try
                                                        {
                                                            // Only in a live assignment the page script is told
                                                            // the upload state through doMustUploadSolution. The
                                                            // call passes the question's extIsMustUploadSolution
                                                            // flag and its URL, wrapped in single quotes.
                                                            baseWebViewJs.callJsMethod(pcxWebView.getWebView(), "doMustUploadSolution(" + item.extIsMustUploadSolution + ",'" + item.extSolutionUrl + "');");
                                                        }
                                                        catch (Exception ex)
                                                        {
                                                            Util.doException(ex);
                                                        }
                                                    }
                                                }
                                                isFindCurrentQuestion = true;
                                                break;
                                            }
                                        }
                                        if (!isFindCurrentQuestion)
                                        {
                                            toastMakeTextUploadSolution(finalResultCode);
                                        }
                                    }
                                }
                                else
                                {
                                    toastMakeTextUploadSolution(finalResultCode);
                                }
                            }

                            // Runs after both success and failure. The uploaded copy is always
                            // deleted; the source image is deleted too only for handwriting-board
                            // images.
                            @Override
                            public void onFinish()
                            {
                                cancelProgress();
                                cancelFixedProgress();
                                Util.deleteFile(mContext, copyFile);
                                if (finalResultCode == 10011)
                                {
                                    Util.deleteFile(mContext, file);
                                }
                                super.onFinish();
                            }
                        };
                        // The post runs asynchronously. onStart shows the fixed progress bar,
                        // which onFinish or toastMakeTextUploadSolution hides again.
                        HttpUtil.post(urlString, params, res);
                    }
                    else
                    {
                        toastMakeTextUploadSolution(resultCode);
                    }
                }
            }
            else
            {
                toastMakeTextUploadSolution(resultCode);
            }
        }
    }

    /**
     * Images from other sources fail with a toast. A handwriting-board image is instead reported
     * back to the board by broadcast with a false state. Both paths clear the progress indicators.
     */
    private void toastMakeTextUploadSolution(int resultCode)
    {
        if (resultCode != 10011)
        {
            toastMakeText("上传解题过程失败，请重新上传");
        }
        else
        {
            try
            {
                IntentParams intentParams = new IntentParams();
                intentParams.add("intentPutExtraNameHandWritingBoardUploadSolutionState", false);
                Util.sendBroadcast(mActivity, "broadcastUploadSolutionFromHandWritingBoardAfterAction", intentParams);
            }
            catch (Exception ex)
            {
                Util.doException(ex);
            }
        }
        cancelProgress();
        cancelFixedProgress();
    }

    /**
     * Uses whichever PcxPhone the last upload page created, and does nothing if no such page has
     * been built.
     */
    @Override
    public void pcxPhoneToPaiZhao()
    {
        if (pcxPhone != null)
        {
            pcxPhone.toPaiZhao();
        }
    }

    @Override
    public void pcxPhoneToTuPian()
    {
        if (pcxPhone != null)
        {
            pcxPhone.toTuPian();
        }
    }

}
// endregion
