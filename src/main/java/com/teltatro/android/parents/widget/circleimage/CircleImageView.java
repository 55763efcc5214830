/*
 * Clips drawing to a circle centered in the view, with a radius of half the smaller side (a 100x80
 * view gives radius 40), then lets ImageView draw inside that clip.
 */
package com.teltatro.android.parents.widget.circleimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像），按宽高中较小的一边裁成圆形显示
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused on every draw and rebuilt from the current size.
	 */
	private Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mClipPath.reset();
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
