/*
 * Stand-in for the push service's shown-notification result (com.tencent.android.tpush), not the real SDK.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String customContent;

    public XGPushShowedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
