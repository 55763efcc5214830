/*
 * Shows the institutes of the student bound to the parent as a single-page list. Each load
 * rebuilds the requests in fParallels: one for the student's institute ids, with a chained request
 * for those institutes' details that is created only from an accepted ids response. When
 * ParallelApi reports success, the details response is looked up by keyList and appended to the
 * pager as page 1 with refresh turned off; failure shows the empty view. Result code 10004 reloads
 * the list.
 */
package com.teltatro.android.parents.activity.my;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.MyInstituteAdapter;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.Institute;
import com.teltatro.android.parents.model.receive.account.ReceivInstituteIdsMyList;
import com.teltatro.android.parents.model.receive.course.ReceiveInstituteByIds;
import com.teltatro.android.parents.model.send.account.SendInstituteIdsMyList;
import com.teltatro.android.parents.model.send.course.SendInstituteByIds;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.List;

public class MyInstitute extends BaseActivity {

	private PcxPager<MyInstituteAdapter, Institute> pcxPager;

	/**
	 * Keys that tag each request, used to find its response in the results ParallelApi hands back.
	 */
	String keyIds = "keyIds";
	String keyList = "keyList";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_institute,
				R.string.title_activity_my_institute);
	}

	@Override
	protected void initView() {
		MyInstituteAdapter adapter = new MyInstituteAdapter<Institute>(
				mContext, null);
		pcxPager = new PcxPager<MyInstituteAdapter, Institute>(mActivity, adapter);
		pcxPager.setEmptyMessage("您还没有加入任何学院");
		refreshAll();
	}

	/**
	 * Cleared at the start of each downloadIds, so a reload sends only the newly built requests.
	 */
	private ArrayList<Parallel> fParallels = new ArrayList<Parallel>();

	@Override
	public void downloadIds() {
		if (goParentsLogin(10004))
			return;
		// 进入界面自动加载
		super.downloadIds();
		fParallels.clear();
		Parallel pIds = addIdsParllel();
		addListParallel(pIds);
		new ParallelApi(mActivity, fParallels,
				new ParallelAllFinishHandler() {
					@Override
					public boolean onSuccess(List<Parallel> pResults) {
						mContentView.hideEmptyView();
						// No list request is made for an empty id list, so there is no response
						// under keyList and the empty view shows.
						ReceiveInstituteByIds receiveInstituteByIds = (ReceiveInstituteByIds) getReceive(
								pResults, keyList);
						ArrayList<Institute> temps = receiveInstituteByIds == null ? null : receiveInstituteByIds.result;
						// temps may be null here; the pager gets it as page 1 and refresh is then
						// disabled, so the list reloads only through downloadIds.
						pcxPager.append(temps, 1);
						pcxPager.setRefreshEnabled(false);
						return false;
					}

					@Override
					public boolean onFailure(List<Parallel> pResults) {
						mContentView.showEmptyView();
						return false;
					}
				}).send();
	}

	private Parallel addIdsParllel() {
		SendInstituteIdsMyList send = new SendInstituteIdsMyList(
				getBindStudentUser().userId);
		Parallel result = new Parallel<SendInstituteIdsMyList, ReceivInstituteIdsMyList>(send,
				ReceivInstituteIdsMyList.class, keyIds);
		fParallels.add(result);
		return result;
	}

	// 学院列表请求依赖学院ID请求的结果,串行执行
	private void addListParallel(Parallel pIds) {
		pIds.addSerial(new SerialHandler<SendInstituteByIds, ReceiveInstituteByIds, ReceivInstituteIdsMyList>() {
			@Override
			public Parallel createParallel(ReceivInstituteIdsMyList receiveIds) {
				// Stays null, so no list request is chained, when listReceiveNoError rejects the
				// ids response.
				Parallel pList = null;
				if (listReceiveNoError(receiveIds)) {
					SendInstituteByIds sendInstituteByIds = new SendInstituteByIds(
							receiveIds.result);
					// Unlike the ids request, this one is given pcxPager.
					pList = new Parallel<SendInstituteByIds, ReceiveInstituteByIds>(pcxPager,
							sendInstituteByIds, ReceiveInstituteByIds.class,
							keyList);
				}
				return pList;
			}
		});
	}

	@Override
	public void refreshAll() {
		downloadIds();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on result code 10004, the code downloadIds passes to goParentsLogin.
		switch (resultCode) {
		case 10004:
			refreshAll();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isCheckBindStudent() {
		return false;
	}
}
