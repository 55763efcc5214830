/*
 * Base for app fragments that share the logged-in parent and the currently bound child, both
 * re-read from Util on every getter call rather than kept. onCreate registers a receiver for the
 * child-change broadcast and onDestroy unregisters it; on receipt it reloads the bound child and
 * then calls the subclass hook onChangeCurrentBindStudent. goParentsLogin sends the user to Login
 * when no parent is stored, otherwise it checks binding through Util.goBindStudent. The lazily
 * inflated progress stub and the ContentView lookup both read mView, so a subclass must set it
 * before calling them.
 */
package com.teltatro.android.parents.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ContentViewEmptyHandler;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.widget.contentview.ContentView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {

	/**
	 * 取消重新登录后的刷新标记
	 */
	public void sectionNoUserRefreshStop() {
		isSectionNoUserAfterWillRefresh = false;
	}

	/**
	 * 设置重新登录后的刷新标记
	 */
	public void sectionNoUserRefreshBegin() {
		isSectionNoUserAfterWillRefresh = true;
	}

	/**
	 * 重新登录后是否需要刷新
	 */
	private boolean isSectionNoUserAfterWillRefresh = false;

	/**
	 * Read when the fragment is shown again after a login, to decide whether one reload is still
	 * pending.
	 */
	public boolean isSectionNoUserAfterWillRefresh() {
		return isSectionNoUserAfterWillRefresh;
	}

	public Context mContext;
	public BaseFragment mFragment;
	public View mView;
	// 当前绑定孩子的用户信息
	public UserExtend bindStudentUser = null;
	// 家长用户信息
	public UserExtend parentsUser = null;
	// 显示View
	public ContentView mContentView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every Util helper and Intent below uses mContext, so none of them may run before
		// onCreate.
		mContext = getContext();
		// Gives anonymous handlers in subclasses a direct reference to the fragment.
		mFragment = this;
		// 注册推送功能
		Util.registerXgPush();
		// 注册更换孩子广播事件
		Util.registerBroadcastReceiver(mContext, broadcastChangeCurrentBindStudent,
				"broadcastChangeCurrentBindStudentAction");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 根据页面name进行页面统计
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Removes the receiver registered in onCreate through the same context, before the base
		// class tears down.
		Util.unregisterReceiver(mContext, broadcastChangeCurrentBindStudent);
		super.onDestroy();
	}

	/**
	 * 功能描述：Toast提示
	 * 
	 * @param str
	 */
	public void toastMakeText(String str) {
		Util.toastMakeText(getActivity(), str, Toast.LENGTH_SHORT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 功能描述：返回当前绑定孩子信息
	 */
	public UserExtend getBindStudentUser() {
		// The child is looked up for the parent that was just re-read, so the cached field is
		// refreshed on each call.
		bindStudentUser = Util.readCurrentBindStudentsInfo(getParentsUser());
		return bindStudentUser;
	}

	/**
	 * 功能描述：返回当前登录的家长信息
	 */
	public UserExtend getParentsUser() {
		parentsUser = Util.readParentsLoginInfo();
		return parentsUser;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * 功能描述：根据Activity判断家长是否登陆
	 * 
	 * @param checkBingByActivityCall
	 */
	public boolean goParentsLogin(int checkBingByActivityCall) {
		// Returns true when Login was opened or when Util.goBindStudent returns true; callers in
		// this document continue their own work only on false.
		boolean isBinded = false;
		if (getParentsUser() == null) {
			Intent intent = new Intent(mContext, Login.class);
			// The request code is also put in the intent as an extra, so Login receives it as well
			// as being started for a result with it.
			intent.putExtra("loginReturnActivity", checkBingByActivityCall);
			startActivityForResult(intent, checkBingByActivityCall);
			isBinded = true;
		} else {
			// When a subclass overrides isCheckBindStudent to return false, a logged-in parent
			// always gets false here.
			if (isCheckBindStudent()) {
				getBindStudentUser();
				isBinded = Util.goBindStudent(mContext, bindStudentUser);
			}
		}
		return isBinded;
	}

	/**
	 * 功能描述：不根据Activity判断家长是否登陆
	 */
	public boolean goParentsLogin() {
		// Same check as above, but Login is started without a request code, so no result comes
		// back to this fragment.
		boolean isBinded = false;
		if (getParentsUser() == null) {
			Intent intent = new Intent(mContext, Login.class);
			startActivity(intent);
			isBinded = true;
		} else {
			if (isCheckBindStudent()) {
				getBindStudentUser();
				isBinded = Util.goBindStudent(mContext, bindStudentUser);
			}
		}
		return isBinded;
	}

	public boolean isCheckBindStudent() {
		return true;
	}

	/**
	 * 功能描述：判断当前家长有无对当前孩子进行授权绑定
	 */
	public boolean isBindStudent() {
		return Util.isBindCurrentStudent(getParentsUser());
	}

	// 主要进度圈
	private View mMainProgressBar;

	/**
	 * 功能描述：加载进度圈
	 */
	public void createProgressBar() {
		// The stub is inflated only once and its root cached, because after inflate the stub is no
		// longer in the layout. On any exception the field stays null, and the next call tries
		// again.
		if (mMainProgressBar == null) {
			try {
				ViewStub viewStub = (ViewStub) mView.findViewById(R.id.viewstub_progressbar);
				viewStub.inflate();
				mMainProgressBar = (View) mView.findViewById(R.id.llProgressRoot);
			} catch (Exception e) {
				Util.doException(e);
			}
		}
		// A missing stub leaves mMainProgressBar null, and then this step is skipped.
		if (mMainProgressBar != null && mMainProgressBar.getVisibility() != View.VISIBLE)
			mMainProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 功能描述：失败触发
	 * 
	 * @param str
	 * @param showOkHandler
	 */
	public void showError(String str, OpAfterHandler showOkHandler) {
		Util.showError(mContext, str, showOkHandler);
	}

	public void showError(String str) {
		Util.showError(mContext, str, null);
	}

	/**
	 * 功能描述：成功触发
	 * 
	 * @param str
	 */
	public void showSuccess(String str) {
		Util.showSuccess(mContext, str, null);
	}

	public void showSuccess(String str, OpAfterHandler showOkHandler) {
		Util.showSuccess(mContext, str, showOkHandler);
	}

	/**
	 * 功能描述：隐藏进度圈
	 */
	public void cancelProgress() {
		// Does nothing if the progress bar was never created.
		if (mMainProgressBar != null && mMainProgressBar.getVisibility() != View.GONE) {
			mMainProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 功能描述：创建固定进度条
	 */
	public void createFixedProgressBar() {
		// Delegated to whatever activity the subclass returns from getCurrentActivity.
		getCurrentActivity().createFixedProgressBar();
	}

	/**
	 * 功能描述：取消固定进度条
	 */
	public void cancelFixedProgress() {
		getCurrentActivity().cancelFixedProgress();
	}

	/**
	 * Default does nothing; it is the reload action that the ContentView empty-view handler calls.
	 */
	public void refreshAll() {
	}

	/**
	 * 功能描述：更换孩子后回调
	 */
	public abstract void onChangeCurrentBindStudent();

	public void refreshList(int pullType) {
	}

	protected void downloadIds() {
		clearListIds();
	}

	public boolean receiveNoError(BaseReceive receive) {
		return Util.receiveNoError(receive);
	}

	public boolean listReceiveNoError(BaseReceiveList receive) {
		// Needs both a non-error response and a non-empty result list; an empty list counts as
		// failure.
		return Util.receiveNoError(receive) && Util.listNoEmpty(receive.getResult());
	}

	public String pcxGetString(@StringRes int resId) {
		return StringUtil.getString(mContext, resId);
	}

	// 公共ids列表
	public ArrayList<String> mListIds = new ArrayList<String>();

	// 删除ids
	public void clearListIds() {
		if (Util.listNoEmpty(mListIds)) {
			mListIds.clear();
		}
	}

	/**
	 * 功能描述：初始化控件
	 */
	protected abstract void initView();

	/**
	 * 功能描述：获取当前绑定的Activity
	 */
	public abstract BaseActivity getCurrentActivity();

	// 更换孩子
	private BroadcastReceiver broadcastChangeCurrentBindStudent = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the child before the hook runs, so the subclass sees the new
			// bindStudentUser.
			getBindStudentUser();
			onChangeCurrentBindStudent();
		}
	};

	protected void initContentView() {
		try {
			// Needs mView to be inflated with a contentView; any failure is passed to
			// Util.doException.
			mContentView = (ContentView) mView.findViewById(R.id.contentView);
			mContentView.setEmptyHandler(new ContentViewEmptyHandler() {
				public void onClick() {
					// Tapping the empty view hides it and starts a full reload.
					mContentView.refreshAllHide();
					refreshAll();
				}
			});
		} catch (Exception e) {
			Util.doException(e);
		}
	}

	/**
	 * 当前Fragment索引
	 */
	private int currentFragmentIndex = 0;

	/**
	 * Set by the owner; subclasses forward this index in intents they start.
	 */
	public void setCurrentFragmentIndex(int currentFragmentIndxe) {
		this.currentFragmentIndex = currentFragmentIndxe;
	}

	public int getCurrentFragmentIndex() {
		return currentFragmentIndex;
	}

}
