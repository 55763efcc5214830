/*
 * Builds the list of recommended actions shown to parents for a student's assignment. It also
 * supplies score-percentage text, assignment category counts and labels, and the Android rows for
 * those actions. getRecommendOp reads the recommend record's flag and type codes and turns each
 * into a RecommendOp with a button label, a tip, a target activity class and intent parameters;
 * appendRecommendOp filters what reaches the list. findRecommendOpsByType can then split that list
 * by opType, and bindRecommendOpBtns or bindStudyCenterRecommendOpBtns render it with click
 * handlers that open the target activity. Tip texts embed getBindStudentUserName, which relies on
 * the bound user that the second constructor passes to setBindStudentUser.
 */
package com.teltatro.android.parents.bll;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.assignment.AssignmentRanking;
import com.teltatro.android.parents.activity.study.errorquestions.ErrorQuestions;
import com.teltatro.android.parents.activity.study.studycenter.doassinment.DoAssignment;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.parents.activity.study.studycenter.markingpage.AssignmentMarkingPage;
import com.teltatro.android.parents.activity.study.studycenter.markingpage.UpAchievementMarkingPage;
import com.teltatro.android.parents.activity.study.studycenter.selftest.SelfTest;
import com.teltatro.android.parents.activity.study.studycenter.testreport.TeacherComment;
import com.teltatro.android.parents.activity.study.studycenter.testreport.TestReport;
import com.teltatro.android.parents.activity.study.studycenter.upachievement.UpAchievement;
import com.teltatro.android.parents.adapter.RecommendOpAdapter;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.parents.common.ArrayUtil;
import com.teltatro.android.parents.common.Config;
import com.teltatro.android.parents.common.DateUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.AssignmentReportStudent;
import com.teltatro.android.parents.model.entity.AssignmentStudentRecommend;
import com.teltatro.android.parents.model.entity.KeyValuePair;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.enums.RecommendFlag;
import com.teltatro.android.parents.model.entity.extend.AssignmentImproveHistory;
import com.teltatro.android.parents.model.entity.extend.DoubleRecommendOp;
import com.teltatro.android.parents.model.entity.extend.ForRecommendOpTestFlag;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.entity.extend.RecommendOp;
import com.teltatro.android.parents.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class AssignmentBll extends BaseBll{

	public AssignmentBll(){

	}

	/**
	 * Binds the student whose name getBindStudentUserName later puts into the tip texts; the
	 * no-argument constructor does not call setBindStudentUser.
	 */
	public AssignmentBll(UserExtend bindStudentUser){
		setBindStudentUser(bindStudentUser);
	}

	/**
	 * True for every time state except timeStateUnBegin, so both current and ended assignments
	 * count as started, while endFlag is true only for timeStateEnd.
	 */
	public Boolean startFlag(Assignment item){
		return item.timeState != timeStateUnBegin;
	}

	public Boolean endFlag(Assignment item){
		return item.timeState == timeStateEnd;
	}

	/**
	 * Missing or unparseable strings become 0.0. That passes the non-negative check for
	 * adjustScore but fails the totalScore above zero check, so a bad total yields defaultValue.
	 */
	public String scorePercent(String adjustScore, String totalScore,
			String defaultValue) {
		return scorePercent(NumberUtil.stringToDouble(adjustScore, 0.0),
				NumberUtil.stringToDouble(totalScore, 0.0), defaultValue);
	}

	public String scorePercent(Double adjustScore, Double totalScore,
			String defaultValue) {
		return scorePercent(adjustScore, totalScore, defaultValue, false);
	}

	/**
	 * Returns defaultValue unless both scores are non-null, totalScore is above zero and
	 * adjustScore is not negative. With onlyResult the text is just the percentage; otherwise it
	 * reads score/total=percentage, built from NumberUtil.doubleToString, roundToZeroScale and
	 * formatScorePercent. For example, 45 and 50 give the percentage of 90.
	 */
	public String scorePercent(Double adjustScore, Double totalScore,
			String defaultValue, boolean onlyResult) {
		String result = defaultValue;
		if (adjustScore != null && totalScore != null && !(totalScore <= 0)
				&& !(adjustScore < 0)) {
			if (onlyResult) {
				result = formatScorePercent(adjustScore, totalScore);
			} else {
				result = NumberUtil.doubleToString(adjustScore) + "/"
						+ NumberUtil.roundToZeroScale(totalScore) + "="
						+ formatScorePercent(adjustScore, totalScore);
			}
		}
		return result;
	}

	public String getImprovedScoreString(AssignmentImproveHistory item) {
		return NumberUtil.roundToZeroScale(getImprovedScore(item));
	}

	/**
	 * Returns improvedScore as a percentage of totalScore; for example, 45 of 50 gives 0.9 times
	 * 100 = 90. A null item or a missing score yields 0.
	 */
	public double getImprovedScore(AssignmentImproveHistory item) {
		double result = 0;
		if (item != null && item.improvedScore != null
				&& item.totalScore != null) {
			result = item.improvedScore / item.totalScore;
		}
		return result * 100;
	}

	/**
	 * Uses 暂无 as the placeholder when the score cannot be shown as a share of the total.
	 */
	public String scorePercent(Double adjustScore, Double totalScore) {
		return scorePercent(adjustScore, totalScore, "暂无");
	}

	public String adjustScorePercent(AssignmentStudentRecommend item) {
		return scorePercent(item.adjustScore, item.totalScore);
	}

	public String improvedScorePercent(AssignmentStudentRecommend item) {
		return scorePercent(item.improvedScore, item.totalScore);
	}

	public String formatScorePercent(Double numerator, Double denominator) {
		return formatScorePercent(numerator, denominator, true);
	}

	/**
	 * Unlike formatScorePercent, this also returns 0 when the numerator is zero or negative. For
	 * example, 30 of 40 gives 75.0, but -5 of 40 gives 0.
	 */
	public Double getScorePercent(Double numerator, Double denominator) {
		return numerator != null && !numerator.isNaN() && denominator != null
				&& !denominator.isNaN() && denominator != 0 && numerator > 0 ? (numerator / denominator) * 100 : 0;
	}

	public String formatScorePercent(Double numerator, Double denominator,
			boolean isAddPercent) {
		// Starting from 0 means null, NaN or zero-denominator input still yields 0, or 0% with the
		// suffix, instead of dividing.
		String result = "0";
		if (numerator != null && !numerator.isNaN() && denominator != null
				&& !denominator.isNaN() && denominator != 0) {
			result = NumberUtil
					.roundToZeroScale((numerator / denominator) * 100);
		}
		if (isAddPercent) {
			result += "%";
		}
		return result;
	}

	/**
	 * A null assignment falls back to state code 4, the same code getAssignmentStateChinaName uses
	 * when a lookup comes back empty.
	 */
	private String getAssignmentKpImproveStandardChinaName(
			Assignment assignment) {
		return getAssignmentStateChinaName(assignment == null ? NumberUtil
				.stringToInt("4")
				: assignment.kpImproveStandard);
	}

	private String getAssignmentKpStandardChinaName(Assignment assignment) {
		return getAssignmentStateChinaName(assignment == null ? NumberUtil
				.stringToInt("4")
				: assignment.kpStandard);
	}

	/**
	 * Looks the code up through KnowledgeBll.knowledgeStateName; when that gives an empty name,
	 * the name for code 4 is used instead, so an unknown code still gets a label.
	 */
	private String getAssignmentStateChinaName(Integer input) {
		KnowledgeBll knowledgeBll = new KnowledgeBll();
		String result = knowledgeBll
				.knowledgeStateName(NumberUtil.intToString(input));
		if (Util.stringIsEmpty(result)) {
			result = knowledgeBll.knowledgeStateName("4");//默认状态
		}
		return result;
	}

	/**
	 * Maps drillType values -3 to 3 to a learn-and-drill op whose tip differs by case; any other
	 * value, or a null item or drillType, returns null. Cases -2 and -1 quote the assignment's
	 * kpImproveStandard label, and case 0 quotes its kpStandard label.
	 */
	private RecommendOp getRecommendOpDrillFlag(
			AssignmentStudentRecommend item, Assignment assignment) {
		RecommendOp recommendOp = null;
		if (item != null && item.drillType != null) {
			String tipsText = "";
			switch (item.drillType) {
				case -3 : {
					recommendOp = setRecommendOpLearnAndDrill(item, assignment);
					tipsText = getBindStudentUserName() + "知识缺陷过多，请去边学边练，以获得变式提分的金钥匙。";
				}
					break;
				case -2 : {
					recommendOp = setRecommendOpLearnAndDrill(item, assignment);
					tipsText = getBindStudentUserName() + "知识点需要达到"
							+ getAssignmentKpImproveStandardChinaName(assignment)
							+ "状态后才重新获得变式提分的金钥匙，请认真对待每次变式提分的机会。";
				}
					break;
				case -1 : {
					recommendOp = setRecommendOpLearnAndDrill(item, assignment);
					tipsText = getBindStudentUserName() + "知识点需要达到"
							+ getAssignmentKpImproveStandardChinaName(assignment)
							+ "状态后才能获得变式提分的金钥匙，请" + getBindStudentUserName()
							+ "快去进行边学边练。";
				}
					break;
				case 0 : {
					recommendOp = setRecommendOpLearnAndDrill(item, assignment);
					tipsText = getBindStudentUserName() + "知识点需要达到"
							+ getAssignmentKpStandardChinaName(assignment)
							+ "状态后才能获得开始" + getAssignmentTitle(assignment)
							+ "的金钥匙，请" + getBindStudentUserName()
							+ "快去进行边学边练。";
				}
					break;
				case 1 : {
					recommendOp = setRecommendOpLearnAndDrill(item, assignment);
					tipsText = "为了" + getAssignmentTitle(assignment)
							+ "能达到一个好的成绩，请" + getBindStudentUserName()
							+ "先去边学边练。";
				}
					break;
				case 2 : {
					recommendOp = setRecommendOpLearnAndDrill(item, assignment);
					tipsText = "请" + getBindStudentUserName()
							+ "有时间的时候去巩固与练习。";
				}
					break;
				case 3 : {
					recommendOp = setRecommendOpLearnAndDrill(item, assignment);
					tipsText = getBindStudentUserName() + "可以去巩固一下" + getAssignmentTitle(assignment)
							+ "所涉及到的的知识。";
				}
					break;
			}
			// Tagging the op with the view type files it among the passive recommendations when
			// findRecommendOpsByType splits the list.
			if (recommendOp != null) {
				recommendOp.tipsText = tipsText;
				setRecommendOpOpType(recommendOp, recommendOpTypeParentsView);
			}
		}
		return recommendOp;
	}

	/**
	 * Returns a wrapper instead of a bare op because testType 5 yields two ops, the test report
	 * and the ranking. The caller must also know the report was already made, so that it does not
	 * append a second one.
	 */
	private ForRecommendOpTestFlag getRecommendOpTestFlag(
			AssignmentStudentRecommend item, Assignment assignment) {
		ForRecommendOpTestFlag forRecommendOpTestFlag = new ForRecommendOpTestFlag();
		forRecommendOpTestFlag.isAddedTestReport = false;
		RecommendOp recommendOp = null;
		if (item != null && item.testType != null) {
			String tipsText = "";
			switch (item.testType) {
				case 1 : {
					recommendOp = setRecommendOpValue(item, assignment,
							"开始作业", true, DoAssignment.class);
					tipsText = "老师布置了" + getAssignmentTitle(assignment)
							+ "，" + getBindStudentUserName()
							+ "现在可以去完成此作业了。";
				}
					break;
				case 2 : {
					recommendOp = setRecommendOpValue(item, assignment,
							"继续作业", true, DoAssignment.class);
					tipsText = getBindStudentUserName() + "上次的"
							+ getAssignmentTitle(assignment) + "还未完成，"
							+ getBindStudentUserName() + "现在可以继续去做此作业。";
				}
					break;
				case 3 : {
					recommendOp = setRecommendOpValue(item, assignment,
							"开始阅卷", true, AssignmentMarkingPage.class);
					tipsText = "请" + getBindStudentUserName()
							+ "去完成自己的试卷批阅。";
				}
					break;
				// Passing clickable false makes setRecommendOpValue return null, so waiting for
				// marking produces no op.
				case 4 : {
					recommendOp = setRecommendOpValue(item, assignment,
							"等待阅卷", false, null);
					tipsText = getBindStudentUserName() + "的考试已提交，请耐心等待阅卷结果。";
				}
					break;
				// tipsText stays empty in this case, so the check below leaves the report's own
				// tip and its click opType as setRecommendOpTestReport set them.
				case 5 : {
					recommendOp = setRecommendOpTestReport(item, assignment);
					if (recommendOp != null) { //防止添加两个一样的模块
						forRecommendOpTestFlag.isAddedTestReport = true;
						forRecommendOpTestFlag.assignmentRanking = setRecommendOpAssignmentRanking(item, assignment);
					}
				}
					break;
			}
			// The empty-tip guard is what keeps case 5 under recommendOpTypeParentsClick; the
			// other matched cases get the view type and their case-specific tip.
			if (recommendOp != null && !Util.stringIsEmpty(tipsText)) {
				recommendOp.tipsText = tipsText;
				setRecommendOpOpType(recommendOp, recommendOpTypeParentsView);
			}
		}
		forRecommendOpTestFlag.recommendOp = recommendOp;
		return forRecommendOpTestFlag;
	}

	private RecommendOp getRecommendOpOtherReportType(
			AssignmentStudentRecommend item, Assignment assignment) {
		RecommendOp recommendOp = null;
		if (item != null && item.otherReportType != null) {
			String tipsText = "";
			switch (item.otherReportType) {
				case 1 :
				{
					recommendOp = setRecommendOpValue(item, assignment,
							"给他人阅卷", false, AssignmentMarkingPage.class);
					tipsText = "请" + getBindStudentUserName() + "需要去批阅其它人的试卷。";
				}
					break;
				case 2 :
				{
					recommendOp = setRecommendOpValue(item, assignment,
							"他人报告", false, TestReport.class);
					tipsText = getBindStudentUserName() + "可以去查看" + getBindStudentUserName() + "批阅的其它人的报告。";
				}
					break;
			}
			if (recommendOp != null) {
				recommendOp.tipsText = tipsText;
				setRecommendOpOpType(recommendOp, recommendOpTypeParentsView);
			}
		}
		return recommendOp;
	}

	/**
	 * Runs only when improveFlag is true and improveType is set. Types 1, 2 and 4 lead to the
	 * improvement page and type 3 to its marking page; other types give null.
	 */
	private RecommendOp getRecommendOpImproveFlag(
			AssignmentStudentRecommend item, Assignment assignment) {
		RecommendOp recommendOp = null;
		if (item != null && item.improveFlag != null && item.improveType != null
				&& item.improveFlag) {
			String tipsText = "";
			switch (item.improveType) {
				case 1 :
				{
					recommendOp = setRecommendOpUpAchievement(item, assignment);
					Double adjustScore;
					if(item.improvedScore != null && item.improvedScore >= 0){//用最新的提分后的分数
						adjustScore = item.improvedScore;
					}else{
						adjustScore = item.adjustScore;
					}
					// The target is the base score plus canImproveScore as a share of totalScore;
					// for example, 60 plus 15 out of 100 gives 75 percent before formatting. The
					// empty default leaves score blank when the total is null or not positive, and
					// that selects the shorter tip below.
					String score = scorePercent(NumberUtil.add(adjustScore, item.canImproveScore), item.totalScore, "", true);
					if(Util.stringIsEmpty(score)){
						tipsText = getBindStudentUserName() + "现在可以去提高考试成绩了，本次最多可以提高" + NumberUtil.roundToScale(item.canImproveScore, 2) + "分。";
					}else{
						tipsText = getBindStudentUserName() + "现在可以去提高考试成绩了，本次最多可以提高" + NumberUtil.roundToScale(item.canImproveScore, 2) + "分，成绩能达到" + score + "。";
					}
				}
					break;
				case 2 : {
					recommendOp = setRecommendOpUpAchievement(item, assignment);
					// Remaining chances are 5 minus improveNum, so a null improveNum reads 5 and
					// an improveNum of 2 reads 3.
					tipsText = getBindStudentUserName()
							+ "的知识基础掌握得不够好，并只有"
							+ (5 - (item.improveNum == null ? 0
									: item.improveNum)) + "次提高的机会，建议"
							+ getBindStudentUserName() + "先去边学边练再来变式提分。";
				}
					break;
				case 3 : {
					recommendOp = setRecommendOpValue(item, assignment,
							"开始阅卷", true,
							UpAchievementMarkingPage.class);
					tipsText = "请去完成自己的变式提分的批阅。";
				}
					break;
				case 4 : {
					recommendOp = setRecommendOpUpAchievement(item, assignment);
					tipsText = getBindStudentUserName() + "的知识掌握得非常不错，不过还可以进行变式提分去追求完美，现在还可以提高" + (NumberUtil.roundToScale(item.canImproveScore,2)) +"分。";
				}
					break;
			}
			if (recommendOp != null) {
				recommendOp.tipsText = tipsText;
				setRecommendOpOpType(recommendOp, recommendOpTypeParentsView);
			}
		}
		return recommendOp;
	}

	private void setRecommendOpOpType(RecommendOp recommendOp,
			int recommendOpType) {
		if (recommendOp != null) {
			recommendOp.opType = recommendOpType;
		}
	}

	/**
	 * Yields the word 作业 alone when there is no title; otherwise the title, passed through
	 * EfficiencyEvaluationWrapperBll.span26a59a, goes in front of it.
	 */
	private String getAssignmentTitle(Assignment assignment) {
		String result = "作业";
		if (assignment != null && !Util.stringIsEmpty(assignment.title)) {
			result = EfficiencyEvaluationWrapperBll.span26a59a(assignment.title) + result;
		}
		return result;
	}

	/**
	 * A recommendFlag other than Default produces the single op from the matching builder, marked
	 * as recommended style, while Default gathers several candidates in a fixed order. A null item
	 * skips all of this and offers learn-and-drill or self-test based on the report's
	 * recommendType. A teacher-comment op is appended only for a non-null item whose
	 * testResultWrapper carries a comment.
	 */
	public ArrayList<RecommendOp> getRecommendOp(
			AssignmentStudentRecommend item, Assignment assignment,
			AssignmentReportStudent assignmentReportStudent,
			boolean isFollowMe, TestResultWrapper testResultWrapper) {
		ArrayList<RecommendOp> result = new ArrayList<RecommendOp>();
		if (item != null) {
			RecommendOp recommendOp = null;
			RecommendFlag recommendFlag = null;
			ForRecommendOpTestFlag forRecommendOpTestFlag = new ForRecommendOpTestFlag();
			// A null recommendFlag, or one that valueOf turns into null, falls back to Default.
			if (item.recommendFlag != null) {
				recommendFlag = RecommendFlag.valueOf(item.recommendFlag);
			}
			if (recommendFlag == null) {
				recommendFlag = RecommendFlag.Default;
			}
			switch (recommendFlag) {
				case DrillFlag : {
					recommendOp = getRecommendOpDrillFlag(item, assignment);
					setIsRecommendStyle(recommendOp, true);
				}
					break;
				case TestFlag : {
					forRecommendOpTestFlag = getRecommendOpTestFlag(item, assignment);
					recommendOp = forRecommendOpTestFlag.recommendOp;
					setIsRecommendStyle(recommendOp, true);
				}
					break;
				case OtherReportType : {
					recommendOp = getRecommendOpOtherReportType(item,
							assignment);
					setIsRecommendStyle(recommendOp, true);
				}
					break;
				case ImproveFlag : {
					recommendOp = getRecommendOpImproveFlag(item, assignment);
					setIsRecommendStyle(recommendOp, true);
				}
					break;
				case Default :
				default : {
					// isFollowMe replaces the full candidate list with the learn-and-drill or
					// self-test choice driven by the report's recommendType.
					if (isFollowMe) {
						setLearnAndDrillOrSelfTest(result, item, assignment,
								assignmentReportStudent);
					} else {
						appendRecommendOp(result, setRecommendOpFollowMe(item,
								assignment));
						appendRecommendOp(result, getRecommendOpDrillFlag(item,
								assignment));
						// The test-report op is appended at most once, and the ranking op follows
						// only when appendRecommendOp accepted the report. Setting the outer flag
						// also stops the fallback after the switch from adding a second report.
						ForRecommendOpTestFlag forRecommendOpTestFlag1 = getRecommendOpTestFlag(
								item, assignment);
						if (forRecommendOpTestFlag1.recommendOp != null) {
							if (forRecommendOpTestFlag1.recommendOp.subActivityClass
									.isAssignableFrom(TestReport.class)) {
								if (!forRecommendOpTestFlag.isAddedTestReport) {
									forRecommendOpTestFlag.isAddedTestReport = true;
									if (appendRecommendOp(result,
											forRecommendOpTestFlag1.recommendOp)) {
										appendRecommendOp(result,
												forRecommendOpTestFlag1.assignmentRanking);
									}
								}
							} else {
								appendRecommendOp(result,
										forRecommendOpTestFlag1.recommendOp);
							}
						}
						appendRecommendOp(result, getRecommendOpOtherReportType(
								item, assignment));
						appendRecommendOp(result, getRecommendOpImproveFlag(
								item, assignment));
					}
				}
					break;
				case Analysis:
				{

				}
					break;
			}
			// In the Default branch recommendOp is still null, and appendRecommendOp ignores null,
			// so these two lines add output only for the single-flag branches.
			appendRecommendOp(result, recommendOp);
			appendRecommendOp(result, forRecommendOpTestFlag.assignmentRanking);
			//有分数且可查看报告、尚未添加试卷报告时，添加试卷报告入口
			if (item.adjustScore != null && item.adjustScore >= 0
					&& item.testFlag && item.testType != null && item.testType == 5
					&& !forRecommendOpTestFlag.isAddedTestReport) {
				// The ranking is added only when the report was added, which keeps the two entries
				// together.
				if (appendRecommendOp(result, setRecommendOpTestReport(item, assignment))) {
					appendRecommendOp(result, setRecommendOpAssignmentRanking(item, assignment));
				}
			}
			/**
			 * 如果有评语则加上老师评语
			 */
			if (testResultWrapper != null && !Util.stringIsEmpty(testResultWrapper.comment)) {
				appendRecommendOp(result,
						setRecommendOpTipsText(
								setRecommendOpTeacherComment(item, assignment),
								testResultWrapper.comment));
			}
		} else {
			//如果汇总表中找不到这条纪录，则显示与之按顺序显示边学边练或自我测试
			setLearnAndDrillOrSelfTest(result, item, assignment,
					assignmentReportStudent);
		}
		return result;
	}

	private void setIsRecommendStyle(RecommendOp recommendOp,
			boolean isRecommendStyle) {
		if (recommendOp != null) {
			recommendOp.isRecommendStyle = isRecommendStyle;
		}
	}

	/**
	 * recommendType 0 to 4 picks one op, marked as recommended style: 0 the wrong-question
	 * cleanup, 1 learn-and-drill, 2 self-test, and 3 and 4 the same two pages with key-point
	 * button labels. A null report or any other value appends learn-and-drill and then self-test,
	 * neither marked. item may be null here, in which case getRecommendAssignmentParameter takes
	 * the id from the assignment.
	 */
	private void setLearnAndDrillOrSelfTest(ArrayList<RecommendOp> result,
			AssignmentStudentRecommend item, Assignment assignment,
			AssignmentReportStudent assignmentReportStudent) {
		String learnAndDrillTipsText = "聚沙成塔，滴水石穿，我们量身为" + getBindStudentUserName() + "定制了知识点学习计划。";
		String selfTestTipsText = "请" + getBindStudentUserName() + "对最近的学习效果进行自我检测。";
		RecommendOp firstRecommendOp = null;
		RecommendOp secondRecommendOp = null;
		if (assignmentReportStudent != null
				&& assignmentReportStudent.recommendType != null
				&& assignmentReportStudent.recommendType >= 0
				&& assignmentReportStudent.recommendType <= 4) {
			switch (assignmentReportStudent.recommendType) {
				case 0: {
					firstRecommendOp = setRecommendOpValue(item, assignment,
							"错题清理", true, ErrorQuestions.class);
					setRecommendOpTipsText(firstRecommendOp, "请" + getBindStudentUserName() + "练习曾经做错过的题。");
				}
					break;
				case 1: {
					firstRecommendOp = setRecommendOpLearnAndDrill(item, assignment);
					setRecommendOpTipsText(firstRecommendOp, learnAndDrillTipsText);
				}
					break;
				case 2: {
					firstRecommendOp = setRecommendOpSelfTest(item, assignment);
					setRecommendOpTipsText(firstRecommendOp, selfTestTipsText);
				}
					break;
				case 3:
					firstRecommendOp = setRecommendOpLearnAndDrill(item,
							assignment);
					if (firstRecommendOp != null) {
						firstRecommendOp.btnText = "重点学练";
						setRecommendOpTipsText(firstRecommendOp, "请" + getBindStudentUserName() + "进行重难点的边学边练");
					}
					break;
				case 4:
					firstRecommendOp = setRecommendOpSelfTest(item, assignment);
					if (firstRecommendOp != null) {
						firstRecommendOp.btnText = "重点自测";
						setRecommendOpTipsText(firstRecommendOp, "请" + getBindStudentUserName() + "进行重难点的自我测试");
					}
					break;
			}
			setIsRecommendStyle(firstRecommendOp, true);
			appendRecommendOp(result, firstRecommendOp);
		} else {
			firstRecommendOp = setRecommendOpLearnAndDrill(item,
					assignment);
			secondRecommendOp = setRecommendOpSelfTest(item, assignment);
			appendRecommendOp(result, setRecommendOpTipsText(firstRecommendOp,
					learnAndDrillTipsText));
			appendRecommendOp(result, setRecommendOpTipsText(secondRecommendOp,
					selfTestTipsText));
		}
	}

	/**
	 * A null tipsText leaves the existing tip unchanged. Returning the op lets callers nest this
	 * call inside appendRecommendOp.
	 */
	private RecommendOp setRecommendOpTipsText( RecommendOp recommendOp ,String tipsText ) {
		if(recommendOp != null && tipsText != null){
			recommendOp.tipsText = tipsText;
		}
		return recommendOp;
	}

	/**
	 * 增加功能推荐按钮，如果符合全部条件，且按钮的操作类不为空
	 */
	private boolean appendRecommendOp(ArrayList<RecommendOp> list, RecommendOp item) {
		// Returns true only when the op was added; callers rely on this to add the ranking op only
		// after its test report. Ops that are not clickable or have no target class are dropped,
		// so the built list never holds null.
		boolean result = false;
		if (item != null && item.clickable && item.subActivityClass != null ) {
			list.add(item);
			result = true;
		}
		return result;
	}
	
	/**
	 * Report, ranking and teacher-comment ops are tagged recommendOpTypeParentsClick, while the
	 * learn-and-drill, self-test and improvement builders use recommendOpTypeParentsView.
	 */
	private RecommendOp setRecommendOpTestReport(
			AssignmentStudentRecommend item, Assignment assignment) {
		RecommendOp result = setRecommendOpValue(item, assignment, "试卷报告", true,TestReport.class);
		setRecommendOpOpType(result, recommendOpTypeParentsClick);
		if (result != null) {
			result.tipsText = getBindStudentUserName() +"可以去查看试卷报告";
		}
		return result;
	}

	private RecommendOp setRecommendOpAssignmentRanking(
			AssignmentStudentRecommend item, Assignment assignment) {
		RecommendOp result = setRecommendOpValue(item, assignment, "作业排名", true,AssignmentRanking.class);
		setRecommendOpOpType(result, recommendOpTypeParentsClick);
		if (result != null) {
			result.tipsText = getBindStudentUserName() + "可以去查看" + getAssignmentTitle(assignment) + "在全班的排名";
		}
		return result;
	}

	private RecommendOp setRecommendOpTeacherComment(
			AssignmentStudentRecommend item, Assignment assignment) {
		RecommendOp result = setRecommendOpValue(item, assignment, "教师评语", true,TeacherComment.class);
		setRecommendOpOpType(result, recommendOpTypeParentsClick);
		setRecommendOpTipsText(result, getBindStudentUserName() +"可以去查看老师的评语");
		return result;
	}

	private RecommendOp setRecommendOpFollowMe(
			AssignmentStudentRecommend item, Assignment assignment) {
		return null;
	}
	
		/**
		 * Unlike the other builders, this returns null when either argument is null, so no
		 * improvement op is made without both the record and the assignment.
		 */
		private RecommendOp setRecommendOpUpAchievement(AssignmentStudentRecommend item,
			Assignment assignment) {
		RecommendOp result = null;
		if (assignment == null || item == null) {
			return result;
		}
		result =  setRecommendOpValue(item, assignment, "变式提分", true, UpAchievement.class);
		setRecommendOpOpType(result, recommendOpTypeParentsView);
		return result;
	}

	private RecommendOp setRecommendOpSelfTest(AssignmentStudentRecommend item,
			Assignment assignment) {
		RecommendOp result = setRecommendOpValue(item, assignment, "自我测试", true, SelfTest.class);
		setRecommendOpOpType(result, recommendOpTypeParentsView);
		return result;
	}

	private RecommendOp setRecommendOpLearnAndDrill(
			AssignmentStudentRecommend item, Assignment assignment) {
		RecommendOp result =  setRecommendOpValue(item, assignment, "边学边练",
				true, LearnAndDrillMainActivity.class);
		setRecommendOpOpType(result, recommendOpTypeParentsView);
		return result;
	}

	/**
	 * Returns null unless clickable is true and aClass is non-null, which is why non-clickable ops
	 * never reach the list. The op's intent parameters come from getRecommendAssignmentParameter.
	 */
	private RecommendOp setRecommendOpValue(
			AssignmentStudentRecommend item, Assignment assignment,
			String text, boolean clickable, Class aClass) {
		RecommendOp result = null;
		if (aClass != null && clickable) {
			result = new RecommendOp(text, clickable, aClass);
			result.params = getRecommendAssignmentParameter(item, assignment);
		}
		return result;
	}

	/**
	 * 根据opType对功能列表分类
	 */
	public Map<Integer, ArrayList<RecommendOp>> findRecommendOpsByType(
			ArrayList<RecommendOp> list) {
		// Both keys are always present, possibly with empty lists, so callers can read either
		// without a null check. Ops with any other opType land in neither list. Elements are read
		// without a null check, which lists built by appendRecommendOp satisfy.
		Map<Integer, ArrayList<RecommendOp>> result = new HashMap<Integer, ArrayList<RecommendOp>>();
		ArrayList<RecommendOp> canViews = new ArrayList<RecommendOp>();
		ArrayList<RecommendOp> canClicks = new ArrayList<RecommendOp>();
		if (Util.listNoEmpty(list)) {
			for (RecommendOp temp : list) {
				if (temp.opType == recommendOpTypeParentsView) {
					canViews.add(temp);
				}
				if (temp.opType == recommendOpTypeParentsClick) {
					canClicks.add(temp);
				}
			}
		}
		result.put(recommendOpTypeParentsView, canViews);
		result.put(recommendOpTypeParentsClick, canClicks);
		return result;
	}

	/**
	 * current is added only when it is non-empty, while the other nine categories are added
	 * through addUniqueScrollViewItem with whatever count they have, including zero. The all entry
	 * goes in front and counts distinct ids; for example, current {a, b} and past {b, c} give 3,
	 * not 4.
	 */
	public ArrayList<UniqueScrollViewItem> convertScrollItem(
			AssignmentReportStudent item) {
		ArrayList<UniqueScrollViewItem> result = new ArrayList<UniqueScrollViewItem>();
		if (item != null) {
			int currentArrayLength = arrayLength(item.current);
			if (currentArrayLength > 0) {
				result.add(new UniqueScrollViewItem(keyCurrent,
						assignmentStatisticsTypeNameByKey(keyCurrent),
						arrayLength(item.current)));
			}
			addUniqueScrollViewItem(result, keyPast, item.past);
			addUniqueScrollViewItem(result, keyUpComing, item.upcoming);
			addUniqueScrollViewItem(result, keyMyMarking, item.myMarking);
			addUniqueScrollViewItem(result, keyOtherMarking, item.otherMarking);
			addUniqueScrollViewItem(result, keyWaitForMarking, item.waitforMarking);
			addUniqueScrollViewItem(result, keyUnFinished, item.unfinished);
			addUniqueScrollViewItem(result, keySaves, item.saves);
			addUniqueScrollViewItem(result, keyEnhance, item.enhance);
			addUniqueScrollViewItem(result, keyFinishMarking, item.finishMarking);
			// A throwaway item with id keyAll only selects the union branch of
			// getCurrentAssignmentIds, which reads nothing else from it.
			int allLength = getCurrentAssignmentIds(item,
					new UniqueScrollViewItem(keyAll, "", keyAll)).size();
			UniqueScrollViewItem all = new UniqueScrollViewItem(keyAll,
					assignmentStatisticsTypeNameByKey(keyAll), allLength);
			int allArrayIndex = 0;//0-all显示在第一位
			result.add(allArrayIndex, all);
		}
		return result;
	}

	private void addUniqueScrollViewItem(ArrayList<UniqueScrollViewItem> list,
			int id, String[] array) {
		// The entry is added whatever the length, so a category with no ids still appears with a
		// count of 0.
		int length = arrayLength(array);
		String name = assignmentStatisticsTypeNameByKey(id);
		if (length > 0) {
			list.add(new UniqueScrollViewItem(id, name, length));
		}else{
			list.add(new UniqueScrollViewItem(id, name, length));
		}
	}

	/**
	 * Any key outside the eleven category constants returns an empty string.
	 */
	public String assignmentStatisticsTypeNameByKey(int key) {
		String result = "";
		switch (key) {
			case keyAll : {
				result = "全部作业";
			}
				break;
			case keyCurrent : {
				result = "当前作业";
			}
				break;
			case keyPast : {
				result = "已结束";
			}
				break;
			case keyUpComing : {
				result = "未开始";
			}
				break;
			case keyMyMarking : {
				result = "需要自己阅卷";
			}
				break;
			case keyOtherMarking : {
				result = "给别人阅卷";
			}
				break;
			case keyWaitForMarking : {
				result = "等待阅卷的";
			}
				break;
			case keyUnFinished : {
				result = "未完成";
			}
				break;
			case keySaves : {
				result = "已保存";
			}
				break;
			case keyEnhance : {
				result = "需要加强";
			}
				break;
			case keyFinishMarking : {
				result = "已完成阅卷";
			}
				break;
		}
		return result;
	}

	/**
	 * The LinkedHashSet drops repeated ids and keeps the order in which they were first met,
	 * category by category for keyAll. A null argument or an unknown id gives an empty list.
	 */
	public ArrayList<String> getCurrentAssignmentIds(
			AssignmentReportStudent ids, UniqueScrollViewItem item) {
		LinkedHashSet<String> tempResult = new LinkedHashSet<String>();
		if (item != null && ids != null) {
			switch (item.id) {
				case keyAll : {
					addArray(tempResult, ids.current);
					addArray(tempResult, ids.past);
					addArray(tempResult, ids.upcoming);
					addArray(tempResult, ids.myMarking);
					addArray(tempResult, ids.otherMarking);
					addArray(tempResult, ids.waitforMarking);
					addArray(tempResult, ids.unfinished);
					addArray(tempResult, ids.saves);
					addArray(tempResult, ids.enhance);
					addArray(tempResult, ids.finishMarking);
				}
					break;
				case keyCurrent : {
					addArray(tempResult, ids.current);
				}
					break;
				case keyPast : {
					addArray(tempResult, ids.past);
				}
					break;
				case keyUpComing : {
					addArray(tempResult, ids.upcoming);
				}
					break;
				case keyMyMarking : {
					addArray(tempResult, ids.myMarking);
				}
					break;
				case keyOtherMarking : {
					addArray(tempResult, ids.otherMarking);
				}
					break;
				case keyWaitForMarking : {
					addArray(tempResult, ids.waitforMarking);
				}
					break;
				case keyUnFinished : {
					addArray(tempResult, ids.unfinished);
				}
					break;
				case keySaves : {
					addArray(tempResult, ids.saves);
				}
					break;
				case keyEnhance : {
					addArray(tempResult, ids.enhance);
				}
					break;
				case keyFinishMarking : {
					addArray(tempResult, ids.finishMarking);
				}
					break;
			}
		}
		return new ArrayList<String>(tempResult);
	}

	/**
	 * Null arrays are skipped, so absent categories count as empty.
	 */
	private void addArray(LinkedHashSet<String> old, String[] array) {
		if (array != null) {
			for (String temp : array) {
				old.add(temp);
			}
		}
	}

	/**
	 * Delegates to ArrayUtil.getLength, which the callers treat as 0 for a missing array, so a
	 * count above zero means ids are present.
	 */
	private int arrayLength(Object[] array) {
		return ArrayUtil.getLength(array);
	}

	/**
	 * Codes 1 to 4 map to a type name; a null or any other code gives an empty string. item itself
	 * must not be null.
	 */
	public String assignmentTypeName(Assignment item) {
		String result = "";
		if (item.assignmentType != null) {
			switch (item.assignmentType) {
				case 1 : {
					result = "单元考试";
				}
					break;
				case 2 : {
					result = "阶段性考试";
				}
					break;
				case 3 : {
					result = "课外作业";
				}
					break;
				case 4 : {
					result = "模拟考试";
				}
					break;
			}
		}
		return result;
	}

	/**
	 * Switches on the state string, so 1 and 01 differ; empty, null or unknown states give an
	 * empty string.
	 */
	public String assignmentStateName(Assignment item) {
		String result = "";
		if (!Util.stringIsEmpty(item.assignmentState)) {
			switch (item.assignmentState) {
				case "1" : {
					result = "做作业";
				}
					break;
				case "2" : {
					result = "阅卷";
				}
					break;
				case "3" : {
					result = "提高";
				}
					break;
				case "4" : {
					result = "补作业";
				}
					break;
			}
		}
		return result;
	}

	/**
	 * Returns an empty pair when timeSeconds is null or timeState matches none of the three
	 * constants. For unbegun and current assignments, ext1 and ext2 come from
	 * DateUtil.secondToShortString, with a suffix on ext2 marking the start or the end; ended
	 * assignments ignore the seconds.
	 */
	public KeyValuePair timeDescription(Assignment item) {
		KeyValuePair result = new KeyValuePair();
		if (item.timeSeconds != null) {
			switch (item.timeState) {
				case timeStateUnBegin : {
					KeyValuePair stringValue = DateUtil
							.secondToShortString(item.timeSeconds);
					result.ext1 = stringValue.ext1;
					result.ext2 = stringValue.ext2 + "后开始";
				}
					break;
				case timeStateCurrent : {
					KeyValuePair stringValue = DateUtil
							.secondToShortString(item.timeSeconds);
					result.ext1 = stringValue.ext1;
					result.ext2 = stringValue.ext2 + "后结束";
				}
					break;
				case timeStateEnd : {
					result.ext1 = "";
					result.ext2 = "已结束";
				}
					break;
			}
		}
		return result;
	}

	/**
	 * 设置扩展分数，两个列表都不为空时按作业id匹配赋值
	 */
	public void setExtScore(ArrayList<Assignment> assignments,
			ArrayList<TestResultWrapper> wrappers) {
		// Compares every assignment with every wrapper, so the cost grows with the product of the
		// two sizes. The first wrapper whose assignmentId equals the id wins, unmatched
		// assignments keep their ext scores, and unparseable wrapper values become 0.0. Each
		// aItem.id must be non-null.
		if (Util.listNoEmpty(assignments) && Util.listNoEmpty(wrappers)) {
			int aSize = assignments.size();
			int wSize = wrappers.size();
			for (int i = 0; i < aSize; i++) {
				Assignment aItem = assignments.get(i);
				for (int j = 0; j < wSize; j++) {
					TestResultWrapper wItem = wrappers.get(j);
					if (aItem.id.equals(wItem.assignmentId)) {
						aItem.extAdjustScore = NumberUtil.stringToDouble(
								wItem.adjustScore, 0.0);
						aItem.extImprovedScore = NumberUtil.stringToDouble(
								wItem.improvedScore, 0.0);
						aItem.extTotalScore = NumberUtil.stringToDouble(
								wItem.totalScore, 0.0);
						break;
					}
				}
			}
		}
	}

	// 提高历史：记录之间以分号分隔，每条记录的字段以逗号分隔
	public ArrayList<AssignmentImproveHistory> convertImproveHistoryItems(
			String input) {
		// Always returns a list, which is empty for blank input or when every record is rejected.
		ArrayList<AssignmentImproveHistory> result = new ArrayList<AssignmentImproveHistory>();
		try {
			if (!Util.stringIsEmpty(input)) {
				// Records are separated by ";" and fields by ",". Fields 0 to 2 are the adjusted,
				// improved and total scores; a missing total defaults to 100. Field 3 is the
				// creation time.
				ArrayList<String> tempFirst = StringUtil.split(input, ";",
						false);
				if (Util.listNoEmpty(tempFirst)) {
					for (String s : tempFirst) {
						// Each record has its own try, so one malformed record is reported through
						// Util.doException and skipped while the rest are still parsed.
						try {
							ArrayList<String> improveHistoryItemArr = StringUtil
									.split(s, ",", true);
							// Records with fewer than four fields are skipped silently, and fields
							// after the fourth are ignored.
							if (Util.listNoEmpty(improveHistoryItemArr)
									&& improveHistoryItemArr.size() >= 4) {
								AssignmentImproveHistory item = new AssignmentImproveHistory();
								item.adjustScore = NumberUtil.stringToDouble(
										improveHistoryItemArr.get(0), 0.0);
								item.improvedScore = NumberUtil.stringToDouble(
										improveHistoryItemArr.get(1), 0.0);
								item.totalScore = NumberUtil.stringToDouble(
										improveHistoryItemArr.get(2), 100.0);
								// The creation time is passed through DateUtil.stringToString with
								// the pattern yyyy-MM-dd HH:mm:ss before it is stored.
								item.createdTime = DateUtil.stringToString(
										improveHistoryItemArr.get(3),"yyyy-MM-dd HH:mm:ss");
								result.add(item);
							}
						} catch (Exception ex1) {
							Util.doException(ex1);
						}
					}
				}
			}
		} catch (Exception ex) {
			Util.doException(ex);
		}
		return result;
	}

	/**
	 * recommend supplies the first assignment id. For drillType -2 or -1 it adds the
	 * kpImproveStandard value, and for 0 the kpStandard value, each falling back to
	 * Config.improveStandardOrKpStandardNoValue through NumberUtil.intToString; other drill types
	 * add no standard. A non-null assignment then overrides the id and adds its testId.
	 */
	public IntentParams getRecommendAssignmentParameter(
			AssignmentStudentRecommend recommend, Assignment assignment) {
		IntentParams intentParams = new IntentParams();
		String assignmentId = "";
		if (recommend != null) {
			assignmentId = recommend.assignmentId;
			if (assignment != null && recommend.drillType != null) {
				switch (recommend.drillType) {
					case -2:
					case -1: {
						intentParams.add("intentPutExtraNameKpImproveStandardOrkpStandard",
											NumberUtil.intToString(assignment.kpImproveStandard, NumberUtil.intToString(Config.improveStandardOrKpStandardNoValue)));
					}
						break;
					case 0: {
						intentParams.add("intentPutExtraNameKpImproveStandardOrkpStandard",
											NumberUtil.intToString(assignment.kpStandard, NumberUtil.intToString(Config.improveStandardOrKpStandardNoValue)));
					}
						break;
				}
			}
		}
		if (assignment != null) {
			assignmentId = assignment.id;
			intentParams.add("intentPutExtraNameAssignmentTestId", assignment.testId);
		}
		// The id key is added only when some id is known, so a missing id is absent rather than
		// blank.
		if (!Util.stringIsEmpty(assignmentId)) {
			intentParams.add("intentPutExtraNameAssignmentId", assignmentId);
		}
		return intentParams;
	}

	/**
	 * Pairs the ops into rows of two with recommendOpToDouble and hands the rows to a PcxPager
	 * over the pull-to-refresh list through a RecommendOpAdapter.
	 */
	public void bindRecommendOpBtns(BaseStudyActivity activity,
			ArrayList<RecommendOp> recommendOps,
			PullToRefreshListView pullToRefreshListView) {
		PcxPager<RecommendOpAdapter, DoubleRecommendOp> pcxPagerRecommend = new PcxPager<>(
				activity,
				new RecommendOpAdapter(activity,
						recommendOpToDouble(recommendOps)),
						pullToRefreshListView);
		pcxPagerRecommend.autoHeightSameRow();
	}

	public void bindStudyCenterRecommendOpBtns(StudyMainActivityFragment fragment,
			ArrayList<RecommendOp> recommendOps, LinearLayout parent) {
		// Clearing first lets the method run again on a refresh without stacking old rows under
		// new ones.
		parent.removeAllViews();
		if (Util.listNoEmpty(recommendOps)) {
			int count = recommendOps.size();
			for (int i = 0; i < count; i++) {
				final RecommendOp recommendOp = recommendOps.get(i);
				View view = View.inflate(fragment.mContext, R.layout.layout_recommend2_item, null);
				TextView tvOp = (TextView) view.findViewById(R.id.tvOp);
				StringUtil.setText(tvOp, recommendOp.btnText);
				// OnSingleClickListener wraps the click, and the captured op opens its
				// subActivityClass with its params through the fragment.
				tvOp.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void onSingleClick(View v) {
						fragment.startStudySubActivity(recommendOp.subActivityClass, recommendOp.params);
					}
				});
				TextView tvIndex = (TextView) view.findViewById(R.id.tvIndex);
				TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
				ImageView ivLeftTop = (ImageView) view.findViewById(R.id.ivLeftTop);
				// The description is the button text passed through StringUtil.span26a59a, a
				// full-width colon and the tip, with a null tip shown as empty, all rendered as
				// HTML.
				StringUtil.displayHtml(tvDescription, StringUtil.span26a59a(recommendOp.btnText) + "："+ StringUtil.nullToEmpty(recommendOp.tipsText));
				// Rows are numbered from 1; for example, the third op shows 3、.
				StringUtil.setText(tvIndex, NumberUtil.intToString(i + 1) + "、");
				// The separator line of every row is hidden.
				view.findViewById(R.id.line).setVisibility(View.GONE);
				// isRecommendStyle decides whether the ivLeftTop corner image shows.
				if (recommendOp.isRecommendStyle) {
					tvOp.setTextColor(Util.getColor(fragment.mContext, R.color
							.main_white));
					tvOp.setBackgroundResource(R.drawable.bg_recommend_button);
					ivLeftTop.setVisibility(View.VISIBLE);
				} else {
					tvOp.setTextColor(Util.getColor(fragment.mContext, R.color
							.main_white));
					tvOp.setBackgroundResource(R.drawable.bg_recommend_button);
					ivLeftTop.setVisibility(View.GONE);
				}
				parent.addView(view);
			}
		} else {
			// An empty or null list shows a single placeholder row reading 暂无推荐 instead.
			View view = View.inflate(fragment.mContext, R.layout.layout_recommend2_empty_textview, null);
			StringUtil.setText((TextView) view.findViewById(R.id.tvRecommendEmpty), "暂无推荐");
			parent.addView(view);
		}
	}

	public String getNoRecommendOpText(ArrayList<RecommendOp> recommendOps) {
		return "我们推荐该学生进行以下练习" ;
	}

	/**
	 * Op i goes into pair i / 2, as first when i is even and as second when it is odd. Five ops
	 * therefore make three pairs, and the second slot of the last pair stays unset.
	 */
	private ArrayList<DoubleRecommendOp> recommendOpToDouble(
			ArrayList<RecommendOp> recommendOps) {
		ArrayList<DoubleRecommendOp> result = new ArrayList<DoubleRecommendOp>();
		if (Util.listNoEmpty(recommendOps)) {
			int count = recommendOps.size();
			int index;
			for (int i = 0; i < count; i++) {
				index = i / 2;
				if (i % 2 == 0) {
					result.add(new DoubleRecommendOp());
					result.get(index).first = recommendOps.get(i);
				} else {
					result.get(index).second = recommendOps.get(i);
				}
			}
		}
		return result;
	}

	// 测试状态
	public static final String submissionTypeSave = "0";
	public static final String submissionTypeSubmit = "1";

	/**
	 * Category ids for the scroll items; convertScrollItem, assignmentStatisticsTypeNameByKey and
	 * getCurrentAssignmentIds all switch on them, and keyAll stands for the union of the other
	 * ten.
	 */
	public static final int keyCurrent = 1;
	public static final int keyPast = 2;
	public static final int keyUpComing = 3;
	public static final int keyMyMarking = 4;
	public static final int keyOtherMarking = 5;
	public static final int keyWaitForMarking = 6;
	public static final int keyUnFinished = 7;
	public static final int keySaves = 8;
	public static final int keyEnhance = 9;
	public static final int keyFinishMarking = 10;
	public static final int keyAll = 11;

	// 时间状态
	public static final int timeStateUnBegin = 1;
	/**
	 * Compared with Assignment.timeState by startFlag, endFlag and timeDescription.
	 */
	public static final int timeStateCurrent = 2;
	public static final int timeStateEnd = 3;

	// 阅卷模式
	public static final int markingModelAuto = 1;// 系统
	public static final int markingModelStudentEngagement = 2;// 考生
	public static final int markingModelTeacherEngagement = 3;// 老师
	public static final int markingModelMutualEngagement = 4;// 互批

	// 推荐操作按钮的类型（家长端主动点击的   家长端查看被动得到的）
	public static final int recommendOpTypeParentsView = 1;
	/**
	 * findRecommendOpsByType splits ops on these two values, which the builders set through
	 * setRecommendOpOpType.
	 */
	public static final int recommendOpTypeParentsClick = 2;
}
