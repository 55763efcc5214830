/*
 * Shows a student's knowledge-point grades, grouped by book, in a tab bar over a paged list. On
 * load, addParallels queues one request for the book-level knowledge state. Its serial handler
 * turns the response into tab items, picks the current book, works out that book's knowledge ids
 * and chains a second request for their grades. postResult then appends those grades to the pager.
 * Tapping another book or pulling the list goes through refreshList, which sends the grade request
 * on its own. It relies on the shared fields fReceive, currentUniqueScrollViewItem and mListIds.
 */
package com.teltatro.android.parents.activity.study.knowldeganalysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.KnowledgeAnalysisAdapter;
import com.teltatro.android.parents.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.handler.UniqueScrollViewItemClickHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetNormalKnowledgeStateDetailOfISBN;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesOfLoList;
import com.teltatro.android.parents.model.send.study.knowledge.SendGetNormalKnowledgeStateDetailOfISBN;
import com.teltatro.android.parents.model.send.study.knowledge.SendKnowledgeGradesOfLoList;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.teltatro.android.parents.widget.uniquescrollview.UniqueScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点
 */
public class KnowledgeAnalysis extends StudyMainActivityFragment {

	private UniqueScrollView fUniqueScrollView;
	/**
	 * These keys tag each Parallel so that postResult can fetch its response through
	 * handler.getReceive.
	 */
	String keyOfISBN = "keyOfISBN";
	String keyOfLoList = "keyOfLoList";
	/**
	 * Holds the last good book-level response, so refreshList can work out the ids for another
	 * book without asking for it again.
	 */
	ReceiveGetNormalKnowledgeStateDetailOfISBN fReceive = null;
	private KnowledgeBll fKnowledgeBll = new KnowledgeBll();
	private ArrayList<UniqueScrollViewItem> fScrollItems = null; // 上面是几本书

	private PcxPager<KnowledgeAnalysisAdapter, KnowledgeGradesWrapper> fPcxPager = null;
	private KnowledgeAnalysisAdapter fKnowledgeAnalysisAdapter = null;
	/**
	 * The selected book. It is kept across reloads, so createParallel falls back to the first book
	 * only while this is still null.
	 */
	private UniqueScrollViewItem currentUniqueScrollViewItem = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_knowldeg_analysis, container,
				false);
		initContentView();
		return mView;
	}

	@Override
	protected void initView() {
		fUniqueScrollView = (UniqueScrollView) mView
				.findViewById(R.id.itemScrollView);
		// The book tabs start disabled. refreshList disables them for each request and turns them
		// back on in onFinish.
		fUniqueScrollView.setItemsEnabled(false);
		fUniqueScrollView.setIsShowNumber(true);
		// The adapter starts with no data; the pager fills it through append.
		fKnowledgeAnalysisAdapter = new KnowledgeAnalysisAdapter(mContext,
				null);
		fKnowledgeAnalysisAdapter.setKnowledgeBll(fKnowledgeBll);
		fPcxPager = new PcxPager<>(mFragment,fKnowledgeAnalysisAdapter);
		fPcxPager.setDividerHeight(4);
		fPcxPager.setEmptyMessage("还没有知识点,点击重新加载");
		fPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onSingleItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row is a KnowledgeGradesWrapper. It is passed under the key that
				// KnowledgeAnalysisDetails.getIntentExtra reads back.
				KnowledgeGradesWrapper temp = (KnowledgeGradesWrapper) parent.getItemAtPosition(position);
				IntentParams params = new IntentParams();
				params.addSerializable("intentPutExtraNameKnowledgeGradesWrapper", temp);
				startStudySubActivity(KnowledgeAnalysisDetails.class, params);
			}
		});
	}

	@Override
	protected void addParallels() {
		// Only the book-level request is queued here. The grade request hangs off it as a serial
		// step, so its result also reaches postResult under keyOfLoList.
		addGetNormalKnowledgeStateDetailOfISBNParallel();
	}
	
	@Override
	protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
		//获取知识点得分列表
		ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList = (ReceiveKnowledgeGradesOfLoList)handler.getReceive(pResults, keyOfLoList);
		// If the grade result is missing or has an error, the else branch shows the pager's empty
		// view, whose message asks the user to tap to reload.
		mContentView.hideEmptyView();
		if(listReceiveNoError(receiveKnowledgeGradesOfLoList)){
			ArrayList<KnowledgeGradesWrapper> knowledgeList = receiveKnowledgeGradesOfLoList.result;
			fKnowledgeAnalysisAdapter.setUserExtender(mValues.userExtend);
			// While a refresh after a test, assignment or payment is pending, append uses mode 11
			// instead of 1. This matches createParallel, which then picked ids with
			// currentListBeforeIds.
			if(isTestOrAssignmentAfterWillRefresh() || isPaySuccessAfterWillRefresh()) {
				fPcxPager.append(knowledgeList, 11);
			} else {
				fPcxPager.append(knowledgeList, 1);
			}
		} else {
			fPcxPager.setEmptyViewVisibility();
		}
		// Both refresh flags are cleared on success and on failure alike, so later loads take the
		// mode-1 path.
		testOrAssignmentRefreshToStop();
		paySuccessRefreshToStop();
	}
	
	@Override
	public int getMustLoginCode(){
		return 10009;
	}

	private void addGetNormalKnowledgeStateDetailOfISBNParallel() {
		SendGetNormalKnowledgeStateDetailOfISBN sendOfIsbn = new SendGetNormalKnowledgeStateDetailOfISBN(
				mValues.userExtend.isbn, mValues.userExtend.userId, mValues.userExtend.sectionId, false);
		sendOfIsbn.setUserExtender(mValues.userExtend);
		final Parallel pIsbn = new Parallel<SendGetNormalKnowledgeStateDetailOfISBN, ReceiveGetNormalKnowledgeStateDetailOfISBN>(
				sendOfIsbn, ReceiveGetNormalKnowledgeStateDetailOfISBN.class,
				keyOfISBN);
		// The serial step is attached before the parallel is queued, so the grade request can only
		// be built from the book-level response.
		addKnowledgeGradesOfLoList(pIsbn);
		mParallels.add(pIsbn);
	}

	private void addKnowledgeGradesOfLoList(Parallel pOfIsbn) {
		pOfIsbn.addSerial(new SerialHandler<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList, ReceiveGetNormalKnowledgeStateDetailOfISBN>() {
			@Override
			public Parallel createParallel(ReceiveGetNormalKnowledgeStateDetailOfISBN isbnReceive) {
				Parallel pOfLoList = null;
				// The method returns null, and so chains no grade request, when the book response
				// has an error or yields no tab items.
				if(receiveNoError(isbnReceive)){
					fScrollItems = fKnowledgeBll.convertScrollItem(isbnReceive);
					fUniqueScrollView.setItems(fScrollItems,
							new UniqueScrollViewItemClickHandler() {
								@Override
								public void onClick(UniqueScrollViewItem item) {
									// Switching books marks the tab, stores the selection and
									// empties the list. It then calls refreshList(1), which
									// rebuilds mListIds for the new book from fReceive.
									fUniqueScrollView.setCurrent(item);
									setCurrentUniqueScrollViewItem(item);
									fPcxPager.clrItems();
									fPcxPager.refreshList(1);
								}
							});
					// Saved for refreshList. Because the current item is only set after this line,
					// a non-null selection in refreshList always comes with a non-null fReceive.
					fReceive = isbnReceive;
					if(Util.listNoEmpty(fScrollItems)){
						// Keeps the user's earlier book across a full reload. Only the first load,
						// or one with no earlier choice, selects item 0.
						if(currentUniqueScrollViewItem==null){
							setCurrentUniqueScrollViewItem(fScrollItems.get(0));
						}
						fUniqueScrollView.setCurrent(currentUniqueScrollViewItem);
						mListIds = fKnowledgeBll.getCurrentKnowledgeIds(isbnReceive, currentUniqueScrollViewItem);
						ArrayList<String> searchIds;
						// The id choice here must match the append mode postResult picks under the
						// same two flags.
						if(isTestOrAssignmentAfterWillRefresh() || isPaySuccessAfterWillRefresh()) {
							searchIds = fPcxPager.currentListBeforeIds(mListIds);
						} else {
							searchIds = fPcxPager.currentListIds(mListIds, 1);
						}
						SendKnowledgeGradesOfLoList sendOfLoList = new SendKnowledgeGradesOfLoList(
								mValues.userExtend, searchIds, false, mValues.userExtend.userId);
						pOfLoList = new Parallel<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList>(
								sendOfLoList, ReceiveKnowledgeGradesOfLoList.class,
								keyOfLoList);		
					}
				}
				return pOfLoList;
			}
		});
	}
	@Override
	public void refreshList(final int pullType) {
		// If the user is sent to log in, no request is made.
		if(this.goParentsLogin()){
			return;
		}
		// Tabs stay disabled while the request runs, so a second book tap cannot start an
		// overlapping load.
		fUniqueScrollView.setItemsEnabled(false);
		// Only a pullType of 1 recomputes the ids for the current book; other pull types reuse
		// mListIds. For example, a tab tap passes 1, so the ids always follow the newly chosen
		// book.
		if(currentUniqueScrollViewItem!=null && pullType==1){
			mListIds = fKnowledgeBll.getCurrentKnowledgeIds(fReceive, currentUniqueScrollViewItem);
		}
		final SendKnowledgeGradesOfLoList sendOfLoList = new SendKnowledgeGradesOfLoList(
				mValues.userExtend, fPcxPager.currentListIds(mListIds, pullType), false, bindStudentUser.userId);
		sendOfLoList.send(new ApiReceiveHandler<ReceiveKnowledgeGradesOfLoList>(mFragment,fPcxPager){
			private void addZeroItems(){
		    	// On failure a null list is appended with the same pullType, so the pager still
		    	// finishes this pull.
		    	ArrayList<KnowledgeGradesWrapper> knowledgeList = null;
				fKnowledgeAnalysisAdapter.setUserExtender(mValues.userExtend);
				fPcxPager.append(knowledgeList, pullType);
			}
			@Override
			public void onSuccess(ReceiveKnowledgeGradesOfLoList receive) {
				fKnowledgeAnalysisAdapter.setUserExtender(mValues.userExtend);
				fPcxPager.append(receive, pullType);
			}
			@Override
			public void onFailure(String s, Throwable throwable) {
				super.onFailure(s, throwable);
				addZeroItems();
			}
			@Override
			public void onFinish() {
				// This runs after both success and failure, which re-enables the tabs and ends the
				// pull-to-refresh.
				fUniqueScrollView.setItemsEnabled(true);
				fPcxPager.onRefreshComplete();
				super.onFinish();
			}
		});
	}
	private void setCurrentUniqueScrollViewItem(
			UniqueScrollViewItem currentUniqueScrollViewItem) {
		this.currentUniqueScrollViewItem = currentUniqueScrollViewItem;
	}
	@Override
	protected void onTestOrAssignmentAfterDoRefresh() {
		// A test, assignment or payment triggers a full reload. While its flag is set,
		// createParallel and postResult take their alternate id and append branches.
		this.refreshAll();
	}
	
	@Override
	protected void onPaySuccessAfterDoRefresh() {
		this.refreshAll();
	}
}
