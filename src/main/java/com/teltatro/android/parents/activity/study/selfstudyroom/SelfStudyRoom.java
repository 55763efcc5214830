/*
 * Self-study room page that loads a book and then its chapter tree, and binds that tree to a view
 * whose chapter clicks open learning or self-test screens. addParallels queues a book request by
 * the current course's bookId, with a chained step that requests tree data using the returned
 * isbn. When all requests finish, postResult pulls both responses out by their string keys,
 * converts the tree data and binds it, or shows an empty view. Finishing a test or assignment, or
 * a successful payment, triggers the same full refresh.
 */
package com.teltatro.android.parents.activity.study.selfstudyroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.parents.activity.study.studycenter.selftest.SelfTest;
import com.teltatro.android.parents.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.parents.bll.ChapterTreeBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.handler.ChapterTreeChangeChapterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.ChapterTreeData;
import com.teltatro.android.parents.model.entity.CharterTreeDataKnowledgeGradesWrappers;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.receive.course.ReceiveGetBookById;
import com.teltatro.android.parents.model.receive.course.ReceiveGetTreeViewData;
import com.teltatro.android.parents.model.send.course.SendGetBookById;
import com.teltatro.android.parents.model.send.course.SendGetTreeViewData;
import com.teltatro.android.parents.widget.chaptertree.ChapterTree;

import java.util.List;

/**
 * 自主学习中心
 */
public class SelfStudyRoom extends StudyMainActivityFragment {

	/**
	 * Key under which the book response is stored and later read back in postResult through
	 * handler.getReceive.
	 */
	String keyGetBookById = "keyGetBookById";

	/**
	 * Key for the tree response; a result exists under it only if the chained step actually
	 * created a tree request.
	 */
	String keyGetTreeViewData = "keyGetTreeViewData";

	/**
	 * Stays null until initView looks it up in the inflated layout.
	 */
	private ChapterTree chapterTree = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView is assigned before initContentView so the base-class setup and initView's
		// findViewById both have the inflated layout.
		mView = inflater.inflate(R.layout.activity_self_study_room, container, false);
		initContentView();
		return mView;
	}

	@Override
	protected void initView() {
		chapterTree = (ChapterTree) mView.findViewById(R.id.chapterTree);
	}

	@Override
	public int getMustLoginCode() {
		return 10007;
	}

	/**
	 * The tree step is attached to pBook before pBook joins mParallels, so the tree request can
	 * only run after the book response arrives.
	 */
	private void addGetBookByIdSerial() {
		SendGetBookById sendGetBookById = new SendGetBookById(mValues.course.bookId);
		Parallel pBook = new Parallel<SendGetBookById, ReceiveGetBookById>(sendGetBookById, ReceiveGetBookById.class,
				keyGetBookById);
		addGetTreeViewDataSerial(pBook);
		mParallels.add(pBook);
	}

	// 书籍信息返回后，按其isbn获取章节树
	private void addGetTreeViewDataSerial(Parallel pBook) {
		pBook.addSerial(
				new SerialHandler<SendGetTreeViewData, ReceiveGetTreeViewData, ReceiveGetBookById>() {
					@Override
					public Parallel createParallel(ReceiveGetBookById receive) {
						Parallel pTree = null;
						if (receive.result != null) {
							SendGetTreeViewData sendGetTreeViewData = new SendGetTreeViewData(
									mValues.userExtend,
									receive.result.isbn, true, mValues.userExtend.userId);
							pTree = new Parallel<SendGetTreeViewData, ReceiveGetTreeViewData>(sendGetTreeViewData,
									ReceiveGetTreeViewData.class, keyGetTreeViewData);
						}
						return pTree;
					}
				});
	}


	@Override
	protected void addParallels() {
		addGetBookByIdSerial();
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
		testOrAssignmentRefreshToStop();
		paySuccessRefreshToStop();
		ReceiveGetBookById receiveGetBookById = (ReceiveGetBookById) handler.getReceive(pResults, keyGetBookById);
		// Defaults to an empty isbn when the book call failed or had no result; the tree can still
		// be bound with it.
		String isbn = "";
		if (receiveNoError(receiveGetBookById) && receiveGetBookById.result != null) {
			isbn = receiveGetBookById.result.isbn;
		}
		ReceiveGetTreeViewData receiveGetTreeViewData = (ReceiveGetTreeViewData) handler.getReceive(pResults,
				keyGetTreeViewData);
		// Two failure paths, an erroneous or empty tree response and a tree that converts to null,
		// both end in the same empty-data message.
		if (listReceiveNoError(receiveGetTreeViewData)) {
			ChapterTreeData chapterTreeData = receiveGetTreeViewData.convertTree();
			if (chapterTreeData != null) {

				CharterTreeDataKnowledgeGradesWrappers charterTreeDataKnowledgeGradesWrappers =
						receiveGetTreeViewData.convertKnowledgeGradesWrapper();
				//开始学习
				ChapterTreeChangeChapterHandler goLearnAndDrillListener = new ChapterTreeChangeChapterHandler() {
					@Override
					public void onClick(ChangeChapterType type, String structureId) {
						// Navigation happens only when goParentsLogin returns false; otherwise the
						// click is dropped.
						if(!goParentsLogin()){
							IntentParams params = new IntentParams();
							params.add("intentPutExtraSelfStudyRoomChapterTypeValue",
									NumberUtil.intToString(type.value()));
							params.add("intentPutExtraSelfStudyRoomChapterStructureId",
									structureId);
							startStudySubActivity(LearnAndDrillMainActivity.class, params);
						}
					}
				};
				ChapterTreeChangeChapterHandler goSelfTestListener = new ChapterTreeChangeChapterHandler() {
					@Override
					public void onClick(ChangeChapterType type, String structureId) {
						if(!goParentsLogin()){
							IntentParams params = new IntentParams();
							params.add("intentPutExtraSelfStudyRoomChapterTypeValue",
									NumberUtil.intToString(type.value()));
							params.add("intentPutExtraSelfStudyRoomChapterStructureId",
									structureId);
							startStudySubActivity(SelfTest.class, params);
						}
					}
				};
				// The knowledge-grade wrappers, isbn and both listeners go to ChapterTreeBll,
				// which wires them onto the chapterTree widget.
				new ChapterTreeBll().bindStudyView(mFragment, mValues.userExtend, chapterTree, chapterTreeData,
						charterTreeDataKnowledgeGradesWrappers,
						isbn,
						goLearnAndDrillListener, goSelfTestListener);

			} else {
				mContentView.showEmptyView("暂时没有数据");
			}
		} else {
			mContentView.showEmptyView("暂时没有数据");
		}
	}

	@Override
	protected void onTestOrAssignmentAfterDoRefresh() {
		// Test or assignment completion and payment success both reload the page the same way.
		refreshAll();
	}

	@Override
	protected void onPaySuccessAfterDoRefresh() {
		refreshAll();
	}
}
