/*
 * Shows the details of one course whose id arrives in the launching intent. After a login check,
 * it fetches that course, fills the header fields and three of the four tabbed sections, and wires
 * the bottom button to enter the course's study center. A segmented control switches which of the
 * four section layouts is visible. A failed or empty fetch hides the content and shows an error
 * that closes the screen once acknowledged. Login round trips come back through onActivityResult,
 * where the result code decides whether to reload the course or retry entering it.
 */
package com.teltatro.android.parents.activity.study;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.DateUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.Course;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseGetByIds;
import com.teltatro.android.parents.model.send.course.SendCourseGetByIds;
import com.teltatro.android.parents.widget.segmented.SegmentedGroup;

import java.util.ArrayList;

public class StudyCourseInfo extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private View contentView;
	private Course mItem;
	private String mItemId;
	private SegmentedGroup segmentedGroup;
	/**
	 * Section layouts are stored in the order detail, catalog, crowd, target. The indexes 0 to 3
	 * used in onCheckedChanged depend on this order.
	 */
	private ArrayList<View> layouts = new ArrayList<View>();
	/**
	 * Index of the visible section. It starts at 0, which treats the detail layout as the one
	 * shown first.
	 */
	private int currentLayoutIndex = 0;
	private TextView tvCourseDetail;
	private TextView tvCourseCrowd;
	private TextView tvCourseTarget;
	private ImageView ivConver;
	private TextView tvName;
	private TextView tvSchool;
	private TextView tvBeginTime;
	private TextView tvEndTime;
	private TextView tvPrice;
	private Button btnOrangeBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_course_info,
				R.string.title_activity_study_course_info);
		// mItemId must be set before refreshAll, which uses it to build the request.
		mItemId = getIntent().getStringExtra(
				"intentPutExtraNameCourseId");
		refreshAll();
	}

	@Override
	protected void initView() {
		contentView = findViewById(R.id.contentView);
		ivConver = (ImageView) findViewById(R.id.course_conver);
		tvName = (TextView) findViewById(R.id.course_name);
		tvSchool = (TextView) findViewById(R.id.course_school);
		tvBeginTime = (TextView) findViewById(R.id.course_begin_time);
		tvEndTime = (TextView) findViewById(R.id.course_end_time);
		tvPrice = (TextView) findViewById(R.id.course_price);
		segmentedGroup = (SegmentedGroup) findViewById(R.id.segmentedGroup);
		segmentedGroup.setOnCheckedChangeListener(this);
		layouts.add(findViewById(R.id.layoutCourseDetail));
		layouts.add(findViewById(R.id.layoutCourseCatalog));
		layouts.add(findViewById(R.id.layoutCourseCrowd));
		layouts.add(findViewById(R.id.layoutCourseTarget));
		tvCourseDetail = (TextView) findViewById(R.id.tvCourseDetail);
		tvCourseCrowd = (TextView) findViewById(R.id.tvCourseCrowd);
		tvCourseTarget = (TextView) findViewById(R.id.tvCourseTarget);
		btnOrangeBottom = (Button)findViewById(R.id.btnOrangeBottom);
		btnOrangeBottom.setText(R.string.enter_course);
	}

	@Override
	public void refreshAll() {
		boolean result = goParentsLogin(10004);
		if (!result) {
			// With no course id, nothing is requested.
			if (!Util.stringIsEmpty(mItemId)) {
				ArrayList<String> courseIds = new ArrayList<String>();
				courseIds.add(mItemId);
				String userId = "";
				// Without a bound student, the request is sent with an empty user id.
				if(getBindStudentUser() != null){
					userId = bindStudentUser.userId;
				}
				SendCourseGetByIds sender = new SendCourseGetByIds(
						courseIds,userId);
				sender.send(new ApiReceiveHandler<ReceiveCourseGetByIds>(
						mActivity) {
					@Override
					public void onSuccess(ReceiveCourseGetByIds receive) {
						if (receiveNoError(receive)
								&& Util.listNoEmpty(receive.result)) {
							// Only the first course of the result is displayed, since a single id
							// was requested.
							mItem = receive.result.get(0);
							contentView.setVisibility(View.VISIBLE);
							CourseBll.displayConver(StudyCourseInfo.this.mContext, mItem, ivConver);
							tvName.setText(mItem.courseName);
							tvBeginTime.setText(DateUtil.stringToString(
									mItem.startDate, ""));
							tvEndTime.setText(DateUtil.stringToString(
									mItem.endDate, ""));
							tvSchool.setText(mItem.instituteName);
							tvPrice.setText(CourseBll.formatPrice(mItem));
							tvCourseDetail.setText(mItem.introduction);
							tvCourseCrowd.setText(mItem.forTheCrowd);
							tvCourseTarget.setText(mItem.learningObjective);
							// The button gets its click handler only after a course has loaded, so
							// btnOrangeBottomClick always has an mItem to use.
							btnOrangeBottom.setOnClickListener(new OnSingleClickListener(){
								@Override
								public void onSingleClick(View v) {
									btnOrangeBottomClick();
								}
							});
						} else {
							// An error or empty result takes the same failure path as a network
							// failure.
							super.onFinish();
							courseDownloadFailure();
						}
					}
					
					@Override
					public void onFailure(String s, Throwable throwable) {
						super.onFailure(s, throwable);
						courseDownloadFailure();
					}
				});
			}
		}
	}

	private void courseDownloadFailure() {
		// INVISIBLE hides the content while keeping its layout space.
		contentView.setVisibility(View.INVISIBLE);
		showError(pcxGetString(R.string.no_course),
				new OpAfterHandler() {
					@Override
					public void onOk(DialogInterface dialog) {
						super.onOk(dialog);
						// Confirming the error dialog also closes this screen.
						StudyCourseInfo.this.finish();
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbCourseDetail:
			currentSegmentedContent(0);
			break;
		case R.id.rbCourseCatalog:
			currentSegmentedContent(1);
			break;
		case R.id.rbCourseCrowd:
			currentSegmentedContent(2);
			break;
		case R.id.rbCourseTarget:
			currentSegmentedContent(3);
			break;
		}
	}

	private void currentSegmentedContent(Integer index) {
		// Hides the current section before showing the new one, so one section is visible at a
		// time. For example, choosing crowd while detail is shown hides index 0 and shows index 2.
		layouts.get(currentLayoutIndex).setVisibility(View.GONE);
		currentLayoutIndex = index;
		layouts.get(currentLayoutIndex).setVisibility(View.VISIBLE);
	}
	
	private void btnOrangeBottomClick(){
		// 10005 marks a login started from this button. When that login returns, onActivityResult
		// calls this method again to enter the course.
		if (!goParentsLogin(10005)) {
			CourseBll courseBll = new CourseBll();
			// Always enters at book level, with an empty structure id and fragment index 0.
			courseBll.toStudyCenter(mActivity,
					mItem,ChangeChapterType.Book,"",0);
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode: 10004 reloads the course and 10005 retries
		// entering it.
		switch (resultCode) {
		case 10004:
			refreshAll();
			break;
		case 10005:
			btnOrangeBottomClick();
			break;
		}
	}
}
