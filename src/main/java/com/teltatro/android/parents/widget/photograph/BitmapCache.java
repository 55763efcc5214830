package com.teltatro.android.parents.widget.photograph;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存：在后台线程生成缩略图，缓存后通过ImageCallback交回主线程显示
 */
public class BitmapCache {

	/**
	 * 图片加载完成回调（主线程）
	 */
	public interface ImageCallback {
		/**
		 * @param params 第一个参数为原文件路径
		 */
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private Handler handler = new Handler(Looper.getMainLooper());
	// Written by the thumbnail threads and read on the main thread, so the map is synchronized.
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/**
	 * 显示视频的缩略图，中间盖上视频标记
	 *
	 * @param flagResId  视频标记图片
	 * @param thumbPath  已有的缩略图路径，为空时从视频生成
	 * @param sourcePath 视频路径
	 */
	public void displayBmpForVedio(final Context context, final int flagResId, final ImageView iv,
			final String thumbPath, final String sourcePath, final ContentResolver cr, final ImageCallback callback) {
		if (TextUtils.isEmpty(sourcePath)) {
			return;
		}
		SoftReference<Bitmap> reference = imageCache.get(sourcePath);
		final Bitmap cached = reference == null ? null : reference.get();
		if (cached != null) {
			callback.imageLoad(iv, cached, sourcePath);
			return;
		}
		iv.setImageBitmap(null);
		new Thread() {
			@Override
			public void run() {
				Bitmap thumb = TextUtils.isEmpty(thumbPath) ? null : BitmapFactory.decodeFile(thumbPath);
				if (thumb == null) {
					thumb = ThumbnailUtils.createVideoThumbnail(sourcePath, MediaStore.Video.Thumbnails.MINI_KIND);
				}
				final Bitmap bitmap = addFlag(context, thumb, flagResId);
				imageCache.put(sourcePath, new SoftReference<Bitmap>(bitmap));
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(iv, bitmap, sourcePath);
					}
				});
			}
		}.start();
	}

	/**
	 * 在缩略图中间画上标记；没有缩略图时用深灰底
	 */
	private Bitmap addFlag(Context context, Bitmap thumb, int flagResId) {
		Bitmap bitmap;
		if (thumb == null) {
			bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.DKGRAY);
		} else {
			bitmap = thumb.copy(Bitmap.Config.ARGB_8888, true);
		}
		Drawable flag = context.getResources().getDrawable(flagResId);
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 3;
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		flag.setBounds(left, top, left + size, top + size);
		flag.draw(new Canvas(bitmap));
		return bitmap;
	}
}
