/*
 * Response holder carrying a single result flag as a Boolean, which may be null.
 */
package com.teltatro.android.parents.model.receive.message;

import com.teltatro.android.parents.base.receive.BaseReceive;

public class ReceiveDeleteMessage extends BaseReceive {
    public Boolean result;
}
