/*
 * Response holder that adds nothing to BaseReceiveIds; only its type differs.
 */
package com.teltatro.android.parents.model.receive.message;

import com.teltatro.android.parents.base.receive.BaseReceiveIds;

public class ReceiveGetMessageIDsByReceiverUserID extends BaseReceiveIds {

}
