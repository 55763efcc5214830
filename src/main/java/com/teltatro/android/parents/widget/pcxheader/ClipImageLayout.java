/*
 * Stacks a ClipZoomImageView under a full-size overlay view. Both use the same 20dp horizontal
 * padding, so the overlay's clear square matches the frame that the image view keeps filled and
 * that clip cuts out. setZoomImage and clip simply forward to the image view.
 */
package com.teltatro.android.parents.widget.pcxheader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 头像裁剪布局：可缩放的图片上盖一层遮罩，中间留出正方形裁剪框
 */
public class ClipImageLayout extends RelativeLayout {

	private ClipZoomImageView mZoomImageView;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final int horizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
		mZoomImageView = new ClipZoomImageView(context);
		// A nonzero padding makes the image view fill the square frame instead of fitting the
		// whole image.
		mZoomImageView.setHorizontalPadding(horizontalPadding);
		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 遮罩与裁剪框
		View borderView = new View(context) {
			private Paint paint = new Paint();

			@Override
			protected void onDraw(Canvas canvas) {
				int width = getWidth();
				int size = width - 2 * horizontalPadding;
				// The square's side is the width minus both paddings; for example, 1080 wide with
				// 60px padding gives 960, centered vertically.
				int top = (getHeight() - size) / 2;
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xAA000000);
				// Four rectangles darken the areas above, below, left and right of the square,
				// leaving the square itself uncovered.
				canvas.drawRect(0, 0, width, top, paint);
				canvas.drawRect(0, top + size, width, getHeight(), paint);
				canvas.drawRect(0, top, horizontalPadding, top + size, paint);
				canvas.drawRect(width - horizontalPadding, top, width, top + size, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(getResources().getDisplayMetrics().density);
				canvas.drawRect(horizontalPadding, top, width - horizontalPadding, top + size, paint);
			}
		};
		addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setZoomImage(Bitmap bitmap) {
		mZoomImageView.setImageBitmap(bitmap);
	}

	/**
	 * 裁剪图片
	 */
	public Bitmap clip() {
		return mZoomImageView.clip();
	}
}
