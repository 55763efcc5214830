package com.teltatro.android.parents.widget.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 分段选择按钮组：RadioGroup中的RadioButton画成连在一起的分段按钮，选中的一段填充主色
 */
public class SegmentedGroup extends RadioGroup {

	private static final int TINT_COLOR = 0xFF26A59A;

	public SegmentedGroup(Context context) {
		super(context);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		float radius = 5 * getResources().getDisplayMetrics().density;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				// 第一段圆左角，最后一段圆右角
				float left = i == 0 ? radius : 0;
				float right = i == count - 1 ? radius : 0;
				float[] radii = {left, left, right, right, right, right, left, left};
				StateListDrawable background = new StateListDrawable();
				background.addState(new int[]{android.R.attr.state_checked}, segment(radii, TINT_COLOR));
				background.addState(new int[]{}, segment(radii, Color.WHITE));
				RadioButton button = (RadioButton) child;
				button.setBackground(background);
				button.setButtonDrawable(null);
				button.setGravity(Gravity.CENTER);
				button.setTextColor(new ColorStateList(
						new int[][]{{android.R.attr.state_checked}, {}},
						new int[]{Color.WHITE, TINT_COLOR}));
			}
		}
	}

	private GradientDrawable segment(float[] radii, int fillColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadii(radii);
		drawable.setColor(fillColor);
		drawable.setStroke((int) getResources().getDisplayMetrics().density, TINT_COLOR);
		return drawable;
	}

	/**
	 * 启用或禁用全部分段（加载数据时禁用，防止切换）
	 */
	public void pSetEnabled(boolean enabled) {
		setEnabled(enabled);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setEnabled(enabled);
		}
	}
}
