/*
 * Runs a screen with two tabs for a student's wrong questions. The clear tab works on one question
 * at a time. It loads the ids of the questions still to clear, takes the first, fetches that
 * question and then its reference answers and knowledge grades, and shows the result in a web
 * page. It then sends the answer and waits for a press of the button to load the next question.
 * The history tab turns the selected time range into a request for error records. It fills the
 * shared id list and a page-number strip, and fetches one page of questions at a time.
 * currentSegmentedId decides which request chain addParallels builds and which branch postResult
 * reads. Two flags mark whether each tab has loaded, and the segment group stays disabled while a
 * load is running.
 */
package com.teltatro.android.parents.activity.study.errorquestions;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.errorquestions.webview.ErrorQuestionsClearWebView;
import com.teltatro.android.parents.activity.study.errorquestions.webview.ErrorQuestionsWebView;
import com.teltatro.android.parents.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.parents.base.send.BaseSend;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.bll.ErrorQuestionsBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.common.ValidateUtil;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.CommonClickHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.handler.UniqueScrollViewItemClickHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.KeyValuePair;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.parents.model.entity.TestResultQuestionReportWrapper;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.extend.IntentBaseStudyActivity;
import com.teltatro.android.parents.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetQuestions;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveQuestionErrorForUser;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveQuestionIdsErrorUserByUserId;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveSubmitOnlineQuestions;
import com.teltatro.android.parents.model.send.study.errorquestions.SendGetQuestions;
import com.teltatro.android.parents.model.send.study.errorquestions.SendGetReferenceAnswersList;
import com.teltatro.android.parents.model.send.study.errorquestions.SendQuestionErrorForUser;
import com.teltatro.android.parents.model.send.study.errorquestions.SendQuestionIdsErrorUserByUserId;
import com.teltatro.android.parents.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.parents.model.send.study.knowledge.SendSubmitOfflineQuestions;
import com.teltatro.android.parents.model.send.study.knowledge.SendSubmitOnlineQuestions;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;
import com.teltatro.android.parents.widget.segmented.SegmentedGroup;
import com.teltatro.android.parents.widget.uniquescrollview.UniqueCenterScrollView;
import com.teltatro.android.parents.widget.uniquescrollview.UniqueScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题列表
 */

public class ErrorQuestions extends StudyMainActivityFragment implements
        RadioGroup.OnCheckedChangeListener {
    /**
     * Result keys for the history chain. keyQuestionIds tags the error-record request, and
     * postResult looks up the page of questions under keyQuestions.
     */
    String keyQuestionIds = "keyQuestionIds";
    String keyQuestions = "keyQuestions";

    /**
     * Result keys for the clear chain. postResult reads the question, the answers and the
     * knowledge under the last three keys. The id request is tagged with the first key.
     */
    String keyClearQuestionIdsErrorUserByUserId = "keyClearQuestionIdsErrorUserByUserId";
    String keyClearQuestions = "keyClearQuestions";
    String keyClearAnswersList = "keyClearAnswersList";
    String keyClearKnowledgeList = "keyClearKnowledgeList";

    /**
     * Page-number strip of the history tab; each item id is used as a page index in
     * goHistoryItems.
     */
    private UniqueCenterScrollView fUniqueScrollViewCenterHistory;
    /**
     * Time range chosen in the top history strip; addQuestionIdsParallel turns it into start and
     * end values through bll.scrollItemToTime.
     */
    private UniqueScrollViewItem currentUniqueScrollHistoryViewItem = null;

    /**
     * Holds the text box for a typed answer or a self-given score. postResult shows or hides it by
     * question type.
     */
    private View linearCompletion;
    private TextView tvClearTips;

    /**
     * Supplies the items of both history strips and maps a strip item to a time range.
     */
    ErrorQuestionsBll bll = new ErrorQuestionsBll();
    //公共的 QuestionWrapperBll 用于题目展示和答题结果计算
    QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    private PcxWebView pcxWebViewHistory;
    private PcxWebView pcxWebViewClear;
    /**
     * The clear tab is selected first, so the first addParallels call builds the clear chain.
     */
    private static final int defaultSegmentedId = R.id.rbClear;
    private int currentSegmentedId = defaultSegmentedId;

    //清理错题剩余的所有错题id
    ArrayList<String> mClearListIds = new ArrayList<String>();
    private SegmentedGroup mSegmentedGroup;
    private Button btnOk;
    private TextView tvCompletionAnswer;
    private UniqueScrollView fUniqueScrollViewHistory;
    private View linearHistory;
    private ErrorQuestionsWebView errorQuestionsWebView = null;
    private View linearClear;

    //提交(默认为true 变为清理之后为false)
    private boolean isGoSubmit = true;
    private ErrorQuestionsClearWebView errorQuestionsClearWebView = null;
    private View linearScrollViewCenterHistoryParent;

    //切换后是否刷新过数据
    private boolean rbClearIsOk = false;
    /**
     * Set when the history tab has loaded. testOrAssignmentAfterWillRefreshOtherSet resets it so
     * the next switch to history reloads.
     */
    private boolean rbHistoryIsOk = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView is assigned before initContentView runs, because initView looks up every view
        // through mView.
        mView = inflater.inflate(R.layout.activity_error_questions, container, false);
        initContentView();
        return mView;
    }

    @Override
    public void webViewRefreshFinish() {
        if (currentSegmentedId == R.id.rbHistory) {
        }
    }

    @Override
    protected void initView() {
        // The tabs stay disabled until a load ends; postResult, doChildrenApiFinish and the
        // onFinish callbacks of the page requests enable them again.
        mSegmentedGroup = (SegmentedGroup) mView.findViewById(R.id.segmentedGroup);
        mSegmentedGroup.setOnCheckedChangeListener(this);
        mSegmentedGroup.pSetEnabled(false);

        linearClear = mView.findViewById(R.id.linearClear);
        linearCompletion = linearClear.findViewById(R.id.linearCompletion);
        tvCompletionAnswer = (TextView) linearClear.findViewById(R.id.tvCompletionAnswer);
        btnOk = (Button) linearClear.findViewById(R.id.btnGreenBottom);
        // Becomes clickable only in postResult, once a clearable question has been loaded.
        btnOk.setClickable(false);//初始不可以点击
        btnOk.setText(pcxGetString(R.string.field_submit_title));
        // While isGoSubmit is true, multiple-input questions send their answer from page script
        // and every other type uses submitSingleAnswer. After a successful clear, isGoSubmit is
        // false and submitSingleAnswer loads the next question instead.
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (isGoSubmit) {
                    // Stays empty when no bridge or question exists, so the press falls through to
                    // submitSingleAnswer.
                    String questionType = "";
                    if (errorQuestionsClearWebView != null) {
                        QuestionWrapper mItem = errorQuestionsClearWebView.getCurrentQuestionWrapper();
                        if (mItem != null) {
                            questionType = mItem.questionTypeId;
                        }
                    }
                    if (QuestionWrapperBll.typeMultipleInput.equals(questionType)) {
                        submitSingleAnswerForTypeMultipleInput();
                    } else {
                        submitSingleAnswer();
                    }
                } else {
                    submitSingleAnswer();
                }
            }
        });

        tvClearTips = (TextView) linearClear.findViewById(R.id.tvClearTips);
        setClearTips();

        // The clear web view sits in linearClear; tapping its empty view reloads through
        // refreshAll.
        pcxWebViewClear = new PcxWebView(mFragment, R.id.linearClear);
        pcxWebViewClear.setEmptyMessage("暂时没有可清理的错题");
        pcxWebViewClear.setEmptyViewClickHandler(new CommonClickHandler() {
            @Override
            public void onClick(View v) {
                refreshAll();
            }
        });
        // Hides the keyboard on every touch; returning false leaves the touch to the web view.
        pcxWebViewClear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(mActivity);
                return false;
            }
        });

        linearHistory = mView.findViewById(R.id.linearHistory);
        linearScrollViewCenterHistoryParent = linearHistory.findViewById(R.id.linearScrollViewCenterHistoryParent);
        fUniqueScrollViewCenterHistory = (UniqueCenterScrollView)linearScrollViewCenterHistoryParent.findViewById(R.id.itemScrollView);
        fUniqueScrollViewCenterHistory.setItemsEnabled(false);
        fUniqueScrollViewCenterHistory.setIsShowNumber(false);

        pcxWebViewHistory = new PcxWebView(mFragment, R.id.linearHistory);
        pcxWebViewHistory.setEmptyViewClickHandler(new CommonClickHandler() {
            @Override
            public void onClick(View v) {
                refreshAll();
                // With ids already known, the page that was showing is requested again by its
                // index, without rebuilding the id list.
                if(Util.listNoEmpty(mListIds)){
                    goHistoryItems(pcxWebViewHistory.getPageIndex());
                }else{
                    refreshAll();
                }
            }
        });
        pcxWebViewHistory.setEmptyMessage("暂无错题,请选择其它时段或者点击此处重新加载");
        pcxWebViewHistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(mActivity);
                return false;
            }
        });
        mContentView.hideEmptyView();
        fUniqueScrollViewHistory = (UniqueScrollView) linearHistory.findViewById(R.id.itemScrollView);
        fUniqueScrollViewHistory.setItemsEnabled(false);
        fUniqueScrollViewHistory.setIsShowNumber(false);
        // Top strip of time ranges. A tap selects the item, stores it as the current range and
        // reloads, so addQuestionIdsParallel uses the new range.
        ArrayList<UniqueScrollViewItem> scrollViewItems = bll.getScrollViewItems();
        fUniqueScrollViewHistory.setItems(scrollViewItems,
                new UniqueScrollViewItemClickHandler() {
                    @Override
                    public void onClick(UniqueScrollViewItem item) {
                        fUniqueScrollViewHistory.setCurrent(item);
                        setCurrentUniqueScrollHistoryViewItem(item);
                        refreshAll();
                    }
                });
        // The item with id 4 is selected at start, and the item returned becomes the range for the
        // first history request.
        setCurrentUniqueScrollHistoryViewItem(fUniqueScrollViewHistory.setCurrentByItemId(4));

        // One bridge serves the history page for the whole life of the fragment.
        // updateHistoryWebView feeds it new data and loads the same list.html again.
        errorQuestionsWebView = new ErrorQuestionsWebView(this,null);
        errorQuestionsWebView.setIntentBaseStudyActivity(new IntentBaseStudyActivity(null, this, null));
        pcxWebViewHistory.addJavascriptInterface(errorQuestionsWebView);
        pcxWebViewHistory.loadFile("page/errorquestions/list.html");
    }

    /**
     * The strip's items come from the number of ids and the page size. The strip is shown only
     * with more than one item, so a single page shows no page numbers.
     */
    private void setUniqueScrollViewCenterHistoryItems(int listCount,int pageSize) {
        ArrayList<UniqueScrollViewItem> scrollViewItems = bll.getScrollViewItems(listCount,pageSize);
        fUniqueScrollViewCenterHistory.setItems(scrollViewItems,
                new UniqueScrollViewItemClickHandler() {
                    @Override
                    public void onClick(UniqueScrollViewItem item) {
                        fUniqueScrollViewCenterHistory.setCurrent(item);
                        //设置页码
                        goHistoryItems(item.id);
                    }
                });
        if(scrollViewItems.size()>1){
            linearScrollViewCenterHistoryParent.setVisibility(View.VISIBLE);
        }else{
            linearScrollViewCenterHistoryParent.setVisibility(View.GONE);
        }
    }

    /**
     * Multiple-input answers are read and submitted by the page's own answerClick function, not by
     * the Java checks in submitSingleAnswer.
     */
    private void submitSingleAnswerForTypeMultipleInput() {
        if (errorQuestionsClearWebView != null && pcxWebViewClear != null) {
            errorQuestionsClearWebView.callJsMethod(pcxWebViewClear.getWebView(), "answerClick();");
        }
    }

    /**
     * In submit mode it reads the answer by question type, checks it and sends it. After a
     * successful clear, the same call instead disables the tabs and loads the next clearable
     * question.
     */
    public void submitSingleAnswer() {
        Util.hideSoftInput(mActivity);
        if (isGoSubmit) {
            if (errorQuestionsClearWebView != null) {
                QuestionWrapper mItem = errorQuestionsClearWebView.getCurrentQuestionWrapper();
                String sAnswer = "";
                String noSelectTipText = "请选择答案";
                // The web view's current selection is the answer by default; typed and self-scored
                // types replace it with the text box value.
                sAnswer = errorQuestionsClearWebView.getCurrentAnswerId();
                boolean isValidateUserSetScore = true;
                boolean isNeedUserSetScore = false;
                double userSetScore = 0;
                // A null type is switched on as an empty string, which avoids a
                // NullPointerException and sends the question to the default branch, so it needs a
                // self-given score.
                switch (mItem.questionTypeId == null ? "" : mItem.questionTypeId) {
                    case QuestionWrapperBll.typeTrueOrFalse:
                    case QuestionWrapperBll.typeSingle:
                    case QuestionWrapperBll.typeMultiple:
                        //无须任何处理
                        break;
                    case QuestionWrapperBll.typeNumber:
                    case QuestionWrapperBll.typeCompletion:
                        noSelectTipText = pcxGetString(R.string.hint_input_answer);
                        sAnswer = tvCompletionAnswer.getText().toString();
                        break;
                    case QuestionWrapperBll.typeMultipleInput:
                        //多输入框
                        noSelectTipText = pcxGetString(R.string.hint_input_answer);
                        break;
                    default:
                        //其余题目都需要输入得分
                        noSelectTipText = pcxGetString(R.string.hint_input_score);
                        sAnswer = tvCompletionAnswer.getText().toString();
                        // Only numeric text becomes a score; other text is refused below as an
                        // incorrect score.
                        isNeedUserSetScore = true;
                        if (ValidateUtil.isNumeric(sAnswer)) {
                            userSetScore = NumberUtil.stringToDouble(sAnswer, 0);
                        } else {
                            isValidateUserSetScore = false;
                        }
                        break;
                }
                if (isNeedUserSetScore) {
                    if (!isValidateUserSetScore) {
                        showError("请输入正确的得分");
                        return;
                    } else {
                        //判断得分是否在可以接受的范围
                        if (userSetScore < 0 || userSetScore > 1) {
                            showError(pcxGetString(R.string.hint_input_score_0_1));
                            return;
                        }
                    }
                }

                // An empty answer shows the tip for its type, such as the prompt to choose, to
                // type an answer or to enter a score.
                if (!Util.stringIsEmpty(sAnswer)) {
                    //用户答题
                    questionWrapperBll.userDoAnswer(mItem, sAnswer);
                    //判断是否保存了答案
                    if (mItem.extIsAnswered) {
                        TestResultQuestionWrapper testResultQuestionWrapper = questionWrapperBll
                                .constituteTestResultQuestionWrapper(mItem, mValues.userExtend,null,null);

                        //设置用户输入的分数
                        if (isNeedUserSetScore) {
                            // For self-scored questions the typed score, formatted as a string,
                            // replaces the correctFlag built from the answer.
                            testResultQuestionWrapper.correctFlag = NumberUtil.doubleToString(userSetScore);
                        }

                        ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = new ArrayList<TestResultQuestionWrapper>();
                        testResultQuestionWrappers.add(testResultQuestionWrapper);
                        BaseSend sender;
                        // Subjective questions go through the offline submit request and all
                        // others through the online one. Both carry the same one-item list.
                        if(questionWrapperBll.isSubjectiveQuestion(mItem)){
                            //主观题--采用离线回报
                            sender = new SendSubmitOfflineQuestions(mValues.userExtend,testResultQuestionWrappers,true,"2");
                        }else{
                            //客观题--采用在线回报
                            sender = new SendSubmitOnlineQuestions(mValues.userExtend, testResultQuestionWrappers,true,"2");
                        }

                        // The response of either request is read as ReceiveSubmitOnlineQuestions,
                        // and the first result decides the correct flag passed to the page.
                        sender.doApiPost(new ApiReceiveHandler<ReceiveSubmitOnlineQuestions>(mFragment, true) {
                            @Override
                            public void onSuccess(ReceiveSubmitOnlineQuestions receiveSubmitOnlineQuestions) {
                                if (listReceiveNoError(receiveSubmitOnlineQuestions)) {
                                    CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                                    final TestResultQuestionWrapper testResultQuestionWrapperAfter = receiveSubmitOnlineQuestions.result.get(0);

                                    //发送-广播-刷新答案
                                    Util.sendBroadcast(mActivity,
                                            "broadcastTestOrAssignmentAfterWillRefreshAction");
                                    // The rest happens only after the success dialog is confirmed.
                                    // The button changes to "continue", isGoSubmit turns false and
                                    // the page receives answerAfter with 1 for correct or 0 for
                                    // wrong.
                                    showSuccess("清理成功", new OpAfterHandler() {
                                        @Override
                                        public void onOk(DialogInterface dialog) {
                                            super.onOk(dialog);
                                            int isCorrect = 0;
                                            if (questionWrapperBll.isCorrect(testResultQuestionWrapperAfter)) {
                                                isCorrect = 1;
                                            }
                                            btnOk.setText(pcxGetString(R.string.continue_clear));
                                            isGoSubmit = false;
                                            // The count shown already excludes the cleared
                                            // question, because getSearchClearIds removed it when
                                            // the question was loaded.
                                            setClearTips();//设置清理的提示信息
                                            errorQuestionsClearWebView.callJsMethod(pcxWebViewClear.getWebView(), "answerAfter(" + isCorrect + ")");
                                        }
                                    });
                                } else {
                                    showError("提交失败");
                                    super.onFinish();
                                }
                            }

                            @Override
                            public void onFailure(String content, Throwable error) {
                                super.onFailure(content, error);
                                showError("提交失败");
                            }

                        });
                    } else {
                        showError(noSelectTipText);
                    }
                } else {
                    //没有作答
                    showError(noSelectTipText);
                }
            }
        } else {
            // The next-question path runs the clear chain directly instead of refreshAll. The id
            // list is fetched again from the server, and postResult sets isGoSubmit back to true.
            refreshEnabledSegment();
            addQuestionIdsErrorUserByUserIdParallel();
            new ParallelApi(mFragment, mParallels, new ParallelAllFinishHandler() {
                @Override
                public boolean onSuccess(List<Parallel> pResults) {
                    postResult(this, pResults);
                    return super.onSuccess(pResults);
                }

                @Override
                public boolean onFailure(List<Parallel> pResults) {
                    showError(pcxGetString(R.string.api_read_fail));
                    return super.onFailure(pResults);
                }
            }).send();
        }
    }

    @Override
    public int getMustLoginCode() {
        return 10008;
    }

    @Override
    protected void addParallels() {
        // The selected tab picks the chain: error ids then a question for clear, or error records
        // then a page of questions for history.
        if (currentSegmentedId == R.id.rbClear) {
            addQuestionIdsErrorUserByUserIdParallel();
        } else {
            addQuestionIdsParallel();
        }
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // The tabs are enabled again whatever the result, so a failed load does not leave them
        // locked.
        mSegmentedGroup.pSetEnabled(true);//设置可以点击
        if (currentSegmentedId == R.id.rbClear) {
            rbClearIsOk = true;
            // Only the first returned question is shown; the clear tab handles one question at a
            // time.
            ReceiveGetQuestions receiveQuestions = (ReceiveGetQuestions) handler.getReceive(pResults, keyClearQuestions);
            if (listReceiveNoError(receiveQuestions)) {
                //可清理
                final QuestionWrapper temp = receiveQuestions.result.get(0);
                String questionTypeId = temp.questionTypeId;
                if(questionTypeId!=null){
                    // The type sets up the text box: free text up to 3000 characters for number
                    // and completion, a decimal number up to 10 characters for self-scoring, and
                    // hidden for choice and multiple-input. A null type leaves it as it was.
                    switch (questionTypeId) {
                        case QuestionWrapperBll.typeTrueOrFalse:
                        case QuestionWrapperBll.typeSingle:
                        case QuestionWrapperBll.typeMultiple:
                            linearCompletion.setVisibility(View.GONE);
                            break;
                        case QuestionWrapperBll.typeNumber:
                        case QuestionWrapperBll.typeCompletion:
                            linearCompletion.setVisibility(View.VISIBLE);
                            tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_TEXT);
                            tvCompletionAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3000)});
                            tvCompletionAnswer.setHint(R.string.hint_input_answer);
                            break;
                        case QuestionWrapperBll.typeMultipleInput:
                            //多输入框
                            linearCompletion.setVisibility(View.GONE);
                            break;
                        default:
                            //需要输入自己得分的情况
                            linearCompletion.setVisibility(View.VISIBLE);
                            tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            tvCompletionAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                            tvCompletionAnswer.setHint(R.string.hint_input_score_0_1);
                            break;
                    }
                }

                // The answers and knowledge stay null when their requests failed or were never
                // made, and the question still loads with them missing.
                ArrayList<ReferenceAnswersWrapper> answersList = null;
                ReceiveGetReferenceAnswersList receiveGetReferenceAnswersList = (ReceiveGetReferenceAnswersList) handler
                        .getReceive(pResults, keyClearAnswersList);
                if (listReceiveNoError(receiveGetReferenceAnswersList)) {
                    answersList = receiveGetReferenceAnswersList.result;
                    //做题页面乱序答案
                    QuestionWrapperBll.shuffleAnswers(answersList);
                }

                ArrayList<KnowledgeGradesWrapper> knowledgeList = null;
                ReceiveKnowledgeGradesByQuestionId receiveKnowledgeGradesByQuestionId = (ReceiveKnowledgeGradesByQuestionId) handler
                        .getReceive(pResults, keyClearKnowledgeList);
                if (listReceiveNoError(receiveKnowledgeGradesByQuestionId)) {
                    knowledgeList = receiveKnowledgeGradesByQuestionId.result;
                }

                btnOk.setText(pcxGetString(R.string.field_submit_title));
                IntentBaseStudyActivity intentBaseStudyActivity = new IntentBaseStudyActivity(null, this, null);
                // A new bridge is made for each question, holding that question with its answers
                // and knowledge. The HTML template is chosen from the question type.
                errorQuestionsClearWebView = new ErrorQuestionsClearWebView(this,pcxWebViewClear.getWebView(), temp, answersList, knowledgeList);
                errorQuestionsClearWebView.setIntentBaseStudyActivity(intentBaseStudyActivity);
                pcxWebViewClear.addJavascriptInterface(errorQuestionsClearWebView);
                String htmlFile = questionWrapperBll.typeOfHtmlTemplate("errorquestions/clear", temp);
                pcxWebViewClear.loadFile(htmlFile);
                pcxWebViewClear.hideEmptyView();
                fUniqueScrollViewHistory.setVisibility(View.VISIBLE);
                btnOk.setClickable(true);
            } else {
                //不可清理
                btnOk.setClickable(false);
                pcxWebViewClear.showEmptyView();
            }
            //设置点击按钮为可以提交的状态(用于判断是否需要提交)
            isGoSubmit = true;
            // Clears the text box so a typed answer or score from the previous question does not
            // carry over.
            tvCompletionAnswer.setText("");
        } else {
            rbHistoryIsOk = true;
            ReceiveGetQuestions receiveQuestions = (ReceiveGetQuestions) handler.getReceive(pResults, keyQuestions);
            // An empty or failed page still goes through updateHistoryWebView with null, which
            // shows the empty message.
            if (listReceiveNoError(receiveQuestions)) {
                //有错题
                updateHistoryWebView(receiveQuestions.result);
                fUniqueScrollViewHistory.setVisibility(View.VISIBLE);
            } else {
                //暂无错题
                updateHistoryWebView(null);
            }
            testOrAssignmentRefreshToStop();
            paySuccessRefreshToStop();
        }
    }

    @Override
    public void testOrAssignmentAfterWillRefreshOtherSet() {
        // Marks the history data as stale, so the next switch to the history tab reloads it.
        rbHistoryIsOk = false;
    }

    @Override
    protected void onPaySuccessAfterDoRefresh() {
        // Reloads only when history is the visible tab.
        if (currentSegmentedId == R.id.rbHistory) {
            //购买功能成功
            refreshAll();
        }
    }

    @Override
    public void refreshAll() {
        // The tabs are disabled and the keyboard hidden before the base refresh starts.
        refreshEnabledSegment();
        super.refreshAll();
    }

    private void refreshEnabledSegment() {
        Util.hideSoftInput(mActivity);
        mSegmentedGroup.pSetEnabled(false);
        //清空--无数据
        pcxWebViewHistory.hideEmptyView();
    }

    /**
     * mParallels is emptied, so only this chain runs: the ids, then the first question, then its
     * answers and knowledge grades.
     */
    private void addQuestionIdsErrorUserByUserIdParallel() {
        mParallels.clear();
        SendQuestionIdsErrorUserByUserId send = new SendQuestionIdsErrorUserByUserId(mValues.userExtend, mValues.userExtend.userId);
        Parallel<SendQuestionIdsErrorUserByUserId, ReceiveQuestionIdsErrorUserByUserId> p = new Parallel<>(send, ReceiveQuestionIdsErrorUserByUserId.class, keyClearQuestionIdsErrorUserByUserId);
        addClearQuestionSerial(p);
        mParallels.add(p);
    }

    private void addClearQuestionSerial(Parallel<SendQuestionIdsErrorUserByUserId, ReceiveQuestionIdsErrorUserByUserId> pQuestionIds) {
        pQuestionIds.addSerial(new SerialHandler<SendGetQuestions, ReceiveGetQuestions, ReceiveQuestionIdsErrorUserByUserId>() {
            @Override
            public Parallel createParallel(ReceiveQuestionIdsErrorUserByUserId receiveQuestionIdsErrorUserByUserId) {
                // On an error in the id response this returns null, so no question is requested.
                // For ids a, b and c, question a is requested, the list keeps b and c, and the
                // tips show 2.
                Parallel pQuestions = null;
                if (receiveNoError(receiveQuestionIdsErrorUserByUserId)) {
                    mClearListIds.clear();
                    if (Util.listNoEmpty(receiveQuestionIdsErrorUserByUserId.result)) {
                        mClearListIds.addAll(receiveQuestionIdsErrorUserByUserId.result);
                    }
                    setClearTips();//设置清理的提示信息

                    SendGetQuestions sendGetQuestions = new SendGetQuestions(getSearchClearIds(), mValues.userExtend);
                    pQuestions = new Parallel<SendGetQuestions, ReceiveGetQuestions>(
                            sendGetQuestions, ReceiveGetQuestions.class, keyClearQuestions);
                    addAnswersListSerial(pQuestions);
                    addClearKnowledgeSerial(pQuestions);
                }
                return pQuestions;
            }
        });
    }

    private void addAnswersListSerial(Parallel<SendGetQuestions, ReceiveGetQuestions> parallel) {
        parallel.addSerial(new SerialHandler<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList, ReceiveGetQuestions>() {

            @Override
            public Parallel createParallel(ReceiveGetQuestions receiveGetQuestions) {
                Parallel result = null;
                // Runs after the question arrives, using the first question's id and qpvSeedId; it
                // returns null when no question came back.
                if (listReceiveNoError(receiveGetQuestions)) {
                    QuestionWrapper temp = receiveGetQuestions.result.get(0);
                    result = new Parallel<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList>(
                            new SendGetReferenceAnswersList(mValues.userExtend, temp.id, temp.qpvSeedId),
                            ReceiveGetReferenceAnswersList.class, keyClearAnswersList
                    );
                }
                return result;
            }
        });

    }

    private void addClearKnowledgeSerial(Parallel<SendGetQuestions, ReceiveGetQuestions> parallel) {
        parallel.addSerial(new SerialHandler<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList, ReceiveGetQuestions>() {

            @Override
            public Parallel createParallel(ReceiveGetQuestions receiveGetQuestions) {
                Parallel result = null;
                // Fetches the knowledge grades for the same first question, alongside the answers
                // request; it returns null when no question came back.
                if (listReceiveNoError(receiveGetQuestions)) {
                    QuestionWrapper temp = receiveGetQuestions.result.get(0);
                    SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(mValues.userExtend, temp.id, false);
                    sendKnowledgeGradesByQuestionId.setUserExtend(mValues.userExtend);
                    result = new Parallel<SendKnowledgeGradesByQuestionId, ReceiveKnowledgeGradesByQuestionId>(
                            sendKnowledgeGradesByQuestionId,
                            ReceiveKnowledgeGradesByQuestionId.class, keyClearKnowledgeList
                    );
                }
                return result;
            }
        });

    }

    private void setClearTips() {
        // The red number is the size of mClearListIds, which is the count left after the question
        // being shown.
        StringUtil.displayHtml(tvClearTips, "还剩余 " +
                StringUtil.spanRed(NumberUtil.intToString(mClearListIds.size())) + " 题可消除(再次做错的题会在48小时后继续出现)");
    }

    /**
     * Removes the first id from the list and returns it as a one-item list; an empty list gives an
     * empty request list.
     */
    private ArrayList<String> getSearchClearIds() {
        ArrayList<String> result = new ArrayList<String>();
        if (Util.listNoEmpty(mClearListIds)) {
            result.add(mClearListIds.get(0));
            mClearListIds.remove(0);
        }
        return result;
    }

    /**
     * Clears mParallels and asks for the bound student's error records within the selected time
     * range, passing ext2 and ext1 of the pair in that order.
     */
    private void addQuestionIdsParallel() {
        mParallels.clear();
        KeyValuePair keyValuePair = bll.scrollItemToTime(currentUniqueScrollHistoryViewItem);
        SendQuestionErrorForUser sendQuestionErrorUserByUserId = new SendQuestionErrorForUser(bindStudentUser.userId,
                mValues.structureId,mValues.chapterType,keyValuePair.ext2,keyValuePair.ext1,1d);
        sendQuestionErrorUserByUserId.setUserExtender(mValues.userExtend);
        Parallel<SendQuestionErrorForUser, ReceiveQuestionErrorForUser> p = new Parallel<>(sendQuestionErrorUserByUserId,
                ReceiveQuestionErrorForUser.class,
                keyQuestionIds);
        addQuestionSerial(p);
        mParallels.add(p);
    }

    private void addQuestionSerial(Parallel pQuestionIds) {
        pQuestionIds.addSerial(new SerialHandler<SendGetQuestions, ReceiveGetQuestions, ReceiveQuestionErrorForUser>() {
            @Override
            public Parallel createParallel(ReceiveQuestionErrorForUser qIdsReceive) {
                Parallel pQuestions = null;
                // On success, mListIds is rebuilt from each record's questionId and the page strip
                // is sized from it. Then the ids for the current page are requested with pull type
                // 1. On an error, no question request follows.
                if (receiveNoError(qIdsReceive)) {
                    mListIds.clear();
                    if (Util.listNoEmpty(qIdsReceive.result)) {
                        for (TestResultQuestionReportWrapper temp : qIdsReceive.result) {
                            mListIds.add(temp.questionId);
                        }
                    }
                    //设置中间显示页码数据
                    setUniqueScrollViewCenterHistoryItems(mListIds.size(),pcxWebViewHistory.getPageSize());

                    SendGetQuestions sendGetQuestions = new SendGetQuestions(pcxWebViewHistory
                            .currentListIds(mListIds, 1), mValues.userExtend);
                    pQuestions = new Parallel<SendGetQuestions, ReceiveGetQuestions>(
                            sendGetQuestions, ReceiveGetQuestions.class, keyQuestions);
                }
                return pQuestions;
            }
        });
    }

    /**
     * The page index is set first, because currentListIds cuts the page from mListIds by that
     * index. This request runs outside the parallel chain, so the tabs are enabled again in
     * onFinish.
     */
    public void goHistoryItems(int pageIndex) {
        refreshEnabledSegment();
        pcxWebViewHistory.setPageIndex(pageIndex);
        final SendGetQuestions sendGetQuestions = new SendGetQuestions(pcxWebViewHistory
                .currentListIds(mListIds, 2), mValues.userExtend);
        sendGetQuestions.send(new ApiReceiveHandler<ReceiveGetQuestions>(mFragment) {
            @Override
            public void onSuccess(ReceiveGetQuestions receiveQuestions) {
                if (listReceiveNoError(receiveQuestions)) {
                    updateHistoryWebView(receiveQuestions.result);
                } else {
                    updateHistoryWebView(null);
                }
            }

            @Override
            public void onFailure(String content, Throwable error) {
                super.onFailure(content, error);
                updateHistoryWebView(null);
            }

            @Override
            public void onFinish() {
                mSegmentedGroup.pSetEnabled(true);
                super.onFinish();
            }
        });
    }

    /**
     * Reuses mListIds and lets the pull type choose which ids currentListIds returns; the tabs are
     * enabled again once the request ends.
     */
    @Override
    public void refreshList(int pullType) {
        final SendGetQuestions sendGetQuestions = new SendGetQuestions(pcxWebViewHistory
                .currentListIds(mListIds, pullType), mValues.userExtend);
        sendGetQuestions.send(new ApiReceiveHandler<ReceiveGetQuestions>(mFragment) {
            @Override
            public void onSuccess(ReceiveGetQuestions receiveQuestions) {
                if (listReceiveNoError(receiveQuestions)) {
                    updateHistoryWebView(receiveQuestions.result);
                } else {
                    updateHistoryWebView(null);
                }
            }

            @Override
            public void onFailure(String content, Throwable error) {
                super.onFailure(content, error);
                updateHistoryWebView(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mSegmentedGroup.pSetEnabled(true);
            }
        });
    }

    /**
     * The list, which may be null, goes through initQuestions and then into the bridge with the
     * page index and size. If the result has items, the page loads again; otherwise the empty
     * message is shown.
     */
    private void updateHistoryWebView(ArrayList<QuestionWrapper> list) {
        ArrayList<QuestionWrapper> list1 = questionWrapperBll.initQuestions(list, false);
        errorQuestionsWebView.update(list1, pcxWebViewHistory.getPageIndex(), pcxWebViewHistory.getPageSize());
        if (Util.listNoEmpty(list1)) {
            pcxWebViewHistory.hideEmptyView();
            pcxWebViewHistory.loadFile("page/errorquestions/list.html");
        } else {
            pcxWebViewHistory.showEmptyView();
        }
    }

    private void setCurrentUniqueScrollHistoryViewItem(UniqueScrollViewItem currentUniqueScrollHistoryViewItem) {
        this.currentUniqueScrollHistoryViewItem = currentUniqueScrollHistoryViewItem;
    }

    @Override
    protected void onTestOrAssignmentAfterDoRefresh() {
        // Only a visible history tab reloads after a test or assignment.
        if (currentSegmentedId == R.id.rbHistory) {
            refreshAll();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stored before any reload, because addParallels and postResult branch on it.
        currentSegmentedId = checkedId;
        Util.hideSoftInput(mActivity);
        switch (checkedId) {
            case R.id.rbClear:
                linearHistory.setVisibility(View.GONE);
                linearClear.setVisibility(View.VISIBLE);
                // The clear tab loads only the first time it is shown, so switching back keeps the
                // current question and any typed answer.
                if(!rbClearIsOk){
                    refreshAll();
                }
                break;
            case R.id.rbHistory:
                linearHistory.setVisibility(View.VISIBLE);
                linearClear.setVisibility(View.GONE);
                if(rbHistoryIsOk){
                    //数据完整--之前使用过
                    if(isTestOrAssignmentAfterWillRefresh()||isPaySuccessAfterWillRefresh()){
                        //提交作业之后-刷新
                        refreshAll();
                    }
                }else{
                    // History has never loaded, or it was marked stale, so it loads now.
                    refreshAll();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void doChildrenApiFinish() {
        // Guards against a call made before initView has assigned the group.
        if (mSegmentedGroup != null) {
            mSegmentedGroup.pSetEnabled(true);
        }
    }

}
