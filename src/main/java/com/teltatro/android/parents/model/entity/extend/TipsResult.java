/*
 * Holds one resolved tip for display: outer title and text, a data id, its own title, content and
 * type, and an optional question and reference answers.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class TipsResult implements Serializable {
	public String bigTitle = "";
	public String bigText = "";
	public String title = "";
	public String content;
	public String type;
	public QuestionWrapper questionWrapper = null;
	public ArrayList<ReferenceAnswersWrapper> answersWrappers;
	/**
	 * Each instance gets a fresh random UUID, separate from dataId.
	 */
	public String id = UUID.randomUUID().toString();
	public String dataId;

	public TipsResult(String bigTitle, String bigText, String dataId,
					  String title, String content, String type, QuestionWrapper wrapper) {
		this.bigTitle = bigTitle;
		this.bigText = bigText;
		this.dataId = dataId;
		// Only a title that Util.stringIsEmpty treats as non-empty is trimmed and stored, so "  Q1
		// " becomes "Q1". Otherwise the field keeps its initial empty string.
		if (!Util.stringIsEmpty(title))
			this.title = title.trim();
		this.content = content;
		this.type = type;
		this.questionWrapper = wrapper;
	}

	/**
	 * answersWrappers stays null until this setter runs, because the constructor never sets it.
	 */
	public void setAnswersWrappers(
			ArrayList<ReferenceAnswersWrapper> answersWrappers) {
		this.answersWrappers = answersWrappers;
	}
}
