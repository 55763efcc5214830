/*
 * Displays its drawable through mScaleMatrix. fitImage resets the matrix to a centered base scale
 * whenever the drawable, the size or the padding changes, and pinch, double tap and drag then add
 * scaling and translation on top of it. After every change, checkBorder shifts the image so that
 * it covers the frame when larger than it and sits centered when smaller. The frame is the whole
 * view when the padding is 0; otherwise it is the centered square set by the horizontal padding,
 * which clip renders and cuts out.
 */
package com.teltatro.android.parents.widget.pcxheader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片：双指缩放，单指拖动，双击放大或还原
 * <p/>
 * 单独使用时图片完整显示在视图中；在ClipImageLayout中时，图片铺满中间的正方形裁剪框，
 * 且不能拖出裁剪框，clip()取出框内的图片。
 */
public class ClipZoomImageView extends ImageView {

	/**
	 * Largest zoom allowed, as a multiple of initScale.
	 */
	private static final float MAX_SCALE_TIMES = 4.0f;

	private Matrix mScaleMatrix;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	/**初始缩放比例**/
	private float initScale = 1.0f;
	/**裁剪框左右的边距，0为不裁剪**/
	private int mHorizontalPadding = 0;
	private float mLastX;
	private float mLastY;
	/**
	 * Pointer count from the previous event; when it changes, the drag anchor is reset.
	 */
	private int mLastPointerCount;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// 限制在初始比例到其MAX_SCALE_TIMES倍之间
				if (scale * factor < initScale) {
					// Example: with initScale 1 and current scale 1.2, a factor of 0.5 would give
					// 0.6, so factor becomes 1/1.2 and the scale lands exactly on 1.
					factor = initScale / scale;
				} else if (scale * factor > initScale * MAX_SCALE_TIMES) {
					factor = initScale * MAX_SCALE_TIMES / scale;
				}
				mScaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkBorder();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below twice initScale, zooms to 2x; otherwise returns to initScale. Both zoom
				// around the tapped point.
				float target = getScale() < initScale * 2 ? initScale * 2 : initScale;
				float factor = target / getScale();
				mScaleMatrix.postScale(factor, factor, e.getX(), e.getY());
				checkBorder();
				return true;
			}
		});
		// The width is still 0 during construction, so this returns early; the fit really happens
		// in onSizeChanged.
		fitImage();
	}

	void setHorizontalPadding(int horizontalPadding) {
		mHorizontalPadding = horizontalPadding;
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * 裁剪框的上下边距
	 */
	private int getVerticalPadding() {
		// Equal gaps above and below the square; for example, height 1600, width 1080 and padding
		// 60 give (1600-960)/2 = 320.
		return mHorizontalPadding == 0 ? 0 : (getHeight() - (getWidth() - 2 * mHorizontalPadding)) / 2;
	}

	/**
	 * 图片居中：裁剪时铺满裁剪框，否则完整显示
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		// Skips calls made before the constructor assigns the matrix, before layout, with no
		// drawable, or with a drawable that has no intrinsic size.
		if (mScaleMatrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		float frameWidth = getWidth() - 2 * mHorizontalPadding;
		float frameHeight = getHeight() - 2 * getVerticalPadding();
		float scaleX = frameWidth / d.getIntrinsicWidth();
		float scaleY = frameHeight / d.getIntrinsicHeight();
		// Fit mode takes the smaller ratio so the whole image shows; crop mode takes the larger so
		// the image covers the square. For example, a 2000x1000 image into a 960 square gives
		// ratios 0.48 and 0.96, and crop uses 0.96.
		initScale = mHorizontalPadding == 0 ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
		mScaleMatrix.setScale(initScale, initScale);
		// Centers the scaled image in the whole view, which is also the center of the frame.
		mScaleMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * initScale) / 2,
				(getHeight() - d.getIntrinsicHeight() * initScale) / 2);
		setImageMatrix(mScaleMatrix);
	}

	private float getScale() {
		float[] values = new float[9];
		mScaleMatrix.getValues(values);
		// Reads only the x scale, which is valid because every scale applied here is uniform and
		// unrotated.
		return values[Matrix.MSCALE_X];
	}

	private RectF getMatrixRectF() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mScaleMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * 图片比框大时不留空边，比框小时居中
	 */
	private void checkBorder() {
		RectF rect = getMatrixRectF();
		float left = mHorizontalPadding;
		float right = getWidth() - mHorizontalPadding;
		float top = getVerticalPadding();
		float bottom = getHeight() - getVerticalPadding();
		float dx = 0;
		float dy = 0;
		// When the image is wider than the frame, closes any gap at the left or right edge; when
		// it is narrower, centers it horizontally in the view.
		if (rect.width() >= right - left) {
			if (rect.left > left) {
				dx = left - rect.left;
			} else if (rect.right < right) {
				dx = right - rect.right;
			}
		} else {
			dx = getWidth() / 2f - rect.centerX();
		}
		if (rect.height() >= bottom - top) {
			if (rect.top > top) {
				dy = top - rect.top;
			} else if (rect.bottom < bottom) {
				dy = bottom - rect.bottom;
			}
		} else {
			dy = getHeight() / 2f - rect.centerY();
		}
		mScaleMatrix.postTranslate(dx, dy);
		setImageMatrix(mScaleMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a drawable there is nothing to move, so ImageView handles the touch.
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// Both detectors see every event, and the drag below also runs, so a pinch pans by the
		// movement of the fingers' center point as well.
		mGestureDetector.onTouchEvent(event);
		mScaleGestureDetector.onTouchEvent(event);

		// 多指时取各点的中心拖动
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		// Adding or lifting a finger moves the center point suddenly; resetting the anchor here
		// keeps the image from jumping.
		if (pointerCount != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
		}
		mLastPointerCount = pointerCount;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
			checkBorder();
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Makes the next gesture start from a fresh anchor.
			mLastPointerCount = 0;
			break;
		}
		return true;
	}

	/**
	 * 取出裁剪框内的图片
	 */
	public Bitmap clip() {
		// Renders the whole view at its current size and matrix into a bitmap, then copies the
		// square frame out of it.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		int size = getWidth() - 2 * mHorizontalPadding;
		return Bitmap.createBitmap(bitmap, mHorizontalPadding, getVerticalPadding(), size, size);
	}
}
