/*
 * Holds a method name and an ordered argument list that starts empty.
 */
package com.teltatro.android.parents.model.send;

import java.util.ArrayList;
import java.util.List;

public class SendDataContainer {
	public String method;
	/**
	 * Raw List, so any object type can be added, and the insertion order is the argument order.
	 */
	public List params = new ArrayList();
}
