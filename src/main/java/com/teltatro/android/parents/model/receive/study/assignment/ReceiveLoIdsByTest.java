/*
 * Response holder that adds nothing to BaseReceiveIds; only the type name differs.
 */
package com.teltatro.android.parents.model.receive.study.assignment;

import com.teltatro.android.parents.base.receive.BaseReceiveIds;

@SuppressWarnings("serial")
public class ReceiveLoIdsByTest extends BaseReceiveIds {
}
