/*
 * Previews one SelectImageItem from the currentPreviewImgPath extra. Network items load through
 * Util.netImageLoader, and local files are decoded by Util.reCutImageSize into the zoom view. An
 * empty path or a load failure shows a toast and finishes.
 */
package com.teltatro.android.parents.widget.photograph;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.widget.pcxheader.ClipZoomImageView;

import java.io.IOException;

public class ShowPicActivity extends BaseActivity {
	private ClipZoomImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pic);
		setSubActivityTitle(R.string.title_activity_show_pic);
		imageView = (ClipZoomImageView) findViewById(R.id.gallery01);

		// The cast result is read without a null check, so callers must pass this extra, as
		// SelectingImg does.
		SelectImageItem currentPreviewImgPath = (SelectImageItem) getIntent().getSerializableExtra("currentPreviewImgPath");
		if (!TextUtils.isEmpty(currentPreviewImgPath.Path)) {
			if (currentPreviewImgPath.isNetPath) {
				try {
					Util.netImageLoader(mContext, currentPreviewImgPath.Path, imageView);
				} catch (Exception e1) {
					Util.toastMakeText(this, "预览时发生错误！", Toast.LENGTH_LONG);
					finish();
				}
			} else {
				try {
					// 1280 is passed to reCutImageSize. Only its IOException is caught here, while
					// the network branch catches any Exception.
					imageView.setImageBitmap(Util.reCutImageSize(currentPreviewImgPath.Path, 1280));
				} catch (IOException e) {
					Util.toastMakeText(this, "预览时发生错误！", Toast.LENGTH_LONG);
					finish();
				}
			}
		} else {
			Util.toastMakeText(this, "没有图片可以预览！", Toast.LENGTH_LONG);
			finish();
		}

	}

	@Override
	protected void initView() {
	}
}
