/*
 * Backs the wrong-question list page: the page reads the current list and the paging values
 * through the bridge, and it calls goDetails to open one question in ErrorQuestionsDetails. The
 * owning fragment pushes a new list and new paging state with update, after which toJson and the
 * paging getters return the new values.
 */
package com.teltatro.android.parents.activity.study.errorquestions.webview;

import android.webkit.JavascriptInterface;

import com.teltatro.android.parents.activity.study.errorquestions.ErrorQuestionsDetails;
import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.extend.IntentParams;

import java.util.ArrayList;

/**
 * 利用webjavascript接口，完成网页与android的交互
 * 
 */
public class ErrorQuestionsWebView extends BaseWebViewJs {

	private StudyMainActivityFragment mFragment = null;

	private ArrayList<QuestionWrapper> mList;

	private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();

	/* 分页 */
	private int mPageIndex = 0;
	/**
	 * Paging starts at index 0 with 10 items per page until update replaces both values.
	 */
	private int mPageSize = 10;

	public ErrorQuestionsWebView(StudyMainActivityFragment Fragment,
			ArrayList<QuestionWrapper> list) {
		super(Fragment.mContext);
		this.mFragment = Fragment;
		this.mList = list;
		if (this.mList == null) {
			this.mList = new ArrayList<>();
		}
	}

	/**
	 * @JavascriptInterface 切记加此标注
	 */
	@JavascriptInterface
	public void show(String str) {
		Util.showSuccess(mContext, str, null);
	}

	/**
	 * @JavascriptInterface 切记加此标注
	 */
	@JavascriptInterface
	public String toJson() {
		if (mList == null) {
			mList = new ArrayList<>();
		}
		return Util.toJson(mList);
	}

	/**
	 * @JavascriptInterface 切记加此标注
	 */
	@JavascriptInterface
	public void goDetails(String itemId, String qpvSeedId) {
		
		IntentParams intentParams = new IntentParams();

		// The first item for which compare matches both itemId and qpvSeedId is passed as the
		// extra; if none matches, the activity is still started without it, and
		// ErrorQuestionsDetails.getIntentExtra then shows an error and finishes.
		if (Util.listNoEmpty(mList)) {
			for (QuestionWrapper temp : mList) {
				if (questionWrapperBll.compare(temp, itemId, qpvSeedId)) {
					intentParams.addSerializable(
							"intentPutExtraNameQuestionWrapper", temp);
					break;
				}
			}
		}
		this.mFragment.startStudySubActivity(ErrorQuestionsDetails.class,
				intentParams);
	}

	/**
	 * @JavascriptInterface 切记加此标注
	 */
	@JavascriptInterface
	public int getPageIndex() {
		return this.mPageIndex;
	}

	/**
	 * @JavascriptInterface 切记加此标注
	 */
	@JavascriptInterface
	public int getmPageSize() {
		return this.mPageSize;
	}

	public void update(ArrayList<QuestionWrapper> list, int pPageIndex,
			int pPageSize) {
		// A null list empties the current list in place rather than keeping stale items; a
		// non-null list replaces the reference, so later goDetails lookups and toJson use the new
		// list.
		if (list == null) {
			if (this.mList == null) {
				this.mList = new ArrayList<>();
			} else {
				this.mList.clear();
			}
		} else {
			this.mList = list;
		}
		this.mPageIndex = pPageIndex;
		this.mPageSize = pPageSize;
	}

}
