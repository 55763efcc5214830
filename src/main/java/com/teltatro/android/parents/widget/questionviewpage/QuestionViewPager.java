/*
 * Wraps a ViewPager, inflated from a layout into this RelativeLayout, and pages through a list of
 * QuestionSingleView objects using a QuestionPagerAdapter. setOnQuestionTurnPageListener has to be
 * called before initView(questions, viewList), because the listener is copied into the adapter
 * only when the adapter is built. The same adapter serves as the pager's page-change listener.
 * setCurrentItem clamps the requested position before scrolling with animation.
 */
package com.teltatro.android.parents.widget.questionviewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;

import java.util.ArrayList;

public class QuestionViewPager extends RelativeLayout {
	private ViewPager mViewPager;
	private QuestionPagerAdapter mAdapter;
	private Context mContext;
	private ArrayList<QuestionSingleView> mViewList;
	private OnQuestionTurnPageListener mOnQuestionTurnPageListener;

	public int size() {
		// Returns 0 until initView has supplied a list.
		int result = 0;
		if(mViewList != null){
			result = mViewList.size();
		}
		return result;
	}

	public void setOnQuestionTurnPageListener(OnQuestionTurnPageListener onQuestionTurnPageListener) {
		this.mOnQuestionTurnPageListener = onQuestionTurnPageListener;
	}

	
	public ArrayList<QuestionSingleView> getViewList() {
		return mViewList;
	}

	public QuestionViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public QuestionViewPager(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		// Passing this as the root attaches the inflated layout as children of this view, and the
		// pager is then looked up by id inside it.
		mViewPager = (ViewPager) View.inflate(mContext, R.layout.question_view_pager, this).findViewById(R.id.homeviewpager);
	}

	public void initView(ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> questions, ArrayList<QuestionSingleView> viewList) {
		mViewList = viewList;
		mAdapter = new QuestionPagerAdapter(mContext, questions, mViewList);
		// A listener set after this point does not reach the adapter.
		mAdapter.setOnQuestionTurnPageListener(mOnQuestionTurnPageListener);
		mViewPager.setAdapter(mAdapter);
		// Registering the adapter here means it receives page-change events, so it must implement
		// ViewPager.OnPageChangeListener.
		mViewPager.addOnPageChangeListener(mAdapter);
	}

	public void setCurrentItem(int position) {
		try{
			int currentItem = position;
			// With 5 pages, a request for 7 becomes 4.
			if(position > mViewList.size()){
				currentItem = mViewList.size() - 1;
			}
			// A negative request such as -3 becomes the first page.
			if(position < 0){
				currentItem = 0;
			}
			mViewPager.setCurrentItem(currentItem, true);
		}catch(Exception ex){
			Util.doException(ex);
		}
	}
}
