/*
 * Drives a PullToRefreshListView and its adapter for a paged list owned by either an activity or a
 * fragment, chosen by isFragment. A pull reaches pullListViewAfter, which either restarts through
 * refreshAll or passes the refresh type to the host's refreshList. Results come back through
 * append. append first clears the list and moves the inherited page index according to the type,
 * then adds the rows, then switches between the list and an inflated empty view. Helpers also size
 * the list to its content, style dividers and fill the empty view.
 */
package com.teltatro.android.parents.widget.pcxpager;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BaseEntity;
import com.teltatro.android.parents.base.BasePager;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.base.fragment.BaseFragment;
import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.CommonClickHandler;
import com.teltatro.android.parents.handler.ContentViewEmptyHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshBase;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;

import java.util.ArrayList;

public class PcxPager<T extends PcxBaseAdapter, V extends BaseEntity> extends BasePager {
	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	/**创建pager的为Fragment**/
	private boolean isFragment = false;
	private BaseFragment mBaseFragment;
	private BaseActivity mBaseActivity;
	private Context mContext;
	private T mAdapter;
	private View mEmptyView;
	private View mEmptyClickView;
	private String mEmptyMessage;
	private TextView tvEmptyTextView;
	/**
	 * Taken from the adapter's getList in initPager. Rows added or replaced here are shown after
	 * notifyDataSetChanged.
	 */
	private ArrayList<V> mList;
	private boolean mIsSearchOp = false;
	/**通过此类来达到EmptyView的点击监听**/
	private ContentViewEmptyHandler contentViewEmptyHandler = null;
	int count = 0;
	PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pullListViewAfter(mPullRefreshListView.getRefreshType());
		}
	};
	
	/**
	 * Looks up the pull-to-refresh view by R.id.pullrefresh in the activity. The matching fragment
	 * constructor does the same in the fragment's mView.
	 */
	public PcxPager(BaseActivity baseActivity, T adapter) {
		initPager(baseActivity, adapter, (PullToRefreshListView)baseActivity.findViewById(R.id.pullrefresh));
	}
	
	public PcxPager(BaseActivity baseActivity, T adapter, PullToRefreshListView pullrefreshlistview) {
		initPager(baseActivity, adapter, pullrefreshlistview);
	}
	
	public PcxPager(BaseFragment baseFragment, T adapter) {
		initPager(baseFragment, adapter, (PullToRefreshListView)baseFragment.mView.findViewById(R.id.pullrefresh));
	}
	
	public PcxPager(BaseFragment baseFragment, T adapter, PullToRefreshListView pullrefreshlistview) {
		initPager(baseFragment, adapter, pullrefreshlistview);
	}
	
	public boolean getIsSearchOp() {
		return mIsSearchOp;
	}
	
	public void setIsSearchOp(boolean searchOP) {
		this.mIsSearchOp = searchOP;
	}
	
	public void setContentViewEmptyHandler(ContentViewEmptyHandler contentViewEmptyHandler){
		this.contentViewEmptyHandler = contentViewEmptyHandler;
	}
	
	public ArrayList<V> getDataList() {
		return this.mList;
	}
	
	//修改列表中某个item
	public void changeItem(int index, V entity){
		// Ignored when the list is empty, the entity is null or the index is out of range. For
		// example, with 5 rows, index 5 is ignored.
		if(!Util.listNoEmpty(mList))
			return;
		if(entity==null)
			return;
		if(index<0||index>=mList.size())
			return;
		mList.set(index, entity);
		notifyDataSetChanged();
	}
	
	/**
	 * mPullRefreshListView must be set before the shared initPager runs, because that method takes
	 * the list view from it. isFragment then routes refresh calls to the fragment.
	 */
	private void initPager(BaseFragment baseFragment, T adapter, PullToRefreshListView pullrefreshlistview) {
		mPullRefreshListView = pullrefreshlistview;
		mContext = baseFragment.mContext;
		initPager(mContext, adapter);
		isFragment = true;
		mBaseFragment = baseFragment;
	}
	
	private void initPager(BaseActivity baseActivity, T adapter, PullToRefreshListView pullrefreshlistview) {
		mPullRefreshListView = pullrefreshlistview;
		mContext = baseActivity.mContext;
		initPager(baseActivity.mContext, adapter);
		isFragment = false;
		mBaseActivity = baseActivity;
	}
	
	private void initPager(Context context, T adapter) {
		
		mAdapter = adapter;
		mList = mAdapter.getList();
		
		mListView = mPullRefreshListView.getRefreshableView();
		mEmptyView = View.inflate(context, R.layout.pull_to_refresh_empty_view, null);
		
		mEmptyClickView = mEmptyView.findViewById(R.id.llEmptyClickView);
		tvEmptyTextView = (TextView) mEmptyView.findViewById(R.id.tvPullrefreshEmpty);
		// A tap on the empty view goes to contentViewEmptyHandler if one is set, and otherwise
		// reloads everything through refreshAll.
		mEmptyClickView.setOnClickListener(new OnSingleClickListener(100) {
			@Override
			public void onSingleClick(View v) {
				if (contentViewEmptyHandler != null){
					contentViewEmptyHandler.onClick();
				}else{
					refreshAll();
				}
			}
		});
		
		mPullRefreshListView.setEmptyView(mEmptyView);
		mListView.setAdapter(mAdapter);
		
		hideEmptyView(null, false);
		setRefreshListener();
	}
	
	public void setDividerHeight(float dividerHeight) {
		mListView.setDividerHeight(Util.dip2px(mContext, dividerHeight));
	}
	
	public void setRefreshEnabled(boolean refreshEnabled) {
		mPullRefreshListView.setPullToRefreshEnabled(refreshEnabled);
	}
	
	public void setFooterDividersEnabled(boolean footerDivividersEnabled) {
		mListView.setFooterDividersEnabled(footerDivividersEnabled);
	}
	
	public void setDivider(@ColorInt int colorInt) {
		mListView.setDivider(new ColorDrawable(colorInt));
		// ListView.setDivider takes its height from the drawable, and a ColorDrawable has no
		// intrinsic height. So the height is set afterwards, to 1 dip.
		this.setDividerHeight(1);
	}
	
	public void setPullToRefreshMode(int pullToRefreshMode) {
		mPullRefreshListView.setPullToRefreshMode(pullToRefreshMode);
	}
	
	//自适应高度
	public void autoHeight(){
		// Sizes the list to fit every row and turns off pulling and scrollbars. Each row is built
		// with getView and measured unbounded (spec 0), and one divider is added for each of
		// count+1 gaps. Example: 3 rows of 50px with 2px dividers give 150 + 2*4 = 158. No rows
		// give height 0, and a null adapter leaves the height unchanged.
		mListView.setHorizontalFadingEdgeEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mPullRefreshListView.setPullToRefreshEnabled(false);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		
		if(mAdapter!=null){
			int totalHeight = 0;
			int adapterItemCount = mAdapter.getCount();
			if(adapterItemCount>0){
				for(int i=0;i<adapterItemCount;i++){
					View listItem = (View)mAdapter.getView(i, null, mListView);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = mListView.getLayoutParams();
				params.height = totalHeight + (mListView.getDividerHeight() * (mAdapter.getCount()+1));
				mListView.setLayoutParams(params);
			}
			else{
				ViewGroup.LayoutParams params = mListView.getLayoutParams();
				params.height = 0;
				mListView.setLayoutParams(params);
			}
		}
	}
	
	//自适应高度(所有项高度相同，减少计算)
	public void autoHeightSameRow(){
		// Example: 4 rows where row 0 measures 60px, with a 1px divider, give 240 + 5 = 245,
		// whatever the other rows measure.
		mListView.setHorizontalFadingEdgeEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mPullRefreshListView.setPullToRefreshEnabled(false);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		if(mAdapter!=null){
			int totalHeight = 0;
			int adapterItemCount = mAdapter.getCount();
			if(adapterItemCount>0){
				View listItem = (View)mAdapter.getView(0, null, mListView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight()*adapterItemCount;
				ViewGroup.LayoutParams params = mListView.getLayoutParams();
				params.height = totalHeight + (mListView.getDividerHeight() * (adapterItemCount+1));
				mListView.setLayoutParams(params);
			}
			else{
				ViewGroup.LayoutParams params = mListView.getLayoutParams();
				params.height = 0;
				mListView.setLayoutParams(params);
			}
		}
	}
	
	public void setOnClickListener(OnSingleClickListener l) {
		mListView.setOnClickListener(l);
	}
	
	public void setOnItemClickListener(OnSingleItemClickListener l) {
		mListView.setOnItemClickListener(l);
	}
	
	/**
	 * Builds a fresh row view from the adapter, with no parent, to pass as the clicked view. Any
	 * exception goes to Util.doException instead of being thrown.
	 */
	public void performItemClick(int position) {
		try{
			mListView.performItemClick(mListView.getAdapter().getView(position, null, null),
					position, mListView.getItemIdAtPosition(position));
		}catch(Exception ex){
			Util.doException(ex);
		}
	}
	
	/**
	 * Hides the empty view first, then resets mPageIndex to 0 and asks the host to reload. If the
	 * empty view is already gone, the handler runs at once with a null dialog. Nothing happens
	 * when the matching host is null.
	 */
	public void refreshAll() {
		if (isFragment) {
			if (mBaseFragment != null) {
				hideEmptyView(new OpAfterHandler(){
					@Override
					public void onOk(DialogInterface dialog) {
						super.onOk(dialog);
						mPageIndex = 0;
						mBaseFragment.refreshAll();
					}
				});
			}
		} else {
			if (mBaseActivity != null) {
				hideEmptyView(new OpAfterHandler(){
					@Override
					public void onOk(DialogInterface dialog) {
						super.onOk(dialog);
						mPageIndex = 0;
						mBaseActivity.refreshAll();
					}
				});
			}
		}
	}
	
	/**
	 * Same routing as refreshAll, but keeps the page index and passes refreshType on to the host.
	 */
	public void refreshList(final int refreshType) {
		if (isFragment) {
			if (mBaseFragment != null) {
				hideEmptyView(new OpAfterHandler(){
					@Override
					public void onOk(DialogInterface dialog) {
						super.onOk(dialog);
						mBaseFragment.refreshList(refreshType);
					}
				});
			}
		} else {
			if (mBaseActivity != null) {
				hideEmptyView(new OpAfterHandler(){
					@Override
					public void onOk(DialogInterface dialog) {
						super.onOk(dialog);
						mBaseActivity.refreshList(refreshType);
					}
				});
			}
		}
	}

	public void onApiFailure() {
		onRefreshComplete();
	}
	
	/**
	 * An empty adapter disables pulling and fades in the empty view. Otherwise pulling is
	 * re-enabled and the empty view fades out.
	 */
	public void setEmptyViewVisibility() {
		if (isEmpty()) {
			mPullRefreshListView.setPullToRefreshEnabled(false);
			showEmptyView();
		} else {
			mPullRefreshListView.setPullToRefreshEnabled(true);
			hideEmptyView(null);
		}
	}
	
	public void onRefreshComplete() {
		mPullRefreshListView.onRefreshComplete();
	}

	private void setRefreshListener() {
		mPullRefreshListView.setOnRefreshListener(mOnRefreshListener);
	}

	/**
	 * When true, the default, a type-1 pull reloads through refreshAll instead of refreshList.
	 */
	private boolean isPullDownRefreshAll = true;
	
	public void setIsPullDownRefreshAll(boolean isPullDownRefreshAll){
		this.isPullDownRefreshAll = isPullDownRefreshAll;
	}
	
	/**
	 * Type 1 with isPullDownRefreshAll restarts through refreshAll and ends the pull animation at
	 * once. In every other case the animation keeps running until onRefreshComplete or
	 * onApiFailure is called.
	 */
	private void pullListViewAfter(int refreshType) {
		if (refreshType == 1 && isPullDownRefreshAll) {
			refreshAll();
			onRefreshComplete();
		} else {
			if (isFragment) {
				if (mBaseFragment != null) {
					mBaseFragment.refreshList(refreshType);
				}
			} else {
				if (mBaseActivity != null) {
					mBaseActivity.refreshList(refreshType);
				}
			}
		}
	}
	
	/**刷新PulllistView后将V append到adapter中**/
	public void append(ArrayList<V> list, int refreshType) {
		// Clearing and the page update happen before the new rows are added, so types 1 and 11
		// replace the list while other types extend it. Type 1 also scrolls back to the top.
		downloadAfterClearList(refreshType);
		
		if (list != null){
			try{
				mList.addAll(list);
			}catch(Exception ex){
				Util.doException(ex);
			}
		}
		notifyDataSetChanged();
		
		if (refreshType == 1){
			mListView.setSelection(0);
		}
		setEmptyViewVisibility();
	}

	/**
	 * A null receive, a null result or a result that fails the ArrayList cast all become an empty
	 * list. The list is then still cleared per refreshType and the empty view updated.
	 */
	public void append(BaseReceiveList receive, int refreshType) {
		ArrayList<V> result = null;
		if (receive != null){
			try{
				result = (ArrayList<V>) receive.getResult();
			}catch(Exception ex){
				Util.doException(ex);
			}
		}
		if (result == null){
			result = new ArrayList<>();
		}
		append(result, refreshType);
	}
	
	/**
	 * Type 11 clears both lists and leaves mPageIndex as it is. Type 1 clears them, sets the index
	 * to 0 and falls into default, which increments it. A positive mPageCount caps the index, 0
	 * forces it to 0 and a negative value sets no limit. Example: mPageCount 3 with index 3 gives
	 * 4, capped to 3, while type 1 gives 1.
	 */
	private void downloadAfterClearList(int refreshType) {
		switch (refreshType) {
		case 11:
			mAdapter.getList().clear();
			mList.clear();
			break;
		case 1:
			mPageIndex = 0;
			mAdapter.getList().clear();
			mList.clear();
			// falls through to advance the page index
		default:
			mPageIndex++;
			if (mPageCount >= 0) {
				if (mPageCount == 0) {
					mPageIndex = 0;
				} else {
					if (mPageIndex > mPageCount) {
						mPageIndex = mPageCount;
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Only the animated branch passes opAfterHandler on, to Anim.fadeOut. When the empty view is
	 * already gone, the handler is called directly.
	 */
	public void hideEmptyView(final OpAfterHandler opAfterHandler, boolean isAnimation) {
		if (mEmptyView.getVisibility() != View.GONE) {
			mEmptyView.setVisibility(View.GONE);
			if(isAnimation){
				Anim.fadeOut(mEmptyView, opAfterHandler);
			}
		} else {
			if (opAfterHandler != null) {
				opAfterHandler.onOk(null);
			}
		}
	}
	
	public void hideEmptyView(final OpAfterHandler opAfterHandler) {
		if (mEmptyView.getVisibility() != View.GONE) {
			mEmptyView.setVisibility(View.GONE);
			Anim.fadeOut(mEmptyView, opAfterHandler);
		} else {
			if (opAfterHandler != null) {
				opAfterHandler.onOk(null);
			}
		}
	}
	
	/**
	 * Does nothing if the empty view is already visible, so repeated calls don't restart the fade.
	 */
	private void showEmptyView() {
		if (mEmptyView.getVisibility() != View.VISIBLE) {
			mEmptyView.setVisibility(View.VISIBLE);
			if(!Util.stringIsEmpty(mEmptyMessage)){
				tvEmptyTextView.setText(mEmptyMessage);
			}
			Anim.fadeIn(mEmptyView, null);
		}
	}

	public void notifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	public boolean isEmpty() {
		return mAdapter.isEmpty();
	}
	
	public void setEmptyMessage(String emptyMessage) {
		mEmptyMessage = emptyMessage;
		if (!Util.stringIsEmpty(mEmptyMessage)) {
			tvEmptyTextView.setText(mEmptyMessage);
		}
	}
	
	public void setEmptyIconVisibility(boolean ableVisibility) {
		if (ableVisibility) {
			mEmptyClickView.findViewById(R.id.ivEmptyMascot).setVisibility(View.VISIBLE);
		} else {
			mEmptyClickView.findViewById(R.id.ivEmptyMascot).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears the rows without notifying the adapter, so notifyDataSetChanged is needed to redraw
	 * them.
	 */
	public void clrItems() {
		mList.clear();
	}
	
	public void setVisibility(int visibility) {
		mPullRefreshListView.setVisibility(visibility);
	}
	
	/**
	 * Reveals the extra tip-and-button block in the empty view. Each call replaces the button's
	 * listener, and a null handler makes the button do nothing.
	 */
	public void setOtherOp(String messageOp, String messageBtnOp, final CommonClickHandler messageBtnHandler){
		mEmptyView.findViewById(R.id.linearOtherOp).setVisibility(View.VISIBLE);
		TextView tvOtherTips = (TextView)mEmptyView.findViewById(R.id.tvOtherTips);
		tvOtherTips.setText(messageOp);
		Button btnOther = (Button)mEmptyView.findViewById(R.id.btnGreenBottom);
		btnOther.setText(messageBtnOp);
			
		btnOther.setOnClickListener(new OnSingleClickListener(200) {
			@Override
			public void onSingleClick(View v) {
				if (messageBtnHandler != null){
					messageBtnHandler.onClick(v);
				}
			}
		});
	}
}
