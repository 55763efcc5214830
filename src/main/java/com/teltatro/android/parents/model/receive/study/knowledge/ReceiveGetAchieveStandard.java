/*
 * Its result is a primitive boolean, which stays false until it is set.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.base.receive.BaseReceive;

@SuppressWarnings("serial")
public class ReceiveGetAchieveStandard extends BaseReceive{
	public boolean result;
}
