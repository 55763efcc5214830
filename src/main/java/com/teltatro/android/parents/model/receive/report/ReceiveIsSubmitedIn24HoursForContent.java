package com.teltatro.android.parents.model.receive.report;

import com.teltatro.android.parents.base.receive.BaseReceive;

/**
 * Response holder whose result tells whether a report was already submitted for the content in the
 * last 24 hours; a primitive boolean, so a missing value reads as false.
 */
public class ReceiveIsSubmitedIn24HoursForContent extends BaseReceive {
    /**
     * False is also the default, so false alone does not prove a check happened.
     */
    public boolean result;
}
