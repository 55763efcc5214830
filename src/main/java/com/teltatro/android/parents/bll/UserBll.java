/*
 * Handles parent account login and logout. login checks the input and sends a login check. On a
 * valid result it clears the old login and stores the new one. If the server names a student that
 * is not already bound, it queries the parent's students and then fetches that student's user
 * record. Every accepted login goes through loginResult2, which refreshes push registration and
 * message broadcasts, stores the bound student, and hands off to loginResult to close or redirect
 * the activity. logout removes the server session when a student is bound, then clears local login
 * data and re-registers push. The two getReplaceStudentUserLoginSender overloads build a
 * student-user request from a clone of the parent's record.
 */
package com.teltatro.android.parents.bll;

import android.content.Intent;
import android.os.Handler;

import com.teltatro.android.parents.activity.MainActivity;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.base.fragment.MainActivityFragment;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.Users;
import com.teltatro.android.parents.model.receive.account.ReceiveQueryParentStudent;
import com.teltatro.android.parents.model.receive.account.ReceiveRemoveSession;
import com.teltatro.android.parents.model.receive.account.ReceiveUserLoginCheck;
import com.teltatro.android.parents.model.receive.study.ReceiveUsersByUserIdSectionId;
import com.teltatro.android.parents.model.send.account.SendQueryParentStudent;
import com.teltatro.android.parents.model.send.account.SendRemoveSession;
import com.teltatro.android.parents.model.send.account.SendUserLoginCheck;
import com.teltatro.android.parents.model.send.study.SendUsersByUserIdSectionId;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户业务相关
 */
public class UserBll extends BaseBll {
    /**
     * Role id strings. Only the student value is used here, where getReplaceStudentUserLoginSender
     * writes it into the cloned record.
     */
    public static final String userRoleIdTeacher = "0";
    public static final String userRoleIdStudent = "1";
    public static final String userRoleIdAdmin = "2";


    /**
     * A login counts as successful only when the record, its loginState and a non-empty userId are
     * all present and loginState is not -1. The null check on loginState must come before
     * intValue(). For example, loginState 0 with a userId gives true, while loginState -1 gives
     * false whatever the userId is.
     */
    public boolean isLoginSuccess(UserExtend item) {
        if (item == null ||
                item.loginState == null ||
                Util.stringIsEmpty(item.userId) ||
                item.loginState.intValue() == -1) {
            return false;
        }
        return true;
    }

    /**
     * 退出登录
     */
    public void logout(final MainActivityFragment fragment) {
        // With no bound student there is no session to remove, so the local logout runs at once.
        // Otherwise the server session is removed first, and if that request fails only an error
        // is shown, so the local login stays in place.
        UserExtend userExtend = fragment.getBindStudentUser();
        if (userExtend == null) {
            fragment.showSuccess("退出登录成功");
            logoutSuccess(fragment);
        } else {
            SendRemoveSession sendRemoveSession = new SendRemoveSession(userExtend.sessionID);
            sendRemoveSession.send(new ApiReceiveHandler<ReceiveRemoveSession>(fragment, true) {
                @Override
                public void onSuccess(ReceiveRemoveSession receive) {
                    fragment.showSuccess("退出登录成功");
                    logoutSuccess(fragment);
                }

                @Override
                public void onFailure(String msg, Throwable error) {
                    fragment.showError("退出登录失败");
                }
            });
        }
    }

    /**
     * Clears the stored push registration, then unregisters the device. On success it registers
     * again through Util.registerXgPush. On failure it schedules the whole method again after
     * 120000 ms (two minutes), and it does this again after each further failure.
     */
    private void logoutSuccessUnregisterPush(final MainActivityFragment fragment) {
        Util.clearRegisterXgPushInfo();
        XGPushManager.unregisterPush(fragment.mContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Util.registerXgPush();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logoutSuccessUnregisterPush(fragment);
                    }
                }, 120000L);
            }
        });
    }

    private void logoutSuccess(final MainActivityFragment fragment) {
        // Local login data is cleared first. Then push is re-registered, the home button's click
        // handler is run, other screens are told of the logout by broadcast, and the unread
        // message total is broadcast as 0.
        Util.parentsLogout();
        logoutSuccessUnregisterPush(fragment);
        fragment.mActivity.btnMainHome.performClick();
        Util.sendBroadcast(fragment.mActivity, "broadcastMyIndexUserLogoutAction");
        new MessageBll().sendBroadcastUnreadMessageTotal(fragment.mContext, 0, true);
    }

    /**
     * An empty username or password only shows a toast, and no request is sent. loginResultCode
     * and isRegister are passed unchanged through every branch to loginResult, which decides how
     * the activity ends.
     */
    public void login(final BaseActivity mActivity, String userName, String password,
                      final int loginResultCode, final boolean isRegister) {
        if (Util.stringIsEmpty(userName)) {
            mActivity.toastMakeText("请输入账号！");
        } else if (Util.stringIsEmpty(password)) {
            mActivity.toastMakeText("请输入密码！");
        } else {
            SendUserLoginCheck sender = new SendUserLoginCheck(userName, password);
            sender.send(new ApiReceiveHandler<ReceiveUserLoginCheck>(mActivity, true) {
                @Override
                public void onSuccess(final ReceiveUserLoginCheck receive) {
                    // A missing response, an error response, a response with no result, or a
                    // result that fails isLoginSuccess all end as a failed login. None of these
                    // touch the stored login.
                    if (receive == null || receive.isError() == true || receive.result == null) {
                        loginResult(mActivity, false, loginResultCode, isRegister);
                    } else if (isLoginSuccess(receive.result) == false) {
                        loginResult(mActivity, false, loginResultCode, isRegister);
                    } else {
                        // The previous parent login is cleared before the new one is written. If
                        // writing fails, the login is reported as failed.
                        Util.parentsLogout();
                        if (Util.writeParentsLoginInfo(receive.result) == false) {
                            loginResult(mActivity, false, loginResultCode, isRegister);
                        } else if (Util.isBindCurrentStudent(receive.result)) {
                            loginResult2(mActivity, loginResultCode, isRegister, null);
                        } else if (Util.stringIsEmpty(receive.result.mobileClientStudentID)) {
                            loginResult2(mActivity, loginResultCode, isRegister, null);
                        } else {
                            // These keys tag each request so its response can be found again in
                            // the ParallelApi results.
                            final String keyQueryParentStudent = "keyQueryParentStudent";
                            final String keyUsersByUserIdSectionId = "keyUsersByUserIdSectionId";
                            ArrayList<Parallel> pList2 = new ArrayList<Parallel>();
                            SendQueryParentStudent sendQueryParentStudent = new SendQueryParentStudent(receive.result,
                                    receive.result.mobileClientStudentID);
                            Parallel parallelQueryParentStudent = new Parallel<SendQueryParentStudent, ReceiveQueryParentStudent>(true, sendQueryParentStudent,
                                    ReceiveQueryParentStudent.class, keyQueryParentStudent);
                            // The serial step runs after the parent-student query. It builds the
                            // second request from the first student in that query's result.
                            // Returning null adds no second request.
                            parallelQueryParentStudent.addSerial(new SerialHandler<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId, ReceiveQueryParentStudent>() {
                                @Override
                                public Parallel createParallel(ReceiveQueryParentStudent receiveQueryParentStudent) {
                                    if (mActivity.listReceiveNoError(receiveQueryParentStudent)) {
                                        SendUsersByUserIdSectionId sendUsersByUserIdSectionId = getReplaceStudentUserLoginSender(
                                                receive.result, receiveQueryParentStudent.result.get(0).student, null);
                                        if (sendUsersByUserIdSectionId != null) {
                                            return new Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId>(true, sendUsersByUserIdSectionId,
                                                    ReceiveUsersByUserIdSectionId.class, keyUsersByUserIdSectionId);
                                        }
                                    }
                                    return null;
                                }
                            });
                            pList2.add(parallelQueryParentStudent);
                            new ParallelApi(mActivity, pList2, new ParallelAllFinishHandler() {
                                @Override
                                public boolean onSuccess(List<Parallel> pResults) {
                                    // If the student record arrives without error, it is passed on
                                    // to be stored directly. Otherwise loginResult2 gets null and
                                    // falls back to the locally bound student.
                                    ReceiveUsersByUserIdSectionId receiveUsersByUserIdSectionId =
                                            (ReceiveUsersByUserIdSectionId) getReceive(pResults, keyUsersByUserIdSectionId);
                                    if (mActivity.receiveNoError(receiveUsersByUserIdSectionId) &&
                                            receiveUsersByUserIdSectionId.result != null) {
                                        loginResult2(mActivity, loginResultCode, isRegister, receiveUsersByUserIdSectionId.result);
                                    } else {
                                        loginResult2(mActivity, loginResultCode, isRegister, null);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onFailure(List<Parallel> pResults) {
                                    loginResult2(mActivity, loginResultCode, isRegister, null);
                                    return false;
                                }
                            }).send();
                        }
                    }
                }

                // onFinish is left empty here. The progress indicators are cancelled at the end of
                // loginResult instead.
                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(String msg, Throwable error) {
                    // On a request failure, the base onFinish is run explicitly before the error
                    // is shown.
                    super.onFinish();
                    mActivity.showError("登录失败");
                }

            });
        }
    }

    /**
     * Runs for every accepted login. It stores 6 under keyApiVersion, re-registers push and sends
     * the message refresh broadcasts before dealing with the student. A given serverBindStudent is
     * stored at once as the current bound student. Otherwise, if a bound student exists locally,
     * its user record is fetched again for the new parent and stored when valid. Each path ends
     * with loginResult(true), even when the fetch fails or no sender can be built.
     */
    private void loginResult2(final BaseActivity mActivity, final int loginResultCode,
                              final boolean isRegister, UserExtend serverBindStudent) {
        Util.writeSharedPreferences("keyApiVersion", NumberUtil.intToString(6));
        Util.clearRegisterXgPushInfo();
        Util.registerXgPush();
        Util.sendBroadcast(mActivity.mContext, "broadcastReceiverReadNewMessageAction");
        Util.sendBroadcast(mActivity.mContext, "broadcastReceiverQueryUnreadMessageTotalAction");
        if (serverBindStudent == null) {
            if (mActivity.getBindStudentUser() != null) {
                SendUsersByUserIdSectionId sendUsersByUserIdSectionId = getReplaceStudentUserLoginSender(
                        mActivity.getParentsUser(), mActivity.getBindStudentUser(), null);
                if (sendUsersByUserIdSectionId != null) {
                    sendUsersByUserIdSectionId.send(new ApiReceiveHandler<ReceiveUsersByUserIdSectionId>(mActivity, true) {
                        @Override
                        public void onSuccess(ReceiveUsersByUserIdSectionId receiveUsersByUserIdSectionId) {
                            // The student is stored inside the condition, and only when the
                            // response has no error and has a result. The login continues as
                            // successful either way.
                            if (mActivity.receiveNoError(receiveUsersByUserIdSectionId) &&
                                    receiveUsersByUserIdSectionId.result != null &&
                                    Util.writeCurrentBindStudentInfo(receiveUsersByUserIdSectionId.result, mActivity.getParentsUser())) {
                            }
                            loginResult(mActivity, true, loginResultCode, isRegister);
                        }

                        @Override
                        public void onFailure(String msg, Throwable error) {
                            loginResult(mActivity, true, loginResultCode, isRegister);
                        }
                    });
                } else {
                    loginResult(mActivity, true, loginResultCode, isRegister);
                }
            } else {
                loginResult(mActivity, true, loginResultCode, isRegister);
            }
        } else {
            Util.writeCurrentBindStudentInfo(serverBindStudent, mActivity.getParentsUser());
            loginResult(mActivity, true, loginResultCode, isRegister);
        }
    }

    /**
     * On success, loginResultCode 9999 opens MainActivity with the first-install extra set to 1
     * and finishes the activity. Any other code also finishes the activity, after either
     * broadcasting the register-after-login action (isRegister true) or setting loginResultCode as
     * the activity result. On failure an error is shown, and the activity closes only in the
     * register flow. Progress indicators are cancelled in every case.
     */
    private void loginResult(BaseActivity mActivity, boolean isOk, int loginResultCode, boolean isRegister) {
        String errorMsg = "登录失败!请检查你的账号和密码是否正确!";
        if (isOk) {
            Util.sendBroadcast(mActivity, "broadcastUserLoginAction");
            if (loginResultCode == 9999) {
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.putExtra("intentPutExtraNameFirstInstallLoginAfterToMain", 1);
                mActivity.startActivity(intent);
                mActivity.finish();
            } else {
                if (isRegister) {
                    Util.sendBroadcast(mActivity, "broadcastUserRegisterAfterLoginOkAction");
                } else {
                    Intent data = new Intent();
                    mActivity.setResult(loginResultCode, data);
                }
                mActivity.finish();
            }
        } else {
            mActivity.showError(errorMsg);
            if (isRegister) {
                mActivity.finish();
            }
        }
        mActivity.cancelFixedProgress();
        mActivity.cancelProgress();
    }

    /**
     * Copies the student's id, face image and full name into a Users object and delegates to the
     * Users overload. A null student gives null.
     */
    public SendUsersByUserIdSectionId getReplaceStudentUserLoginSender(UserExtend parentsUser, final UserExtend studentUserExtend,
                                                                       String sectionId) {
        if (studentUserExtend != null) {
            Users users = new Users();
            users.id = studentUserExtend.userId;
            users.faceImg = studentUserExtend.faceImg;
            users.fullName = studentUserExtend.fullName;
            return getReplaceStudentUserLoginSender(parentsUser, users, sectionId);
        }
        return null;
    }

    /**
     * Builds the request from the object returned by parentsUser.clone(), so the field changes are
     * made on that clone and not on parentsUser. The clone takes the student's id, face image and
     * name and the student role id. Its admin role, course admin flag and login time are set to
     * null. A null parentsUser gives null.
     */
    public SendUsersByUserIdSectionId getReplaceStudentUserLoginSender(UserExtend parentsUser, final Users studentUsers,
                                                                       String sectionId) {
        UserExtend temp = null;
        if (parentsUser != null) {
            try {
                // If cloning throws, the exception goes to Util.doException and temp stays null,
                // so the method returns null.
                temp = parentsUser.clone();
            } catch (CloneNotSupportedException e) {
                Util.doException(e);
            }
            if (temp != null && studentUsers != null) {
                temp.adminRole = null;
                temp.courseAdminFlag = null;
                temp.faceImg = studentUsers.faceImg;
                temp.fullName = studentUsers.fullName;
                temp.userId = studentUsers.id;
                temp.roleId = UserBll.userRoleIdStudent;
                temp.loginTime = null;
            }
        }
        // A null studentUsers still yields a request, built from the clone without the student
        // fields. An empty sectionId is sent as null: for example, "" becomes null, while "12" is
        // kept.
        if (temp != null) {
            if (Util.stringIsEmpty(sectionId)) {
                sectionId = null;
            }
            return new SendUsersByUserIdSectionId(temp.userId, sectionId, temp);
        }
        return null;
    }

}
