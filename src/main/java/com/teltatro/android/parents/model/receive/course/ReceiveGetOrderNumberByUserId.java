/*
 * Reply model whose result is a single String rather than a flag.
 */
package com.teltatro.android.parents.model.receive.course;

import com.teltatro.android.parents.base.receive.BaseReceive;

public class ReceiveGetOrderNumberByUserId extends BaseReceive {
    public String result;
}
