/*
 * A main-screen fragment that loads the signed-in user's record and builds a sectioned menu of
 * MyInfoMenu rows shown through PcxPager. downloadIds asks for the user by id. A good reply fills
 * the menu with linked entries; an error reply uses a blank Users with the personal entries
 * unlinked. Item clicks are dispatched by requestCode to activities, logout or a version check.
 * showUserInfo records the face image state, which editHeader passes to HeaderDetail. Each user
 * request also ends by running AppUpgrade.check().
 */
package com.teltatro.android.parents.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableScrollView;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.MyInfoAdapter;
import com.teltatro.android.parents.base.fragment.MainActivityFragment;
import com.teltatro.android.parents.bll.UserBll;
import com.teltatro.android.parents.common.AppUpgrade;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.Users;
import com.teltatro.android.parents.model.entity.extend.MyInfoMenu;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersByIds;
import com.teltatro.android.parents.model.receive.apiversion.ReceiveGetApiVersionByCPType;
import com.teltatro.android.parents.model.send.account.SendUsersByIds;
import com.teltatro.android.parents.model.send.apiversion.SendGetApiVersionByCPType;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.util.ArrayList;

public class MyIndex extends MainActivityFragment {

    private PullToRefreshLayout pullToRefreshLayout = null;
    private PullableScrollView svMain = null;
    /**
     * One list instance is handed to each new MyInfoAdapter and is cleared and refilled on every
     * showUserInfo call.
     */
    private ArrayList<MyInfoMenu> mListItems = new ArrayList<MyInfoMenu>();
    private PcxPager<MyInfoAdapter, MyInfoMenu> mPcxPager = null;
    private View linearEditHeader = null;
    private ImageView ivHeader = null;

    private UserBll userBll = new UserBll();

    /**
     * Written by showUserInfo and read by editHeader; before the first load they stay false and
     * "".
     */
    private boolean isFaceImgExist = false;
    private String userFaceImg = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView must be inflated before initContentView and initView, because initView looks up
        // every child through mView.
        mView = inflater.inflate(R.layout.activity_my_index, container, false);
        initContentView();
        initView();
        return mView;
    }

    @Override
    protected void downloadIds() {
        // The load runs only when goParentsLogin(10000) returns false, and super.downloadIds()
        // runs before the request is built.
        if (!goParentsLogin(10000)) {
            super.downloadIds();

            // The request carries a single id, and only the first entry of the result list is
            // shown.
            ArrayList<String> userIds = new ArrayList<String>();
            userIds.add(parentsUser.userId);

            SendUsersByIds sendGetUsersById = new SendUsersByIds(userIds);

            sendGetUsersById.send(new ApiReceiveHandler<ReceiveUsersByIds>(mFragment) {
                @Override
                public void onSuccess(ReceiveUsersByIds receive) {
                    if (listReceiveNoError(receive)) {
                        Users temp = receive.result.get(0);
                        showUserInfo(temp,true);
                    }else{
                        // On an error reply, a Users with empty name, email and faceImg is shown
                        // instead; number and mPhone stay null and showUserInfo prints them as "".
                        Users temp = new Users();
                        temp.fullName = "";
                        temp.email = "";
                        temp.faceImg = "";
                        showUserInfo(temp,false);
                    }
                    // refreshFinish(0) follows any reply, while a transport failure below uses
                    // refreshFinish(1) and shows the empty view without rebuilding the menu.
                    pullToRefreshLayout.refreshFinish(0);
                }

                @Override
                public void onFailure(String content, Throwable error) {
                    mContentView.showEmptyView();
                    pullToRefreshLayout.refreshFinish(1);
                }

                @Override
                public void onFinish() {
                    // The upgrade check runs each time this request's handler reaches onFinish, so
                    // every pull-to-refresh can trigger it.
                    super.onFinish();
                    //检查新版本
                    new AppUpgrade(mActivity).check();
                }
            });

        }
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(Users temp,boolean isGoOtherLink){
        // Hides the empty view and shows svMain before rebuilding, which undoes what onFailure
        // showed.
        mContentView.hideEmptyView();
        svMain.setVisibility(View.VISIBLE);
        mListItems.clear();

        // With an empty faceImg the flags reset but ivHeader is not reloaded, so it keeps the last
        // image it showed.
        if (!Util.stringIsEmpty(temp.faceImg)) {
            Util.netImageLoaderHeadPic(mContext, temp.faceImg, ivHeader, true);
            isFaceImgExist = true;
            userFaceImg = temp.faceImg;
        } else {
            isFaceImgExist = false;
            userFaceImg = "";
        }

        mListItems.add(new MyInfoMenu("基本信息", true, false, 0));
        // Each null field is shown as an empty string after its label, so a row never reads
        // "null".
        mListItems.add(new MyInfoMenu("用户ID："+(temp.number == null ? "":temp.number), false, false, 0));
        mListItems.add(new MyInfoMenu("姓名："+(temp.fullName == null ? "":temp.fullName), false, false, 0));
        mListItems.add(new MyInfoMenu("手机号码："+(temp.mPhone == null ? "":temp.mPhone), false, false, 0));
        mListItems.add(new MyInfoMenu("邮箱地址："+(temp.email == null ? "":temp.email), false, false, 0, false, true));

        mListItems.add(new MyInfoMenu("我的学生", true, false, 0));
        // isGoOtherLink changes only the third argument of the student and personal-centre rows;
        // the about, version and logout rows always pass true.
        if (isGoOtherLink) {
            mListItems.add(new MyInfoMenu("我的学生", false, true, 3, false, true));
        }else{
            mListItems.add(new MyInfoMenu("我的学生", false, false, 3, false, true));
        }

        mListItems.add(new MyInfoMenu("个人中心", true, false, 0));
        if (isGoOtherLink) {
            mListItems.add(new MyInfoMenu("个人资料", false, true, 1));
            mListItems.add(new MyInfoMenu("修改手机号码", false, true, 8));
            mListItems.add(new MyInfoMenu("修改邮箱地址", false, true, 9));
            mListItems.add(new MyInfoMenu("修改密码", false, true, 2, false, true));
        }else{
            mListItems.add(new MyInfoMenu("个人资料", false, false, 1));
            mListItems.add(new MyInfoMenu("修改手机号码", false, false, 8));
            mListItems.add(new MyInfoMenu("修改邮箱地址", false, false, 9));
            mListItems.add(new MyInfoMenu("修改密码", false, false, 2, false, true));
        }

        mListItems.add(new MyInfoMenu("关于我们", true, false, 0));
        // Each row's integer matches a case in the click switch below (6 → about, 5 →
        // checkVersion, 4 → logout); rows given 0 fall to default and do nothing.
        mListItems.add(new MyInfoMenu("关于我们", false, true, 6));
        mListItems.add(new MyInfoMenu("检查新版本", false, true, 5, false, true));

        mListItems.add(new MyInfoMenu("账号", true, false, 0));
        mListItems.add(new MyInfoMenu("退出登录", false, true, 4, false, true));

        mListItems.add(new MyInfoMenu("", true, false, 0, true, false));

        // A new adapter and PcxPager are built on every call, replacing the previous mPcxPager.
        mPcxPager = new PcxPager<MyInfoAdapter, MyInfoMenu>(mFragment, new MyInfoAdapter(mContext, mListItems));
        mPcxPager.autoHeight();
        mPcxPager.setOnItemClickListener(new OnSingleItemClickListener(0) {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyInfoMenu item = (MyInfoMenu) parent.getItemAtPosition(position);
                // There is no case for 7, and the section rows carry 0, so clicks on them are
                // ignored.
                switch (item.requestCode) {
                    case 1:
                        //个人资料
                        myInfo();
                        break;
                    case 2:
                        //修改密码
                        editPassword();
                        break;
                    case 3:
                        //我的学生
                        myStudent();
                        break;
                    case 4:
                        //退出登录
                        logout();
                        break;
                    case 5:
                        //检查新版本
                        checkVersion();
                        break;
                    case 6:
                        //关于我们
                        about();
                        break;
                    case 8:
                        //修改手机号码
                        editMobile();
                        break;
                    case 9:
                        //修改邮箱地址
                        editEmail();
                        break;
                    default:
                        break;
                }
            }
        });

        // Scrolls back to the top after each rebuild so the avatar header is in view.
        svMain.smoothScrollTo(0, 0);
    }
    
    @Override
    protected void initView() {
        pullToRefreshLayout = (PullToRefreshLayout) mView.findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshAll();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // No paging happens here; load-more just ends the gesture at once with status 0.
                pullToRefreshLayout.refreshFinish(0);
            }
        });

        svMain = (PullableScrollView) mView.findViewById(R.id.svMain);

        linearEditHeader = mView.findViewById(R.id.linearEditHeader);
        linearEditHeader.setOnClickListener(new OnSingleClickListener(500) {
            @Override
            public void onSingleClick(View v) {
                editHeader();
            }
        });

        ivHeader = (ImageView) mView.findViewById(R.id.ivHeader);

        // refreshAll runs last, so every view field above is already assigned when it starts.
        refreshAll();
    }

    /**
     * 个人资料
     */
    private void myInfo() {
        // Like the other navigation helpers, it starts the activity only when goParentsLogin()
        // returns false; about, logout and checkVersion skip this check.
        if (!goParentsLogin()) {
            Intent intent = new Intent(mContext, MyInfo.class);
            startActivity(intent);
        }
    }

    /**
     * 我的学生
     */
    private void myStudent() {
        if (!goParentsLogin()) {
            Intent intent = new Intent(mContext, MyStudent.class);
            startActivity(intent);
        }
    }

    /**
     * 手机端修改密码
     */
    private void editPassword(){
        if (!goParentsLogin()) {
            Intent intent = new Intent(mContext, EditPassword.class);
            startActivity(intent);
        }
    }

    /**
     * 编辑前端头像
     */
    private void editHeader() {
        if (!goParentsLogin()) {
            Intent intent = new Intent(mContext, HeaderDetail.class);
            // The flag is always sent, but the image string is added only when the flag is true,
            // matching the two-part test in HeaderDetail.
            intent.putExtra("intentPutExtraNameIsUserFaceImgExist", isFaceImgExist);
            if(isFaceImgExist){
                //头像信息存在
                intent.putExtra("intentPutExtraNameUserFaceImg", userFaceImg);
            }
            startActivity(intent);
        }
    }

    /**
     * 修改邮箱地址
     */
    private void editEmail(){
        if (!goParentsLogin()) {
            Intent intent = new Intent(mContext, EditEMail.class);
            startActivity(intent);
        }
    }

    /**
     * 修改手机号码
     */
    private void editMobile(){
        if (!goParentsLogin()) {
            Intent intent = new Intent(mContext, EditMobilePhone.class);
            startActivity(intent);
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // userBll.logout runs only when the user confirms OK in the dialog; cancelling leaves the
        // session as it is.
        Util.showConfirm(mContext, "退出登录", "确定要退出登录？", true, new OpAfterHandler(){
            @Override
            public void onOk(DialogInterface dialog) {
                super.onOk(dialog);
                userBll.logout(MyIndex.this);
            }
        });
    }

    /**
     * 检查新版本
     */
    private void checkVersion(){
        SendGetApiVersionByCPType sendGetApiVersionByCPType = new SendGetApiVersionByCPType();
        sendGetApiVersionByCPType.send(new ApiReceiveHandler<ReceiveGetApiVersionByCPType>(mFragment){
            @Override
            public void onSuccess(ReceiveGetApiVersionByCPType receive) {
                // A reply with no error and a non-null result is stored in ContextUtil before
                // AppUpgrade is built. Any cancel state is then cleared, isCheck decides between
                // check() and the up-to-date message, and setOld() runs in both branches.
                if (receiveNoError(receive) && receive.result != null) {
                    ContextUtil.getInstance().setApiVersion(receive.result);
                    AppUpgrade appUpgrade = new AppUpgrade(mActivity);
                    appUpgrade.clearCurrentVersionCancel();
                    if (appUpgrade.isCheck()){
                        appUpgrade.check();
                    }else{
                        myShowMessage("当前已是最新版本");
                    }
                    appUpgrade.setOld();
                } else {
                    // An error reply or a null result reports that there is no new version, not a
                    // failure.
                    myShowMessage("暂无新版本");
                }
            }
            @Override
            public void onFailure(String s, Throwable throwable) {
                // The base failure handling runs first, and then the user is told the check
                // failed.
                super.onFailure(s, throwable);
                myShowMessage("检查新版本失败");
            }
        });
    }

    /**
     * 关于我们
     */
    private void about() {
        Intent intent = new Intent(mContext, AboutUs.class);
        startActivity(intent);
    }

    /**
     * 消息提示框
     */
    private void myShowMessage(String t){
        // A titled message dialog whose single button text comes from R.string.field_ok_title.
        Util.showMessage(mContext, "提示", t, true, null, pcxGetString(R.string.field_ok_title), null);
    }

    @Override
    public boolean isCheckBindStudent() {
        // Returns false, so this tab opts out of the base class's bind-student check.
        return false;
    }

    @Override
    protected void refreshJoinSection() {

    }

    @Override
    public void refreshSectionBindStudentUser() {

    }
}
