/*
 * Hosts the main screen, where three tab buttons and a course-index link swap fragments inside one
 * container. Each fragment is created on its first click and kept in a field; later clicks only
 * show the kept instance again. Broadcast receivers registered in initView let other screens
 * refresh tabs, update the unread badge, switch the bound student, or drop fragments on logout.
 * finish and onDestroy unregister them all and cancel the repeating timer, which posts upgrade
 * checks to a main-thread handler. Login-guarded tabs pass a code to goParentsLogin, and
 * onActivityResult clicks the matching tab again once the user is logged in.
 */
package com.teltatro.android.parents.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.course.CourseIndex;
import com.teltatro.android.parents.activity.message.MessageIndex;
import com.teltatro.android.parents.activity.my.MyIndex;
import com.teltatro.android.parents.activity.study.StudyIndex;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.bll.MessageBll;
import com.teltatro.android.parents.common.AppUpgrade;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.CommonClickHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

    /**
     * The Timer runs task on its own background thread. cancelTimer stops it, and a cancelled
     * Timer cannot be scheduled again.
     */
    private Timer timer = new Timer();
    private Fragment bfgMainHome;
    private Fragment bfgMainMessage;
    private Fragment bfgMainMyIndex;
    private Fragment bfgCourseIndex;
    public ImageButton btnMainHome;
    public ImageButton btnMainMessage;
    public ImageButton btnMainMyIndex;
    private TextView tvMessageTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        tvMessageTotal = (TextView) findViewById(R.id.tvMessageTotal);
        // This only sets the tab icons. The home fragment itself is loaded by the performClick at
        // the end of initView.
        setActivityTabButtonCurrent(R.id.btnMainHome, R.drawable.icon_main_home_pressed);
        //设置Main三个按钮的事件
        setOnClickListeners();

        //注册广播
        registerBroadcastReceiver();

        /******************检测程序更新***********************/
        try {
            //启动时检查更新
            timer.schedule(task, 0, 1000 * 60 * 90);//检查更新间隔时间为1小时30分钟
        } catch (Exception ex) {
            Util.doException(ex);
        }
        // The unread count is requested once at start. Later counts arrive through
        // unreadMessageTotalReceiver, and a fresh query is made each time
        // queryUnreadMessageTotalAction fires.
        messageBll.queryUnreadMessageTotal(mActivity, getParentsUser(), false);

        // Must run after setOnClickListeners, which is what assigns btnMainHome; earlier, the
        // field would still be null.
        btnMainHome.performClick();
    }

    /**
     * Stays 0 until the first silent version download reports back, then holds the epoch
     * milliseconds taken from Date.getTime.
     */
    private long silenceCheckApiVersionDownloadOkMilliSeconds = 0;

    public long getSilenceCheckApiVersionDownloadOkMilliSeconds() {
        return silenceCheckApiVersionDownloadOkMilliSeconds;
    }

    /**
     * The task runs on the Timer thread, so it only sends a message. The handler, built with the
     * activity on the main thread, does the actual work.
     */
    private TimerTask task = new TimerTask() {
        public void run() {
            Message msg = new Message();
            checkAppUpgradeTimeHandler.sendMessage(msg);
        }
    };
    private Handler checkAppUpgradeTimeHandler = new Handler() {
        public void handleMessage(Message msg) {
            AppUpgrade.silenceDownloadVersionInfo(mActivity, new CommonClickHandler() {
                @Override
                public void onClick(View view) {
                    //记录时间
                    silenceCheckApiVersionDownloadOkMilliSeconds = new Date().getTime();
                }
            });
        }
    };

    BroadcastReceiver userInfoEditedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMyIndex();
        }
    };
    BroadcastReceiver courseIndexSearchKeyChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The value may be null when the extra is missing; it is passed to
            // refreshCourseIndexByName unchanged.
            String courseIndexSearchKey = (String) intent.getStringExtra("intentPutExtraNameCourseIndexSearchKey");
            refreshCourseIndexByName(courseIndexSearchKey);
        }
    };

    BroadcastReceiver unreadMessageTotalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both values come in as strings and are converted with the shared helpers before the
            // badge is updated.
            boolean isAll = BaseBll.checkFlagIsTrue(intent.getStringExtra("intentPutExtraNameUnreadMessageTotalIsAll"));
            int total = NumberUtil.stringToInt(intent.getStringExtra("intentPutExtraNameUnreadMessageTotal"));
            messageBll.setUnreadMessageTotal(tvMessageTotal, total, isAll);

        }
    };
    BroadcastReceiver queryUnreadMessageTotalAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            messageBll.queryUnreadMessageTotal(mActivity, getParentsUser(), false);
        }
    };


    private BroadcastReceiver changeCurrentBindStudentAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新MainHome
            btnMainHome.performClick();
            // Shows the home tab first, then reloads it. refreshMainHome does nothing if the home
            // fragment was never created.
            refreshMainHome();
        }
    };

    /**
     * There are six receivers here, and each has a matching unregister call in
     * unregisterBroadcastReceiver; a new one needs an entry in both places.
     */
    private void registerBroadcastReceiver() {
        // 注册广播
        Util.registerBroadcastReceiver(mActivity,
                userLogoutBroadcastReceiver, "broadcastMyIndexUserLogoutAction");
        Util.registerBroadcastReceiver(mActivity,
                userInfoEditedBroadcastReceiver,
                "broadcastUserInfoEditedAction");
        Util.registerBroadcastReceiver(mActivity,
                courseIndexSearchKeyChangeReceiver,
                "broadcastCourseIndexSearchKeyChange");
        Util.registerBroadcastReceiver(mActivity,
                unreadMessageTotalReceiver,
                "broadcastReceiverUnreadMessageTotalAction");
        Util.registerBroadcastReceiver(mActivity,
                queryUnreadMessageTotalAction,
                "broadcastReceiverQueryUnreadMessageTotalAction");
        Util.registerBroadcastReceiver(mActivity,
                changeCurrentBindStudentAction,
                "broadcastChangeCurrentBindStudentAction");
    }

    @Override
    protected void onDestroy() {
        try {
            // finish already unregisters, so when finish leads to onDestroy this runs a second
            // time; any exception from that pass goes to Util.doException.
            unregisterBroadcastReceiver();
        } catch (Exception ex) {
            Util.doException(ex);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        unregisterBroadcastReceiver();
        super.finish();
    }

    private void unregisterBroadcastReceiver() {
        // 注销广播
        Util.unregisterReceiver(mActivity,
                userLogoutBroadcastReceiver);
        Util.unregisterReceiver(mActivity,
                userInfoEditedBroadcastReceiver);
        Util.unregisterReceiver(mActivity,
                courseIndexSearchKeyChangeReceiver);
        Util.unregisterReceiver(mActivity,
                unreadMessageTotalReceiver);
        Util.unregisterReceiver(mActivity,
                queryUnreadMessageTotalAction);
        Util.unregisterReceiver(mActivity,
                changeCurrentBindStudentAction);

        // The timer is stopped together with the receivers, so upgrade checks end whenever the
        // broadcasts do.
        cancelTimer();
    }

    /**
     * This is a field initializer, so it is ready before onCreate, and the receivers and initView
     * can use it.
     */
    private MessageBll messageBll = new MessageBll();

    private void setOnClickListeners() {
        btnMainHome = (ImageButton) findViewById(R.id.btnMainHome);
        btnMainHome.setOnClickListener(new OnSingleClickListener(200) {
            @Override
            public void onSingleClick(View v) {
                // When goParentsLogin returns true, the tab is not switched. onActivityResult maps
                // result code 10012 back to this button.
                if (!goParentsLogin(10012)) {
                    // isExits being true makes addFragment only show the existing instance instead
                    // of adding a second copy.
                    boolean isExits = false;
                    if (bfgMainHome == null) {
                        bfgMainHome = new StudyIndex();
                    } else {
                        isExits = true;
                    }
                    addFragment(R.id.fragment_content, bfgMainHome,
                            isExits);
                    setFragmentTitle(R.string.app_name);
                    setActivityTabButtonCurrent(R.id.btnMainHome,
                            R.drawable.icon_main_home_pressed);
                }
            }
        });

        // Unlike the tabs, the course index has no login check.
        findViewById(R.id.tvCourseIndex).setOnClickListener(new OnSingleClickListener(200) {
            @Override
            public void onSingleClick(View v) {
                boolean isExits = false;
                if (bfgCourseIndex == null) {
                    bfgCourseIndex = new CourseIndex();
                } else {
                    isExits = true;
                }
                addFragment(R.id.fragment_content, bfgCourseIndex, isExits);
                setFragmentTitle(R.string.title_activity_course_index);
                // The course index has no tab of its own, so the home button stays highlighted.
                setActivityTabButtonCurrent(R.id.btnMainHome,
                        R.drawable.icon_main_home_pressed);
            }
        });

        btnMainMessage = (ImageButton) findViewById(R.id.btnMainMessage);
        btnMainMessage.setOnClickListener(new OnSingleClickListener(200) {
            @Override
            public void onSingleClick(View v) {
                if (!goParentsLogin(10001)) {
                    boolean isExits = false;
                    if (bfgMainMessage == null) {
                        bfgMainMessage = new MessageIndex();
                    } else {
                        isExits = true;
                    }
                    setFragmentTitle(R.string.title_activity_message_index);
                    addFragment(R.id.fragment_content, bfgMainMessage, isExits);
                    setActivityTabButtonCurrent(R.id.btnMainMessage,
                            R.drawable.icon_main_message_pressed);
                }
            }
        });

        btnMainMyIndex = (ImageButton) findViewById(R.id.btnMyIndex);
        btnMainMyIndex.setOnClickListener(new OnSingleClickListener(200) {
            @Override
            public void onSingleClick(View v) {
                if (!goParentsLogin(10000)) {
                    boolean isExits = false;
                    if (bfgMainMyIndex == null) {
                        bfgMainMyIndex = new MyIndex();
                    } else {
                        isExits = true;
                    }
                    setFragmentTitle(R.string.title_activity_my_index);
                    addFragment(R.id.fragment_content, bfgMainMyIndex,
                            isExits);
                    setActivityTabButtonCurrent(R.id.btnMyIndex,
                            R.drawable.icon_my_current);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is matched, and only while logged in. Example: a result of 10001
        // replays the message tab click, and any other code does nothing.
        if (Util.isParentsLogin()) {
            switch (resultCode) {
                case 10000:
                    btnMainMyIndex.performClick();
                    break;
                case 10001:
                    btnMainMessage.performClick();
                    break;
                case 10012:
                    btnMainHome.performClick();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * All three tab icons are reset to their normal drawables first, so only btnId ends up showing
     * iconId.
     */
    public void setActivityTabButtonCurrent(int btnId, int iconId) {
        Context mContext = getApplicationContext() ;
        ((ImageButton) findViewById(R.id.btnMainHome))
                .setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.icon_main_home_normal));
        ((ImageButton) findViewById(R.id.btnMainMessage))
                .setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.icon_main_message_normal));
        ((ImageButton) findViewById(R.id.btnMyIndex))
                .setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.icon_my_normal));
        ImageButton btn = (ImageButton) findViewById(btnId);
        btn.setImageDrawable(ContextCompat.getDrawable(mContext,iconId));
    }

    /**
     * The lock is static, so every instance shares it and only one fragment transaction is built
     * at a time.
     */
    private static Object fragmentChangeSync = new Object();

    private void addFragment(int fragmentContent, Fragment fragment,
                             boolean isExits) {
        try {
            synchronized (fragmentChangeSync) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                // getFragments may give null or an empty list; in either case the hide loop is
                // skipped.
                List<Fragment> fragments = fragmentManager.getFragments();

                if (fragments != null && !fragments.isEmpty()) {
                    // Every fragment is hidden, the target included; the show below brings the
                    // target back.
                    for (int i = 0; i < fragments.size(); i++) {
                        fragmentTransaction.hide(fragments.get(i));
                    }
                }
                if (isExits) {
                    // When the target is already visible nothing is committed, so the queued hides
                    // are dropped and the screen stays as it is.
                    if (!fragment.isVisible()) {
                        fragmentTransaction.show(fragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } else {
                    // New fragments go onto the back stack. commitAllowingStateLoss lets the
                    // commit go through even after the activity state has been saved.
                    fragmentTransaction.add(fragmentContent, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        if (keyCode == event.KEYCODE_BACK) {
            Util.exitApp(mActivity);
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    public void setFragmentTitle(int stringId) {
        TextView tvAppTitle = (TextView)findViewById(R.id.tvFragmentTitle);
        tvAppTitle.setText(stringId);
    }

    /**
     * Sets the search key and the search flag before refreshAll, so the reload uses the new key.
     * It does nothing if the course index was never opened.
     */
    private void refreshCourseIndexByName(String courseIndexSearchKey) {
        if (bfgCourseIndex != null) {
            try {
                CourseIndex tempCourseIndex = ((CourseIndex) bfgCourseIndex);
                tempCourseIndex.setSearchKey(courseIndexSearchKey);
                tempCourseIndex.getmPcxPager().setIsSearchOp(true);
                tempCourseIndex.getmPcxPager().refreshAll();
            } catch (Exception exception) {
                Util.doException(exception);
            }
        }
    }

    private void refreshMainHome() {
        if (bfgMainHome != null) {
            try {
                ((StudyIndex) bfgMainHome).refreshAll();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    private void refreshMyIndex() {
        if (bfgMainMyIndex != null) {
            try {
                ((MyIndex) bfgMainMyIndex).refreshAll();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    /**
     * Like the other refresh helpers, this skips a fragment that was never created and sends cast
     * or refresh errors to Util.doException.
     */
    private void refreshMessageIndex() {
        if (bfgMainMessage != null) {
            try {
                ((MessageIndex) bfgMainMessage).refreshAll();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    /**
     * cancel and purge have separate try blocks, so purge still runs if cancel throws. purge
     * removes the cancelled tasks from the Timer's queue.
     */
    private void cancelTimer() {
        try {
            timer.cancel();
        } catch (Exception ex) {
            Util.doException(ex);
        }
        try {
            timer.purge();
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    /**
     * 广播，用户注销，则结束现有界面
     */
    BroadcastReceiver userLogoutBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All removals are collected into this one transaction and committed together at the
            // end.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (bfgMainHome != null) {
                if (Util.listNoEmpty(fragments)) {
                    for (int i = 0; i < fragments.size(); i++) {
                        // Matching is by exact class, so a subclass instance is not removed.
                        if (fragments.get(i).getClass()
                                .equals(StudyIndex.class)) {
                            fragmentTransaction.remove(fragments.get(i));
                        }
                    }
                }
                // Clearing the field makes the next tab click create a new instance.
                // bfgCourseIndex is not touched here.
                bfgMainHome = null;
            }
            if (bfgMainMessage != null) {
                if (Util.listNoEmpty(fragments)) {
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i).getClass()
                                .equals(MessageIndex.class)) {
                            fragmentTransaction.remove(fragments.get(i));
                        }
                    }
                }
                bfgMainMessage = null;
            }
            if (bfgMainMyIndex != null) {
                if (Util.listNoEmpty(fragments)) {
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i).getClass().equals(MyIndex.class)) {
                            fragmentTransaction.remove(fragments.get(i));
                        }
                    }
                }
                bfgMainMyIndex = null;
            }
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    };
}
