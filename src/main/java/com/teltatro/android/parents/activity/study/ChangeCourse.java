/*
 * Lists the bound student's courses, either current or past depending on the selected segment, so
 * one can be picked as the new study course. Loading takes two steps: downloadIds fetches the full
 * id list, then refreshList requests the details for one page of those ids and appends them to the
 * pager. The segment control is disabled while requests run. Choosing the course that was already
 * selected just closes with a fade. Choosing any other course broadcasts the change, opens its
 * study center at book level and closes.
 */
package com.teltatro.android.parents.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.StudyIndexAdapter;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.send.IBaseSend;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.model.entity.Course;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseIdsGetAllList;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseInfoGetByIds;
import com.teltatro.android.parents.model.send.course.SendCourseIdsGetMyStudentList;
import com.teltatro.android.parents.model.send.course.SendCourseIdsGetPastStudentList;
import com.teltatro.android.parents.model.send.course.SendCourseInfoGetByIds;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.teltatro.android.parents.widget.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class ChangeCourse extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	private SegmentedGroup mSegmentedGroup;
	/**
	 * Starts on the in-progress tab. onCheckedChanged compares against this, so choosing the same
	 * tab again does not reload.
	 */
	private int currentSegmentedId = R.id.rbInCourses;
	private PcxPager<StudyIndexAdapter,Course> mPcxPager;
	private Course mItem = null;
	private int currentFragmentIndex = 0;
	private StudyIndexAdapter studyIndexAdapter;
	/**
	 * Id of the course selected before this screen opened. The adapter receives it, and clicking
	 * that course closes the screen without switching.
	 */
	private String beforeSelectedCourseId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_courses,
				R.string.title_activity_change_course);
	}

	@Override
	public boolean getIntentExtra(Intent intent) {
		// Fragment index that is passed on to the study center; it defaults to 0.
		currentFragmentIndex = intent.getIntExtra(
				"intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", 0);
		beforeSelectedCourseId = intent.getStringExtra(
				"intentPutExtraNameCourseId");
		return true;
	}
	
	@Override
	protected void initView() {
		studyIndexAdapter = new StudyIndexAdapter(
				mContext,new ArrayList<Course>(),beforeSelectedCourseId);
		studyIndexAdapter.setEnterText("切换");
		mPcxPager = new PcxPager<StudyIndexAdapter, Course>(mActivity, studyIndexAdapter);
		mPcxPager.setEmptyMessage("还没有相关课程");
		mPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onSingleItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				mItem = (Course) parent.getItemAtPosition(position);
				// Picking the current course again closes through supperFinish, which skips
				// finish's slide animation so the fade is used instead.
				if(mItem.id.equals(beforeSelectedCourseId)){
					supperFinish();
					Anim.fadeInOut(mActivity);
				}else{
					toStudyCenter();
				}
			}
		});
		mSegmentedGroup = (SegmentedGroup) findViewById(R.id.segmentedGroup);
		mSegmentedGroup.setOnCheckedChangeListener(this);
		refreshAll();
	}

	private void toStudyCenter() {
		if(mItem != null){
			boolean result =goParentsLogin();
			if(!result){
				Util.sendBroadcast(mActivity, "broadcastChangeCourseAfterAction");
				CourseBll courseBll = new CourseBll();
				// A course switch always opens at book level with an empty structure id.
				courseBll.toStudyCenter(
						mActivity,mItem,ChangeChapterType.Book,"",currentFragmentIndex);
				super.finish();
				Anim.fadeInOut(mActivity);
			}
		}
	}

	@Override
	public void downloadIds() {
		super.downloadIds();
		IBaseSend sender = null;
		
		String userId = "";
		// With no bound student, the request is sent with an empty user id.
		getBindStudentUser();
		if(bindStudentUser != null){
			userId = bindStudentUser.userId;
		}
		if(currentSegmentedId == R.id.rbEndCourses){
			sender = new SendCourseIdsGetPastStudentList(userId);
		}else{
			sender = new SendCourseIdsGetMyStudentList(userId);
		}
		// The control is turned back on when the result is an error or empty, when the request
		// fails, or in refreshList's onFinish once the details have loaded.
		mSegmentedGroup.pSetEnabled(false);
		sender.doApiPost(new ApiReceiveHandler<ReceiveCourseIdsGetAllList>(
				mActivity,mPcxPager) {

			@Override
			public void onSuccess(ReceiveCourseIdsGetAllList receive) {
				if (receiveNoError(receive)
						&& Util.listNoEmpty(receive.result)) {
					// On success the ids are stored and page 1 is requested, so the segment
					// control stays disabled until that detail request finishes.
					mListIds = receive.result;
					refreshList(1);
				} else {
					mSegmentedGroup.pSetEnabled(true);
					closeProgressBar();
				}
			}
			
			@Override
			public void onFailure(String s, Throwable throwable) {
				super.onFailure(s, throwable);
				mSegmentedGroup.pSetEnabled(true);
			}

			@Override
			public void onFinish() {
			}
		});
	}

	@Override
	public void refreshAll() {
		try {
			// goParentsLogin is given 10004. When a result code of 10004 comes back,
			// onActivityResult calls this method again.
			boolean result = goParentsLogin(10004);
			if(!result){
				downloadIds();
			}
		} catch (Exception ex) {
			Util.doException(ex);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 10004:
			refreshAll();
			break;
		}
	}

	@Override
	public void refreshList(final int pullType) {
		mSegmentedGroup.pSetEnabled(false);
		if (Util.listNoEmpty(mListIds)) {
			SendCourseInfoGetByIds sender = null;
			// currentListIds takes the slice of mListIds that belongs to the page selected by
			// pullType; 1 is passed for the first page.
			ArrayList<String> currentPageIds = mPcxPager.currentListIds(
					mListIds, pullType);
			sender = new SendCourseInfoGetByIds(currentPageIds);

			sender.send(new ApiReceiveHandler<ReceiveCourseInfoGetByIds>(
					mActivity,mPcxPager) {

				@Override
				public void onSuccess(ReceiveCourseInfoGetByIds receive) {
					mPcxPager.append(receive,pullType);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					mSegmentedGroup.pSetEnabled(true);
				}
			});
		} 
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(currentSegmentedId != checkedId){
			currentSegmentedId = checkedId;
			// Appending an empty list as page 1 clears the pager before the other tab's courses
			// load.
			mPcxPager.append(new ArrayList<Course>(),1);
			mPcxPager.hideEmptyView(null);
			refreshAll();
		}
	}
	
	public void supperFinish(){
		// Calls the base finish directly, skipping the slide toward the bottom that this class's
		// finish adds.
		super.finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		Anim.toBottom(mActivity);
	}
}
