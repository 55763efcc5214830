/*
 * Adds a deferred refresh to study screens. A broadcastTestOrAssignmentAfterWillRefreshAction
 * broadcast sets a flag, and each onResume while the flag is set calls the subclass's
 * onTestOrAssignmentAfterDoRefresh. The receiver is registered from the
 * forTestOrAssignmentAfterWillRefresh hook during view setup and removed in onDestroy. Subclasses
 * clear the flag with testOrAssignmentRefreshToStop.
 */
package com.teltatro.android.parents.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltatro.android.parents.common.Util;

public abstract class BaseTestOrAssignmentAfterActivity extends BaseStudyActivity {

    private boolean isTestOrAssignmentAfterWillRefresh = false;

    public boolean isTestOrAssignmentAfterWillRefresh() {
        return isTestOrAssignmentAfterWillRefresh;
    }

    protected void testOrAssignmentRefreshToStop() {
        this.isTestOrAssignmentAfterWillRefresh = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is not cleared here, so the refresh repeats on every resume until
        // testOrAssignmentRefreshToStop runs.
        if (this.isTestOrAssignmentAfterWillRefresh)
        {
            this.onSuperTestOrAssignmentAfterDoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        Util.unregisterReceiver(mActivity, broadcastReceiverTestOrAssignmentAfterWillRefresh);
        super.onDestroy();
    }

    private void onSuperTestOrAssignmentAfterDoRefresh() {
        this.onTestOrAssignmentAfterDoRefresh();
    }

    private BroadcastReceiver broadcastReceiverTestOrAssignmentAfterWillRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseTestOrAssignmentAfterActivity.this.isTestOrAssignmentAfterWillRefresh = true;
        }
    };

    @Override
    protected void forTestOrAssignmentAfterWillRefresh() {
        Util.registerBroadcastReceiver(mActivity, broadcastReceiverTestOrAssignmentAfterWillRefresh, "broadcastTestOrAssignmentAfterWillRefreshAction");

    }

    protected abstract void onTestOrAssignmentAfterDoRefresh();

}
