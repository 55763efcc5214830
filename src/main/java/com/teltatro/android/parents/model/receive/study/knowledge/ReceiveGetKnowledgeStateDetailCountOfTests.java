/*
 * Its result maps String keys to Integer counts in a Hashtable, which rejects null keys and null
 * values.
 */
package com.teltatro.android.parents.model.receive.study.knowledge;

import com.teltatro.android.parents.base.receive.BaseReceive;

import java.util.Hashtable;

@SuppressWarnings("serial")
public class ReceiveGetKnowledgeStateDetailCountOfTests extends BaseReceive{
	
	public Hashtable<String, Integer>  result;
}
