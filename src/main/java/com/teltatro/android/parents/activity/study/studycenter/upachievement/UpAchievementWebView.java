/*
 * A JavaScript bridge for the web view that renders one question page. The constructor captures
 * the question, its reference answers and a knowledge list from the given page. Script calls read
 * them back as JSON, record the user's answer through `QuestionWrapperBll` and, after an accepted
 * answer, advance the pager to the next question.
 */
package com.teltatro.android.parents.activity.study.studycenter.upachievement;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.parents.widget.questionviewpage.OnQuestionPageChangeListener;
import com.teltatro.android.parents.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.parents.widget.questionviewpage.QuestionViewPager;

import java.util.ArrayList;

public class UpAchievementWebView extends BaseWebViewJs {
	QuestionSingleView mSingleView;
	QuestionViewPager mViewPager;
	QuestionWrapper mItem;
	ArrayList<KnowledgeGradesWrapper> mKnowledgeList;
	ArrayList<ReferenceAnswersWrapper> mAnswers;
	QuestionWrapperBll bll;
	OnQuestionPageChangeListener onQuestionPageChangeListener;
	public UpAchievementWebView(Context context,QuestionSingleView questionSingleView,QuestionViewPager viewPager,QuestionWrapperBll questionWrapperBll,ArrayList<KnowledgeGradesWrapper> tempKnowledgeGradesWrappers,OnQuestionPageChangeListener onQuestionPageChangeListener) {
		super(context);
		mSingleView = questionSingleView;
		mViewPager=viewPager;
		this.onQuestionPageChangeListener=onQuestionPageChangeListener;
		mItem = questionSingleView.getQuestion();
		mAnswers = mItem.extAnswers;
		// Null lists are replaced with empty ones, so the JSON methods and the loop in
		// `toKnowledgeListJson` never see null.
		if(mAnswers == null){
			mAnswers = new ArrayList<>();
		}
		bll=questionWrapperBll;
		if(tempKnowledgeGradesWrappers==null){
			mKnowledgeList=new ArrayList<>();
		}else{
			mKnowledgeList=tempKnowledgeGradesWrappers;
		}
	}

	@JavascriptInterface
	public String toJson(){
		return Util.toJson(mItem);
	}
	@JavascriptInterface
	public String toAnswerJson(){
		return Util.toJson(mAnswers);
	}

	@JavascriptInterface
	public boolean userDoAnswer(String sAnswer){
		boolean result=true;
		// For a multiple-input question an empty answer gets a toast and returns false without
		// reaching the bll. For other types the bll's result decides.
		if(mItem.questionTypeId.equals(QuestionWrapperBll.typeMultipleInput)){
			if(Util.stringIsEmpty(sAnswer)){
				toastMakeText("请输入答案");
				result=false;
			}
		}
		if(result){
			result= bll.userDoAnswer(mItem,sAnswer);
			// Multiple-type questions stay on the page after an answer, since more choices may
			// follow. Other types move on once the answer is accepted.
			if(result && !mItem.questionTypeId.equals(QuestionWrapperBll.typeMultiple)){
				setNextItem();
			}
		}
		return result;
	}
	/**
	 * Static, so one lock is shared by every page's bridge. Script calls arrive off the main
	 * thread, and advancing from different pages does not interleave.
	 */
	private static final Object setCurrentItemSync=new Object();
	private void setNextItem(){
		synchronized (setCurrentItemSync){
			int index= mSingleView.getIndex()+1;
			// The last page does not advance. With index 4 and a pager size of 5, 5 is not below
			// 5.
			if(index<mViewPager.size()) {
				onQuestionPageChangeListener.setCurrentItem(index);
			}
			return;
		}
	}

	@JavascriptInterface
	public String toKnowledgeListJson(){
		KnowledgeBll knowledgeBll=new KnowledgeBll();
		// Each wrapper's score and state name are updated in place on every call, then the whole
		// list is serialized.
		for(KnowledgeGradesWrapper temp:mKnowledgeList){
			knowledgeBll.changeKnowledgeScoreAndStateName(temp);
		}
		return Util.toJson(mKnowledgeList);
	}
}
