/*
 * Runs a one-question-at-a-time drill for the knowledge point currently selected in the host
 * activity, showing each question in a web view and submitting answers to the server. The first
 * load queries drill questions for that point and chains two follow-up requests, one for the
 * reference answers and one for the knowledge list of the question at currentQuestionIndex.
 * postResult turns those results into a LearnAndDrillTestWebView bridge and an HTML template. The
 * OK button has two modes, held in isGoNextQuestion: in submit mode, submitSingleAnswer validates
 * and posts the answer, then reCurrentKnowledgeGradesWrapper reloads the knowledge point and
 * answerAfterChangeWebView pushes the outcome to the page before switching to continue mode; in
 * continue mode, the next question is picked and loaded by goNextQuestion, or everything is
 * refreshed. questionWrappers and currentQuestionIndex are the state these steps share, and
 * mParallels is emptied and refilled for each batch of requests.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.webview.LearnAndDrillTestWebView;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.parents.base.send.BaseSend;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.common.ValidateUtil;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetQuestionDrillByLos;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesOfLoList;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveSubmitOnlineQuestions;
import com.teltatro.android.parents.model.send.study.errorquestions.SendGetReferenceAnswersList;
import com.teltatro.android.parents.model.send.study.knowledge.SendGetQuestionDrillByLos;
import com.teltatro.android.parents.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.parents.model.send.study.knowledge.SendKnowledgeGradesOfLoList;
import com.teltatro.android.parents.model.send.study.knowledge.SendSubmitOfflineQuestions;
import com.teltatro.android.parents.model.send.study.knowledge.SendSubmitOnlineQuestions;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学案测试题fragment
 */
public class LearnAndDrillTest extends LearnAndDrillMainActivityFragment {
    //region 全局变量
    private Button btnOk;
    /**
     * Helper that builds question lists, picks HTML templates, records answers locally and builds
     * submission records; unlike the other fields it is package-private.
     */
    QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    private KnowledgeBll knowledgeBll = new KnowledgeBll();
    private LearnAndDrillTestWebView learnAndDrillTestWebView;
    /**
     * Each of the three key strings tags a request so its response can be pulled back out of the
     * finished batch with getReceive; the same key must be used when building the Parallel and
     * when reading it.
     */
    private String keyGetQuestionDrillByLos = "keyGetQuestionDrillByLos";
    private String keyGetReferenceAnswersList = "keyGetReferenceAnswersList";
    private String keyKnowledgeList = "keyKnowledgeList";
    /**
     * Position of the question being shown; the serial requests, postResult and goNextQuestion all
     * read it, and it is reset to 0 whenever it falls outside the list.
     */
    private int currentQuestionIndex = 0;
    /**
     * Replaced on every full load in postResult and updated in place as submission results come
     * back; the pick-next logic in submitSingleAnswer scans it for unanswered and wrong questions.
     */
    private ArrayList<QuestionWrapper> questionWrappers = new ArrayList<QuestionWrapper>();
    /**
     * Mode flag for the OK button: true while an answer can be submitted, set to true each time a
     * question is laid out, and set to false once a submission round finishes so the next click
     * moves on.
     */
    private boolean isGoNextQuestion = true;
    private View linearCompletion;
    private TextView tvCompletionAnswer;
    private PcxWebView pcxWebView;
    //endregion

    @Override
    public int getInflateLayout() {
        return R.layout.activity_learn_and_drill_test;
    }

    @Override
    public int getMustLoginCode() {
        return 10008;
    }

    /**
     * Only one top-level request is queued; the reference-answer and knowledge requests hang off
     * it as serials because they need the id of a question from its response.
     */
    @Override
    protected void addParallels() {
        //获取drill题目
        addGetQuestionDrillByLos();
    }

    /**
     * Runs when the initial batch finishes. Answers are shuffled before reaching the web view. If
     * drill questions came back, the list is rebuilt and one question is displayed; otherwise the
     * user is told there is nothing to practise here.
     */
    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        //获取题目正确答案列表
        ReceiveGetReferenceAnswersList receiveGetReferenceAnswersList = handler.getReceive(pResults, keyGetReferenceAnswersList);
        ArrayList<ReferenceAnswersWrapper> answersList = null;
        if (listReceiveNoError(receiveGetReferenceAnswersList)) {
            answersList = receiveGetReferenceAnswersList.result;
            //乱序
            QuestionWrapperBll.shuffleAnswers(answersList);
        }
        QuestionWrapper questionWrapper = null;
        ReceiveGetQuestionDrillByLos receiveGetQuestionSampleByLoId = handler.getReceive(pResults, keyGetQuestionDrillByLos);
        if (listReceiveNoError(receiveGetQuestionSampleByLoId)) {
            // The question shown is read from the raw response at currentQuestionIndex, the same
            // index the serial requests used when they were built, while the range check is made
            // against the rebuilt list.
            questionWrappers = questionWrapperBll.initQuestions(receiveGetQuestionSampleByLoId.result, false);
            if (currentQuestionIndex < 0 || currentQuestionIndex >= questionWrappers.size()) {
                currentQuestionIndex = 0;
            }
            questionWrapper = receiveGetQuestionSampleByLoId.result.get(currentQuestionIndex);
        }
        if (questionWrapper != null) {
            String htmlFile = questionWrapperBll.typeOfHtmlTemplate("learnanddrill/test", questionWrapper);
            questionTypeToUi(questionWrapper);
            ReceiveKnowledgeGradesByQuestionId receiveKnowledgeGradesByQuestionId = handler.getReceive(pResults, keyKnowledgeList);
            ArrayList<KnowledgeGradesWrapper> knowledgeList = null;
            if (listReceiveNoError(receiveKnowledgeGradesByQuestionId)) {
                knowledgeList = receiveKnowledgeGradesByQuestionId.result;
            }
            // A new bridge is made for each displayed question and registered on the web view
            // before the template is loaded.
            learnAndDrillTestWebView = new LearnAndDrillTestWebView(this, pcxWebView.getWebView(),
                    currentKnowledgeGradesWrapper(), questionWrapper, answersList, knowledgeList);
            pcxWebView.addJavascriptInterface(learnAndDrillTestWebView);
            pcxWebView.loadFile(htmlFile);
            mContentView.hideEmptyView();
        } else {
            //没有题目可做
            int exampleQuestionFlag = NumberUtil.stringToInt(currentKnowledgeGradesWrapper().exampleQuestionFlag, 0);
            if (exampleQuestionFlag > 0) {
                mContentView.showEmptyView("该知识点下的题你已经练完,请改天再来");
            } else {
                // Only the confirm callback is overridden, and it is the one that moves to the
                // next knowledge point.
                Util.showConfirm(mContext, "提示", "该知识点下没有题可做，你可以去学习下一个知识点", false, "不去", "去", new OpAfterHandler() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        goNextKnowledgeGradesWrapper();
                    }
                });
            }
        }
    }

    /**
     * 继续下一道题
     */
    public void goNextQuestion() {
        // Wraps the index into the list; for example index 4 with 3 questions gives 1. Callers set
        // currentQuestionIndex before calling.
        int index = currentQuestionIndex%questionWrappers.size();
        final QuestionWrapper questionWrapper = questionWrappers.get(index);
        // mParallels is shared with the initial load and with reCurrentKnowledgeGradesWrapper, so
        // it is emptied first; otherwise earlier requests would be sent again in this batch.
        mParallels.clear();
        // Both requests depend only on the chosen question, so unlike the first load they are sent
        // side by side rather than as serials.
        SendGetReferenceAnswersList sendGetReferenceAnswersList = new SendGetReferenceAnswersList(mValues.userExtend, questionWrapper.id, questionWrapper.qpvSeedId);
        Parallel pGetReferenceAnswersList = new Parallel<>(sendGetReferenceAnswersList,
                ReceiveGetReferenceAnswersList.class, keyGetReferenceAnswersList);
        mParallels.add(pGetReferenceAnswersList);
        SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(mValues.userExtend, questionWrapper.id, false);
        Parallel pKnowledgeGradesByQuestionId = new Parallel<>(sendKnowledgeGradesByQuestionId,
                ReceiveKnowledgeGradesByQuestionId.class, keyKnowledgeList);
        mParallels.add(pKnowledgeGradesByQuestionId);
        // On success the page is rebuilt for the captured question in the same way postResult
        // does, after clearing the typed answer; on failure nothing is reloaded and only an error
        // is shown.
        new ParallelApi(mFragment, mParallels, new ParallelAllFinishHandler() {
            @Override
            public boolean onSuccess(List<Parallel> pResults) {
                tvCompletionAnswer.setText("");
                String htmlFile = questionWrapperBll.typeOfHtmlTemplate("learnanddrill/test", questionWrapper);
                questionTypeToUi(questionWrapper);
                ReceiveGetReferenceAnswersList receiveGetReferenceAnswersList = getReceive(pResults, keyGetReferenceAnswersList);
                ArrayList<ReferenceAnswersWrapper> answersList = null;
                if (listReceiveNoError(receiveGetReferenceAnswersList)) {
                    answersList = receiveGetReferenceAnswersList.result;
                    //乱序
                    QuestionWrapperBll.shuffleAnswers(answersList);
                }
                ReceiveKnowledgeGradesByQuestionId receiveKnowledgeGradesByQuestionId = getReceive(pResults, keyKnowledgeList);
                ArrayList<KnowledgeGradesWrapper> knowledgeList = null;
                if (listReceiveNoError(receiveKnowledgeGradesByQuestionId)) {
                    knowledgeList = receiveKnowledgeGradesByQuestionId.result;
                }
                learnAndDrillTestWebView = new LearnAndDrillTestWebView(LearnAndDrillTest.this, pcxWebView.getWebView(),
                        currentKnowledgeGradesWrapper(), questionWrapper, answersList, knowledgeList);
                pcxWebView.addJavascriptInterface(learnAndDrillTestWebView);
                pcxWebView.loadFile(htmlFile);
                return false;
            }

            @Override
            public boolean onFailure(List<Parallel> pResults) {
                showError(pcxGetString(R.string.change_question_fail));
                return false;
            }
        }).send();
    }

    /**
     * Lays out the answer area for a question type. Choice and multi-input types hide the text
     * panel. Number and completion types get a free-text field capped at 3000 characters. Any
     * other type gets a decimal field capped at 10 characters, with the 0-to-1 score hint. Every
     * branch returns the button to submit mode.
     */
    private void questionTypeToUi(QuestionWrapper questionWrapper) {
        //每次都起回到文本框为空状态
        tvCompletionAnswer.setText("");
        // A null question or a null type id leaves the panel, flag and button as they were; only
        // the text is cleared.
        if (questionWrapper != null) {
            String questionTypeId = questionWrapper.questionTypeId;
            //判断题(对,错) 单选题(多选) 单选题
            if (questionTypeId != null) {
                switch (questionTypeId) {
                    case QuestionWrapperBll.typeTrueOrFalse:
                    case QuestionWrapperBll.typeSingle:
                    case QuestionWrapperBll.typeMultiple:
                        linearCompletion.setVisibility(View.GONE);
                        isGoNextQuestion = true;
                        btnOk.setText(pcxGetString(R.string.field_submit_title));
                        break;
                    case QuestionWrapperBll.typeNumber:
                    case QuestionWrapperBll.typeCompletion:
                        linearCompletion.setVisibility(View.VISIBLE);
                        isGoNextQuestion = true;
                        tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_TEXT);
                        tvCompletionAnswer.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3000) });
                        tvCompletionAnswer.setHint(R.string.hint_input_answer);
                        btnOk.setText(pcxGetString(R.string.field_submit_title));
                        break;
                    case QuestionWrapperBll.typeMultipleInput://问答题多输入
                        linearCompletion.setVisibility(View.GONE);
                        isGoNextQuestion = true;
                        btnOk.setText(pcxGetString(R.string.field_submit_title));
                        break;
                    default:
                        linearCompletion.setVisibility(View.VISIBLE);
                        isGoNextQuestion = true;
                        tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        tvCompletionAnswer.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                        tvCompletionAnswer.setHint(R.string.hint_input_score_0_1);
                        btnOk.setText(pcxGetString(R.string.field_submit_title));
                        break;
                }
            }
        }
    }

    /**
     * Moves the host activity to the knowledge point after the current one in its list, or shows
     * an error when the list is empty.
     */
    private void goNextKnowledgeGradesWrapper() {
        if (Util.listNoEmpty(mActivity.getKnowledgeGradesWrappers())) {
            //切换到下一个
            KnowledgeGradesWrapper item = currentKnowledgeGradesWrapper();
            int i = 0;
            for (KnowledgeGradesWrapper temp : mActivity.getKnowledgeGradesWrappers()) {
                if (temp.itemId.equals(item.itemId)) {//挪到下一个
                    break;
                }
                i++;
            }
            //取下一个
            i++;
            // Example with points [a, b, c]: if the current point is c, the scan stops at i = 2,
            // and i becomes 3, which is out of range, so a is chosen. If the current id is not
            // found, the scan ends at 3, becomes 4, and also falls back to the first point.
            if (i >= mActivity.getKnowledgeGradesWrappers().size()) {//多加了一个之后就超出界限了,说明当前已经超出界限
                //所以重新赋值,永远移动到第一个
                i = 0;
            }
            mActivity.goNextKnowledgeGradesWrapper(mActivity.getKnowledgeGradesWrappers().get(i).itemId);
        } else {
            //没有要切换的知识点
            showError("没有可以练习的知识点");
        }
    }

    /**
     * Wraps the current knowledge point id in a list for request payloads; with no current point
     * the list is empty.
     */
    private ArrayList<String> getCurrentLoIdArray() {
        ArrayList<String> result = new ArrayList<>();
        KnowledgeGradesWrapper temp = currentKnowledgeGradesWrapper();
        if (temp != null) {
            result.add(temp.itemId);
        }
        return result;
    }

    /**
     * Builds the drill request for the current knowledge point, attaches the two follow-up
     * requests that need its response, and queues it in mParallels.
     */
    private void addGetQuestionDrillByLos() {
        SendGetQuestionDrillByLos sendGetQuestionDrillByLos = new SendGetQuestionDrillByLos(mValues.userExtend, getCurrentLoIdArray());
        Parallel<SendGetQuestionDrillByLos, ReceiveGetQuestionDrillByLos> pGetQuestionDrillByLos = new Parallel<>(sendGetQuestionDrillByLos, ReceiveGetQuestionDrillByLos.class, keyGetQuestionDrillByLos);
        addAnswersListSerial(pGetQuestionDrillByLos);
        addKnowledgeSerial(pGetQuestionDrillByLos);
        mParallels.add(pGetQuestionDrillByLos);
    }

    /**
     * The serial builds its request from the drill response: after bringing currentQuestionIndex
     * into range, it asks for the knowledge list of the question at that index. When the drill
     * response reports an error, it returns null instead of a request.
     */
    private void addKnowledgeSerial(Parallel<SendGetQuestionDrillByLos, ReceiveGetQuestionDrillByLos> pGetQuestionDrillByLos) {
        pGetQuestionDrillByLos.addSerial(new SerialHandler<SendKnowledgeGradesByQuestionId, ReceiveKnowledgeGradesByQuestionId, ReceiveGetQuestionDrillByLos>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestionDrillByLos receiveGetQuestionDrillByLos) {
                Parallel<SendKnowledgeGradesByQuestionId, ReceiveKnowledgeGradesByQuestionId> pKnowledgeGradesByQuestionId = null;
                if (listReceiveNoError(receiveGetQuestionDrillByLos)) {
                    autoIncrementIndex(receiveGetQuestionDrillByLos.result.size());
                    QuestionWrapper temp = receiveGetQuestionDrillByLos.result.get(currentQuestionIndex);
                    SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(mValues.userExtend, temp.id, false);
                    pKnowledgeGradesByQuestionId = new Parallel<>(sendKnowledgeGradesByQuestionId, ReceiveKnowledgeGradesByQuestionId.class, keyKnowledgeList);
                }
                return pKnowledgeGradesByQuestionId;
            }
        });
    }

    /**
     * Same pattern for reference answers; besides the question id it passes qpvSeedId, as
     * goNextQuestion does.
     */
    private void addAnswersListSerial(Parallel<SendGetQuestionDrillByLos, ReceiveGetQuestionDrillByLos> pGetQuestionDrillByLos) {
        pGetQuestionDrillByLos.addSerial(new SerialHandler<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList, ReceiveGetQuestionDrillByLos>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestionDrillByLos receiveGetQuestionDrillByLos) {
                Parallel<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList> pGetReferenceAnswersList = null;
                if (listReceiveNoError(receiveGetQuestionDrillByLos)) {
                    autoIncrementIndex(receiveGetQuestionDrillByLos.result.size());
                    QuestionWrapper temp = receiveGetQuestionDrillByLos.result.get(currentQuestionIndex);
                    SendGetReferenceAnswersList sendGetReferenceAnswersList = new SendGetReferenceAnswersList(mValues.userExtend, temp.id, temp.qpvSeedId);
                    pGetReferenceAnswersList = new Parallel<>(sendGetReferenceAnswersList,
                            ReceiveGetReferenceAnswersList.class, keyGetReferenceAnswersList);
                }
                return pGetReferenceAnswersList;
            }
        });
    }

    /**
     * Leaves an in-range index untouched and never advances it. Both serials call it with the same
     * list size, so they agree on the question. Example: index 3 with 2 questions becomes 0.
     */
    private void autoIncrementIndex(int listSize) {
        //越界时重置为第一题
        if (currentQuestionIndex >= 0 && currentQuestionIndex < listSize) {
        } else {
            currentQuestionIndex = 0;
        }
    }

    /**
     * Binds the answer panel and button, then creates the web view wrapper. postResult and the
     * later steps use these views, so this must run first.
     */
    @Override
    protected void initView() {
        mContentView.hideEmptyView();
        linearCompletion = mView.findViewById(R.id.linearCompletion);
        tvCompletionAnswer = (TextView) mView.findViewById(R.id.tvCompletionAnswer);
        btnOk = (Button) mView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // In submit mode, a question whose type id is the literal "16" is submitted by
                // running answerClick() inside the page. Everything else, including every click in
                // continue mode, goes through submitSingleAnswer. questionType starts as "" so a
                // missing bridge or question falls through to submitSingleAnswer.
                if(isGoNextQuestion) {
                    String questionType = "";
                    if(learnAndDrillTestWebView != null){
                        QuestionWrapper mItem = learnAndDrillTestWebView.getCurrentQuestionWrapper();
                        if(mItem != null){
                            questionType = mItem.questionTypeId;
                        }
                    }
                    if(questionType.equals("16")) {
                        submitSingleAnswerForTypeMultipleInput();
                    } else {
                        submitSingleAnswer();
                    }
                } else {
                    submitSingleAnswer();
                }
            }
        });
        pcxWebView = new PcxWebView(mFragment);
    }

    /**
     * 提交多输入题答案
     */
    private void submitSingleAnswerForTypeMultipleInput() {
        // Only asks the page to run its own answerClick(); nothing is posted from here, and
        // nothing happens before a question has been loaded.
        if(learnAndDrillTestWebView != null && pcxWebView != null) {
            learnAndDrillTestWebView.callJsMethod(pcxWebView.getWebView(), "answerClick();");
        }
    }

    /**
     * 提交当前答案
     */
    public void submitSingleAnswer() {
        // Handles both button modes. In submit mode it reads the answer from the page or the text
        // field depending on the type, checks it, records it locally and posts it. In continue
        // mode it picks the next question or refreshes everything.
        Util.hideSoftInput(mActivity);
        if (learnAndDrillTestWebView != null) {
            QuestionWrapper mItem = learnAndDrillTestWebView.getCurrentQuestionWrapper();
            if (isGoNextQuestion) {
                if (mItem.questionTypeId.equals(QuestionWrapperBll.typeMultipleInput)) {}
                String noSelectTipText = "请选择答案";
                // Choice types and the multi-input type keep this answer id from the page; the
                // number, completion and default branches replace it with the typed text.
                String sAnswer = learnAndDrillTestWebView.getCurrentAnswerId();
                // These three values drive validation for score-entry types. A non-numeric entry
                // sets isValidateUserSetScore to false, which is rejected below. A numeric one
                // must fall within 0 to 1.
                double userSetScore = 0;
                boolean isValidateUserSetScore = true;
                boolean isNeedUserSetScore = false;
                switch (mItem.questionTypeId) {
                    case QuestionWrapperBll.typeTrueOrFalse:
                    case QuestionWrapperBll.typeSingle:
                    case QuestionWrapperBll.typeMultiple:
                        break;
                    case QuestionWrapperBll.typeNumber:
                    case QuestionWrapperBll.typeCompletion:
                        noSelectTipText = pcxGetString(R.string.hint_input_answer);
                        sAnswer = tvCompletionAnswer.getText().toString();
                        break;
                    case QuestionWrapperBll.typeMultipleInput://问答题多输入
                        noSelectTipText = pcxGetString(R.string.hint_input_answer);
                        break;
                    default:
                        // Types not listed are self-scored: the typed text must be numeric and is
                        // parsed as the score. Example: "0.5" passes, "1.2" fails the range check
                        // below, and "abc" fails the numeric check.
                        noSelectTipText = pcxGetString(R.string.hint_input_score);
                        sAnswer = tvCompletionAnswer.getText().toString();
                        isNeedUserSetScore = true;
                        if(ValidateUtil.isNumeric(sAnswer)) {
                            userSetScore = NumberUtil.stringToDouble(sAnswer, 0);
                        } else {
                            isValidateUserSetScore = false;
                        }
                        break;
                }
                if (isNeedUserSetScore) {
                    if (isValidateUserSetScore) {
                        if (userSetScore < 0 || userSetScore > 1) {
                            showError(pcxGetString(R.string.hint_input_score_0_1));
                            return;
                        }
                    } else {
                        showError("请输入正确的得分");
                        return;
                    }
                }
                // An empty answer, or one that userDoAnswer does not mark as answered, only shows
                // the type's prompt and posts nothing.
                if (!Util.stringIsEmpty(sAnswer)) {
                    //确定答案
                    questionWrapperBll.userDoAnswer(mItem, sAnswer);
                    if (mItem.extIsAnswered) {
                        TestResultQuestionWrapper testResultQuestionWrapper = questionWrapperBll.constituteTestResultQuestionWrapper(mItem, mValues.userExtend, null, null);
                        // For self-scored types, the typed score, formatted by doubleToString,
                        // replaces correctFlag in the record sent.
                        if(isNeedUserSetScore) {
                            testResultQuestionWrapper.correctFlag = NumberUtil.doubleToString(userSetScore);
                        }
                        // independence is "0" when the bridge reports isIndependence and "1"
                        // otherwise.
                        if(learnAndDrillTestWebView.isIndependence()) {
                            testResultQuestionWrapper.independence = "0";
                        } else {
                            testResultQuestionWrapper.independence = "1";
                        }
                        ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = new ArrayList<>();
                        testResultQuestionWrappers.add(testResultQuestionWrapper);
                        BaseSend sender;
                        // Subjective questions go to the offline-submit request and all others to
                        // the online one. Both carry a one-element list and the same extra
                        // arguments, and both replies are read as ReceiveSubmitOnlineQuestions.
                        if(questionWrapperBll.isSubjectiveQuestion(mItem)) {
                            sender = new SendSubmitOfflineQuestions(mValues.userExtend, testResultQuestionWrappers, true, "2");
                        } else {
                            sender = new SendSubmitOnlineQuestions(mValues.userExtend, testResultQuestionWrappers, true, "2");
                        }
                        sender.doApiPost(new ApiReceiveHandler<ReceiveSubmitOnlineQuestions>(mFragment, true) {
                            @Override
                            public void onSuccess(ReceiveSubmitOnlineQuestions receiveSubmitOnlineQuestions) {
                                // On success, a broadcast asks course screens to refresh, and the
                                // first returned record drives the reload of the knowledge point;
                                // the switch to continue mode happens only after that reload
                                // finishes.
                                if(listReceiveNoError(receiveSubmitOnlineQuestions)){
                                    //触发所有课程刷新测验作业
                                    CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                                    TestResultQuestionWrapper testResultQuestionWrapperAfter = receiveSubmitOnlineQuestions.result.get(0);
                                    reCurrentKnowledgeGradesWrapper(testResultQuestionWrapperAfter);
                                } else {
                                    showError("提交失败");
                                    super.onFinish();
                                }
                            }
                            @Override
                            public void onFailure(String s, Throwable throwable) {
                                super.onFailure(s, throwable);
                                showError("提交失败");
                            }
                        });
                    } else {
                        //没有选择答案
                        showError(noSelectTipText);
                    }
                } else {
                    //没有选择答案
                    showError(noSelectTipText);
                }
            } else {
                // Continue mode. Self-scored types are marked answered and correct here, so the
                // scan below will not pick them again; the listed types keep the state set from
                // the submission result.
                switch (mItem.questionTypeId) {
                    case QuestionWrapperBll.typeTrueOrFalse:
                    case QuestionWrapperBll.typeSingle:
                    case QuestionWrapperBll.typeMultiple:
                    case QuestionWrapperBll.typeNumber:
                    case QuestionWrapperBll.typeCompletion:
                    case QuestionWrapperBll.typeMultipleInput:
                        break;

                    default:
                        mItem.extIsCorrect = true;
                        mItem.extIsAnswered = true;
                        break;
                }
                //自动查找下一道题
                if (!questionWrapperBll.isCheckAllQuestionWrappersAnswerState(questionWrappers, true) &&
                        !questionWrapperBll.isCheckAllQuestionWrappersAnswerState(questionWrappers, false)) {
                    //按顺序找第一道未回答的题
                    boolean hasUnAnswer = false;
                    // When neither check over the whole list holds, the next question is the first
                    // unanswered one in list order. If no rule below picks a question,
                    // currentQuestionIndex stays as it was.
                    int questionCount = questionWrappers.size();
                    int i;
                    for (i = 0; i < questionCount; i++) {
                        if (!questionWrappers.get(i).extIsAnswered) {
                            currentQuestionIndex = i;
                            hasUnAnswer = true;
                            break;
                        }
                    }
                    // With every question answered, a wrong one is chosen. If exactly one is
                    // wrong, it is taken even when it is on screen; otherwise the first wrong one
                    // other than the current question is taken. Example: [right, wrong (current),
                    // wrong] counts 2 errors, skips index 1 through compare, and picks index 2.
                    if (!hasUnAnswer) {
                        //查找错题, 只有一道错题的时候直接选中该错题
                        int errorCount = 0;
                        for (QuestionWrapper temp : questionWrappers) {
                            if (temp.extIsAnswered && !temp.extIsCorrect) {
                                errorCount++;
                            }
                        }
                        for (i = 0; i < questionCount; i++) {
                            QuestionWrapper temp = questionWrappers.get(i);
                            if (temp.extIsAnswered && !temp.extIsCorrect) {
                                if (errorCount == 1) {
                                    currentQuestionIndex = i;
                                    break;
                                } else {
                                    if(!questionWrapperBll.compare(temp, learnAndDrillTestWebView.getCurrentQuestionWrapper())) {
                                        //不是当前错题的跳转
                                        currentQuestionIndex = i;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // goNextQuestion then fetches the answers and knowledge data for the chosen
                    // index and reloads the page.
                    goNextQuestion();
                } else {
                    // When either check over all questions holds, the whole fragment reloads
                    // instead of moving to another question.
                    refreshAll();
                }
            }
        } else {
            showError("发生错误");
        }
    }

    /**
     * 查询修改后的当前知识点
     *
     */
    private void reCurrentKnowledgeGradesWrapper(final TestResultQuestionWrapper testResultQuestionWrapperAfter) {
        // Reloads the current knowledge point after a submit, together with the host activity's
        // achieve-standard serial. It is cleared first for the same reason as in goNextQuestion.
        mParallels.clear();
        //查询答完题之后的当前知识点信息
        SendKnowledgeGradesOfLoList sendKnowledgeGradesOfLoList = new SendKnowledgeGradesOfLoList(mValues.userExtend, getCurrentLoIdArray(), false, mValues.userExtend.userId);
        Parallel pKnowledgeGradesOfLoList = new Parallel<>(sendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList.class, mActivity.keyKnowledgeGradesOfLoList);
        mParallels.add(pKnowledgeGradesOfLoList);
        mActivity.addGetAchieveStandardSerial(pKnowledgeGradesOfLoList);
        new ParallelApi(mFragment, mParallels, new ParallelAllFinishHandler() {
            @Override
            public boolean onSuccess(List<Parallel> pResults) {
                ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList = getReceive(pResults, mActivity.keyKnowledgeGradesOfLoList);
                KnowledgeGradesWrapper submtAfterKnowledgeGradesWrapper = null;
                if (listReceiveNoError(receiveKnowledgeGradesOfLoList)) {
                    // The first entry is taken as the current point, since the request carried
                    // only the current id.
                    submtAfterKnowledgeGradesWrapper = receiveKnowledgeGradesOfLoList.result.get(0);
                }
                answerAfterChangeWebView(submtAfterKnowledgeGradesWrapper, testResultQuestionWrapperAfter);
                mActivity.getAchieveStandardSendAfter(this, pResults, LearnAndDrillTest.this);
                return false;
            }

            @Override
            public boolean onFailure(List<Parallel> pResults) {
                // Failure still updates the page and question state from the submission result,
                // just without a reloaded knowledge point.
                answerAfterChangeWebView(null, testResultQuestionWrapperAfter);
                mActivity.getAchieveStandardSendAfter(this, pResults, LearnAndDrillTest.this);
                return false;
            }

            @Override
            public boolean onFinish(List<Parallel> pResults) {
                // The button switches to continue mode here, after success or failure, so the next
                // click in submitSingleAnswer takes the pick-next branch.
                super.onFinish(pResults);
                isGoNextQuestion = false;
                btnOk.setText(pcxGetString(R.string.continue_practice));
                return false;
            }
        }).send();
    }

    /**
     * Applies a submission outcome. It stores the reloaded point in the activity when there is
     * one, marks the matching question in questionWrappers, updates the point's score, state name
     * and error count, and tells the page.
     */
    private void answerAfterChangeWebView(KnowledgeGradesWrapper submtAfterKnowledgeGradesWrapper,
                                          TestResultQuestionWrapper testResultQuestionWrapperAfter) {
        if (submtAfterKnowledgeGradesWrapper != null) {
            mActivity.setChangeKnowledgeGradesWrapper(submtAfterKnowledgeGradesWrapper);
            mActivity.setStandardNumber();
        }
        // isCorrect is kept as 0 or 1 because the same value is checked with checkFlagIsTrue and
        // written into the JavaScript call.
        int isCorrect = 0;
        if (questionWrapperBll.isCorrect(testResultQuestionWrapperAfter)) {
            isCorrect = 1;
        }
        // Only the first question that compare matches with the returned record is updated.
        for (QuestionWrapper temp : questionWrappers) {
            if(questionWrapperBll.compare(temp, testResultQuestionWrapperAfter)) {
                temp.extIsAnswered = true;
                temp.extIsCorrect = isCorrect == 1 ? true : false;
                break;
            }
        }
        //更改当前知识点的分数和状态
        knowledgeBll.changeKnowledgeScoreAndStateName(currentKnowledgeGradesWrapper());
        //记录当前知识点答题情况
        if (BaseBll.checkFlagIsTrue(isCorrect)) {
            knowledgeBll.clearCurrentKnowledgeOfQuestionErrorCount(currentKnowledgeGradesWrapper());
        } else {
            knowledgeBll.addCurrentKnowledgeOfQuestionErrorCount(currentKnowledgeGradesWrapper());
        }
        mActivity.setNeedReFreshFragmentFlag();
        // Builds a call such as answerAfter(1,'stateName',80,70): the correctness flag, the state
        // name in single quotes, then the personal and class scores, joined by string
        // concatenation.
        learnAndDrillTestWebView.callJsMethod(pcxWebView.getWebView(),
                "answerAfter("+isCorrect+",'"+currentKnowledgeGradesWrapper().extStateName+"',"+currentKnowledgeGradesWrapper().personalKnowledgeScore+","+currentKnowledgeGradesWrapper().classKnowledgeScore+")");

    }

    /**
     * When the fragment becomes visible and the activity has asked for a reload, the flag is
     * cleared before refreshAll, so each request reloads once.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            if (mActivity.isNeedReFreshPathTest()) {
                mActivity.setIsNeedReFreshPathTest(false);
                refreshAll();
            }
        }
    }

    /**
     * Returns the field itself, not a copy, so callers see the live answered and correct state of
     * each question.
     */
    public ArrayList<QuestionWrapper> getQuestionWrappers() {
        return questionWrappers;
    }
}
