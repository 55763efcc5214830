/*
 * Holds the state of one question page: its QuestionWrapper data, a layout resource id, a change
 * listener, a page index and a changed flag, plus a web view and script bridge that callers attach
 * through setters. The page's View is inflated lazily on the first getView call and cached, so
 * every later call returns that same instance. The listener is only stored and returned here;
 * nothing in this class calls it.
 */
package com.teltatro.android.parents.widget.questionviewpage;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;

public class QuestionSingleView {
	public BaseWebViewJs getBaseWebViewJs() {
		return baseWebViewJs;
	}

	public void setBaseWebViewJs(BaseWebViewJs baseWebViewJs) {
		this.baseWebViewJs = baseWebViewJs;
	}

	private BaseWebViewJs baseWebViewJs;
	private PcxWebView pcxWebView;

	public PcxWebView getPcxWebView() {
		return pcxWebView;
	}

	public void setPcxWebView(PcxWebView pcxWebView) {
		this.pcxWebView = pcxWebView;
	}

	@LayoutRes
	private int layoutId;
	private OnQuestionSingleViewChangedListener listener;
	/**
	 * Set to false by the constructor and changed only through setIsChanged; nothing in this class
	 * flips it.
	 */
	private boolean isChanged;
	QuestionWrapper question;
	private Context context = null;

	public QuestionWrapper getQuestion() {
		return question;
	}

	public QuestionSingleView(Context context, int layoutId, QuestionWrapper question, OnQuestionSingleViewChangedListener listener) {
		isChanged = false;
		view = null;
		index = 0;
		this.layoutId = layoutId;
		this.listener = listener;
		this.question = question;
		this.context = context;
	}

	private int index = 0;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private View view = null;

	public void setIsChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public View getView() {
		// Inflation uses the constructor's context and layoutId with no parent, so layout params
		// from the resource root are not applied until a container adds the view.
		if (view == null) {
			view = View.inflate(context, layoutId, null);
		}
		return view;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public OnQuestionSingleViewChangedListener getListener() {
		return listener;
	}
}
