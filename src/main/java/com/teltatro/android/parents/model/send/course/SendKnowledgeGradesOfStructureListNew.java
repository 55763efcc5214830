/*
 * Requests reportWrapper.knowledgeGradesOfStructureListNew for a set of book structure ids. The
 * UserExtend goes to the study-center base, while the structure ids, the sample-question flag, the
 * user id and the ISBN become request parameters.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.course.ReceiveKnowledgeGradesOfStructureListNew;

import java.util.ArrayList;

// （KnowledgeGradesOfStructureListNew）获取知识点掌握程度
public class SendKnowledgeGradesOfStructureListNew extends BaseSendStudyCenter {

	private String isbn;// 教材Id
	private ArrayList<String> structureIds;
	/**
	 * The false initializer is always overwritten, because the only constructor assigns this
	 * field.
	 */
	private boolean sampleQuestionFlag = false;
	private String userId;

	public SendKnowledgeGradesOfStructureListNew(UserExtend userExtend, ArrayList<String> structureIds, boolean sampleQuestionFlag,
			String userId,String isbn) {
		super(userExtend);
		this.structureIds = structureIds;
		this.sampleQuestionFlag = sampleQuestionFlag;
		this.userId = userId;
		this.isbn=isbn;
	}

	@Override
	public String apiMethod() {
		return "reportWrapper.knowledgeGradesOfStructureListNew";
	}

	@Override
	protected void createContainer() {
		// Parameters go out in the same order as the constructor arguments, so isbn comes last
		// even though it is declared first.
		sendData.params.add(structureIds);
		sendData.params.add(sampleQuestionFlag);
		sendData.params.add(userId);
		sendData.params.add(isbn);
	}

	public void send(ApiReceiveHandler<ReceiveKnowledgeGradesOfStructureListNew> handler) {
		doApiPost(handler);
	}
}
