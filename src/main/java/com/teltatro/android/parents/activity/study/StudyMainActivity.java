/*
 * Hosts the five tabs of one course: study center, assignment, self-study room, error questions
 * and knowledge analysis. Each tab is a StudyCenterFragmentHolder that ties together a bottom
 * button, its two icons, a fragment, a title and a login code. getIntentExtra reads the course id
 * and the starting tab, chapter type and structure id. initView, when no login redirect is needed,
 * builds the holders, wires the change-course, change-chapter and pay buttons, and calls
 * beginFirst to show the first fragment. showFragment hides the visible fragments and adds or
 * shows the target, and setCurrentFragment records the index and swaps the button icons. Two
 * broadcast receivers close the activity after the course or chapter is changed elsewhere.
 */
package com.teltatro.android.parents.activity.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.course.CoursePay;
import com.teltatro.android.parents.activity.study.assignment.Assignment;
import com.teltatro.android.parents.activity.study.errorquestions.ErrorQuestions;
import com.teltatro.android.parents.activity.study.knowldeganalysis.KnowledgeAnalysis;
import com.teltatro.android.parents.activity.study.selfstudyroom.SelfStudyRoom;
import com.teltatro.android.parents.activity.study.studycenter.StudyCenter;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.entity.extend.StudyCenterFirstValue;
import com.teltatro.android.parents.model.entity.extend.StudyCenterFragmentHolder;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

public class StudyMainActivity extends BaseActivity {
	/**
	 * These locks are static, so every instance of this activity synchronizes on the same monitors
	 * for switching fragments, toggling buttons and binding listeners.
	 */
	private static final Object fragmentChangeSync = new Object();
	private static final Object changeBtnsClickableSync = new Object();
	private static final Object bindImageButtonsSync = new Object();

	private ImageButton btnStudyCenter;
	private ImageButton btnAssignment;
	private ImageButton btnSelfStudyRoom;
	private ImageButton btnErrorQuestions;
	private ImageButton btnKnowledgeAnalysis;
	/**
	 * The order of the holders is the tab index. currentFragmentIndex, the intent's fragment index
	 * and setCurrentFragment all refer to positions in this list.
	 */
	ArrayList<StudyCenterFragmentHolder> mFragments = new ArrayList<StudyCenterFragmentHolder>();

	/** 当前显示的index */
	private int currentFragmentIndex = 0;
	/** 是否已绑定标题栏点击事件 */
	private boolean isBindImageButtons = false;
	/** 标题 */
	private String tempCourseName = "";
	/** 课程id */
	public String mCourseId = "";

	/** 首次显示时的章节类型和结构id */
	private ChangeChapterType currentChapterType = ChangeChapterType.Book;
	/**
	 * The chapter type and structure id are handed only to the fragment that beginFirst shows.
	 * Later tab switches do not set them again.
	 */
	private String currentChangeStructureId = "";

	/** 标题栏，点击显示班级信息 */
	public View flTitleMessage;
	/** 切换课程后关闭本页面 */
	BroadcastReceiver changeCourseAfterBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	/** 切换章节后关闭本页面 */
	BroadcastReceiver changeChapterAfterBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	/**
	 * Stays null until setTempStudyCenterFirstValue is called. Until then, tapping the title bar
	 * shows nothing.
	 */
	private StudyCenterFirstValue tempStudyCenterFirstValue = null;
	/** 预加载网页用的隐藏webview */
	private PcxWebView pcxWebViewGone;

	/**
	 * Lets other code reach the assignment tab button directly.
	 */
	public ImageButton getBtnAssignment() {
		return btnAssignment;
	}

	private View tvChangeCourse;
	private View tvChangeChapter;
	private View tvGoPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_main);
	}

	@Override
	protected void initView() {
		// The whole setup is skipped when a login redirect happens. onActivityResult runs initView
		// again when result code 10004 comes back.
		if (!goParentsLogin(10004)) {

			// 预加载网页
			pcxWebViewGone = new PcxWebView(mActivity);
			// The JavaScript interface is attached before the page starts loading, so the page can
			// reach it from its first script.
			pcxWebViewGone.addJavascriptInterface(new StudyMainActivityWebView(mContext));
			pcxWebViewGone.loadFile("page/testgone/default.html");

			Util.registerBroadcastReceiver(mActivity, changeCourseAfterBroadcastReceiver, "broadcastChangeCourseAfterAction");
			Util.registerBroadcastReceiver(mActivity, changeChapterAfterBroadcastReceiver, "broadcastChangeChapterAfterAction");

			tvChangeCourse = findViewById(R.id.tvChangeCourse);
			tvChangeCourse.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					changeCourses();
				}
			});
			tvChangeChapter = findViewById(R.id.tvChangeChapter);
			tvChangeChapter.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					changeChapter();
				}
			});

			if (Util.stringIsEmpty(tempCourseName))
				tempCourseName = "";
			// Clearing first stops the holders from being duplicated when initView runs a second
			// time after login.
			mFragments.clear();

			btnStudyCenter = (ImageButton) this.findViewById(R.id.btnStudyCenter);
			btnAssignment = (ImageButton) this.findViewById(R.id.btnAssignment);
			btnSelfStudyRoom = (ImageButton) this.findViewById(R.id.btnSelfStudyRoom);
			btnErrorQuestions = (ImageButton) this.findViewById(R.id.btnErrorQuestions);
			btnKnowledgeAnalysis = (ImageButton) this.findViewById(R.id.btnKnowledgeAnalysis);
			flTitleMessage = findViewById(R.id.flTitleMessage);

			// The last argument is the tab's login code. Codes 10005 to 10009 match the cases in
			// onActivityResult, so after a login the same tab button is clicked again.
			mFragments.add(new StudyCenterFragmentHolder(btnStudyCenter, R.drawable.icon_studycenter_normal, R.drawable.icon_studycenter_pressed, new StudyCenter(), pcxGetString(R.string.title_activity_study_center), 10005));
			mFragments.add(new StudyCenterFragmentHolder(btnAssignment, R.drawable.icon_assignment_normal, R.drawable.icon_assignment_pressed, new Assignment(), pcxGetString(R.string.title_activity_assignment), 10006));
			mFragments.add(new StudyCenterFragmentHolder(btnSelfStudyRoom, R.drawable.icon_selfstudyroom_normal, R.drawable.icon_selfstudyroom_pressed, new SelfStudyRoom(), pcxGetString(R.string.title_activity_self_study_room), 10007));
			mFragments.add(new StudyCenterFragmentHolder(btnErrorQuestions, R.drawable.icon_errorquestions_normal, R.drawable.icon_errorquestions_pressed, new ErrorQuestions(), pcxGetString(R.string.title_activity_error_questions), 10008));
			mFragments.add(new StudyCenterFragmentHolder(btnKnowledgeAnalysis, R.drawable.icon_knowledgeanalysis_normal, R.drawable.icon_knowledgeanalysis_pressed, new KnowledgeAnalysis(), pcxGetString(R.string.title_activity_knowledge_analysis), 10009));
			tvGoPay = findViewById(R.id.tvGoPay);
			tvGoPay.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					try {
						// The pay page is opened through the current tab's fragment, or through
						// the first tab's if the index is out of range.
						if (currentFragmentIndex >= 0 && currentFragmentIndex < mFragments.size()) {
							mFragments.get(currentFragmentIndex).fragment.startStudySubActivity(CoursePay.class);
						} else {
							mFragments.get(0).fragment.startStudySubActivity(CoursePay.class);
						}
					} catch (Exception ex) {
						Util.doException(ex);
					}
				}
			});

			// Runs last, because it reads mFragments and the button ids that the lines above set
			// up.
			beginFirst();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Both unregister calls sit in one try block, so an exception from the first one also
			// skips the second.
			Util.unregisterReceiver(mActivity, changeCourseAfterBroadcastReceiver);
			Util.unregisterReceiver(mActivity, changeChapterAfterBroadcastReceiver);
		} catch (Exception ex) {
			Util.doException(ex);
		}
		super.onDestroy();
	}

	private void changeCourses() {
		if (!goParentsLogin()) {
			Intent intent = new Intent(mContext, ChangeCourse.class);
			// The extra names are string keys that the receiving activity reads back, so they must
			// stay exactly as written.
			intent.putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", currentFragmentIndex);
			intent.putExtra("intentPutExtraNameCourseId", mCourseId);
			startActivity(intent);
			Anim.toTop(mActivity);
		}
	}

	private void changeChapter() {
		if (!goParentsLogin()) {
			Intent intent = new Intent(mContext, ChangeChapter.class);
			intent.putExtra("intentPutExtraNameCourseId", mCourseId);
			intent.putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", currentFragmentIndex);
			startActivity(intent);
			Anim.toTop(mActivity);
		}
	}

	// 初始化
	private void beginFirst() {
		StudyCenterFragmentHolder first = null;
		// An out-of-range index from the intent falls back to the first holder.
		if (currentFragmentIndex >= 0 && currentFragmentIndex < mFragments.size()) {
			first = mFragments.get(currentFragmentIndex);
		} else {
			first = mFragments.get(0);
		}
		// Only the starting fragment gets the chapter type and structure id taken from the intent.
		first.fragment.setCurrentChapterType(currentChapterType);
		first.fragment.setCurrentChangeStructureId(currentChangeStructureId);
		showFragment(first);
	}

	// 界面跳转
	private void showFragment(StudyCenterFragmentHolder temp) {
		synchronized (fragmentChangeSync) {
			// The soft keyboard is hidden before the switch, so it does not stay open over the new
			// tab.
			Util.hideSoftInput(mActivity);
			try {
				FragmentManager fm = this.getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();

				// getFragments can return null or an empty list before anything is added, so both
				// cases are checked before every visible fragment is hidden.
				List<Fragment> fragments = fm.getFragments();
				if (fragments != null && !fragments.isEmpty()) {
					int count = fragments.size();
					for (int i = 0; i < count; i++) {
						Fragment tempF = fragments.get(i);
						if (tempF.isVisible()) {
							transaction.hide(tempF);
						}
					}
				}

				// isAdd records whether this holder's fragment was ever added. If the target is
				// already visible, the transaction, including its hides, is never committed, so
				// tapping the current tab again changes nothing.
				if (temp.isAdd) {
					if (!temp.fragment.isVisible()) {
						transaction.show(temp.fragment);
						transaction.commitAllowingStateLoss();
					}
				} else {
					// On first use the fragment is added to fragment_content and put on the back
					// stack. commitAllowingStateLoss avoids an exception when this runs after the
					// activity's state is saved.
					transaction.add(R.id.fragment_content, temp.fragment);
					temp.isAdd = true;
					transaction.addToBackStack(null);
					transaction.commitAllowingStateLoss();
				}
				// The title and button state update even when no transaction was committed.
				setFragmentTitle(temp.title);
				setCurrentFragment(temp);

			} catch (Exception excep) {
				Util.doException(excep);
			}
		}
	}

	/** 设置当前的标题 */
	public void setFragmentTitle(String input) {
		// The title bar always shows tempCourseName, the course name from the intent or from
		// setTempCourseName.
		TextView tv_app_title = (TextView) this.findViewById(R.id.tvSubActivityTitle);
		tv_app_title.setText(tempCourseName);
	}

	public void setTempStudyCenterFirstValue(StudyCenterFirstValue tempStudyCenterFirstValue) {
		this.tempStudyCenterFirstValue = tempStudyCenterFirstValue;
	}

	public void bindImageButtons() {
		// Double-checked flag so the tab and title-bar listeners are attached only once.
		if (!isBindImageButtons) {
			synchronized (bindImageButtonsSync) {
				if (!isBindImageButtons) {
					isBindImageButtons = true;
					for (final StudyCenterFragmentHolder temp : mFragments) {
						temp.btn.setOnClickListener(new OnSingleClickListener(200) {
							@Override
							public void onSingleClick(View v) {
								// Each tab checks login with its own code, so a login started from
								// a tab comes back to that tab through onActivityResult.
								if (!goParentsLogin(temp.mustLoginCode)) {
									showFragment(temp);
								}
							}
						});
					}
					flTitleMessage.setOnClickListener(new OnSingleClickListener(100) {
						@Override
						public void onSingleClick(View v) {
							try {
								// The class-info dialog builds its text from course and section
								// fields. Any exception while reading them goes to
								// Util.doException, and no dialog appears.
								if (tempStudyCenterFirstValue != null) {
									Util.showMessage(
											mContext,
											"班级信息",
											"课程名:" + tempStudyCenterFirstValue.course.courseName + "\n" + "班级名:" + tempStudyCenterFirstValue.section.sectionName + "\n" + "班级号:"
													+ tempStudyCenterFirstValue.section.sectionNumber, false, null, pcxGetString(R.string.i_see), 19);
								}
							} catch (Exception excep) {
								Util.doException(excep);
							}
						}
					});

				}
			}
		}
	}

	/**
	 * Finds the holder whose button id matches, marks it pressed and shows its pressed icon. Any
	 * other holder still marked pressed goes back to its normal icon. For example, tapping the
	 * assignment button sets the index to 1 and resets the study-center icon. If no id matches,
	 * the index stays 0.
	 */
	private void setCurrentFragment(StudyCenterFragmentHolder temp) {
		int count = mFragments.size();
		currentFragmentIndex = 0;
		for (int i = 0; i < count; i++) {
			StudyCenterFragmentHolder tempMenuFragmentHolder = mFragments.get(i);
			if (tempMenuFragmentHolder.btn.getId() == temp.btn.getId()) {
				currentFragmentIndex = i;
				// The fragment is told its own index each time it becomes current.
				tempMenuFragmentHolder.fragment.setCurrentFragmentIndex(currentFragmentIndex);
				tempMenuFragmentHolder.isPressed = true;
				setImageButtonPressedResource(tempMenuFragmentHolder);
			} else if (tempMenuFragmentHolder.isPressed) {
				tempMenuFragmentHolder.isPressed = false;
				setImageButtonNormalResource(tempMenuFragmentHolder);
			}
		}
	}

	private void setImageButtonPressedResource(StudyCenterFragmentHolder temp) {
		try {
			temp.btn.setImageResource(temp.btnPressedPic);
		} catch (Exception excep) {
			Util.doException(excep);
		}
	}

	private void setImageButtonNormalResource(StudyCenterFragmentHolder temp) {
		try {
			temp.btn.setImageResource(temp.btnNormalPic);
		} catch (Exception excep) {
			Util.doException(excep);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes the whole activity and reports the key as handled, so the fragments put on
		// the back stack in showFragment are never popped one by one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 10004:
			initView();
			break;
		case 10005:
			// Result codes 10005–10009 switch tabs by simulating a click on the matching bottom
			// button; 10004 re-runs initView after login.
			btnStudyCenter.performClick();
			break;
		case 10006:
			btnAssignment.performClick();
			break;
		case 10007:
			btnSelfStudyRoom.performClick();
			break;
		case 10008:
			btnErrorQuestions.performClick();
			break;
		case 10009:
			btnKnowledgeAnalysis.performClick();
			break;

		}
	}

	public void setTempCourseName(String tempCourseName) {
		this.tempCourseName = tempCourseName;
	}

	/**
	 * Shows the string resource as an error dialog, and the activity closes only when the user
	 * presses OK.
	 */
	public void mainFinish(int stringId) {
		showError(pcxGetString(stringId), new OpAfterHandler() {
			@Override
			public void onOk(DialogInterface dialog) {
				super.onOk(dialog);
				StudyMainActivity.this.finish();
			}
		});
	}

	@Override
	public boolean getIntentExtra(Intent intent) {
		// A missing course id shows the no_course error and returns false, and none of the other
		// fields are read.
		mCourseId = intent.getStringExtra("intentPutExtraNameCourseId");
		if (Util.stringIsEmpty(mCourseId)) {
			mainFinish(R.string.no_course);
			return false;
		}
		StudyCenterFirstValue tempFirstValues = new StudyCenterFirstValue();
		// CourseBll fills the starting tab index, chapter type and structure id from the same
		// intent. beginFirst uses all three.
		CourseBll.setStudyCenterIntentPartValue(tempFirstValues, intent);
		currentFragmentIndex = tempFirstValues.fragmentIndex;
		currentChapterType = tempFirstValues.chapterType;
		currentChangeStructureId = tempFirstValues.structureId;
		tempCourseName = intent.getStringExtra("intentPutExtraNameCourseName");
		return true;
	}

	/** 改变按钮是否可用 */
	public void changeBtnsEnabled(boolean clickable) {
		// The three text buttons use setEnabled, but the title bar uses setClickable, so only its
		// click handling is switched on and off.
		synchronized (changeBtnsClickableSync) {
			tvChangeCourse.setEnabled(clickable);
			tvChangeChapter.setEnabled(clickable);
			tvGoPay.setEnabled(clickable);
			flTitleMessage.setClickable(clickable);
		}
	}

	/**
	 * These getters let other code reach the header buttons directly.
	 */
	public View getTvChangeCourse() {
		return tvChangeCourse;
	}

	public View getTvChangeChapter() {
		return tvChangeChapter;
	}

	public View getTvGoPay() {
		return tvGoPay;
	}
}
