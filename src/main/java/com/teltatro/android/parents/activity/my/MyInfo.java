/*
 * Lets a parent edit their own profile: full name, QQ number, education and area. Loading fetches
 * the logged-in user by id and fills the form, keeping the education id in currentDducationId,
 * which the education picker also updates. Saving checks the form, fetches the same user again,
 * overwrites only those four fields on the fetched record and submits the whole record, so other
 * fields go back as the server had them. Both loading and saving pass a login check first, and a
 * result code of 10004 reloads the form.
 */
package com.teltatro.android.parents.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.bll.EducationBll;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.EducationSelectedHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.SelectingAreaHandler;
import com.teltatro.android.parents.model.entity.Users;
import com.teltatro.android.parents.model.entity.extend.EducationItem;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersByIds;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersInfoEdit;
import com.teltatro.android.parents.model.send.account.SendUsersByIds;
import com.teltatro.android.parents.model.send.account.SendUsersInfoEdit;
import com.teltatro.android.parents.widget.selectingarea.SelectingArea;

import java.util.ArrayList;

public class MyInfo extends BaseActivity {

	private EditText etFullName;
	private EditText etQQNumber;
	private TextView tvEducation;// 学历
	private TextView tvArea;// 所在地
	private View linearArea;// 选择所在地
	/*** 保存按钮 */
	private Button btnOk;

	/**
	 * Record from the last successful load, used to seed the area picker; saving does not reuse it
	 * but fetches a fresh copy.
	 */
	Users currentUsers;
	EducationBll educationBll = new EducationBll();
	private View linearEducation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_info,
				R.string.title_activity_my_info);
	}

	@Override
	protected void initView() {
		// Only the education row gets a click handler here; the area row is wired after a
		// successful load, because the area picker needs the loaded area. refreshAll then fills
		// the form.
		etFullName = (EditText) this.findViewById(R.id.etFullName);
		etQQNumber = (EditText) this.findViewById(R.id.etQQNumber);
		tvEducation = (TextView) this.findViewById(R.id.tvEducation);
		tvArea = (TextView) findViewById(R.id.tvArea);
		btnOk = (Button) this.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				editInfo1();
			}
		});
		linearEducation = findViewById(R.id.linearEducation);
		linearEducation.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// The picker opens with the current id preselected, which is null before any load
				// or pick; on confirmation both the stored id and the shown name are replaced, and
				// the save step sends the id.
				educationBll.selectingEducation(mActivity,
						currentDducationId,
						new EducationSelectedHandler() {
							@Override
							public void onOk(EducationItem educationItem) {
								currentDducationId = educationItem.id;
								tvEducation.setText(educationItem.name);
							}
						});
			}
		});
		linearArea = this.findViewById(R.id.linearArea);

		refreshAll();
	}

	/**
	 * 编辑用户信息第一步,获取提交表单的数据,先下载当前用户,然后修改,避免覆盖用户其他数据
	 */
	private void editInfo1() {
		final String qQNumber = etQQNumber.getText().toString().trim();
		final String fullName = etFullName.getText().toString().trim();
		final String area = tvArea.getText().toString().trim();
		// Checks run in order and stop at the first miss, so only one prompt shows; with both name
		// and QQ empty, just the name prompt appears.
		if (Util.stringIsEmpty(fullName)) {
			toastMakeText("请输入真实姓名");
		} else if (Util.stringIsEmpty(qQNumber)) {
			toastMakeText("请输入QQ号码");
		} else if (currentDducationId == null) {
			toastMakeText("请选择学历");
		} else if (!goParentsLogin()) {
			// Reached only when goParentsLogin() returns false; otherwise nothing is sent.
			ArrayList<String> userIds = new ArrayList<String>();
			userIds.add(parentsUser.userId);
			SendUsersByIds sendUsersByIds = new SendUsersByIds(
					userIds);
			sendUsersByIds
					.send(new ApiReceiveHandler<ReceiveUsersByIds>(
							mActivity, true) {
						@Override
						public void onSuccess(ReceiveUsersByIds receive) {
							if (listReceiveNoError(receive)) {
								// The first user in the result is taken as the requested one,
								// since the request holds a single id.
								Users submitUsers = receive.result.get(0);
								submitUsers.qq = qQNumber;
								submitUsers.area = area;
								submitUsers.fullName = fullName;
								submitUsers.education = currentDducationId;
								editInfo2(submitUsers);
							} else {
								tempSaveFailure();
							}
						}

						@Override
						public void onFailure(String message, Throwable extras) {
							tempSaveFailure();
						}

						// Left empty so the base finish handling does not run when this request
						// succeeds, as the save continues in editInfo2; on error or failure
						// tempSaveFailure calls it after showing the message.
						@Override
						public void onFinish() {
						}

						private void tempSaveFailure() {
							showError("保存信息失败");
							super.onFinish();
						};
					});
		}
	}

	/**
	 * 编辑用户信息第二步,提交表单的数据的修改
	 */
	private void editInfo2(Users submitUsers) {
		SendUsersInfoEdit sendUsersInfoEdit = new SendUsersInfoEdit(submitUsers);
		sendUsersInfoEdit.send(new ApiReceiveHandler<ReceiveUsersInfoEdit>(
				mActivity, true) {
			@Override
			public void onSuccess(ReceiveUsersInfoEdit receive) {
				// Success needs both an error-free response and a true result flag; only then is
				// the edit broadcast and the screen closed.
				if (receiveNoError(receive) && receive.result) {
					Util.sendBroadcast(mActivity,
							"broadcastUserInfoEditedAction");
					showSuccessAndFinish("保存信息成功");
				} else {
					showError("保存信息失败");
				}
			}
		});
	}

	@Override
	public void downloadIds() {
		// 检查登录
		if (goParentsLogin(10004))
			return;
		// Reached only when goParentsLogin(10004) returned false; 10004 is also the result code
		// onActivityResult reloads on.
		super.downloadIds();
		ArrayList<String> userIds = new ArrayList<String>();
		userIds.add(parentsUser.userId);
		SendUsersByIds sendUsersByIds = new SendUsersByIds(userIds);
		sendUsersByIds.send(new ApiReceiveHandler<ReceiveUsersByIds>(mActivity) {
			@Override
			public void onSuccess(ReceiveUsersByIds receive) {
				if (listReceiveNoError(receive)) {
					Util.showSoftInput(mActivity, etFullName);
					// On an error-free response the empty view is hidden and the form filled; on a
					// response with errors the empty view is hidden but the fields stay unchanged;
					// on failure the empty view is shown.
					mContentView.hideEmptyView();
					currentUsers = receive.result.get(0);
					etFullName.setText(currentUsers.fullName);
					StringUtil.cursorEnd(etFullName);
					etQQNumber.setText(currentUsers.qq);
					// Keeps the loaded id so a save without using the picker resends it; the label
					// comes from the id through educationBll.
					currentDducationId = currentUsers.education;
					tvEducation.setText(educationBll.educationNameById(currentUsers.education));
					tvArea.setText(currentUsers.area);
					// A new picker is built on each successful load, seeded with the loaded area,
					// and only now does the area row get a listener, so before the first load a
					// tap on it does nothing.
					selectingArea = new SelectingArea(
							mActivity,
							currentUsers.area,
							new SelectingAreaHandler() {
								@Override
								public void onOk(String provinceAndCityAndDistrictName) {
									tvArea.setText(provinceAndCityAndDistrictName);
								}
							});
					linearArea.setOnClickListener(new OnSingleClickListener() {
						@Override
						public void onSingleClick(View v) {
							selectingArea.show();
						}
					});
				} else {
					mContentView.hideEmptyView();
				}
			}

			@Override
			public void onFailure(String message, Throwable extras) {
				mContentView.showEmptyView();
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
		// Branches on resultCode, not requestCode.
		switch (resultCode) {
		case 10004:
			refreshAll();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Hides the keyboard that the load step opens on the name field before closing; the back
		// button also routes here.
		Util.hideSoftInput(mActivity);
		super.finish();
	}

	@Override
	public void subBackClick(View view) {
		finish();
	}

	@Override
	public boolean isCheckBindStudent() {
		return false;
	}

	private SelectingArea selectingArea;

	/**
	 * Education id being edited; null until a load or a pick sets it, and while null the save
	 * stops with a prompt.
	 */
	private Integer currentDducationId;
}
