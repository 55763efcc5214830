/*
 * Stand-in for the push service's registration result (com.tencent.android.tpush), not the real SDK.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
