/*
 * Full-screen preview of an image path given as a string extra, loaded into a ClipZoomImageView by
 * Util.netImageLoader. An empty or missing path, or an exception from the loader call, shows a
 * toast and closes the screen.
 */
package com.teltatro.android.parents.widget.photograph;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.widget.pcxheader.ClipZoomImageView;

public class ShowNetPicActivity extends Activity {
	private ClipZoomImageView gallery01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pic);
		gallery01 = (ClipZoomImageView) findViewById(R.id.gallery01);

		String currentPreviewImgPath = getIntent().getStringExtra("currentPreviewImgPath");
		if (!TextUtils.isEmpty(currentPreviewImgPath)) {
			try {
				Util.netImageLoader(this, currentPreviewImgPath, gallery01);
				// The listener does nothing, and registering it only makes the view clickable.
				gallery01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} catch (Exception e1) {
				Util.toastMakeText(this, "预览时发生错误！", Toast.LENGTH_LONG);
				finish();
			}
		} else {
			Util.toastMakeText(this, "没有图片可以预览！", Toast.LENGTH_LONG);
			finish();
		}

	}

}
