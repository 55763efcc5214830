/*
 * Base activity that subclasses extend to get shared layout setup, login and child-binding
 * redirects, dialogs, analytics and permission handling. onCreate stores the activity as mContext
 * and mActivity, which the other helpers use. Either setContentView overload inflates the layout
 * and then calls initContentView. That method checks getIntentExtra, wires the ContentView's empty
 * handler to refreshAll, and then calls the subclass's initView. The parent and bound-child
 * getters re-read from Util on every call and overwrite the public fields. goHandWritingBoard
 * keeps its animation choice in a field while a storage permission request is pending, and
 * onRequestPermissionsResult reads it back.
 */
package com.teltatro.android.parents.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ContentViewEmptyHandler;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.widget.contentview.ContentView;
import com.teltatro.android.parents.widget.pcxpaintview.HandWritingBoard;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 标题：BaseActivity
 * <p/>
 * 内容摘要：
 * Activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Subclass hook called only from initContentView, after the layout is inflated and
     * mContentView is looked up, and only when getIntentExtra returns true.
     */
    protected abstract void initView();

    /**
     * Only sectionNoUserRefreshBegin and sectionNoUserRefreshStop change this flag, and nothing in
     * this class reads it except its getter.
     */
    private boolean isSectionNoUserAfterWillRefresh = false;

    public void sectionNoUserRefreshStop() {
        isSectionNoUserAfterWillRefresh = false;
    }

    public void sectionNoUserRefreshBegin() {
        isSectionNoUserAfterWillRefresh = true;
    }

    public boolean isSectionNoUserAfterWillRefresh() {
        return isSectionNoUserAfterWillRefresh;
    }

    /**
     * 正在登录绑定的孩子信息
     */
    public UserExtend bindStudentUser = null;
    /**
     * 正在登录的家长信息
     */
    public UserExtend parentsUser = null;

    /**
     * 上下文
     */
    public Context mContext;
    /**
     * 本Activity
     */
    protected BaseActivity mActivity;

    /**
     * 动画效果布局
     */
    private LinearLayout mProgressBar;

    /*********内容控件显示*********/
    public ContentView mContentView = null;

    /**
     * 列表IDs
     */
    public ArrayList<String> mListIds = new ArrayList<>();

    /*********内容控件显示*********/

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext and mActivity are null until onCreate runs, and the dialog, progress, login and
        // permission helpers all pass one of them on.
        mContext = this;
        mActivity = this;
        Util.registerXgPush();
    }

    /**
     * 初始化IntentExtras数据
     *
     * @param itn
     *            Intent
     * @return
     */
    public boolean getIntentExtra(Intent itn) {
        // The default accepts every intent; a subclass can override it to read extras and return
        // false, which skips both the ContentView setup and initView.
        return true;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after inflation because initContentView looks views up with findViewById.
        initContentView();
    }

    /**
     * 界面重新渲染（Root布局、子Activity的Title）
     *
     * @param layoutResID  R.layout.*
     * @param titleResID   R.string.*
     */
    public void setContentView(@LayoutRes int layoutResID, @StringRes int titleResID) {
        super.setContentView(layoutResID);
        // The title is set before initContentView, so initView already sees the title text in
        // place.
        setSubActivityTitle(titleResID);
        initContentView();
    }

    /**
     * 子页面点击返回按钮
     */
    public void subBackClick(View view) {
        finish();
    }

    /**
     * 子页面点击添加按钮
     */
    public void addItemDetail(View view) {

    }

    /**
     * 子页面点击编辑按钮
     */
    public void editItemDetail(View view) {

    }

    /**
     * 设置子页面标题
     *
     * @param titleResID  R.string.*文本的ID
     */
    public void setSubActivityTitle(int titleResID) {

        try {
            // A layout without the title view gives null and the title is skipped; a view with
            // that id that is not a TextView throws ClassCastException, which goes to
            // Util.doException.
            TextView tv = (TextView) findViewById(R.id.tvSubActivityTitle);
            if (tv != null)
                tv.setText(pcxGetString(titleResID));
        } catch (Exception ex) {

            Util.doException(ex);
        }
    }

    /**
     * 设置子页面标题
     *
     * @param strTitle  字符串
     */
    public void setSubActivityTitle(String strTitle) {

        try {
            TextView tv = (TextView) findViewById(R.id.tvSubActivityTitle);
            if (tv != null)
                tv.setText(strTitle);
        } catch (Exception ex) {

            Util.doException(ex);
        }
    }

    /**
     * 创建下载的时候的模态对话框
     */
    public void createProgressBar() {
        // The current mProgressBar is passed in and the result is stored back, so cancelProgress
        // later acts on whatever Util returned.
        mProgressBar = Util.createProgressBar(mActivity, mProgressBar);
    }

    /**
     * 取消下载的时候的模态对话框
     */
    public void cancelProgress() {
        Util.cancelProgress(mProgressBar);
    }

    /**
     * 创建固定大小下载的模态对话框
     */
    public void createFixedProgressBar() {
        Util.createFixedProgressBar(mActivity);
    }

    /**
     * 取消固定大小下载的模态对话框
     */
    public void cancelFixedProgress() {
        Util.cancelFixedProgressBar(mActivity);
    }

    /**
     * 显示Toast
     */
    public void toastMakeText(String message) {
        Util.toastMakeText(this, message, Toast.LENGTH_SHORT);
    }

    /**
     * 页面跳转
     *
     * @param requestCode
     *            请求码
     * @param resultCode
     *            响应码
     * @param itn
     *            Intent数据
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent itn) {
        super.onActivityResult(requestCode, resultCode, itn);
    }

    /*********家长登录和切换孩子相关*********/

    /**
     * 正在绑定的孩子信息
     *
     * @return UserExtend
     */
    public UserExtend getBindStudentUser() {

        // 读取正在绑定的孩子信息
        bindStudentUser = Util.readCurrentBindStudentsInfo(getParentsUser());
        // Calls getParentsUser first, so both cached fields are refreshed on every call and are
        // never read stale.
        return bindStudentUser;
    }

    /**
     * 正在登录的家长信息
     *
     * @return UserExtend
     */
    public UserExtend getParentsUser() {

        // 家长是否登录
        parentsUser = Util.readParentsLoginInfo();
        return parentsUser;
    }

    /**
     * 跳转到登录页面带回调
     *
     * @param requestCode  请求码
     */
    public boolean goParentsLogin(int requestCode) {

        // Returns true when the screen navigated away. With no parent logged in, it opens Login
        // with requestCode as both the "loginReturnActivity" extra and the request code, so the
        // outcome arrives in onActivityResult. Otherwise the result comes from Util.goBindStudent,
        // or stays false if isCheckBindStudent is overridden to return false.
        boolean isTo = false;

        // 家长是否登录
        if (getParentsUser() == null) {

            // 去登录
            Intent intent = new Intent(mContext, Login.class);
            intent.putExtra("loginReturnActivity", requestCode);
            startActivityForResult(intent, requestCode);
            isTo = true;
        } else {

            // The bound child is re-read just before it is handed to Util.goBindStudent.
            if (isCheckBindStudent()) {

                // 正在绑定的孩子信息
                getBindStudentUser();

                // 去绑定孩子页面
                isTo = Util.goBindStudent(mContext, bindStudentUser);
            }
        }
        return isTo;
    }

    /**
     * 登录家长、没有绑定孩子的跳转
     *
     * @return 是否需要检查绑定学生
     */
    public boolean isCheckBindStudent() {
        // 重写该方法返回false则不需要检查绑定学生
        return true;
    }

    /**
     * 跳转到登录页面
     */
    public boolean goParentsLogin() {

        // Same decision as the requestCode overload, but Login is started without a result
        // callback and without the extra.
        boolean isTo = false;

        // 家长是否登录
        if (getParentsUser() == null) {

            // 去登录
            Intent intent = new Intent(mContext, Login.class);
            startActivity(intent);
            isTo = true;
        } else {

            if (isCheckBindStudent()) {

                // 正在绑定的孩子信息
                getBindStudentUser();

                // 去绑定孩子页面
                isTo = Util.goBindStudent(mContext, bindStudentUser);
            }
        }
        return isTo;
    }

    /**
     * 家长是否绑定学生
     *
     * @return 是否绑定学生
     */
    public boolean isBindStudent() {
        return Util.isBindCurrentStudent(getParentsUser());
    }

    /**
     * 弹出警告对话框
     * @param msg 提示信息
     * @param handler 点击完"知道了"之后的事件
     */
    public void showError(String msg, OpAfterHandler handler) {
        Util.showError(mContext, msg, handler);
    }

    /**
     * 弹出警告对话框
     * @param msg 提示信息
     * @param handler 点击完"知道了"之后的事件
     * @param cancelTime 对话框延迟的毫秒数
     */
    public void showError(String msg, OpAfterHandler handler, int cancelTime) {
        Util.showError(mContext, msg, handler, cancelTime);
    }

    /**
     * 弹出警告对话框
     * @param msg 提示信息
     */
    public void showError(String msg) {
        Util.showError(mContext, msg, null);
    }

    /**
     * 弹出成功对话框
     * @param successMsg 提示信息
     */
    public void showSuccess(String successMsg) {
        Util.showSuccess(mContext, successMsg, null);
    }

    /**
     * 弹出成功对话框
     * @param successMsg 提示信息
     * @param handler 点击完"知道了"之后的事件
     */
    public void showSuccess(String successMsg, OpAfterHandler handler) {
        Util.showSuccess(mContext, successMsg, handler);
    }

    /**
     * 页面跳转
     *
     * @param itn 跳转意图
     */
    @Override
    public void startActivity(Intent itn) {
        super.startActivity(itn);
    }

    /**
     * 页面跳转
     *
     * @param itn 跳转意图
     * @param bundle 类型
     */
    @Override
    public void startActivity(Intent itn, Bundle bundle) {
        super.startActivity(itn, bundle);
    }

    /**
     * 带回调的页面跳转
     *
     * @param itn 跳转意图
     * @param requestCode 回调代码
     */
    @Override
    public void startActivityForResult(Intent itn, int requestCode) {
        super.startActivityForResult(itn, requestCode);
    }

    /**
     * 下载列表的所有ID，重写的时候记得调用super.downloadIds()
     */
    public void downloadIds() {

        // Overrides must call super so that IDs from the previous load are cleared before new ones
        // are added.
        clearListIds();
    }

    /**
     * 重刷这个页面的主要内容
     */
    public void refreshAll() {

    }

    /**
     * 刷新列表或者分页数据
     *
     * @param listType 刷新类型
     */
    public void refreshList(int listType) {

    }

    /**
     * BaseReceive是否“无错”
     *
     * @param baseReceive
     */
    public boolean receiveNoError(BaseReceive baseReceive) {

        return Util.receiveNoError(baseReceive);
    }

    /**
     * BaseReceiveList是否“无错”并且结果不为空
     *
     * @param baseReceiveList
     */
    public boolean listReceiveNoError(BaseReceiveList baseReceiveList) {

        // The && stops before getResult is read when the receive reports an error.
        return Util.receiveNoError(baseReceiveList) && Util.listNoEmpty(baseReceiveList.getResult());
    }

    /**
     * 获取字符串
     *
     * @param resId
     *            字符串ID
     * @return 字符串
     */
    public String pcxGetString(@StringRes int resId) {
        return StringUtil.getString(mContext, resId);
    }

    /**
     * 清楚对象列表Ids
     */
    public void clearListIds() {
        // Clears only when Util.listNoEmpty accepts the list.
        if (Util.listNoEmpty(mListIds)) {
            mListIds.clear();
        }
    }

    /**
     * 初始化ContentView
     */
    protected void initContentView() {

        // When getIntentExtra returns false, neither the ContentView wiring nor initView runs.
        if ( getIntentExtra(getIntent())) {

            try {
                // A layout without R.id.contentView makes mContentView null, so setEmptyHandler
                // throws a NullPointerException. The catch hands that to Util.doException, and
                // initView still runs with mContentView left null.
                mContentView = (ContentView)findViewById(R.id.contentView);
                mContentView.setEmptyHandler(new ContentViewEmptyHandler() {
                    @Override
                    public void onClick() {
                        // Tapping the empty state hides it and reloads through refreshAll, which
                        // subclasses override.
                        mContentView.refreshAllHide();
                        refreshAll();
                    }
                });

            } catch (Exception ex) {
                Util.doException(ex);
            }

            initView();
        }
    }

    /**
     * Override for set font on runtime calligraphy
     */
    @Override
    protected void attachBaseContext(final Context base) {
        // Wraps the base context so that Calligraphy fonts apply to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    /**
     * 显示错误并且结束程序
     */
    public void showErrorAndFinish(String errorMsg) {
        // Default delay of 1500 ms, passed on as the dialog's cancelTime.
        showErrorAndFinish(errorMsg, 1500);
    }

    /**
     * 显示错误并且结束程序
     */
    public void showErrorAndFinish(String errorMsg, int cancelTime) {
        // 关闭模态对话框
        cancelProgress();
        // Both progress indicators are closed first. An empty message then finishes at once;
        // otherwise the activity finishes from the dialog's onOk.
        cancelFixedProgress();
        if (Util.stringIsEmpty(errorMsg)) {
            finish();
        } else {
            showError(errorMsg, new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialogInterface) {
                            super.onOk(dialogInterface);
                            // 结束本Activity
                            finish();
                        }
                    }, cancelTime);
        }
    }

    /**
     * 显示成功并且结束程序
     */
    public void showSuccessAndFinish(String sccMsg) {

        showSuccess(sccMsg, new OpAfterHandler() {
            @Override
            public void onOk(DialogInterface dialogInterface) {
                super.onOk(dialogInterface);
                // 结束本Activity
                finish();
            }
        });
    }

    public void pcxPhoneToPaiZhao() {

    }

    public void pcxPhoneToTuPian() {

    }

    /**
     * 等待存储权限时记录的画板跳转动画选项
     */
    private boolean isHandWritingBoardToTopAnim = false;

    /**
     * 跳转画板界面
     * @param isToTopAnim 是否使用向上的跳转动画
     */
    public void goHandWritingBoard(boolean isToTopAnim) {

        // 检查权限
        if (!Util.selfPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // Kept so that the 10015 branch of onRequestPermissionsResult can call
            // goHandWritingBoard again with the same choice once storage access is granted.
            isHandWritingBoardToTopAnim = isToTopAnim;
            // 请求权限
            Util.requestPermissions(mActivity,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, 10015);
        } else {

            IntentParams intentParams = new IntentParams();
            // The extra is the inverse of the animation flag: true for isToTopAnim puts false in
            // the intent.
            intentParams.add("intentPutExtraNameHandWritingBoardIsUploadSolutionQuestion", !isToTopAnim);
            // 去书写页面
            Intent intent = new Intent(mContext, HandWritingBoard.class);
            intentParams.putExtra(intent);
            startActivity(intent);

            if (isToTopAnim) {

                // Anim.toTop is called right after startActivity so it applies to this transition.
                Anim.toTop(mActivity);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page name is the runtime subclass name, so each screen is reported separately.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {

        // Dispatches on request code. 10012 needs both results of a two-permission request to be
        // granted before calling pcxPhoneToPaiZhao; 10013 and 10014 each need one grant. An empty
        // grantResults array fails the length check and shows the message.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 10012) {

            // 拍照相关，申请权限回调
            if (grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // 同意
                pcxPhoneToPaiZhao();

            } else {
                Util.showMessage(mActivity.mContext, "提示", "请开启存储和相机权限", false, null, "我知道了", null);
            }

        } else if (requestCode == 10013) {

            // 拍照相关，申请权限回调
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 同意
                pcxPhoneToTuPian();

            } else {
                Util.showMessage(mActivity.mContext, "提示", "请开启存储权限", false, null, "我知道了", null);
            }
        } else if (requestCode == 10014) {

            // 拍照相关，申请权限回调
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 同意
                pcxPhoneToPaiZhao();

            } else {
                Util.showMessage(mActivity.mContext, "提示", "请开启相机权限", false, null, "我知道了", null);
            }
        } else if (requestCode == 10015) {

            // 画板界面申请权限回调
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 同意
                goHandWritingBoard(isHandWritingBoardToTopAnim);

            } else {
                Util.showMessage(mActivity.mContext, "提示", "请开启存储权限", false, null, "我知道了", null);
            }
        }
    }

    /**
     * 屏幕点击动画模式之后，如果某个操作长时间占用屏幕太久，在适当时候需要关闭屏幕阻塞进度条
     */
    public void closeDialog() {
        // 关闭模态对话框
        mActivity.cancelProgress();
        // mActivity is this activity, so this is the same as calling both cancel methods directly.
        mActivity.cancelFixedProgress();
    }
}
