/*
 * Stand-in for the push service's notification-click result (com.tencent.android.tpush), not the real SDK.
 * Action type 0 is a click, 2 a deletion.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;
    private final long actionType;

    public XGPushClickedResult(String customContent, long actionType) {
        this.customContent = customContent;
        this.actionType = actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    public long getActionType() {
        return actionType;
    }
}
