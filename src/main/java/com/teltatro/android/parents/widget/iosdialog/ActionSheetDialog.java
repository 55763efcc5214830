/*
 * Builds a dialog anchored to the bottom of the screen, entirely in code. builder creates the
 * dialog with an empty item column above a fixed cancel row. addSheetItem only queues items, and
 * show turns the queue into rows before showing the dialog. builder must run before setCancelable,
 * setCanceledOnTouchOutside or show, because they all use the dialog and column it creates.
 * Tapping any row dismisses the dialog.
 */
package com.teltatro.android.parents.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 仿iOS底部弹出的选项菜单
 * <p/>
 * 用法：new ActionSheetDialog(context).builder().addSheetItem(...).show()，
 * 选项从上到下排列，最下面是“取消”，点任一项后关闭。
 */
public class ActionSheetDialog {

	/**
	 * 选项文字颜色
	 */
	public enum SheetItemColor {
		/**
		 * ARGB value with full opacity.
		 */
		Blue(0xFF037BFF);

		private int color;

		SheetItemColor(int color) {
			this.color = color;
		}

		public int getColor() {
			return color;
		}
	}

	/**
	 * 选项点击监听
	 */
	public interface OnSheetItemClickListener {
		/**
		 * @param which 选项序号，从1开始
		 */
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayoutContent;
	/**
	 * Items queued by addSheetItem; they become views only in show.
	 */
	private ArrayList<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		// 8dp padding around the panel, also used as the gap above the cancel row.
		int padding = dip(8);
		view.setPadding(padding, padding, padding, padding);

		lLayoutContent = new LinearLayout(context);
		lLayoutContent.setOrientation(LinearLayout.VERTICAL);
		view.addView(lLayoutContent);

		TextView txtCancel = createItemView("取消", SheetItemColor.Blue.getColor());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(45));
		lp.topMargin = padding;
		view.addView(txtCancel, lp);
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the dialog; no item listener fires.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Bottom gravity, full width and a transparent window background together make the panel
		// span the bottom of the screen with only its rows drawn.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		for (int i = 0; i < sheetItemList.size(); i++) {
			// Listeners receive 1-based positions, so the first item added reports 1.
			final int index = i + 1;
			final SheetItem sheetItem = sheetItemList.get(i);
			TextView textView = createItemView(sheetItem.name, sheetItem.color.getColor());
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener is allowed; the row then just closes the dialog.
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(45));
			lp.topMargin = i == 0 ? 0 : 1;
			lLayoutContent.addView(textView, lp);
		}
		dialog.show();
	}

	private TextView createItemView(String text, int color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(color);
		textView.setBackgroundColor(Color.WHITE);
		return textView;
	}

	private int dip(float dp) {
		// Converts dp to pixels with rounding; for example, 45dp at density 1.5 is 67.5 + 0.5,
		// which gives 68.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Holds one queued row's label, color and listener until show builds it.
	 */
	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}
}
