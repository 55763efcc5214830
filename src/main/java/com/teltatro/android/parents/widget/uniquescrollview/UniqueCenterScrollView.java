/*
 * Horizontal single-selection strip that keeps all of UniqueScrollView's behavior and only swaps
 * in a different layout for each inflated entry.
 */
package com.teltatro.android.parents.widget.uniquescrollview;

import android.content.Context;
import android.util.AttributeSet;

import com.teltatro.android.parents.R;

public class UniqueCenterScrollView extends UniqueScrollView {


	public UniqueCenterScrollView(Context context) {
		super(context);
	}

	public UniqueCenterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.layout_unique_center_scrollview_item;
	}

}
