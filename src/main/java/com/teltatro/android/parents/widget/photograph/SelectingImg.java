/*
 * Lets the user pick gallery images up to a limit and returns them to the caller, or, in header
 * mode, hands one tapped image to EditHeader. onCreate reads the earlier selection, the limit and
 * the mode from the intent, and builds the grid adapter around that selection list. It then starts
 * a worker thread that queries MediaStore images, newest first, into the adapter's data, and the
 * handler attaches the adapter on the main thread once loading ends. Item taps add to or remove
 * from the shared selectedDataList and refresh the count label, and OK returns the list.
 */
package com.teltatro.android.parents.widget.photograph;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.widget.pcxphone.EditHeader;
import com.teltatro.android.parents.widget.pcxphone.SelectingImgGridViewAdapter;

import java.util.ArrayList;

/**
 * @category:选择图片
 * @param:keySelectedImageDatalist
 * @param:maxPicCount
 * @param:isSelectHeader
 */
public class SelectingImg extends BaseActivity {

	private GridView gridView;
	private SelectingImgGridViewAdapter gridAdapter;
	// 底部布局
	private View lineBtns;
	private Button okButton;
	private Button previewButton;// 预览按钮

	ArrayList<SelectImageItem> selectedDataList;
	/**
	 * Default limit, replaced by the maxPicCount extra when that extra is non-zero.
	 */
	int maxPicCount = 9;// 最多能选择的图片数
	private TextView tvNoPhoto;
	/**
	 * Sent back as the result code by setResult, not used to start any activity.
	 */
	private int tuPianRequestCode = 10003;
	/**
	 * Starts as an empty item whose Path is null, so the preview button only shows its toast until
	 * a thumbnail is tapped.
	 */
	private SelectImageItem currentPreviewImgPath = new SelectImageItem();

	private boolean isSelectHeader = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecting_img);
		setSubActivityTitle(R.string.title_activity_selecting_img);
		Intent intent = getIntent();
		// The size() calls below need the caller to pass this list.
		selectedDataList = (ArrayList<SelectImageItem>) intent.getSerializableExtra("keySelectedImageDatalist");
		// A value of 0 means the extra was not supplied and keeps the default of 9. For example,
		// an extra of 3 gives the label "(n/3)".
		int tMaxPicCount = intent.getIntExtra("maxPicCount", 0);
		isSelectHeader = intent.getBooleanExtra("isSelectHeader", false);
		if (tMaxPicCount != 0) {
			maxPicCount = tMaxPicCount;
		}
		gridView = (GridView) findViewById(R.id.gridview);
		gridAdapter = new SelectingImgGridViewAdapter(this, selectedDataList, isSelectHeader);
		tvNoPhoto = (TextView) findViewById(R.id.tvNoPhoto);
		gridView.setEmptyView(tvNoPhoto);
		lineBtns = findViewById(R.id.lineBtns);
		if (!isSelectHeader) {
			// 0 is View.VISIBLE, so the bottom bar with preview and OK appears only in
			// multi-select mode.
			lineBtns.setVisibility(0);
		}
		previewButton = (Button) findViewById(R.id.preview);
		previewButton.setOnClickListener(new PreviewListener());
		// Loads thumbnails off the main thread. The grid stays without an adapter until the
		// handler receives the row count.
		new Thread(runnable).start();
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setText(getResources().getString(R.string.finish) + "(" + selectedDataList.size() + "/" + maxPicCount + ")");
		initListener();
	}

	@Override
	protected void initView() {
	}

	private class PreviewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Needs a tapped item. Type 2 opens an external viewer with a file URI typed
			// video/mp4, and any other type opens ShowPicActivity with the whole item.
			if (currentPreviewImgPath != null && !TextUtils.isEmpty(currentPreviewImgPath.Path)) {
				if (gridAdapter.mData != null && gridAdapter.mData.size() > 0) {
					if (currentPreviewImgPath.Type == 2) {
						Uri uri = Uri.parse("file://" + currentPreviewImgPath.Path);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "video/mp4");
						startActivity(intent);
					} else {
						Intent intent = new Intent(SelectingImg.this, ShowPicActivity.class);
						intent.putExtra("currentPreviewImgPath", currentPreviewImgPath);
						startActivity(intent);
					}
				}
			} else {
				Util.toastMakeText(SelectingImg.this, "请点击要预览的缩略图", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there. msg.what carries the
	 * number of rows the worker loaded.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The adapter is attached only here, after the worker has filled mData, so the grid
			// first renders the complete list.
			gridView.setAdapter(gridAdapter);
			int counter = msg.what;
			if (counter <= 0) {
				try {
					tvNoPhoto.setText("相册没有图片");
				} catch (Exception ex) {
					Util.doException(ex);
				}
			}
		}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			int counter = InitThumbnailsUriList();

			msg.obj = "";
			msg.what = counter;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Reads the DATA column, the file path, of each external image ordered by _ID descending, and
	 * appends one SelectImageItem per row to the adapter's data with the default Type 1 and
	 * isNetPath false. It returns the row count, which is 0 for an empty gallery.
	 */
	private int InitThumbnailsUriList() {
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media._ID + " DESC");
		// The cursor is positioned once and advanced after each row, so the loop runs exactly
		// getCount times and is skipped when the count is 0.
		cursor.moveToFirst();
		int counter = cursor.getCount();
		for (int j = 0; j < counter; j++) {
			SelectImageItem tempLastName = new SelectImageItem();
			tempLastName.Path = cursor.getString(0);
			gridAdapter.mData.add(tempLastName);
			cursor.moveToNext();
		}
		cursor.close();
		return counter;
	}

	private void initListener() {
		// Paired with the unregister call in finish().
		Util.registerBroadcastReceiver(mActivity, userInfoEditedBroadcastReceiver, "broadcastUserInfoEditedAction");
		gridAdapter.setOnItemClickListener(new SelectingImgGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {

				// Recorded before any mode check, so the preview button shows the last tapped item
				// whether it was checked or unchecked.
				currentPreviewImgPath = gridAdapter.getItem(position);
				// Header mode skips selection bookkeeping, and each tap opens EditHeader with the
				// tapped item.
				if (isSelectHeader) {
					Intent intent = new Intent(mContext, EditHeader.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("keyCurrentSelectedmgPath", currentPreviewImgPath);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (isChecked) {
					// At the limit the toggle is reverted instead of added. For example, with 9 of
					// 9 selected, a tenth tap unchecks the tile and shows the toast.
					if (selectedDataList.size() >= maxPicCount) {
						toggleButton.setChecked(false);
						chooseBt.setVisibility(View.GONE);
						Util.toastMakeText(SelectingImg.this, "最多可以选择" + maxPicCount + "张图片", Toast.LENGTH_LONG);
						return;
					} else {
						chooseBt.setVisibility(View.VISIBLE);
						selectedDataList.add(gridAdapter.getItem(position));
						okButton.setText(getResources().getString(R.string.finish) + "(" + selectedDataList.size() + "/" + maxPicCount + ")");
					}
				} else {
					chooseBt.setVisibility(View.GONE);
					SelectImageItem cannelSelectImageItem = gridAdapter.getItem(position);
					int removeItemIndex = -1;
					int imagesSize = selectedDataList.size();
					// Matches by Path, and the last matching index wins, so only one entry is
					// removed even if duplicates exist.
					for (int i = 0; i < imagesSize; i++) {
						if (selectedDataList.get(i).Path.equals(cannelSelectImageItem.Path)) {
							removeItemIndex = i;
						}
					}
					if (removeItemIndex >= 0) {
						selectedDataList.remove(removeItemIndex);
					}
					okButton.setText(getResources().getString(R.string.finish) + "(" + selectedDataList.size() + "/" + maxPicCount + ")");
				}
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("keySelectedImageDatalist", selectedDataList);
				setResult(tuPianRequestCode, data);
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// Runs on every exit path, both OK and the broadcast, so the receiver registered in
		// initListener is always released.
		Util.unregisterReceiver(mActivity, userInfoEditedBroadcastReceiver);
		super.finish();
	}

	/**
	 * Any broadcast on the user-info-edited action closes the picker through finish().
	 */
	BroadcastReceiver userInfoEditedBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
}
