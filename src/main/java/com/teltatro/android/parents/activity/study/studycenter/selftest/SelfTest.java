/*
 * Loads a self-test question set and prepares it for the inherited test screen. The intent chooses
 * whether questions are fetched by book, chapter structure or knowledge point. addParallels queues
 * two requests: the question-type list, and a question request that chains a request for the
 * reference answers of the returned questions. When all requests finish, postResult checks each
 * response in turn and shuffles the answers. It then merges types, questions and answers into the
 * shared list, sets the question count and total score, and calls downloadOk, or shows an error
 * and closes.
 */
package com.teltatro.android.parents.activity.study.studycenter.selftest;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.upachievement.UpAchievement;
import com.teltatro.android.parents.base.send.BaseSend;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetReferenceAnswersListByQidQsIds;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetTestQuestionTypeBookList;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetQuestions;
import com.teltatro.android.parents.model.send.study.assignment.SendGetReferenceAnswersListByQidQsIds;
import com.teltatro.android.parents.model.send.study.assignment.SendQuestionSelfTestByIsbn;
import com.teltatro.android.parents.model.send.study.assignment.SendQuestionSelfTestByLoId;
import com.teltatro.android.parents.model.send.study.assignment.SendQuestionSelfTestByStructureId;

import java.util.List;

public class SelfTest extends UpAchievement {

    View linearTitleRightSave;
    TextView tvTitleRightSave;

    /**
     * The same key registers the question request and later retrieves its response in postResult,
     * so both uses must match.
     */
    String keyGetQuestions = "keyGetQuestions";

    /**
     * Stays Book when the intent carries no chapter type that ChangeChapterType recognises.
     */
    private ChangeChapterType singleChapterType = ChangeChapterType.Book;//默认Book
    /**
     * Only the Chapter and KnowledgePoint requests read this id; the Book request takes the ISBN
     * from the user profile instead.
     */
    private String singleKnowledgeGradesWrapperId = "";//章节或知识点的id

    @Override
    protected void addParallels() {
        // Both requests are queued together; the question request carries its own chained
        // follow-up for the answers.
        addGetTestQuestionTypeBookListParallel();
        addQuestionParallel();
    }


    @Override
    protected void initView() {
        super.initView();
        // The inherited title bar's save action is hidden and disabled on this screen, and so is
        // its container below.
        tvTitleRightSave = (TextView) findViewById(R.id.tvTitleRightSave);
        tvTitleRightSave.setVisibility(View.GONE);
        tvTitleRightSave.setEnabled(false);

        linearTitleRightSave = findViewById(R.id.linearTitleRightSave);
        linearTitleRightSave.setVisibility(View.GONE);
    }


    @Override
    protected boolean childrenGetIntentExtra(Intent intent) {
        // The chapter type arrives as a string extra; -1 is the fallback passed to stringToInt
        // before the number is mapped through ChangeChapterType.valueOf.
        int tempChangeChapterType= NumberUtil.stringToInt(intent.getStringExtra("intentPutExtraSelfStudyRoomChapterTypeValue"), -1);
        singleChapterType= ChangeChapterType.valueOf(tempChangeChapterType);
        // When the lookup yields null, for example for the fallback -1, the request is made by
        // book.
        if(singleChapterType==null){
            singleChapterType=ChangeChapterType.Book;
        }
        // The id of the chosen chapter or knowledge point; the Book request ignores it.
        singleKnowledgeGradesWrapperId=intent.getStringExtra("intentPutExtraSelfStudyRoomChapterStructureId");
        return true;
    }


    ///添加题目及答案解析
    private void addQuestionParallel() {
        BaseSend send = null;
        // Each chapter type picks a different send class; they share the user profile and user id
        // as arguments.
        switch (singleChapterType) {
            case Book:
                send = new SendQuestionSelfTestByIsbn(mValues.userExtend, mValues.userExtend.isbn, mValues.userExtend.userId, false);
                break;
            case Chapter:
                send = new SendQuestionSelfTestByStructureId(mValues.userExtend, singleKnowledgeGradesWrapperId, mValues.userExtend.userId, false);
                break;
            case KnowledgePoint:
                send = new SendQuestionSelfTestByLoId(mValues.userExtend, singleKnowledgeGradesWrapperId, mValues.userExtend.userId);//根据知识点ID,获得题目信息
                break;
        }
        Parallel<BaseSend, ReceiveGetQuestions> pGetQuestions = new Parallel<>(send, ReceiveGetQuestions.class, keyGetQuestions);
        // The answers request is built only after the questions arrive, because it is created from
        // receiveGetQuestions.result.
        pGetQuestions.addSerial(new SerialHandler<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds, ReceiveGetQuestions>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestions receiveGetQuestions) {
                Parallel<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds> pGetReferenceAnswersListByQidQsIds = null;
                // When the question response is missing or in error, null is returned and no
                // answers request is built.
                if (listReceiveNoError(receiveGetQuestions)) {
                    pGetReferenceAnswersListByQidQsIds = addGetReferenceAnswersListByQidQsIdsSerial(receiveGetQuestions.result);
                }
                return pGetReferenceAnswersListByQidQsIds;
            }
        });
        mParallels.add(pGetQuestions);

    }


    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // Responses are checked as a chain: types, then questions, then answers, then
        // childrenPostResult. isLoadedData becomes true only when every link passes, so any
        // failure reaches the error branch below.
        ReceiveGetTestQuestionTypeBookList receiveGetTestQuestionTypeBookList = (ReceiveGetTestQuestionTypeBookList) handler.getReceive(pResults, "keyGetTestQuestionTypeBookList");
        if (listReceiveNoError(receiveGetTestQuestionTypeBookList)) {
            testQuestionTypeWrappers = receiveGetTestQuestionTypeBookList.result;

            ReceiveGetQuestions receiveGetQuestions = (ReceiveGetQuestions) handler.getReceive(pResults, keyGetQuestions);
            if (listReceiveNoError(receiveGetQuestions)) {
                // Raw question results are wrapped by initQuestions before they are merged with
                // types and answers.
                questionWrappers = questionWrapperBll.initQuestions(receiveGetQuestions.result, true);

                ReceiveGetReferenceAnswersListByQidQsIds receiveGetReferenceAnswersListByQidQsIds = (ReceiveGetReferenceAnswersListByQidQsIds) handler.getReceive(pResults, "keyGetReferenceAnswersListByQidQsIds");
                if (listReceiveNoError(receiveGetReferenceAnswersListByQidQsIds)) {
                    referenceAnswersWrappers = receiveGetReferenceAnswersListByQidQsIds.result;
                    // The reference answers are shuffled before they are merged into the display
                    // list.
                    QuestionWrapperBll.shuffleAnswers(referenceAnswersWrappers);

                    if (childrenPostResult(handler, pResults)) {
                        isLoadedData = true;
                    }
                }
            }
        }
        if (isLoadedData) {//成功
            // Merges type groups, questions and answers into list, the structure the inherited
            // screen displays.
            list = questionWrapperBll.initQuestionTypeAndQuestionAndAnswer(testQuestionTypeWrappers, questionWrappers, referenceAnswersWrappers);
            totalCount = questionWrappers.size();

            // isReport returns false in this class, so here the total is summed from the question
            // scores rather than read from testResultWrapper.
            if (testResultWrapper != null && isReport()) {
                totalScore = NumberUtil.stringToDouble(testResultWrapper.totalScore, 0);
            } else {
                totalScore = questionWrapperBll.calculationTotalScore(questionWrappers);
            }
            downloadOk();
        } else {//失败
            showErrorAndFinish(pcxGetString(R.string.api_read_fail));
        }
    }


    ///////////////////////////////覆盖父类属性及方法///////////////////////////////

    @Override
    protected int usePlace() {
        // Identifies self-test usage to the shared question logic.
        return QuestionWrapperBll.usePlaceSelfTest;
    }

    @Override
    protected boolean isReport() {
        // Not a report screen, which selects the summed-score branch in postResult.
        return false;
    }

    @Override
    protected boolean isMarking() {
        // Delegates unchanged to the inherited marking flag.
        return super.isMarking();
    }

}
