/*
 * Same structure as the test-count response: a Hashtable from String keys to Integer counts in
 * result.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.base.receive.BaseReceive;

import java.util.Hashtable;

@SuppressWarnings("serial")
public class ReceiveGetNormalKnowledgeStateDetailCountOfISBN extends BaseReceive {
	public Hashtable<String, Integer> result;
}
