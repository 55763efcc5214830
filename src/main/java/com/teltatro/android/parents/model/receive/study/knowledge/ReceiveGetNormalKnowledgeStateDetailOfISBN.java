/*
 * Its result is a String-to-String Map; the declared interface leaves the concrete map class open.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.base.receive.BaseReceive;

import java.util.Map;

@SuppressWarnings("serial")
public class ReceiveGetNormalKnowledgeStateDetailOfISBN extends BaseReceive{
	public Map<String, String> result;
}
