/*
 * Disables the button for 60 seconds after a successful send and shows the seconds left after its
 * label. The send time is kept in shared preferences in whole seconds, so a countdown started
 * earlier carries on when the view is built again. A java.util.Timer ticks once a second on its
 * own thread and posts a message to a Handler, which recomputes the elapsed time from the stored
 * value and updates the text. When the time is up the label is restored, the button is enabled
 * again and the timer is stopped. Detaching from the window also stops the timer.
 */
package com.teltatro.android.parents.widget.pcxtimerbutton;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;

import java.util.Timer;
import java.util.TimerTask;

public class PcxTimerButton extends TextView {
    /**
     * Shared-preference key for the send time in seconds; every instance reads and writes this
     * same key, so they all share one countdown.
     */
    private String keyGetBackPasswordVerificationCodeTime = "keyGetVerificationCodeTime";
    private Timer getVerificationCodeTimer = null;
    private TimerTask getVerificationCodeAfterTask;
    private boolean isTimeLimit = false;
    /**
     * Replaced in initView by the text the view already has, so the XML label becomes the base
     * label.
     */
    private String baseText = "发送";
    private Context mContext;
    /**
     * Countdown length in seconds.
     */
    private int sendMessageDelay = 60;

    public boolean isTimeLimit() {
        return isTimeLimit;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so timer
     * ticks from the Timer thread change the text on that thread.
     */
    private Handler autoSaveTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            changeBtnText();
        }
    };

    public PcxTimerButton(Context context) {
        super(context);
        initView(context);
    }

    public PcxTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        baseText = this.getText().toString();
        this.setClickable(true);
        // Resumes a countdown that is still running from an earlier send without rewriting the
        // stored time.
        if (isDoTimeLimit()) {
            getVerificationCodeAfter(false);
        }
    }

    /**
     * Call after a send succeeds; it stores the current time and starts the countdown.
     */
    public void onSendOk() {
        getVerificationCodeAfter(true);
    }

    private void getVerificationCodeAfter(boolean isWrite) {
        getVerificationCodeTimer = new Timer();
        getVerificationCodeAfterTask = createTask();
        if (isWrite) {
            Util.writeSharedPreferences(keyGetBackPasswordVerificationCodeTime, NumberUtil.longToString(System.currentTimeMillis() / 1000));
        }
        try {
            // A zero delay updates the label at once, then once per second.
            getVerificationCodeTimer.schedule(getVerificationCodeAfterTask, 0, 1000);
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    private TimerTask createTask() {
        clearTask();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                PcxTimerButton.this.autoSaveTimeHandler.sendMessage(msg);
            }
        };
        return task;
    }

    private void changeBtnText() {
        if (isDoTimeLimit()) {
            long sy = getSyDelay();
            isTimeLimit = true;
            this.setEnabled(false);
            // Example: sent at second 1000 and now 1015, so sy is 15 and the label reads the base
            // text followed by (45).
            this.setText(baseText + "(" + (sendMessageDelay - sy) + ")");
        } else {
            this.setEnabled(true);
            this.setText(baseText);
            stopTimer();
            isTimeLimit = false;
        }
    }

    private boolean isDoTimeLimit() {
        long sy = getSyDelay();
        // A negative elapsed time, as when the stored time is ahead of the clock, counts as no
        // limit.
        return sy < sendMessageDelay && sy >= 0;
    }

    private long getSyDelay() {
        long before = NumberUtil.stringToLong(Util.readSharedPreferences(keyGetBackPasswordVerificationCodeTime), 0);
        long now = System.currentTimeMillis() / 1000;
        long sy = now - before;
        return sy;
    }

    private void clearTask() {
        try {
            if (getVerificationCodeAfterTask != null) {
                getVerificationCodeAfterTask.cancel();
                getVerificationCodeAfterTask = null;
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    private void stopTimer() {
        clearTask();
        if (getVerificationCodeTimer != null) {
            try {
                getVerificationCodeTimer.cancel();
            } catch (Exception ex) {
                Util.doException(ex);
            }
            try {
                getVerificationCodeTimer.purge();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }
}
