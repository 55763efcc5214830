/*
 * Lets callers hand an implementer an empty-state View through either of two setters.
 */
package com.teltatro.android.parents.widget.pulltorefreshlist.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
