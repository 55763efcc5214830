/*
 * Decides which prompt to show after a learn-and-drill test on the activity's current knowledge
 * point, and shows it through Util dialogs. tips() reads the current KnowledgeGradesWrapper and
 * picks one branch from its error count, extStandardIsUp and extIsUp. Each branch ends in a
 * message or a confirm dialog, and a confirm dialog may move to another knowledge point, open the
 * learning path or restart the activity. When a recommendation with flag 2 or 4 is present, a
 * recommendation dialog is shown and the chosen prompt is stored in dialogRightTopCloseHandler to
 * run when it is closed. labelName and isOver40 are read once in the constructor and reused by
 * every later call.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill;

import android.content.DialogInterface;
import android.view.View;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.CommonClickHandler;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.AssignmentStudentRecommend;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.entity.extend.StandardOfLearnAndDrillCount;

/**
 * 作业测试做完的提示信息类
 * 
 */
public class LearnAndDrillTestTips {

	private LearnAndDrillTest learnAndDrillTest = null;
	private AssignmentStudentRecommend recommend = null;
	/**
	 * Reset at the start of each tips() call; while true, the prompt branches store their prompt
	 * in dialogRightTopCloseHandler instead of showing it at once.
	 */
	private boolean isShowGoldenKey = false;
	private LearnAndDrillMainActivity mActivity = null;
	private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
	private KnowledgeBll knowledgeBll = new KnowledgeBll();
	/**
	 * 右上角关闭时的实现
	 */
	private CommonClickHandler dialogRightTopCloseHandler = null;
	/**
	 * 标签名称
	 */
	private String labelName = "";
	/**
	 * 是否在40%~75%之间
	 */
	private boolean isOver40 = false;

	public LearnAndDrillTestTips(LearnAndDrillTest learnAndDrillTest,
			AssignmentStudentRecommend recommend) {
		this.learnAndDrillTest = learnAndDrillTest;
		this.recommend = recommend;
		this.mActivity = learnAndDrillTest.mActivity;
		labelName = mActivity.getLabelName();
		// Computed only once here, so every later standard check in this object uses the list and
		// state as they were at construction.
		isOver40 = knowledgeBll.isStandardOfLearnAndDrill40PercentOf75(
				mActivity.getKnowledgeGradesWrappers(),
				mActivity.getImproveStandardOrKpStandardState());
	}

	/**
	 * 提示信息
	 */
	public void tips() {
		final KnowledgeGradesWrapper knowledgeGradesWrapper = mActivity
				.getCurrentKnowledgeGradesWrapper();
		if (knowledgeGradesWrapper != null) {
			// Both are reset on each call so that a flag or handler left by an earlier test cannot
			// carry into this one.
			isShowGoldenKey = false;
			dialogRightTopCloseHandler = null;
			int goldenKeyDrawable = 0;
			// extShowGoldenKeyCount limits the recommendation dialog to once per wrapper: it is
			// incremented below when shown, so the next call on the same wrapper skips this block.
			if (recommend != null
					&& mActivity.getCurrentKnowledgeGradesWrapper().extShowGoldenKeyCount == 0) {
				// Flag 2 picks the begin-assignment image and flag 4 the golden-key image; any
				// other flag leaves isShowGoldenKey false and no dialog is shown.
				if (recommend.recommendFlag == 2) {
					isShowGoldenKey = true;
					goldenKeyDrawable = R.drawable.img_begin_assignment;
				}
				if (recommend.recommendFlag == 4) {
					isShowGoldenKey = true;
					goldenKeyDrawable = R.drawable.img_golden_key;
				}
				if (isShowGoldenKey) {
					mActivity.getCurrentKnowledgeGradesWrapper().extShowGoldenKeyCount++;
				}
			}
			// 当前知识点错题数为3的倍数
			if (knowledgeGradesWrapper.extCurrentKnowledgeOfQuestionErrorCount > 0
					&& (knowledgeGradesWrapper.extCurrentKnowledgeOfQuestionErrorCount % 3) == 0) {
				// Clearing the count makes the path suggestion fire once per three errors: a count
				// of 3 triggers it and resets to zero, while counts such as 4 or 5 fall through to
				// the checks below.
				knowledgeBll
						.clearCurrentKnowledgeOfQuestionErrorCount(knowledgeGradesWrapper);
				if (isShowGoldenKey) {
					dialogRightTopCloseHandler = new CommonClickHandler() {

						@Override
						public void onClick(View v) {
							confirmGoPath();
						}
					};
				} else {
					confirmGoPath();
				}
			} else if (knowledgeGradesWrapper.extStandardIsUp == 1) {
				// extStandardIsUp of 1 leads to the next-knowledge-point confirm, and -1 in the
				// next branch leads to the not-met message.
				if (isShowGoldenKey) {
					dialogRightTopCloseHandler = new CommonClickHandler() {

						@Override
						public void onClick(View v) {
							confirmGoNextNoOkKnowledge(knowledgeGradesWrapper);

						}
					};
				} else {
					confirmGoNextNoOkKnowledge(knowledgeGradesWrapper);
				}
			} else if (knowledgeGradesWrapper.extStandardIsUp == -1) {
				if (isShowGoldenKey) {
					dialogRightTopCloseHandler = new CommonClickHandler() {

						@Override
						public void onClick(View v) {
							showNoStandard(knowledgeGradesWrapper);
						}
					};
				} else {
					showNoStandard(knowledgeGradesWrapper);
				}
			} else if (knowledgeGradesWrapper.extIsUp == 1) {
				// With extIsUp of 1, a mastered point checks the whole list before choosing a
				// prompt; a point that is not mastered only gets the progress message.
				if (knowledgeBll
						.isMasterOfLearnAndDrill(knowledgeGradesWrapper)) {
					// 当前知识点掌握
					// 遍历所有知识点
					boolean okIsAllMaster = true;
					boolean errorIsStudy = true;
					// A single pass sets two flags: okIsAllMaster stays true only if every wrapper
					// meeting the standard is mastered, and errorIsStudy stays true only if every
					// wrapper not meeting it has extIsStudy set; once a flag turns false it is no
					// longer checked.
					for (KnowledgeGradesWrapper temp : mActivity
							.getKnowledgeGradesWrappers()) {
						if (knowledgeBll.isStandardOfLearnAndDrill(
								temp,
								mActivity.getImproveStandardOrKpStandardState(),
								isOver40)) {
							// 达标
							if (okIsAllMaster) {
								// 达标的知识点只判断是否都掌握
								if (!knowledgeBll
										.isMasterOfLearnAndDrill(temp)) {
									okIsAllMaster = false;
								}
							}
						} else {
							// 不达标的知识点只判断是否都学习
							if (errorIsStudy) {
								if (!temp.extIsStudy) {
									errorIsStudy = false;
								}
							}
						}
					}
					if (okIsAllMaster && !errorIsStudy) {
						// 所有达标的知识点都掌握了，但有未达标的知识点未学习
						showOkIsAllMasterAndErrorIsStudy();
					} else {
						// Reaching here means some wrapper that meets the standard is unmastered,
						// or every wrapper that does not is studied; errorCount of zero together
						// with okIsAllMaster gives the congratulation instead of a next-point
						// offer.
						StandardOfLearnAndDrillCount standardOfLearnAndDrillCount = knowledgeBll
								.isStandardOfLearnAndDrillCount(
										mActivity.getKnowledgeGradesWrappers(),
										mActivity
												.getImproveStandardOrKpStandardState());
						if (okIsAllMaster
								&& standardOfLearnAndDrillCount.errorCount == 0) {
							// 所有达标的知识点都掌握了，且没有未达标的知识点
							showOkIsAllMasterAndNoError();
						} else {
							if (isShowGoldenKey) {
								dialogRightTopCloseHandler = new CommonClickHandler() {

									@Override
									public void onClick(View v) {
										confirmGoNextKnowledge(knowledgeGradesWrapper);
									}
								};
							} else {
								confirmGoNextKnowledge(knowledgeGradesWrapper);
							}
						}
					}
				} else {
					// 当前知识点部分掌握
					showIsUp();
				}
			} else if (knowledgeGradesWrapper.extIsUp == -1) {
				if (isShowGoldenKey) {
					dialogRightTopCloseHandler = new CommonClickHandler() {

						@Override
						public void onClick(View v) {
							showIsDown();
						}
					};
				} else {
					showIsDown();
				}
			}
			// Shown once the close handler above is chosen, so closing it brings up the deferred prompt.
			if (isShowGoldenKey) {
				// If no branch set a handler, for example when extIsUp and extStandardIsUp are
				// both 0 and the error count does not trigger, the dialog is shown with a null
				// handler.
				Util.showDialogRightTopClose(learnAndDrillTest.mContext,
						goldenKeyDrawable, true, dialogRightTopCloseHandler);
			}
		}
	}

	/**
	 * Only the positive button acts, calling btnPathClick on the activity; the negative button
	 * just closes the dialog.
	 */
	private void confirmGoPath() {
		Util.showConfirm(learnAndDrillTest.mContext, "提示",
				"你的基础知识掌握得不好，建议你去最佳学习路径学习", false, "不去", "去",
				new OpAfterHandler() {
					@Override
					public void onOk(DialogInterface dialog) {
						super.onOk(dialog);
						mActivity.btnPathClick();
					}
				});
	}

	/**
	 * 确认是否跳转到下一个知识点
	 * 
	 * @param knowledgeGradesWrapper
	 */
	private void confirmGoNextNoOkKnowledge(
			final KnowledgeGradesWrapper knowledgeGradesWrapper) {
		// Continues only for a non-zero extStandardIsUp; tips() calls it only when the value is 1,
		// so the check passes there.
		if (knowledgeGradesWrapper.extStandardIsUp != 0) {
			confirmGoNextKnowledge(knowledgeGradesWrapper);
		}
	}

	private void showNoStandard(KnowledgeGradesWrapper knowledgeGradesWrapper) {
		if (knowledgeGradesWrapper.extStandardIsUp != 0) {
			// A count of 0 or 1 gets the encouragement text; from 2 on, the message names
			// labelName instead.
			if (knowledgeGradesWrapper.extNoStandardCount <= 1) {
				Util.showMessage(
						learnAndDrillTest.mContext,
						"提示",
						"不要灰心！请认真审题继续加油哦",
						false,
						null,
						mActivity
								.pcxGetString(com.teltatro.android.parents.R.string.i_see),
						null);
			} else {
				Util.showMessage(
						learnAndDrillTest.mContext,
						"提示",
						"该知识点练习未" + labelName + "请继续加油",
						false,
						null,
						mActivity
								.pcxGetString(com.teltatro.android.parents.R.string.i_see),
						null);
			}
		}
	}

	/**
	 * Plain notice for extIsUp of -1; it starts no navigation.
	 */
	private void showIsDown() {
		Util.showMessage(
				learnAndDrillTest.mContext,
				"提示",
				"不要灰心！请认真审题继续加油哦",
				false,
				null,
				mActivity
						.pcxGetString(com.teltatro.android.parents.R.string.i_see),
				null);
	}

	/**
	 * Reached when every wrapper meeting the standard is mastered but some wrapper that does not
	 * is unstudied; it defers into the close handler while the recommendation dialog is up.
	 */
	private void showOkIsAllMasterAndErrorIsStudy() {
		if (isShowGoldenKey) {
			dialogRightTopCloseHandler = new CommonClickHandler() {

				@Override
				public void onClick(View v) {
					Util.showMessage(
							learnAndDrillTest.mContext,
							"提示",
							labelName
									+ "知识点你都已经掌握，建议你去练习未"
									+ labelName + "的知识点",
							false,
							null,
							mActivity
									.pcxGetString(com.teltatro.android.parents.R.string.i_see),
							null);
				}
			};
		} else {
			Util.showMessage(
					learnAndDrillTest.mContext,
					"提示",
					labelName + "知识点你都已经掌握，建议你去练习未" + labelName + "的知识点",
					false,
					null,
					mActivity
							.pcxGetString(com.teltatro.android.parents.R.string.i_see),
					null);
		}
	}

	private void showOkIsAllMasterAndNoError() {
		if (isShowGoldenKey) {
			dialogRightTopCloseHandler = new CommonClickHandler() {

				@Override
				public void onClick(View v) {
					Util.showMessage(
							learnAndDrillTest.mContext,
							"提示",
							labelName + "恭喜您，你今天练习的所有知识点都已掌握",
							false,
							null,
							mActivity
									.pcxGetString(com.teltatro.android.parents.R.string.i_see),
							null);
				}
			};
		} else {
			Util.showMessage(
					learnAndDrillTest.mContext,
					"提示",
					labelName + "恭喜您，你今天练习的所有知识点都已掌握" + labelName + "的知识点",
					false,
					null,
					mActivity
							.pcxGetString(com.teltatro.android.parents.R.string.i_see),
					null);
		}
	}

	/**
	 * 确认是否跳转到下一个知识点
	 * 
	 * @param knowledgeGradesWrapper
	 */
	private void confirmGoNextKnowledge(
			final KnowledgeGradesWrapper knowledgeGradesWrapper) {
		// currentItemId stays fixed for the comparisons in both loops, while tempItemId is later
		// reassigned to the chosen target.
		String tempItemId = mActivity.getCurrentKnowledgeId();
		final String currentItemId = tempItemId;
		// The fallback branch takes the index modulo the list size, so this check must keep an
		// empty list out; when it fails, nothing is shown.
		if (Util.listNoEmpty(mActivity.getKnowledgeGradesWrappers())) {
			// 遍历所有知识点
			int currentIndex = 0;
			boolean isFindCurrent = false;
			KnowledgeGradesWrapper noStandardKnowledgeGradesWrapper = null;
			// Searches in list order from the start, not from the current item, and skips the
			// current item. currentIndex counts the entries before it: for [A met, B current, C
			// unmet] it ends at 1 and C is picked.
			for (KnowledgeGradesWrapper temp : mActivity
					.getKnowledgeGradesWrappers()) {
				if (temp.itemId.equals(currentItemId)) {
					isFindCurrent = true;
				} else if (!knowledgeBll.isStandardOfLearnAndDrill(temp,
						mActivity.getImproveStandardOrKpStandardState(),
						isOver40)) {
					// 达标的知识点不取，取第一个未达标的知识点
					noStandardKnowledgeGradesWrapper = temp;
					break;
				}
				if (!isFindCurrent) {
					currentIndex++;
				}
			}
			if (noStandardKnowledgeGradesWrapper != null) {
				// 找到了未达标的知识点
				tempItemId = noStandardKnowledgeGradesWrapper.itemId;
				// A final copy is needed because the anonymous OpAfterHandler captures it.
				final String nextItemId = tempItemId;
				Util.showConfirm(learnAndDrillTest.mContext, "提示", "该知识点练习已"
						+ labelName + "，是否继续去练习未" + labelName + "的知识点", false,
						"不去", "去", new OpAfterHandler() {
							@Override
							public void onOk(DialogInterface dialog) {
								super.onOk(dialog);
								mActivity
										.goNextKnowledgeGradesWrapper(nextItemId);
							}
						});
			} else {
				// 未找到未达标的知识点，找未学习的知识点
				KnowledgeGradesWrapper noStudyKnowledgeGradesWrapper = null;
				// Second pass for the first unstudied wrapper other than the current one.
				// isFindCurrent and currentIndex carry over from the first pass, so once the
				// current item has been found the index stays at its position.
				for (KnowledgeGradesWrapper temp : mActivity
						.getKnowledgeGradesWrappers()) {
					if (temp.itemId.equals(currentItemId)) {
						isFindCurrent = true;
					} else if (!temp.extIsStudy) {
						// 学习过的知识点不取，取第一个未学习的知识点
						noStudyKnowledgeGradesWrapper = temp;
						break;
					}
					if (!isFindCurrent) {
						currentIndex++;
					}
				}
				if (noStudyKnowledgeGradesWrapper != null) {
					tempItemId = noStudyKnowledgeGradesWrapper.itemId;
					final String nextItemId = tempItemId;
					// 找到了未学习的知识点
					Util.showConfirm(learnAndDrillTest.mContext, "提示",
							"该知识点练习已" + labelName + "，是否继续去练习其它知识点", false,
							"不去", "去", new OpAfterHandler() {
								@Override
								public void onOk(DialogInterface dialog) {
									super.onOk(dialog);
									mActivity
											.goNextKnowledgeGradesWrapper(nextItemId);
								}
							});
				} else {
					// 未找到未学习的知识点
					final IntentParams params = mActivity.getIntentParams();
					// With intent params, the offer restarts this activity with the same params
					// and finishes this instance; without them, the list neighbour is offered.
					if (params != null) {
						Util.showConfirm(
								learnAndDrillTest.mContext,
								"提示",
								"你本轮练习的知识点都已练完，是否重新换一组知识点继续练习？",
								false,
								"否",
								"是",
								new OpAfterHandler() {

									@Override
									public void onOk(DialogInterface dialog) {
										super.onOk(dialog);
										mActivity
												.startStudySubActivity(
														LearnAndDrillMainActivity.class,
														params);
										mActivity.finish();
									}
								});
					} else {
						// 默认跳到当前知识点的下一个（末尾时回到第一个）
						currentIndex++;
						// Wraps past the end: with 4 wrappers and the current one at index 3, 3 +
						// 1 = 4 and 4 % 4 = 0 selects the first.
						currentIndex = currentIndex
								% mActivity.getKnowledgeGradesWrappers().size();
						KnowledgeGradesWrapper next = mActivity
								.getKnowledgeGradesWrappers().get(currentIndex);
						if (next != null) {
							tempItemId = next.itemId;
							final String nextItemId = tempItemId;
							Util.showConfirm(learnAndDrillTest.mContext, "提示",
									"该知识点你已" + labelName + "，是否去学习下一个知识点？",
									false, "不去", "去", new OpAfterHandler() {
										@Override
										public void onOk(DialogInterface dialog) {
											super.onOk(dialog);
											mActivity
													.goNextKnowledgeGradesWrapper(nextItemId);
										}
									});
						}
					}
				}
			}
		}
	}

	/**
	 * Progress message for a point that went up but is not yet mastered; it is deferred into the
	 * close handler while the recommendation dialog is shown.
	 */
	private void showIsUp() {
		if (isShowGoldenKey) {
			dialogRightTopCloseHandler = new CommonClickHandler() {

				@Override
				public void onClick(View v) {
					Util.showMessage(
							learnAndDrillTest.mContext,
							"提示",
							"恭喜您，你的学习又进步了！",
							false,
							null,
							mActivity
									.pcxGetString(com.teltatro.android.parents.R.string.i_see),
							null);
				}
			};
		} else {
			Util.showMessage(
					learnAndDrillTest.mContext,
					"提示",
					"恭喜您，你的学习又进步了！",
					false,
					null,
					mActivity
							.pcxGetString(com.teltatro.android.parents.R.string.i_see),
					null);
		}
	}
}
