/*
 * A screen for the parent's linked students: it loads them, marks the current one, and lets a row
 * be made current or unlinked. downloadIds queries the parent-student relations and hands the
 * non-null students to the pager. The adapter gets the stored current student so it can mark that
 * row. Switching takes two requests: the server switch, then a UserBll login sender whose result
 * is written to local storage and broadcast. Unlinking asks for confirmation, calls the server,
 * clears the stored student if it was the current one, and reloads. A broadcast receiver, alive
 * from initView to onDestroy, reloads the list when a link succeeds.
 */
package com.teltatro.android.parents.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.MyStudentAdapter;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.bll.UserBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.ParentStudent;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.Users;
import com.teltatro.android.parents.model.receive.account.ReceiveMobileClientParentSwitchToStudentUserID;
import com.teltatro.android.parents.model.receive.account.ReceiveQueryParentStudent;
import com.teltatro.android.parents.model.receive.account.ReceiveUnLinkParentStudentRelation;
import com.teltatro.android.parents.model.receive.study.ReceiveUsersByUserIdSectionId;
import com.teltatro.android.parents.model.send.account.SendMobileClientParentSwitchToStudentUserID;
import com.teltatro.android.parents.model.send.account.SendQueryParentStudent;
import com.teltatro.android.parents.model.send.account.SendUnLinkParentStudentRelation;
import com.teltatro.android.parents.widget.checkimage.CheckImage;
import com.teltatro.android.parents.widget.iosdialog.ActionSheetDialog;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.util.ArrayList;

/**
 * 我的学生
 * <p/>
 * Lists the students linked to the parent with the current one checked. A row offers switching
 * to that student and unlinking it; the title bar adds one through AddMyStudent.
 */
public class MyStudent extends BaseActivity {

    private MyStudentAdapter<Users> adapter;
    private PcxPager pcxPager;
    private UserBll userBll = new UserBll();

    /**
     * 学生同意关联后刷新列表
     */
    private BroadcastReceiver linkToParentSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAll();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_student, R.string.my_student_title);
    }

    @Override
    protected void initView() {
        adapter = new MyStudentAdapter<Users>(mContext, null);
        pcxPager = new PcxPager(mActivity, adapter);
        pcxPager.setEmptyMessage("您还没有关联学生,点击右上角添加");
        pcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                showOps((Users) parent.getItemAtPosition(position));
            }
        });
        // Registered only after adapter and pager exist, because onReceive goes through refreshAll
        // into downloadIds, which uses both.
        Util.registerBroadcastReceiver(mActivity, linkToParentSuccessReceiver, "broadcastLinkToParentSuccess");
        refreshAll();
    }

    @Override
    public void refreshAll() {
        downloadIds();
    }

    @Override
    public void downloadIds() {
        // Without a logged-in parent nothing is requested. The same code 10004 makes
        // onActivityResult reload the list.
        if (goParentsLogin(10004)) {
            return;
        }
        super.downloadIds();
        // The check mark is worked out again from the stored current student.
        adapter.setCurrentStudentUserExtend(getBindStudentUser());
        adapter.currentPosition = CheckImage.initNoCheckPosition;
        SendQueryParentStudent sender = new SendQueryParentStudent(parentsUser);
        sender.send(new ApiReceiveHandler<ReceiveQueryParentStudent>(mActivity, pcxPager) {
            @Override
            public void onSuccess(ReceiveQueryParentStudent receive) {
                // Starting from an empty list means an error response still appends an empty page
                // rather than skipping the update.
                ArrayList<Users> students = new ArrayList<Users>();
                if (listReceiveNoError(receive)) {
                    for (ParentStudent temp : receive.result) {
                        // Relations whose student is null are dropped, so the row count can be
                        // smaller than the result count.
                        if (temp.student != null) {
                            students.add(temp.student);
                        }
                    }
                }
                // Success hides any earlier failure message before the rows are shown.
                mContentView.hideEmptyView();
                pcxPager.append(students, 1);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                super.onFailure(message, throwable);
                mContentView.showEmptyView(pcxGetString(R.string.api_read_fail_reload));
            }
        });
    }

    private boolean isCurrent(Users item) {
        // The stored student is read fresh on every call, so after a switch or unlink it reflects
        // the new state.
        UserExtend current = getBindStudentUser();
        // False when no student is stored, which makes every row offer "设为当前学生".
        return current != null && item.id.equals(current.userId);
    }

    private void showOps(final Users item) {
        ActionSheetDialog dialog = new ActionSheetDialog(mActivity).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true);
        // The current student's sheet offers only unlinking.
        if (!isCurrent(item)) {
            dialog.addSheetItem("设为当前学生", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    switchStudent(item);
                }
            });
        }
        dialog.addSheetItem("解除关联", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                unLinkStudent(item);
            }
        }).show();
    }

    /**
     * 切换当前学生:服务端切换后,像登录时一样取学生信息并保存
     */
    private void switchStudent(final Users item) {
        if (goParentsLogin(10004)) {
            return;
        }
        SendMobileClientParentSwitchToStudentUserID sender = new SendMobileClientParentSwitchToStudentUserID(parentsUser,
                parentsUser.userId, item.id);
        sender.send(new ApiReceiveHandler<ReceiveMobileClientParentSwitchToStudentUserID>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveMobileClientParentSwitchToStudentUserID receive) {
                // result is a Boolean; null or false is treated as a failed switch, and the null
                // check keeps unboxing from throwing.
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    // Local data changes only after the server has confirmed the switch.
                    saveCurrentStudent(item);
                } else {
                    showError("切换学生失败");
                }
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                super.onFailure(message, throwable);
                showError("切换学生失败");
            }
        });
    }

    private void saveCurrentStudent(Users item) {
        userBll.getReplaceStudentUserLoginSender(parentsUser, item, null).send(
                new ApiReceiveHandler<ReceiveUsersByUserIdSectionId>(mActivity, true) {
                    @Override
                    public void onSuccess(ReceiveUsersByUserIdSectionId receive) {
                        // A failed local write also counts as a failure, so the list and broadcast
                        // only change once the student is stored.
                        if (receiveNoError(receive) && receive.result != null
                                && Util.writeCurrentBindStudentInfo(receive.result, parentsUser)) {
                            // The list is not fetched again; only the check mark moves, through
                            // the new current student and a redraw.
                            adapter.setCurrentStudentUserExtend(receive.result);
                            adapter.currentPosition = CheckImage.initNoCheckPosition;
                            pcxPager.notifyDataSetChanged();
                            // Announces the change on an app-wide action so any listener
                            // registered for it can update.
                            Util.sendBroadcast(mActivity, "broadcastChangeCurrentBindStudentAction");
                            showSuccess("切换成功");
                        } else {
                            showError("切换学生失败");
                        }
                    }

                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        super.onFailure(message, throwable);
                        showError("切换学生失败");
                    }
                });
    }

    private void unLinkStudent(final Users item) {
        // The name is shown in the question; only the OK button goes on to the request.
        Util.showConfirm(mContext, "解除关联", "确定要解除与" + item.fullName + "的关联?", false,
                new OpAfterHandler() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        unLinkStudent2(item);
                    }
                });
    }

    private void unLinkStudent2(final Users item) {
        if (goParentsLogin(10004)) {
            return;
        }
        SendUnLinkParentStudentRelation sender = new SendUnLinkParentStudentRelation(parentsUser, parentsUser.userId, item.id);
        sender.send(new ApiReceiveHandler<ReceiveUnLinkParentStudentRelation>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUnLinkParentStudentRelation receive) {
                // As in switchStudent, a null or false result counts as failure.
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    // The stored current student is dropped when it is the one unlinked.
                    if (isCurrent(item)) {
                        Util.writeCurrentBindStudentInfo((UserExtend) null, parentsUser);
                        Util.sendBroadcast(mActivity, "broadcastDeleteCurrentBindStudentAction");
                    }
                    showSuccess("解除关联成功");
                    // Reloading after the stored student is cleared makes downloadIds give the
                    // adapter the cleared value.
                    refreshAll();
                } else {
                    showError("解除关联失败");
                }
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                super.onFailure(message, throwable);
                showError("解除关联失败");
            }
        });
    }

    /**
     * 添加学生
     */
    @Override
    public void addItemDetail(View view) {
        startActivity(new Intent(mContext, AddMyStudent.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 10004, the code passed to goParentsLogin on this screen, triggers a
        // reload.
        if (resultCode == 10004) {
            refreshAll();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown so the receiver cannot fire into a destroyed
        // screen.
        Util.unregisterReceiver(mActivity, linkToParentSuccessReceiver);
        super.onDestroy();
    }

    /**
     * 没有绑定学生时也要能打开
     */
    @Override
    public boolean isCheckBindStudent() {
        // Returning false opts this screen out of the base check for a bound student.
        return false;
    }
}
