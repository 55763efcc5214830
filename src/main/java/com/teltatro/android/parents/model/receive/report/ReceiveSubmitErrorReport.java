package com.teltatro.android.parents.model.receive.report;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.ErrorReport;

/**
 * Response holder whose result is the submitted ErrorReport; null when the server did not take the
 * report.
 */
public class ReceiveSubmitErrorReport extends BaseReceive {
    /**
     * Callers should test this for null before reading the returned report's fields.
     */
    public ErrorReport result;
}
