/*
 * A touch-drawing view that renders completed strokes onto an offscreen transparent bitmap and
 * keeps each one as a DrawPath in a saved list, with a second list for strokes taken off by undo.
 * A touch down starts a Path, moves extend it, and up draws it onto the bitmap, pushes it on the
 * saved list and empties the redo list. Undo and redo move the last stroke between the two lists,
 * then rebuild the bitmap from scratch by replaying every saved stroke in order. onDraw paints the
 * bitmap plus any stroke in progress. Saving merges the stroke bitmap onto a white bitmap through
 * Util and returns the written path, or an empty string on failure.
 */
package com.teltatro.android.parents.widget.pcxpaintview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.teltatro.android.parents.common.Util;

import java.util.ArrayList;

public class PaintView extends View {
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath;
	private Paint mPaint;
	private float cur_x, cur_y;
	
	/**
	 * Replaced in init by the default display size, which sizes both bitmaps and every bitmap
	 * clearCanvas creates.
	 */
	int mWidth = 1, mHeight = 1;
	/**
	 * White background bitmap used only when saving, so the exported image is not transparent.
	 */
	private Bitmap mSaveBitmap;
	private Canvas mSaveCanvas;
	/**
	 * 正常保存的笔画
	 */
	private ArrayList<DrawPath> mSavePaths = new ArrayList<DrawPath>();
	/**
	 * 已经撤销的笔画
	 */
	private ArrayList<DrawPath> mUndoPaths = new ArrayList<DrawPath>();
	/**
	 * 临时添加
	 */
	private DrawPath dp;
	/**
	 * Once this many strokes are saved, touches are ignored and a toast asks the user to clear the
	 * board.
	 */
	private int mMaxCount = 800;
	public PaintView(Context context) {
		super(context);
		init();
	}
	
	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public int getSavePathCount() {
		return mSavePaths.size();
	}
	
	public Bitmap getCacheBitmap() {
		return mBitmap;
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(3);
		mPaint.setStyle(Paint.Style.STROKE);
		// Every DrawPath stores this same Paint object, so changing it later would also change how
		// replayed strokes look.
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setFilterBitmap(true);
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);  
		mWidth = wm.getDefaultDisplay().getWidth();
		mHeight = wm.getDefaultDisplay().getHeight();
		mBitmap = Bitmap.createBitmap(mWidth, mHeight, Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(Color.TRANSPARENT);
		
		mSaveBitmap = Bitmap.createBitmap(mWidth, mHeight, Config.ARGB_8888);
		mSaveCanvas = new Canvas(mSaveBitmap);
		mSaveCanvas.drawColor(Color.WHITE);
	}

	private void clearCanvas() {
		if(mCanvas!=null) {
			// Clearing swaps in a fresh transparent bitmap of mWidth by mHeight on the same Canvas
			// instead of erasing pixels.
			mBitmap = Bitmap.createBitmap(mWidth, mHeight, Config.ARGB_8888);
			mCanvas.setBitmap(mBitmap);
			invalidate();
		}
	}
	
	public void clear() {
		mSavePaths.clear();
		mUndoPaths.clear();
		clearCanvas();
	}
	
	/**
	 * Example: saved [A, B, C] becomes saved [A, B] with undo [C], and the bitmap is rebuilt by
	 * drawing A then B.
	 */
	public void undo() {
		if(mCanvas!=null&&mSavePaths.size()>0) {
			clearCanvas();
			int index = mSavePaths.size() - 1;
			DrawPath temp = mSavePaths.get(index);
			mUndoPaths.add(temp);
			mSavePaths.remove(index);
			for(DrawPath dp : mSavePaths) {
				mCanvas.drawPath(dp.path, dp.paint);
			}
			invalidate();
		}
	}
	
	public void redo() {
		// Redo only has something to restore after undo with no new stroke in between, because
		// addSavePath empties the undo list.
		if(mCanvas!=null&&mUndoPaths.size()>0) {
			clearCanvas();
			int index = mUndoPaths.size() - 1;
			DrawPath temp = mUndoPaths.get(index);
			mSavePaths.add(temp);
			mUndoPaths.remove(index);
			for(DrawPath dp : mSavePaths) {
				mCanvas.drawPath(dp.path, dp.paint);
			}
			invalidate();
		}
	}
	
	public String save(boolean isShowMessage) {
		String path = "";
		try {
			Bitmap lastBitmap;
				// The stroke bitmap is merged onto the white background before being handed to
				// Util.saveImg.
				lastBitmap = Util.mergeCenterBitmap(mSaveBitmap, mBitmap);
			String filename = "";
			path = Util.saveImg(getContext(), lastBitmap, filename);
			if(isShowMessage) {
				if(!Util.stringIsEmpty(path)) {
					toastMakeText("草稿已存入系统相册");
				} else {
					toastMakeText("草稿保存为图片失败");
				}
			}
		} catch (Exception e) {
			Util.doException(e);
			if(isShowMessage) {
				toastMakeText("草稿保存为图片失败");
			}
			// Any exception is reported and mapped to the same empty-path result that callers
			// treat as failure.
			path = "";
		}
		return path;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, null);
		if(mPath!=null) {
			// mPath is non-null only while a finger is down, so the live stroke is drawn over the
			// bitmap until it is committed.
			canvas.drawPath(mPath, mPaint);
		}
	}
	
	@Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		int curW = mBitmap!=null?mBitmap.getWidth():0;
		int curH = mBitmap!=null?mBitmap.getHeight():0;
        // The bitmap only grows: at 1080x1920 with a 1200x1800 view it becomes 1200x1920, keeping
        // old content at the origin; it never shrinks.
        if( curW < w || curH < h ) {
            int newW = curW;
            int newH = curH;
            if( curW < w ) { newW = w; }
            if( curH < h ) { newH = h; }
            Bitmap newCanvasBitmap = Bitmap.createBitmap( newW, newH, Config.ARGB_8888 );
            Canvas newCanvas = new Canvas();
            newCanvas.setBitmap( newCanvasBitmap );
            if( mBitmap != null ) {
                newCanvas.drawBitmap( mBitmap, 0, 0, null );
            }
            mBitmap = newCanvasBitmap;
            mCanvas = newCanvas;
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mSavePaths.size()<mMaxCount) {
			float x = event.getX();
			float y = event.getY();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cur_x = x;
				cur_y = y;
				mPath = new Path();
				mPath.moveTo(cur_x, cur_y);
				
				dp = new DrawPath();
				dp.path = mPath;
				dp.paint = mPaint;
				dp.isUndo = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// The previous point is the control point and the new touch point the end, so the
				// path follows each sampled point.
				mPath.quadTo(cur_x, cur_y, x, y);
				cur_x = x;
				cur_y = y;
				break;
			case MotionEvent.ACTION_UP:
				mCanvas.drawPath(mPath, mPaint);
				addSavePath();
				break;
			}
			
			invalidate();
		} else {
			toastMakeText("请先清除画板");
		}
		// Returning true keeps the move and up events of the gesture coming to this view, even
		// past the stroke limit.
		return true;
	}
	
	private void addSavePath() {
		mUndoPaths.clear();
		mSavePaths.add(dp);
		// Clearing mPath stops onDraw from drawing the stroke twice, now that it is on the bitmap.
		mPath = null;
	}

	private void toastMakeText(String input) {
		Util.toastMakeText(getContext(), input, Toast.LENGTH_LONG);
	}
	
	/**
	 * Pairs a stroke's path with its paint so undo and redo can replay it.
	 */
	class DrawPath { 
	    public Path path; 
	    public Paint paint; 
	    public boolean isUndo = false;//是否已被撤销 
	} 
}
