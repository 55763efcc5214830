/*
 * Shows the chapter tree of the current course's book so the user can switch chapters. The
 * requests are chained: the book is fetched by id, and a serial step then uses that result's ISBN
 * to build the tree-view request. postResult looks up both responses by their keys and either
 * binds the tree with a click handler or shows an empty-data message. Picking a chapter broadcasts
 * the change, opens the study center at the chosen structure and closes this screen with a fade.
 * Any other close slides the screen down.
 */
package com.teltatro.android.parents.activity.study;

import android.os.Bundle;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.bll.ChapterTreeBll;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ChapterTreeChangeChapterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.ChapterTreeData;
import com.teltatro.android.parents.model.entity.CharterTreeDataKnowledgeGradesWrappers;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.receive.course.ReceiveGetBookById;
import com.teltatro.android.parents.model.receive.course.ReceiveGetTreeViewData;
import com.teltatro.android.parents.model.send.course.SendGetBookById;
import com.teltatro.android.parents.model.send.course.SendGetTreeViewData;
import com.teltatro.android.parents.widget.chaptertree.ChapterTree;

import java.util.List;

public class ChangeChapter extends BaseStudyActivity {
	/**
	 * Keys under which each request is registered and later looked up in postResult. Each key must
	 * match the one given when its Parallel is built.
	 */
	String keyGetBookById = "keyGetBookById";
	String keyGetTreeViewData = "keyGetTreeViewData";
	private ChapterTree chapterTree = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_chapter,
				R.string.title_activity_change_chapter);

	}

	@Override
	protected void initView() {
		chapterTree = (ChapterTree) findViewById(R.id.chapterTree);
	}

	/**
	 * Builds the book request from mValues.course.bookId. It attaches the dependent tree request
	 * as a serial step before adding the book request to mParallels.
	 */
	private void addGetBookByIdSerial() {
		SendGetBookById sendGetBookById = new SendGetBookById(
				mValues.course.bookId);
		Parallel pBook = new Parallel<SendGetBookById, ReceiveGetBookById>(
				sendGetBookById, ReceiveGetBookById.class, keyGetBookById);
		addGetTreeViewDataSerial(pBook);
		mParallels.add(pBook);
	}

	private void addGetTreeViewDataSerial(Parallel pBook) {
		pBook.addSerial(new SerialHandler<SendGetTreeViewData, ReceiveGetTreeViewData, ReceiveGetBookById>() {

			// Runs with the book response. Returning null when result is null means no tree
			// request is made, so postResult finds no tree data and shows the empty view.
			@Override
			public Parallel createParallel(ReceiveGetBookById receive) {
				Parallel pTree = null;
				if (receive.result != null) {
					// The tree is requested by the book's ISBN, together with the user extension
					// and the user id.
					SendGetTreeViewData sendGetTreeViewData = new SendGetTreeViewData(
							mValues.userExtend, receive.result.isbn,
							true, mValues.userExtend.userId);
					pTree = new Parallel<SendGetTreeViewData, ReceiveGetTreeViewData>(
							sendGetTreeViewData, ReceiveGetTreeViewData.class,
							keyGetTreeViewData);
				}
				return pTree;
			}
		});
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void addParallels() {
		addGetBookByIdSerial();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		String isbn = "";
		ReceiveGetBookById receiveGetBookById = (ReceiveGetBookById) handler
				.getReceive(pResults, keyGetBookById);
		// isbn stays "" when the book call reported an error or had no result. The tree can still
		// be bound, with that empty value.
		if (receiveNoError(receiveGetBookById)) {
			if(receiveGetBookById.result != null){
				isbn = receiveGetBookById.result.isbn;
			}
		}

		ReceiveGetTreeViewData receiveGetTreeViewData = (ReceiveGetTreeViewData) handler
				.getReceive(pResults, keyGetTreeViewData);
		// A tree response with an error and a tree that converts to null both lead to the same
		// empty-data message.
		if (listReceiveNoError(receiveGetTreeViewData)) {
			ChapterTreeData chapterTreeData = receiveGetTreeViewData
					.convertTree();
			
			if(chapterTreeData != null){
				CharterTreeDataKnowledgeGradesWrappers charterTreeDataKnowledgeGradesWrappers = receiveGetTreeViewData
						.convertKnowledgeGradesWrapper();
				ChapterTreeBll chapterTreeBll = new ChapterTreeBll();
				// Whether knowledge points are shown depends on which fragment index opened this
				// screen.
				chapterTreeBll.bindChangeView(mActivity, mValues.userExtend, chapterTree, chapterTreeData,
						charterTreeDataKnowledgeGradesWrappers,
						isbn,
						chapterTreeBll.isShowShowKnowledgePointByFragmentIndxe(mValues.fragmentIndex),
						new ChapterTreeChangeChapterHandler() {
							@Override
							public void onClick(ChangeChapterType type,
									String structureId) {
							toStudyCenter(type,structureId);
							}
						});
				mContentView.hideEmptyView();
			}else{
				mContentView.showEmptyView("暂时没有数据");
			}
		}else{
			mContentView.showEmptyView("暂时没有数据");
		}

	}

	private void toStudyCenter(ChangeChapterType type, String structureId) {
		// A missing structure id, course or type shows a toast asking the user to choose again and
		// leaves this screen open.
		if(Util.stringIsEmpty(structureId) || mValues.course == null || type == null){
			toastMakeText("该章节不可切换,请重新选择");
		}else{
			// The chapter switch goes ahead only when goParentsLogin returns false.
			boolean result =goParentsLogin();
			if(!result){
				Util.sendBroadcast(mActivity, "broadcastChangeChapterAfterAction");
				CourseBll courseBll = new CourseBll();
				courseBll.toStudyCenter(mActivity,mValues.course, type,structureId, mValues.fragmentIndex);
				// super.finish() bypasses this class's finish override, so the fade animation is
				// used instead of the slide toward the bottom.
				super.finish();
				Anim.fadeInOut(mActivity);
			}
		}
	}

	@Override
	public void finish() {
		// Closes made through this override, such as back presses, slide the screen out toward the
		// bottom.
		super.finish();
		Anim.toBottom(mActivity);
	}
}
