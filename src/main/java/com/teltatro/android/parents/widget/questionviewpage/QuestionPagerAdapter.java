package com.teltatro.android.parents.widget.questionviewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.teltatro.android.parents.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;

import java.util.ArrayList;

/**
 * One page per QuestionSingleView. Each view gets its list position as index; its content is
 * filled by its listener once, when the page is first instantiated. As page-change listener it
 * reports every selected page to the turn-page listener with the page count as third argument.
 */
public class QuestionPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private ArrayList<QuestionSingleView> mViewList;
	private OnQuestionTurnPageListener mOnQuestionTurnPageListener;

	/**
	 * The questions are already laid out in viewList; only the views are kept.
	 */
	public QuestionPagerAdapter(Context context, ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> questions, ArrayList<QuestionSingleView> viewList) {
		mViewList = viewList;
		for (int i = 0; i < mViewList.size(); i++) {
			mViewList.get(i).setIndex(i);
		}
	}

	public void setOnQuestionTurnPageListener(OnQuestionTurnPageListener onQuestionTurnPageListener) {
		this.mOnQuestionTurnPageListener = onQuestionTurnPageListener;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		QuestionSingleView questionSingleView = mViewList.get(position);
		View view = questionSingleView.getView();
		//如果View已经在之前添加到了一个父组件，则必须先remove
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		// 首次显示时填充数据
		if (!questionSingleView.isChanged()) {
			questionSingleView.setIsChanged(true);
			if (questionSingleView.getListener() != null) {
				questionSingleView.getListener().onChanged(questionSingleView);
			}
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onPageSelected(int position) {
		if (mOnQuestionTurnPageListener != null) {
			mOnQuestionTurnPageListener.onTurn(position, mViewList.get(position), getCount());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
