/*
 * Holds the question logic for the study screens. It classifies questions by their type id
 * strings, matches questions to reference answers and to saved or graded results by question id
 * (plus seed id when both sides have one), and groups questions under their big-question types
 * with running numbering and score totals. It also records the user's taps as answer ids, turns
 * them back into result entities, and submits them through a sender chosen by usePlace and by
 * whether any question is subjective. initQuestionTypeAndQuestionAndAnswer sets
 * extTestQuestionTypeWrapper, which isMustUploadSolution reads, so it has to run before
 * setQuestionUserSaveAnswer. A pending submission is kept in instance fields while a background
 * thread polls the auto-save handler.
 */
package com.teltatro.android.parents.bll;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.markingpage.AssignmentMarkingPage;
import com.teltatro.android.parents.activity.study.studycenter.markingpage.UpAchievementMarkingPage;
import com.teltatro.android.parents.adapter.AnswerCartListViewAdapter;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.base.send.IBaseSend;
import com.teltatro.android.parents.common.ArrayUtil;
import com.teltatro.android.parents.common.DateUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.AnswerCartItemHandler;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.AutoSaveAssignmentHandler;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.KeyValuePair;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.parents.model.entity.TestQuestionTypeWrapper;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveSubmitOnlineTestGrade;
import com.teltatro.android.parents.model.send.study.assignment.SendSaveTesterAnswersResult;
import com.teltatro.android.parents.model.send.study.assignment.SendSubmitOnlineImproveTest;
import com.teltatro.android.parents.model.send.study.assignment.SendSubmitOnlineImproveTestGrade;
import com.teltatro.android.parents.model.send.study.assignment.SendSubmitOnlineTest;
import com.teltatro.android.parents.model.send.study.assignment.SendSubmitOnlineTestGrade;
import com.teltatro.android.parents.model.send.study.assignment.SendSubmitTesterAnswersResult;
import com.teltatro.android.parents.model.send.study.knowledge.SendSubmitOnlineQuestions;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

//题目

public class QuestionWrapperBll {
	// region 字段、属性

	// 题目类型
	public static final String typeSingle = "1"; // 单选
	/**
	 * Type ids are compared as strings against questionTypeId. isSubjectiveQuestion treats "1",
	 * "2", "3", "8" and "16" as objective, so "4", "5" and "11" count as subjective.
	 */
	public static final String typeMultiple = "2";// 多选
	public static final String typeTrueOrFalse = "3";// 判断
	public static final String typeCompletion = "4"; // 填空
	public static final String typeOneOfMore = "5"; // 一个答案，多个空间
	public static final String typeMultipleInput = "16";// 第一、第二、第三...第N个空中填写答案，如只有第二个为正确
	public static final String typeNumber = "8";// 数字
	public static final String typeQuestion = "11";// 问答题

	// 前页来源
	public static final int usePlaceUpAchievement = 1;
	/**
	 * Callers pass one of these three values as usePlace. It selects the footer labels, which
	 * submit request is built, and which marking page opens.
	 */
	public static final int usePlaceSelfTest = 2;
	public static final int usePlaceAssignment = 3;

	/**
	 * 设置用户的答案，无保存标识用
	 */
	private boolean isAnswerNeedToSave = false;

	/**
	 * 是否有答案需要保存
	 * 
	 * @return
	 */
	public boolean isAnswerNeedToSave() {
		// Turned true by userDoAnswer whenever it accepts an answer. In this class only
		// setIsAnswerNeedToSave turns it back to false, so the caller has to reset it after
		// saving.
		return isAnswerNeedToSave;
	}

	/**
	 * 设置是否有答案需要保存
	 * 
	 * @param isAnswerNeedToSave
	 */
	public void setIsAnswerNeedToSave(boolean isAnswerNeedToSave) {
		// Callers pass false here once answers have been persisted, so the next userDoAnswer
		// starts a new dirty period.
		this.isAnswerNeedToSave = isAnswerNeedToSave;
	}

	// endregion

	// region 基础

	/**
	 * 计算题目总分
	 * 
	 * @param questionWrappers
	 * @return
	 */
	public Double calculationTotalScore(
			ArrayList<QuestionWrapper> questionWrappers) {
		// Parses each score string with a default of 0, so missing or unparseable scores add
		// nothing; a null or empty list gives 0.0. Example: scores "5", "2.5" and "abc" sum to
		// 7.5.
		double score = 0.0;
		double tempScore = 0.0;
		if (Util.listNoEmpty(questionWrappers)) {
			for (QuestionWrapper questionWrapper : questionWrappers) {
				tempScore = NumberUtil
						.stringToDouble(questionWrapper.score, 0);
				score += tempScore;
			}
		}
		return score;
	}

	/**
	 * 根据用户获得答案的正确与错误，计算题目正确的数量
	 * 
	 * @param questionWrappers
	 * @param testResultQuestionWrappers
	 * @return
	 */
	public int calculationCorrectCount(
			ArrayList<QuestionWrapper> questionWrappers,
			ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers) {
		// The private isCorrect also copies each matched result's answers onto the question.
		// Counting is therefore also the step that loads graded answers into questionWrappers. If
		// either list is empty, the count is 0 and no question is touched.
		int correctCount = 0;
		if (Util.listNoEmpty(questionWrappers)
				&& Util.listNoEmpty(testResultQuestionWrappers)) {
			for (QuestionWrapper questionWrapper : questionWrappers) {
				if (isCorrect(questionWrapper, testResultQuestionWrappers)) {
					correctCount++;
				}
			}
		}
		return correctCount;
	}

	/**
	 * 根据大题目信息计算总题目数量
	 * 
	 * @param arrs
	 * @return
	 */
	public int calculationQuestionCount(
			ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrs) {
		// Adds up the sizes of each group's questionWrappers and skips groups whose list is null
		// or empty. Example: groups of 3, 0 and 2 questions give 5.
		int questionCount = 0;
		if (Util.listNoEmpty(arrs)) {
			for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : arrs) {
				if (Util
						.listNoEmpty(tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers))
					questionCount += tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers
							.size();
			}
		}
		return questionCount;
	}

	/**
	 * 题目是否正确
	 * 
	 * @param questionWrapper
	 * @param testResultQuestionWrappers
	 * @return
	 */
	private boolean isCorrect(QuestionWrapper questionWrapper,
			ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers) {
		// Takes the first result that compare accepts (id, plus seed id when both sides have one)
		// and stops there. The question gets that result's comma-split answers and raw content,
		// with empty content stored as "". Without a match the question is marked incorrect and
		// its previous user answers are left as they were.
		boolean isCorrect = false;
		for (TestResultQuestionWrapper testResultQuestionWrapper : testResultQuestionWrappers) {
			if (compare(questionWrapper, testResultQuestionWrapper)) {
				if (isCorrect(testResultQuestionWrapper))
					isCorrect = true;
				// 获得用户答案
				questionWrapper.extUserAnswerIds.clear();
				questionWrapper.extUserAnswerIds = StringUtil.split(
						testResultQuestionWrapper.testerAnswersContent, ",",
						false);
				questionWrapper.extTesterAnswersContent = testResultQuestionWrapper.testerAnswersContent;
				if (Util
						.stringIsEmpty(questionWrapper.extTesterAnswersContent))
					questionWrapper.extTesterAnswersContent = "";
				break;
			}
		}
		questionWrapper.extIsCorrect = isCorrect;
		return isCorrect;
	}

	/**
	 * 题目是否正确
	 * 
	 * @param testResultQuestionWrapper
	 * @return
	 */
	public boolean isCorrect(
			TestResultQuestionWrapper testResultQuestionWrapper) {
		// correctFlag is read as a number, and 0.7 or more counts as correct. Example: "0.7" and
		// "1" are correct; "0.5" is not, and neither is any value stringToDouble maps to its
		// default 0.
		return NumberUtil.stringToDouble(testResultQuestionWrapper.correctFlag,
				0) >= 0.7;
	}

	/**
	 * 在答题界面上底部显示的文字
	 * 
	 * @param usePlace
	 *            前页来源
	 * @return
	 */
	public String tipTestName(int usePlace) {
		// The "练习" default also covers usePlace values that match no case.
		String tipTestName = "练习";
		switch (usePlace) {
		case usePlaceAssignment:
			tipTestName = "试卷";
			break;
		case usePlaceSelfTest:
			tipTestName = "测试";
			break;
		case usePlaceUpAchievement:
			tipTestName = "练习";
			break;
		}
		return tipTestName;
	}

	/**
	 * 训练在底部显示的文字
	 * 
	 * @param usePlace
	 *            前页来源
	 * @return
	 */
	public String tipDrillName(int usePlace) {
		// usePlaceAssignment has no case here, so it gets the default "练习", unlike tipTestName.
		String tipDrillName = "练习";
		switch (usePlace) {
		case usePlaceUpAchievement:
			tipDrillName = "练习";
			break;
		case usePlaceSelfTest:
			tipDrillName = "测试";
			break;
		}
		return tipDrillName;
	}

	/**
	 * 检查是否所有题目的作答，都必须显示正确或错误
	 * 
	 * @param questionWrappers
	 *            题目列表
	 * @param isCheckOK
	 *            true为检查所有都ok， false为检查所有都no
	 * @return
	 */
	public boolean isCheckAllQuestionWrappersAnswerState(
			ArrayList<QuestionWrapper> questionWrappers, boolean isCheckOK) {
		// For an empty or null list the result is simply the initial value: true when checking
		// all-wrong, false when checking all-right. Unanswered questions count toward neither
		// okCount nor noCount. Example: 3 questions with 2 answered correctly and 1 unanswered
		// gives okCount 2, which is not 3, so both checks return false.
		boolean isCheck = false;
		if (!isCheckOK)
			isCheck = true;
		if (Util.listNoEmpty(questionWrappers)) {
			int okCount = 0;
			int noCount = 0;
			int questionCount = questionWrappers.size();
			for (QuestionWrapper tempQuestionWrapper : questionWrappers) {
				if (tempQuestionWrapper.extIsAnswered) {
					if (tempQuestionWrapper.extIsCorrect) {
						okCount++;
					} else {
						noCount++;
					}
				}
			}
			if (isCheckOK) {
				if (okCount == questionCount) {
					isCheck = true;
				} else {
					isCheck = false;
				}
			} else {
				if (noCount == questionCount) {
					isCheck = true;
				} else {
					isCheck = false;
				}
			}
		}
		return isCheck;
	}

	/**
	 * 题目是否需要阅卷，主观题需阅卷，客观题不用
	 * 
	 * @param questionWrapper
	 * @return
	 */
	public boolean isNeedMarking(QuestionWrapper questionWrapper) {
		// Marking is needed exactly when isSubjectiveQuestion says so, including for null
		// questions or an empty type id.
		return isSubjectiveQuestion(questionWrapper);
	}

	// endregion

	// region 判断、比较

	/**
	 * ReferenceAnswersWrapper和QuestionWrapper是否是同一个
	 * 
	 * @param q1
	 * @param q2
	 * @return
	 */
	public boolean compare(QuestionWrapper q1, ReferenceAnswersWrapper q2) {
		// Passes null seed ids, so compareQuestionWrapper falls back to matching by question id
		// alone. A reference answer attaches to every question sharing that id, whatever its seed.
		boolean result = false;
		if (q1 == null || q2 == null)
			return result;
		result = compareQuestionWrapper(q1.id, null, q2.questionId, null);
		return result;
	}

	/**
	 * QuestionWrapper和题目Id和系列Id是否是同一个
	 * 
	 * @param questionWrapper
	 * @param questionId
	 * @param qpvSeedId
	 * @return
	 */
	public boolean compare(QuestionWrapper questionWrapper, String questionId,
			String qpvSeedId) {
		boolean result = false;
		if (questionWrapper == null)
			return result;
		result = compareQuestionWrapper(questionWrapper.id,
				questionWrapper.qpvSeedId, questionId, qpvSeedId);
		return result;
	}

	/**
	 * 两个题目是否一致
	 * 
	 * @param itemQuestionId
	 * @param itemQpvSeedId
	 * @param questionId
	 * @param qpvSeedId
	 * @return
	 */
	public boolean compareQuestionWrapper(String itemQuestionId,
			String itemQpvSeedId, String questionId, String qpvSeedId) {
		// When any of the four values is empty, only the two question ids are compared, and both
		// must be non-empty. Otherwise id and seed id must both match. Examples:
		// ("a","s1","a",null) gives true; ("a","s1","a","s2") gives false; ("a",null,null,null)
		// gives false.
		boolean result = false;
		if (Util.stringIsEmpty(itemQuestionId)
				|| Util.stringIsEmpty(itemQpvSeedId)
				|| Util.stringIsEmpty(questionId)
				|| Util.stringIsEmpty(qpvSeedId)) {
			if (!Util.stringIsEmpty(itemQuestionId)
					&& !Util.stringIsEmpty(questionId)) {
				result = itemQuestionId.equals(questionId);
			}
		} else {
			if (itemQuestionId.equals(questionId)
					&& itemQpvSeedId.equals(qpvSeedId)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 题目是否是同一个
	 * 
	 * @param q1
	 * @param q2
	 * @param isMustSeedId
	 * @return
	 */
	public boolean compare(QuestionWrapper q1, TestResultQuestionWrapper q2,
			boolean isMustSeedId) {
		// With isMustSeedId true, matching still falls back to id-only when either seed id is
		// empty. With false, seed ids are ignored even when both are present, and a null id on
		// either side gives false.
		boolean result = false;
		if (isMustSeedId) {
			result = compare(q1, q2);
		} else {
			if (q1 == null || q2 == null || q1.id == null || q2.questionId == null)
				return result;
			result = q1.id.equals(q2.questionId);
		}
		return result;
	}

	/**
	 * 题目是否是同一个
	 * 
	 * @param q1
	 * @param q2
	 * @return
	 */
	public boolean compare(QuestionWrapper q1, TestResultQuestionWrapper q2) {
		boolean result = false;
		if (q1 == null || q2 == null)
			return result;
		result = compareQuestionWrapper(q1.id, q1.qpvSeedId, q2.questionId,
				q2.qpvSeedId);
		return result;
	}

	/**
	 * 题目是否是同一个
	 * 
	 * @param q1
	 * @param q2
	 * @return
	 */
	public boolean compare(QuestionWrapper q1, QuestionWrapper q2) {
		boolean result = false;
		if (q1 == null || q2 == null)
			return result;
		result = compareQuestionWrapper(q1.id, q1.qpvSeedId, q2.id, q2.qpvSeedId);
		return result;
	}

	// endregion

	// region 题目数据处理

	/**
	 * 筛选出需要阅卷题目，主观题需阅卷，客观题不用
	 * 
	 * @param testQuestionTypeAndQuestionAndAnswers
	 * @return
	 */
	public ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> findNeedMarking(
			ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> testQuestionTypeAndQuestionAndAnswers) {
		// Builds new groups that hold only the subjective questions, keeping the same question
		// objects. bigIndex restarts at 0 and counts only kept questions, so numbering is relative
		// to the marking list. Example: group A has one subjective question out of three and group
		// B has two, so A gets bigIndex 0 and B gets bigIndex 1. Groups left with nothing are
		// dropped.
		ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrs = new ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>();
		if (testQuestionTypeAndQuestionAndAnswers == null)
			return arrs;
		int bigIndex = 0;
		for (AssignmentOfQuestionTypeAndQuestionAndAnswer testQuestionTypeAndQuestionAndAnswer : testQuestionTypeAndQuestionAndAnswers) {
			if (!Util
					.listNoEmpty(testQuestionTypeAndQuestionAndAnswer.questionWrappers))
				continue;
			AssignmentOfQuestionTypeAndQuestionAndAnswer temp = new AssignmentOfQuestionTypeAndQuestionAndAnswer();
			for (QuestionWrapper questionWrapper : testQuestionTypeAndQuestionAndAnswer.questionWrappers) {
				if (isNeedMarking(questionWrapper)) {
					temp.questionWrappers.add(questionWrapper);
				}
			}
			if (Util.listNoEmpty(temp.questionWrappers)) {
				temp.testQuestionTypeWrapper = testQuestionTypeAndQuestionAndAnswer.testQuestionTypeWrapper;
				temp.bigIndex = bigIndex;
				// bigIndex advances by the number of kept questions, not the group's original
				// size.
				bigIndex += temp.questionWrappers.size();
				arrs.add(temp);
			}
		}
		return arrs;
	}

	/**
	 * 筛选出错误题目
	 * 
	 * @param testQuestionTypeAndQuestionAndAnswers
	 * @return
	 */
	public ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> findNoCorrect(
			ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> testQuestionTypeAndQuestionAndAnswers) {
		// Keeps every question whose extIsCorrect is false, which includes unanswered ones. Unlike
		// findNeedMarking, it does not assign bigIndex to the new groups.
		ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrs = new ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>();
		if (testQuestionTypeAndQuestionAndAnswers == null)
			return arrs;
		for (AssignmentOfQuestionTypeAndQuestionAndAnswer testQuestionTypeAndQuestionAndAnswer : testQuestionTypeAndQuestionAndAnswers) {
			if (!Util
					.listNoEmpty(testQuestionTypeAndQuestionAndAnswer.questionWrappers))
				continue;
			AssignmentOfQuestionTypeAndQuestionAndAnswer temp = new AssignmentOfQuestionTypeAndQuestionAndAnswer();
			for (QuestionWrapper questionWrapper : testQuestionTypeAndQuestionAndAnswer.questionWrappers) {
				if (!questionWrapper.extIsCorrect) {
					temp.questionWrappers.add(questionWrapper);
				}
			}
			if (Util.listNoEmpty(temp.questionWrappers)) {
				temp.testQuestionTypeWrapper = testQuestionTypeAndQuestionAndAnswer.testQuestionTypeWrapper;
				arrs.add(temp);
			}
		}
		return arrs;
	}

	/**
	 * 打乱题目顺序
	 * 
	 * @param questionWrappers
	 */
	private void shuffleQuestions(ArrayList<QuestionWrapper> questionWrappers) {
		// Shuffles the caller's list in place; any exception is handed to Util.doException rather
		// than thrown.
		try {
			if (Util.listNoEmpty(questionWrappers))
				Collections.shuffle(questionWrappers);
		} catch (Exception ex) {
			Util.doException(ex);
		}
	}

	/**
	 * 打乱答案顺序
	 * 
	 * @param referenceAnswersWrappers
	 */
	public static void shuffleAnswers(
			ArrayList<ReferenceAnswersWrapper> referenceAnswersWrappers) {
		// Static, so answer order can be shuffled without an instance; the list is reordered in
		// place.
		try {
			if (Util.listNoEmpty(referenceAnswersWrappers))
				Collections.shuffle(referenceAnswersWrappers);
		} catch (Exception ex) {
			Util.doException(ex);
		}
	}

	/**
	 * 可打乱题目顺序，母题替换为其按顺序排列的子题
	 * 
	 * @param questions
	 *            题目
	 * @param isMustShuffle
	 *            是否打乱顺序
	 * @return (adapter.datasource)
	 */
	public ArrayList<QuestionWrapper> initQuestions(
			ArrayList<QuestionWrapper> questions, boolean isMustShuffle) {
		// Shuffling happens before grouping, so the order of parents and stand-alone questions is
		// randomized while children stay sorted within their parent. The result replaces each
		// parent with its sorted children and drops the parent itself. A child whose parent is not
		// in the list appears nowhere in the output.
		if (isMustShuffle)
			shuffleQuestions(questions);
		ArrayList<QuestionWrapper> newQuestions = new ArrayList<QuestionWrapper>();
		if (Util.listNoEmpty(questions)) {
			ArrayList<QuestionWrapper> parents = new ArrayList<QuestionWrapper>();
			ArrayList<QuestionWrapper> children = new ArrayList<QuestionWrapper>();
			// A question can pass both tests: a flagged parent whose parentId differs from its own
			// id is collected twice.
			for (QuestionWrapper q : questions) {
				if (isParentQuestion(q)) {
					parents.add(q);
				}
				if (isChildQuestion(q)) {
					children.add(q);
				}
			}
			SortByQuestionOrder sortByQuestionOrder = new SortByQuestionOrder();
			for (QuestionWrapper parent : parents) {
				// An existing extChildren list is appended to, not cleared.
				if (parent.extChildren == null)
					parent.extChildren = new ArrayList<QuestionWrapper>();
				for (QuestionWrapper child : children) {
					if (parent.id.equals(child.parentId)) {
						// region 新题目的排序
						child.extTestQuestionOrder = NumberUtil.stringToInt(
								child.testQuestionOrder, 0);
						// endregion
						child.extParentContent = parent.content;
						parent.extChildren.add(child);
					}
				}
				if (parent.extChildren.size() > 0) {
					Collections.sort(parent.extChildren, sortByQuestionOrder);
				}
			}
			// Iterates the shuffled input, so output order follows parent and stand-alone order. A
			// parent contributes only its children, whose extParentContent carries the parent
			// text.
			for (QuestionWrapper q : questions) {
				if (isParentQuestion(q)) {
					newQuestions.addAll(q.extChildren);
				} else if (!isChildQuestion(q)) {
					newQuestions.add(q);
				}
			}
		}
		return newQuestions;
	}

	/**
	 * 是否是母题
	 * 
	 * @param q
	 * @return
	 */
	private boolean isParentQuestion(QuestionWrapper q) {
		// Requires a non-empty parentId and id, and a parentFlag that BaseBll.checkFlagIsTrue
		// accepts.
		boolean result = false;
		if (q == null || Util.stringIsEmpty(q.parentId)
				|| Util.stringIsEmpty(q.id))
			return result;
		if (BaseBll.checkFlagIsTrue(q.parentFlag))
			result = true;
		return result;
	}

	/**
	 * 是否是子题
	 * 
	 * @param q
	 * @return
	 */
	private boolean isChildQuestion(QuestionWrapper q) {
		// A child is any question with a non-empty parentId that differs from its own id. A
		// question whose parentId equals its id is never a child.
		boolean result = false;
		if (q == null || Util.stringIsEmpty(q.parentId)
				|| Util.stringIsEmpty(q.id))
			return result;
		if (!q.parentId.equals(q.id))
			result = true;
		return result;
	}

	/**
	 * 题目与类型、答案封装
	 * 
	 * @param testQuestionTypeWrappers
	 *            大题信息
	 * @param questionWrappers
	 *            所有题目
	 * @param answers
	 *            所有答案
	 * @return
	 */
	public ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> initQuestionTypeAndQuestionAndAnswer(
			ArrayList<TestQuestionTypeWrapper> testQuestionTypeWrappers,
			ArrayList<QuestionWrapper> questionWrappers,
			ArrayList<ReferenceAnswersWrapper> answers) {
		// For each type, collects the questions whose testQuestionTypeId equals the type id,
		// normalizes their score strings, and attaches matching reference answers. Types with no
		// questions are left out and do not advance bigIndex. Example: T1 with two questions
		// scored "3" and "2", then T2 with three questions, gives T1 bigIndex 0 with total score
		// 5, and T2 bigIndex 2. questionWrappers, answers and each testQuestionTypeId must be
		// non-null, since they are used without checks.
		ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> assignmentOfQuestionTypeAndQuestionAndAnswers = new ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>();
		if (!Util.listNoEmpty(testQuestionTypeWrappers))
			return assignmentOfQuestionTypeAndQuestionAndAnswers;
		int bigIndex = 0;
		for (TestQuestionTypeWrapper itemTestQuestionTypeWrapper : testQuestionTypeWrappers) {
			AssignmentOfQuestionTypeAndQuestionAndAnswer itemType = new AssignmentOfQuestionTypeAndQuestionAndAnswer();
			itemType.bigIndex = bigIndex;
			int littleCount = 0;
			double littleScore = 0;
			double tempScore = 0;
			// Every question is scanned once per type. A question whose type id matches no type is
			// left out of all groups.
			for (QuestionWrapper itemQuestionWrapper : questionWrappers) {
				// region 题目拼接题号
				if (itemQuestionWrapper.testQuestionTypeId
						.equals(itemTestQuestionTypeWrapper.id)) {
					littleCount++;
					tempScore = NumberUtil.stringToDouble(
							itemQuestionWrapper.score, 0.0);
					littleScore += tempScore;
					// The score is rewritten as the number-formatted string, with "0" used when
					// formatting returns null. The value sent later as tScore and score comes from
					// here.
					itemQuestionWrapper.score = NumberUtil
							.doubleToString(tempScore);
					if (itemQuestionWrapper.score == null)
						itemQuestionWrapper.score = "0";
					itemType.questionWrappers.add(itemQuestionWrapper);
					itemQuestionWrapper.extTypeTitle = itemTestQuestionTypeWrapper.title;
					itemQuestionWrapper.extTestQuestionTypeWrapper = itemTestQuestionTypeWrapper;
					// Clearing first stops repeated calls from duplicating answers. Because seed
					// ids are ignored, every reference answer with the same questionId attaches.
					itemQuestionWrapper.extAnswers.clear();
					// region 确定题目答案
					for (ReferenceAnswersWrapper itemReferenceAnswersWrapper : answers) {
						if (compare(itemQuestionWrapper,
								itemReferenceAnswersWrapper)) {
							itemQuestionWrapper.extAnswers
									.add(itemReferenceAnswersWrapper);
						}
					}
					// endregion
				}
				// endregion
			}
			// extScore and extQuantityDesc are stored on the shared type object and read by
			// bindQuestionTypeAndQuestionAndAnswer.
			if (littleCount > 0) {
				bigIndex += littleCount;
				itemTestQuestionTypeWrapper.extScore = littleScore;
				itemTestQuestionTypeWrapper.extQuantityDesc = "本大题共"
						+ littleCount + "小题，共"
						+ NumberUtil.doubleToString(littleScore) + "分";
				itemType.testQuestionTypeWrapper = itemTestQuestionTypeWrapper;
				assignmentOfQuestionTypeAndQuestionAndAnswers.add(itemType);
			}
		}
		return assignmentOfQuestionTypeAndQuestionAndAnswers;
	}

	/**
	 * 绑定题目与类型数据绑定到视图上
	 * 
	 * @param context
	 *            环境信息
	 * @param questionTypeLayout
	 *            父容器
	 * @param assignmentOfQuestionTypeAndQuestionAndAnswers
	 *            数据
	 */
	public void bindQuestionTypeAndQuestionAndAnswer(Context context,
			LinearLayout questionTypeLayout,
			ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> assignmentOfQuestionTypeAndQuestionAndAnswers) {
		// Empties the container first, so each call shows only the given groups. Every group needs
		// a non-null testQuestionTypeWrapper, which initQuestionTypeAndQuestionAndAnswer always
		// sets on the groups it returns.
		int index = 0;
		questionTypeLayout.removeAllViews();
		TextView tvTitle, tvDescription, tvQuantityDesc;
		for (AssignmentOfQuestionTypeAndQuestionAndAnswer itemType : assignmentOfQuestionTypeAndQuestionAndAnswers) {
			index++;
			View view = View.inflate(context,
					R.layout.activity_up_achievement_item, null);
			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvQuantityDesc = (TextView) view.findViewById(R.id.tvQuantityDesc);
			tvDescription = (TextView) view.findViewById(R.id.tvDescription);
			// The numbering is 1-based with the "、" separator. Example: the second group shows
			// "2、" followed by its title.
			tvTitle.setText(index + "、" + itemType.testQuestionTypeWrapper.title);
			tvQuantityDesc.setText(itemType.testQuestionTypeWrapper.extQuantityDesc);
			if (!Util
					.stringIsEmpty(itemType.testQuestionTypeWrapper.description)) {
				tvDescription
						.setText(itemType.testQuestionTypeWrapper.description);
				tvDescription.setVisibility(View.VISIBLE);
			}
			questionTypeLayout.addView(view);
		}
	}

	// endregion

	// region 题目答案本相关

	/**
	 * 绑定答题本
	 * 
	 * @param activity
	 *            绑定到的Activity对象
	 * @param pullToRefreshListView
	 *            绑定分页控件对象
	 * @param assignmentOfQuestionTypeAndQuestionAndAnswers
	 *            数据
	 * @param isShowRightAndWrong
	 *            是否显示正确与错误
	 * @param answerCartItemHandler
	 *            回调处理
	 * @return 分页对象
	 */
	public PcxPager bindAnswerCart(BaseActivity activity,
			PullToRefreshListView pullToRefreshListView,
			ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> assignmentOfQuestionTypeAndQuestionAndAnswers,
			boolean isShowRightAndWrong, AnswerCartItemHandler answerCartItemHandler) {
		// The pager is returned so the caller keeps the adapter and the list view it wraps.
		AnswerCartListViewAdapter<AssignmentOfQuestionTypeAndQuestionAndAnswer> adapter = new AnswerCartListViewAdapter<AssignmentOfQuestionTypeAndQuestionAndAnswer>(
				activity, assignmentOfQuestionTypeAndQuestionAndAnswers, isShowRightAndWrong,answerCartItemHandler);
		PcxPager<AnswerCartListViewAdapter, AssignmentOfQuestionTypeAndQuestionAndAnswer> pcxPager = new PcxPager<AnswerCartListViewAdapter, AssignmentOfQuestionTypeAndQuestionAndAnswer>(
				activity, adapter, pullToRefreshListView);
		pcxPager.autoHeight();
		return pcxPager;
	}

	// endregion

	// region 题目类型

	/**
	 * 是否是主观题
	 * 
	 * @param q
	 * @return true为主观、false为客观
	 */
	public boolean isSubjectiveQuestion(QuestionWrapper q) {
		// A null question or an empty type id counts as subjective. Only "1", "2", "3", "8" and
		// "16" are objective; every other id, known or unknown, is subjective.
		if (q == null || Util.stringIsEmpty(q.questionTypeId))
			return true;
		return !(q.questionTypeId.equals(typeSingle)
				|| q.questionTypeId.equals(typeMultiple)
				|| q.questionTypeId.equals(typeTrueOrFalse)
				|| q.questionTypeId.equals(typeNumber) || q.questionTypeId
					.equals(typeMultipleInput));
	}

	// endregion

	// region Web处理

	/**
	 * 判断题目类型并选择互动界面
	 * 
	 * @param questionTypeWrapper
	 * @return
	 */
	public String typeOfHtmlTemplate(String folderName,
			QuestionWrapper questionTypeWrapper) {
		// The page name is chosen from the type id under "page/" + folderName. Example: folder "x"
		// with type "3" gives "page/x/single.html". Types "5" and "11", unknown ids, a null
		// question and a null type id all give question.html.
		String path = "page/" + folderName;
		String templatePathWorksheet = path + "/question.html";
		if (questionTypeWrapper == null) {
			return templatePathWorksheet;
		}
		String questionTypeId = questionTypeWrapper.questionTypeId;
		// Needed because a Java switch on a null String throws NullPointerException.
		if (questionTypeId == null)
			return templatePathWorksheet;

		switch (questionTypeWrapper.questionTypeId) {
		case typeMultipleInput:
			templatePathWorksheet = path + "/multiple_input.html";
			break;
		case typeSingle:
		case typeTrueOrFalse:
			templatePathWorksheet = path + "/single.html";
			break;
		case typeMultiple:
			templatePathWorksheet = path + "/multiple.html";
			break;
		case typeCompletion:
		case typeNumber:
			templatePathWorksheet = path + "/completion.html";
			break;
		}
		return templatePathWorksheet;
	}

	// endregion

	// region 做题

	/**
	 * 用户单击一个答案，进入此逻辑
	 * 
	 * @param questionWrapper
	 * @param answerIds
	 * @return
	 */
	public boolean userDoAnswer(QuestionWrapper questionWrapper, String answerIds) {
		// Maps the type id to an internal code from 0 to 7 and then records answerIds. Multiple
		// choice is split on commas; every other type is stored as one raw string. The answered
		// flag is cleared first and recomputed at the end from the stored ids. Null answerIds
		// changes nothing except that recomputation. An unknown type id leaves the code at -1,
		// which clears the answers and returns false.
		boolean isDo = false;
		if (answerIds != null && questionWrapper != null) {
			try {
				questionWrapper.extIsAnswered = false;
				questionWrapper.extTesterAnswersContent = "";
				if (questionWrapper.questionTypeId != null) {
					ArrayList<String> tempAnswerIds = null;
					int questionType = -1;
					// Codes 0–1 and 3–7 store the whole string, and code 2 splits it. An unmatched
					// type id keeps -1 and no branch below runs.
					switch (questionWrapper.questionTypeId) {
					case typeMultipleInput:
						questionType = 6;
						break;
					case typeSingle:
						questionType = 0;
						break;
					case typeTrueOrFalse:
						questionType = 1;
						break;
					case typeMultiple:
						questionType = 2;
						break;
					case typeCompletion:
						questionType = 4;
						break;
					case typeNumber:
						questionType = 3;
						break;
					case typeQuestion:
						// 11
						questionType = 7;
						break;
					case typeOneOfMore:
						questionType = 5;
						break;
					}
					// This clear runs only when questionTypeId is non-null. With a null type id
					// the previous answers survive and still decide extIsAnswered.
					questionWrapper.extUserAnswerIds.clear();
					switch (questionType) {
					case 0:
					case 1:
						isDo = true;
						questionWrapper.extUserAnswerIds.add(answerIds);
						break;
					// Example: "a,b" stores two ids. An empty split still returns true with an
					// empty list, so unticking every option counts as a change while the question
					// becomes unanswered.
					case 2:
						tempAnswerIds = StringUtil.split(answerIds, ",", false);
						if (Util.listNoEmpty(tempAnswerIds)) {
							for (String tempAnswerId : tempAnswerIds) {
								questionWrapper.extUserAnswerIds.add(tempAnswerId);
								if (!isDo)
									isDo = true;
							}
						} else {
							isDo = true;
							questionWrapper.extUserAnswerIds.clear();
						}
						break;
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						isDo = true;
						questionWrapper.extUserAnswerIds.add(answerIds);
						break;
					}
				}
			} catch (Exception ex) {
				isDo = false;
				Util.doException(ex);
			}
		}
		// Runs even when answerIds is null, so the answered flag always reflects the current list.
		if (questionWrapper != null)
			questionWrapper.extIsAnswered = Util
					.listNoEmpty(questionWrapper.extUserAnswerIds);
		// Any accepted answer marks the instance dirty; a rejected or failed one leaves the flag
		// unchanged.
		if (isDo)
			isAnswerNeedToSave = true;
		return isDo;
	}

	/**
	 * 将后端保存的用户答案、解题过程和用时设置到对应题目上
	 * 
	 * @param assignment
	 * @param questionWrappers
	 * @param savedQuestions
	 */
	public void setQuestionUserSaveAnswer(Assignment assignment,
			ArrayList<QuestionWrapper> questionWrappers,
			ArrayList<TestResultQuestionWrapper> savedQuestions) {
		// For each question, only the first saved result matching by id and seed id is applied.
		// Questions with no match, or when either list is empty, are left untouched. It relies on
		// extTestQuestionTypeWrapper already being set, otherwise the must-upload flag comes out
		// false.
		if (!Util.listNoEmpty(questionWrappers)
				|| !Util.listNoEmpty(savedQuestions))
			return;
		for (QuestionWrapper questionWrapper : questionWrappers) {
			for (TestResultQuestionWrapper savedQuestion : savedQuestions) {
				if (compare(questionWrapper, savedQuestion)) {
					// When the saved content is empty, the answers are cleared but extIsAnswered
					// keeps whatever value it already had.
					questionWrapper.extUserAnswerIds.clear();
					if (!Util.stringIsEmpty(savedQuestion.testerAnswersContent)) {
						questionWrapper.extIsAnswered = true;
						questionWrapper.extUserAnswerIds = ArrayUtil
								.deduplication(StringUtil.split(
										savedQuestion.testerAnswersContent,
										",", false));
					}
					questionWrapper.extSolutionUrl = savedQuestion.solutionUrl;
					// The boolean is converted with BaseBll.booleanConvertIntCheckFlag before
					// being stored.
					questionWrapper.extIsMustUploadSolution = BaseBll
							.booleanConvertIntCheckFlag(isMustUploadSolution(
									assignment, questionWrapper));
					questionWrapper.extUseTime = 0;
					if (savedQuestion.useTime != null)
						questionWrapper.extUseTime = savedQuestion.useTime;
					break;
				}
			}
		}
	}

	/**
	 * 此题是否必要上传解题过程
	 * 
	 * @param question
	 * @param assignment
	 * @return
	 */
	public boolean isMustUploadSolution(Assignment assignment,
			QuestionWrapper question) {
		// Returns true only when the assignment's isSolution flag is set, the question has a type
		// wrapper whose objectiveFlag is not set, and the question itself is not subjective by
		// type id. Example: a "1" question in a type without objectiveFlag, with isSolution set,
		// gives true. Any subjective question gives false.
		boolean isMustUploadSolution = false;

		if (assignment == null || question == null)
			return isMustUploadSolution;

		TestQuestionTypeWrapper questionType = question.extTestQuestionTypeWrapper;

		if (questionType == null)
			return isMustUploadSolution;

		// 布置需要上传
		if (!BaseBll.checkFlagIsTrue(assignment.isSolution))
			return isMustUploadSolution;

		// 客观题不需要上传
		if (BaseBll.checkFlagIsTrue(questionType.objectiveFlag))
			return isMustUploadSolution;

		// 需要阅卷的题目，不需要上传
		if (isNeedMarking(question))
			return isMustUploadSolution;

		isMustUploadSolution = true;

		return isMustUploadSolution;
	}

	/**
	 * 是否已上传解题过程
	 * 
	 * @param questionWrapper
	 * @return
	 */
	public boolean isUploadSolution(QuestionWrapper questionWrapper) {
		// A question counts as uploaded exactly when extSolutionUrl is non-empty.
		boolean isUploadSolution = false;
		if (questionWrapper == null)
			return isUploadSolution;
		isUploadSolution = !Util.stringIsEmpty(questionWrapper.extSolutionUrl);
		return isUploadSolution;
	}

	// endregion

	// region 交卷

	/**
	 * 是否是主观题
	 * 
	 * @param testQuestionTypeAndQuestionAndAnswers
	 *            题目列表
	 * @return 有一项题目为主观题为true 否则为false
	 */
	public boolean isOneOrMoreSubjectiveQuestion(
			ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> testQuestionTypeAndQuestionAndAnswers) {
		// Stops at the first subjective question and returns false for an empty list. The list and
		// each group's questionWrappers must be non-null. A null question counts as subjective
		// here.
		for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : testQuestionTypeAndQuestionAndAnswers) {
			for (QuestionWrapper tempQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers) {
				if (isSubjectiveQuestion(tempQuestionWrapper))
					return true;
			}
		}
		return false;
	}

	/**
	 * 是否全部客观题都做完了
	 * 
	 * @param testQuestionTypeAndQuestionAndAnswers
	 *            题目列表
	 * @return 所有客观题都做了返回true
	 */
	public boolean isDoAllAnswer(
			ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> testQuestionTypeAndQuestionAndAnswers) {
		// Subjective questions, null ones included, are skipped, so only objective questions must
		// have extIsAnswered set. An empty list returns true.
		for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : testQuestionTypeAndQuestionAndAnswers) {
			for (QuestionWrapper tempQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers) {
				// 略过主观题
				if (isSubjectiveQuestion(tempQuestionWrapper))
					continue;
				if (tempQuestionWrapper == null
						|| tempQuestionWrapper.extIsAnswered)
					continue;
				return false;
			}
		}
		return true;
	}

	// 构造试卷实体类
	private TestResultWrapper constituteTestResultWrapper(UserExtend userExtend,
			Assignment assignment, int useTime,
			TestResultWrapper testResultWrapper) {
		// Builds a fresh result with fixed type, attempt and system values and no id or scores.
		// Only improveNum is taken from the existing wrapper. The assignment id fills both
		// assignmentContentId and assignmentId, and userExtend must be non-null.
		String improveNum = null;
		if (testResultWrapper != null)
			improveNum = testResultWrapper.improveNum;
		TestResultWrapper temp = new TestResultWrapper();
		if (assignment != null) {
			temp.assignmentContentId = assignment.id;
			temp.testId = assignment.testId;
			temp.assignmentId = assignment.id;
		}
		temp.type = "1";
		temp.submissionType = "1";
		temp.id = null;
		temp.attemptNumber = "1";
		temp.totalScore = null;
		temp.adjustScore = null;
		temp.userId = userExtend.userId;
		temp.sectionId = userExtend.sectionId;
		temp.systemId = "1";
		temp.roleId = userExtend.roleId;
		temp.answeredBase = "0";
		temp.improveNum = improveNum;
		temp.useTime = NumberUtil.intToString(useTime);

		return temp;

	}

	/**
	 * 构造所有答案的实体类
	 * 
	 * @param userExtend
	 * @param questionAndAnswersObjects
	 * @param testResultWrapper
	 * @return
	 */
	public ArrayList<TestResultQuestionWrapper> constituteTestResultQuestionWrappers(
			UserExtend userExtend, Assignment assignment,
			ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> questionAndAnswersObjects,
			TestResultWrapper testResultWrapper) {
		// Produces one result per question in group order, all sharing the wrapper's improveNum,
		// or null when no wrapper is given.
		ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = new ArrayList<TestResultQuestionWrapper>();
		String improveNum = null;
		if (testResultWrapper != null)
			improveNum = testResultWrapper.improveNum;
		if (Util.listNoEmpty(questionAndAnswersObjects)) {
			for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : questionAndAnswersObjects) {
				for (QuestionWrapper tempQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers) {
					testResultQuestionWrappers
							.add(constituteTestResultQuestionWrapper(
									tempQuestionWrapper, userExtend,
									improveNum, assignment));
				}
			}
		}
		return testResultQuestionWrappers;
	}

	// 构造一个答案的实体类
	public TestResultQuestionWrapper constituteTestResultQuestionWrapper(
			QuestionWrapper questionWrapper, UserExtend userExtend,
			String improveNum, Assignment assignment) {
		// Copies identity, score, time and solution URL from the question and leaves correctFlag
		// and the notes null. questionTypeId must be non-null, because the switch below throws
		// NullPointerException on a null string.
		TestResultQuestionWrapper temp = new TestResultQuestionWrapper();
		temp.correctFlag = null;
		temp.id = null;
		temp.improveNum = improveNum;
		temp.insNote = null;
		temp.qpvSeedId = questionWrapper.qpvSeedId;
		temp.questionId = questionWrapper.id;
		temp.tScore = questionWrapper.score;
		temp.score = questionWrapper.score;
		temp.sectionId = userExtend.sectionId;
		temp.stdNote = null;
		temp.systemId = "1";
		temp.useTime = questionWrapper.extUseTime;
		if (assignment != null)
			temp.testId = assignment.testId;
		temp.userId = userExtend.userId;
		temp.solutionUrl = questionWrapper.extSolutionUrl;

		String testerAnswersContent = "";
		// Single-value types send the first stored id, which matches how userDoAnswer stores them.
		switch (questionWrapper.questionTypeId) {
		case QuestionWrapperBll.typeSingle: // 单选
		case QuestionWrapperBll.typeTrueOrFalse: // 判断
			if (Util.listNoEmpty(questionWrapper.extUserAnswerIds))
				testerAnswersContent = questionWrapper.extUserAnswerIds.get(0);
			break;
		// Re-joins the ids with commas, the reverse of the split used on load. Example: ["a","b"]
		// becomes "a,b," and then "a,b" once the last character is removed.
		case QuestionWrapperBll.typeMultiple: // 多选，多个ID加逗号
			if (Util.listNoEmpty(questionWrapper.extUserAnswerIds)) {
				for (String userAnswerId : questionWrapper.extUserAnswerIds) {
					testerAnswersContent += userAnswerId + ",";
				}
				testerAnswersContent = StringUtil
						.removeLastChar(testerAnswersContent);
			}
			break;
		case QuestionWrapperBll.typeCompletion: // 填空
		case QuestionWrapperBll.typeQuestion: // 文字输入框
		case QuestionWrapperBll.typeOneOfMore: // 输入框
		case QuestionWrapperBll.typeNumber: // 数字
		case QuestionWrapperBll.typeMultipleInput: // 第一、第二、第三...第N个空中填写答案，如只有第二个为正确
			if (Util.listNoEmpty(questionWrapper.extUserAnswerIds))
				testerAnswersContent = questionWrapper.extUserAnswerIds.get(0);
			break;
		default:
			if (Util.listNoEmpty(questionWrapper.extUserAnswerIds))
				testerAnswersContent = questionWrapper.extUserAnswerIds.get(0);
			break;
		}
		// A null element in extUserAnswerIds would otherwise be sent as null; here it becomes "".
		if (testerAnswersContent == null)
			testerAnswersContent = "";
		temp.testerAnswersContent = testerAnswersContent;

		return temp;
	}

	/**
	 * 构造需要提交的答案的实体类
	 * 
	 * @param userExtend
	 * @param assignment
	 * @param questionAndAnswersObjects
	 * @param useTime
	 * @param serverTestResultWrapper
	 * @return
	 */
	public SendSaveTesterAnswersResult constituteSendSaveTesterAnswersResult(
			UserExtend userExtend, Assignment assignment,
			ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> questionAndAnswersObjects,
			int useTime, TestResultWrapper serverTestResultWrapper) {
		// A server wrapper is reused and its useTime overwritten, so the caller's object changes.
		// Without one, a new wrapper is built. improveNum for the question entries comes from the
		// server wrapper, or is null when there is none.
		TestResultWrapper testResultWrapper;
		if (serverTestResultWrapper == null) {
			testResultWrapper = constituteTestResultWrapper(userExtend,
					assignment, useTime, serverTestResultWrapper);
		} else {
			testResultWrapper = serverTestResultWrapper;
			testResultWrapper.useTime = NumberUtil.intToString(useTime);
		}
		ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = constituteTestResultQuestionWrappers(
				userExtend, assignment, questionAndAnswersObjects,
				serverTestResultWrapper);
		SendSaveTesterAnswersResult sender = new SendSaveTesterAnswersResult(
				testResultWrapper, testResultQuestionWrappers, userExtend);
		return sender;
	}

	/**
	 * 做测试的交卷操作 它是否需要阅卷
	 * 
	 * @param totalScore
	 * @param userPlace
	 *            前页来源
	 * @param baseActivity
	 *            视图上下文相关
	 * @param userExtend
	 *            用户
	 * @param assignment
	 *            任务
	 * @param useTime
	 *            使用时间
	 * @param testResultQuestionWrappers
	 *            答案
	 * @param testResultWrapper
	 *            试卷
	 * @param quiet
	 *            为true时不弹确认框直接提交
	 * @param apiReceiveHandler
	 *            网络回调基类处理
	 */
	public void submitTestMarking(final double totalScore, final int userPlace,
			BaseActivity baseActivity, final UserExtend userExtend,
			final Assignment assignment, final int useTime,
			final ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers,
			final TestResultWrapper testResultWrapper, boolean quiet,
			final ApiReceiveHandler<ReceiveSubmitOnlineTestGrade> apiReceiveHandler) {
		// quiet skips the confirmation dialog; otherwise the same private overload runs only after
		// OK.
		if (quiet) {
			submitTestMarking(totalScore, userPlace, userExtend, assignment,
					useTime, testResultQuestionWrappers, testResultWrapper,
					apiReceiveHandler);
		} else {
			Util.showConfirm(baseActivity.mContext, "提交阅卷", "确定提交阅卷?", false,
					new OpAfterHandler() {
						@Override
						public void onOk(DialogInterface dialog) {
							super.onOk(dialog);
							submitTestMarking(totalScore, userPlace,
									userExtend, assignment, useTime,
									testResultQuestionWrappers,
									testResultWrapper, apiReceiveHandler);
						}
					});
		}
	}

	/**
	 * 做测试的交卷操作 它是否需要阅卷
	 * 
	 * @param totalScore
	 * @param userPlace
	 *            前页来源
	 * @param userExtend
	 *            用户
	 * @param assignment
	 *            任务
	 * @param useTime
	 *            使用时间
	 * @param testResultQuestionWrappers
	 *            答案
	 * @param testResultWrapper
	 *            试卷
	 * @param apiReceiveHandler
	 *            网络回调基类处理
	 */
	private void submitTestMarking(double totalScore, int userPlace,
			UserExtend userExtend, Assignment assignment, int useTime,
			ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers,
			TestResultWrapper testResultWrapper,
			ApiReceiveHandler<ReceiveSubmitOnlineTestGrade> apiReceiveHandler) {
		// Only usePlaceAssignment and usePlaceUpAchievement build a sender, so callers must pass
		// one of them. An existing wrapper keeps its useTime here; a new one gets it from useTime.
		IBaseSend sender = null;
		if (testResultWrapper == null) {
			testResultWrapper = constituteTestResultWrapper(userExtend,
					assignment, useTime, testResultWrapper);
		}
		// Assignment places the score in totalScore, while up-achievement places it in
		// improveTotalScore.
		if (userPlace == QuestionWrapperBll.usePlaceAssignment) {
			testResultWrapper.totalScore = NumberUtil
					.doubleToString(totalScore);
			sender = new SendSubmitOnlineTestGrade(testResultWrapper,
					testResultQuestionWrappers, userExtend);
		} else if (userPlace == QuestionWrapperBll.usePlaceUpAchievement) {
			testResultWrapper.improveTotalScore = NumberUtil
					.doubleToString(totalScore);
			sender = new SendSubmitOnlineImproveTestGrade(testResultWrapper,
					testResultQuestionWrappers, userExtend, true);
		}
		sender.doApiPost(apiReceiveHandler);
	}

	/**
	 * 做解答题的提交操作
	 * 
	 * @param userPlace
	 *            前页来源
	 * @param assignment
	 * @param userExtend
	 *            用户
	 * @param useTime
	 *            使用时间
	 * @param remainTime
	 *            允许剩余时间
	 * @param questionAndAnswersObjects
	 *            答案
	 * @param testResultWrapper
	 *            试卷
	 * @param apiReceiveHandler
	 *            网络回调基类处理
	 * @param baseActivity
	 *            View上下文相关
	 * @param autoSaveAssignmentHandler
	 *            自动保存网络回调基类处理
	 */
	public void submitTest(final int userPlace, final BaseActivity baseActivity,
			final AutoSaveAssignmentHandler autoSaveAssignmentHandler,
			final UserExtend userExtend, final Assignment assignment,
			final int useTime, int remainTime,
			final ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> questionAndAnswersObjects,
			final TestResultWrapper testResultWrapper,
			final ApiReceiveHandler<BaseReceive> apiReceiveHandler) {
		// When an assignment's remaining time is zero or less, a message is shown and submission
		// follows on OK, skipping both the minimum-time check and the unanswered prompt. Otherwise
		// the minimum test time is enforced for assignments. Submission then goes straight ahead
		// only when every objective question is answered, and asks first when any is not.
		int remainTimeNumber = remainTime;
		if (userPlace == QuestionWrapperBll.usePlaceAssignment
				&& remainTimeNumber <= 0) {
			Util.showSuccess(baseActivity.mContext, "考试时间已到,即将自动提交"
					+ tipTestName(userPlace), new OpAfterHandler() {
				@Override
				public void onOk(DialogInterface dialog) {
					super.onOk(dialog);
					submitTest(userPlace, baseActivity,
							autoSaveAssignmentHandler, userExtend, assignment,
							useTime, questionAndAnswersObjects,
							testResultWrapper, apiReceiveHandler);
				}
			}, 5000);
		} else {
			if (userPlace == QuestionWrapperBll.usePlaceAssignment
					&& assignment != null && assignment.shorTestTime != null) {
				// shorTestTime is multiplied by 60 and compared with useTime in seconds. Example:
				// 30 and 1500 give 1800 − 1500 = 300 seconds still to wait, so a message is shown
				// and nothing is submitted.
				int tempUseTimeRemain = (assignment.shorTestTime * 60)
						- useTime;
				if (tempUseTimeRemain > 0) {
					Util.showMessage(baseActivity.mContext,
							"提示",
							"暂时不可提交，还需要等待"
									+ DateUtil.secondToChina(tempUseTimeRemain)
									+ "后才可以交卷",true,null,baseActivity.pcxGetString(R.string.i_see),null);
					return;
				}
			}
			// Subjective questions do not trigger the unfinished-questions prompt, since
			// isDoAllAnswer skips them.
			if (isDoAllAnswer(questionAndAnswersObjects)) {
				submitTest(userPlace, baseActivity, autoSaveAssignmentHandler,
						userExtend, assignment, useTime,
						questionAndAnswersObjects, testResultWrapper,
						apiReceiveHandler);
			} else {
				Util.showConfirm(baseActivity.mContext, "确定交卷",
						"你还有未完成的题目,确定要交卷吗?", false, new OpAfterHandler() {
							@Override
							public void onOk(DialogInterface dialog) {
								super.onOk(dialog);
								submitTest(userPlace, baseActivity,
										autoSaveAssignmentHandler, userExtend,
										assignment, useTime,
										questionAndAnswersObjects,
										testResultWrapper, apiReceiveHandler);
							}
						});
			}
		}
	}

	private <T extends BaseReceive> void submitTest(int userPlace,
			BaseActivity baseActivity,
			AutoSaveAssignmentHandler autoSaveAssignmentHandler,
			final UserExtend userExtend, final Assignment assignment,
			final int useTime,
			final ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> questionAndAnswersObjects,
			final TestResultWrapper testResultWrapper,
			final ApiReceiveHandler<T> apiReceiveHandler) {
		// Builds or reuses the result wrapper and then picks the request. Any subjective question
		// sends all answers for manual marking. Otherwise self test, assignment and every other
		// place each use their own sender, and the assignment path also sets improveType "-1". The
		// question entries take improveNum from the original argument, which is null when no
		// wrapper was passed.
		IBaseSend sender = null;
		TestResultWrapper trw = null;
		if (testResultWrapper == null) {
			trw = constituteTestResultWrapper(userExtend, assignment, useTime,
					testResultWrapper);
		} else {
			trw = testResultWrapper;
			trw.useTime = NumberUtil.intToString(useTime);
		}
		ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = constituteTestResultQuestionWrappers(
				userExtend, assignment, questionAndAnswersObjects,
				testResultWrapper);
		// The choice depends only on question types, not on markingModel.
		if (isOneOrMoreSubjectiveQuestion(questionAndAnswersObjects)) {
			// 主观题 发送提交人工阅卷请求
			sender = new SendSubmitTesterAnswersResult(trw,
					testResultQuestionWrappers, userExtend);
		} else {
			// 客观题
			if (userPlace == QuestionWrapperBll.usePlaceSelfTest) {
				// 测试
				sender = new SendSubmitOnlineQuestions(userExtend,
						testResultQuestionWrappers, true, "4");
			} else if (userPlace == QuestionWrapperBll.usePlaceAssignment) {
				// 考试
				trw.improveType = "-1";
				sender = new SendSubmitOnlineTest(trw,
						testResultQuestionWrappers, userExtend, true);
			} else {
				// 难点 学情上练测试
				sender = new SendSubmitOnlineImproveTest(trw,
						testResultQuestionWrappers, userExtend, true);
			}
		}

		// Resets the pending state and counter before each submission, so a new submit replaces
		// any earlier pending one. submitTestAutoSaveHandler is not reset here but is overwritten
		// on the waiting path.
		submitTestAutoSaveSender = null;
		submitTestAutoSaveSender = null;
		submitTestAutoSaveAssignmentHandler = null;
		submitTestAutoSaveActivity = null;
		submitTestAutoSaveUserPlace = 0;
		autoSaveCount = 0;

		// autoSaveAssignmentHandler must be non-null. When auto-save is still running, the request
		// is parked in the fields, a fixed progress bar is shown, and the polling thread takes
		// over.
		if (autoSaveAssignmentHandler.isAutoSaveComplete()) {
			sender.doApiPost(apiReceiveHandler);
		} else {
			submitTestAutoSaveSender = sender;
			submitTestAutoSaveHandler = apiReceiveHandler;
			submitTestAutoSaveAssignmentHandler = autoSaveAssignmentHandler;
			submitTestAutoSaveActivity = baseActivity;
			submitTestAutoSaveUserPlace = userPlace;
			baseActivity.createFixedProgressBar();
			waitAutoSaveComplete();
		}
	}

	/**
	 * Shared between submitTest, the polling Runnable and both Handlers. One instance holds at
	 * most one pending submission at a time.
	 */
	private IBaseSend submitTestAutoSaveSender = null;
	private ApiReceiveHandler submitTestAutoSaveHandler = null;
	private AutoSaveAssignmentHandler submitTestAutoSaveAssignmentHandler = null;
	private BaseActivity submitTestAutoSaveActivity = null;
	private int submitTestAutoSaveUserPlace = 0;
	private int autoSaveCount = 0;

	/**
	 * Each call starts a new thread running the same Runnable instance.
	 */
	private void waitAutoSaveComplete() {
		new Thread(submitTestRunnable).start();
	}

	private Runnable submitTestRunnable = new Runnable() {
		public void run() {
			// Exits at once unless a full pending submission has been parked.
			if (submitTestAutoSaveSender == null
					|| submitTestAutoSaveHandler == null
					|| submitTestAutoSaveAssignmentHandler == null
					|| submitTestAutoSaveActivity == null)
				return;
			// Checks every 3 seconds. On completion it posts an empty message so doApiPost runs on
			// submitTestHandler's thread, then clears the progress. An interrupted sleep is logged
			// and the loop goes on.
			while (true) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Util.doException(e);
				}
				if (submitTestAutoSaveAssignmentHandler.isAutoSaveComplete()) {
					Message msg = new Message();
					submitTestHandler.sendMessage(msg);
					submitTestClearProgress();
					break;
				}
				// 超过10次检查仍未保存完成，则放弃提交并清除进度框
				autoSaveCount++;
				// The counter grows after each failed check, so the eleventh failed check (about
				// 33 seconds) gives up. The progress is cleared and nothing is posted.
				if (autoSaveCount > 10) {
					submitTestClearProgress();
					break;
				}
			}
		}
	};

	/**
	 * Created by Handler's no-argument constructor during field initialization, so it uses the
	 * Looper of the thread that builds this instance. That thread needs a Looper, and doApiPost
	 * runs there.
	 */
	private Handler submitTestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			submitTestAutoSaveSender.doApiPost(submitTestAutoSaveHandler);
		}
	};

	/**
	 * Both the fixed and the normal progress views are cancelled, and any exception is logged
	 * instead of thrown.
	 */
	private Handler submitTestClearProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (submitTestAutoSaveActivity != null) {
					submitTestAutoSaveActivity.cancelFixedProgress();
					submitTestAutoSaveActivity.cancelProgress();
				}
			} catch (Exception e) {
				Util.doException(e);
			}
		}
	};

	/**
	 * 清除耗时进度框
	 */
	private void submitTestClearProgress() {
		// Hands the UI work to submitTestClearProgressHandler through a short-lived thread, so it
		// can be called from the polling thread.
		try {
			new submitTestClearProgressThread().start();
		} catch (Exception e) {
			Util.doException(e);
		}
	}

	private class submitTestClearProgressThread extends Thread {
		@Override
		public void run() {
			Message message = new Message();
			submitTestClearProgressHandler.sendMessage(message);
		}
	}

	/**
	 * 获得做题后的提交文字和提交操作
	 * 
	 * @param assignment
	 *            任务实体类
	 * @param testQuestionTypeAndQuestionAndAnswers
	 *            大题目信息
	 * @param usePlace
	 *            前页来源
	 * @return key:0为提交，1为交卷并查看报告，2为交卷并手动阅卷，3为交卷并等待阅卷
	 */
	public KeyValuePair getSubmitTextAndOp(
			Assignment assignment,
			ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> testQuestionTypeAndQuestionAndAnswers,
			int usePlace) {
		// Key 0 with "提交" is the default, and self test changes only the label. A null assignment,
		// a null markingModel or a model outside 1–4 keeps the default. Model 1 with any
		// subjective question gives key 2, models 2–4 give key 3, and all-objective papers give
		// key 1. Example: model 2, usePlace assignment, all objective gives key 1 and "交卷并查看试卷报告".
		KeyValuePair keyValuePair = new KeyValuePair();
		keyValuePair.key = 0;
		keyValuePair.value = "提交";
		String tempBtnText = tipTestName(usePlace);
		if (usePlace == usePlaceSelfTest) {
			keyValuePair.value = "提交并查看报告";
		} else if (assignment == null || assignment.markingModel == null) {

		} else {
			// markingModel is a boxed Integer; the null check above prevents unboxing a null in
			// this switch.
			switch (assignment.markingModel) {
			case 1:
				if (isOneOrMoreSubjectiveQuestion(testQuestionTypeAndQuestionAndAnswers)) {
					keyValuePair.key = 2;
					keyValuePair.value = "交卷并手动阅卷";
				} else {
					keyValuePair.key = 1;
					keyValuePair.value = "交卷并查看" + tempBtnText + "报告";
				}
				break;
			case 2:
				if (isOneOrMoreSubjectiveQuestion(testQuestionTypeAndQuestionAndAnswers)) {
					keyValuePair.key = 3;
					keyValuePair.value = "交卷并等待阅卷";
				} else {
					keyValuePair.key = 1;
					keyValuePair.value = "交卷并查看" + tempBtnText + "报告";
				}
				break;
			case 3:
				if (isOneOrMoreSubjectiveQuestion(testQuestionTypeAndQuestionAndAnswers)) {
					keyValuePair.key = 3;
					keyValuePair.value = "交卷并等待阅卷";
				} else {
					keyValuePair.key = 1;
					keyValuePair.value = "交卷并查看" + tempBtnText + "报告";
				}
				break;
			case 4:
				if (isOneOrMoreSubjectiveQuestion(testQuestionTypeAndQuestionAndAnswers)) {
					keyValuePair.key = 3;
					keyValuePair.value = "交卷并等待阅卷";
				} else {
					keyValuePair.key = 1;
					keyValuePair.value = "交卷并查看" + tempBtnText + "报告";
				}
				break;
			default:
				break;
			}
		}
		return keyValuePair;
	}

	/**
	 * 提交新开启的界面
	 * 
	 * @param keyValuePair
	 *            由getSubmitTextAndOp获得key-value
	 * @param baseStudyActivity
	 *            Activity对象
	 * @param assignment
	 *            任务对象
	 * @param testResultWrapper
	 *            试卷对象
	 * @param isCheckMarking
	 *            是否进行批改后开启
	 * @param usePlace
	 *            前页来源
	 */
	public void submitTestAfterNewActivity(KeyValuePair keyValuePair,
			BaseStudyActivity baseStudyActivity, Assignment assignment,
			TestResultWrapper testResultWrapper, boolean isCheckMarking,
			int usePlace) {
		// improveNum defaults to 1 when there is no wrapper or its value does not parse.
		int improveNum = 1;
		if (testResultWrapper != null) {
			improveNum = NumberUtil.stringToInt(testResultWrapper.improveNum,
					1);
		}
		// Key 1 opens the report. Key 2 opens a marking page chosen by usePlace, and any other
		// place opens nothing. Keys 0 and 3 do nothing in this method.
		if (keyValuePair.key == 1) {
			ReportBll reportBll = new ReportBll();
			reportBll.toReport(baseStudyActivity, assignment, improveNum,
					isCheckMarking, usePlace);
		} else if (keyValuePair.key == 2) {
			IntentParams params = new IntentParams();
			// assignmentId
			if (assignment != null)
				params.add("intentPutExtraNameAssignmentId", assignment.id);
			if (usePlace == QuestionWrapperBll.usePlaceAssignment)
				baseStudyActivity.startStudySubActivity(
						AssignmentMarkingPage.class, params);
			else if (usePlace == QuestionWrapperBll.usePlaceUpAchievement) {
				params.add("intentPutExtraNameImproveNum", improveNum);
				baseStudyActivity.startStudySubActivity(
						UpAchievementMarkingPage.class, params);
			}
		} else if (keyValuePair.key == 3) {

		}
	}

	// endregion
}
