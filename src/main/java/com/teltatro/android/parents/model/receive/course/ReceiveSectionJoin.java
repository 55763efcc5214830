/*
 * Reply model whose result is a single KeyValuePair object.
 */
package com.teltatro.android.parents.model.receive.course;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.KeyValuePair;

public class ReceiveSectionJoin extends BaseReceive {
    public KeyValuePair result;
}
