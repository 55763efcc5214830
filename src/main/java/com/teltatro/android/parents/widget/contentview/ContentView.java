/*
 * Wraps content in a FrameLayout that can lay an empty-state view over it. The empty view is
 * inflated once in initView but is only attached on the first showEmptyView or hideEmptyView call.
 * Showing it brings it in front of the other children. A tap on its clickable area is passed to
 * the ContentViewEmptyHandler if one is set, and does nothing otherwise.
 */
package com.teltatro.android.parents.widget.contentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ContentViewEmptyHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;

public class ContentView extends FrameLayout {

	private Context mContext = null;
	private View mEmptyView;
	private View mEmptyClickView;
	/**
	 * Kept across calls, so a later showEmptyView with an empty message reuses it. While it stays
	 * empty, the text view keeps whatever text the layout gave it.
	 */
	private String mEmptyMessage = "";
	private TextView mTvEmptyTextView;
	private ContentViewEmptyHandler mContentViewEmptyHandler = null;
	
	
	public ContentView(Context context) {
		super(context);
		initView(context);
	}

	public ContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void setEmptyMessage(String emptyMessage) {
		this.mEmptyMessage = emptyMessage;
	}
	
	public void setEmptyHandler(ContentViewEmptyHandler contentViewEmptyHandler) {
		this.mContentViewEmptyHandler = contentViewEmptyHandler;
	}
	
	/**
	 * Hides the whole ContentView, keeping its layout space, but only while the empty view is
	 * visible. Otherwise nothing changes.
	 */
	public void refreshAllHide(){
		if (mEmptyView.getVisibility() == View.VISIBLE){
			hide();
		}
	}
	
	private void initView(Context context){
		mContext = context;
		mEmptyView = View.inflate(context, R.layout.content_empty_view, null);

		mEmptyClickView = mEmptyView.findViewById(R.id.llEmptyClickView);
		mTvEmptyTextView = (TextView) mEmptyView.findViewById(R.id.tvEmptyTextView);
		
		mEmptyClickView.setOnClickListener(new OnSingleClickListener(100) {
			@Override
			public void onSingleClick(View v) {
				if (mContentViewEmptyHandler != null){
					mContentViewEmptyHandler.onClick();
				}
			}
		});
		
		//使整个ContentView可以点击，防止EmptyView之外点击到另一个view无法响应事件
		setClickable(true);
	}

	public void showEmptyView() {
		showEmptyView("");
	}
	
	public void showEmptyView(String emptyMessage) {
		if (mEmptyView.getParent() == null){
			addView(mEmptyView);
		}

		if (!Util.stringIsEmpty(emptyMessage)){
			setEmptyMessage(emptyMessage);
		}
		if (!Util.stringIsEmpty(mEmptyMessage)){
			mTvEmptyTextView.setText(mEmptyMessage);
		}
		
		if (mEmptyView.getVisibility() != View.VISIBLE) {
			mEmptyView.setVisibility(View.VISIBLE);
		}
		// Moves the empty view to the end of the FrameLayout's child order, so it draws over
		// content added after it.
		mEmptyView.bringToFront();
		show();
	}

	public void hideEmptyView() {
		if (mEmptyView.getParent() == null){
			addView(mEmptyView);
		}
		
		if (mEmptyView.getVisibility() != View.GONE){
			mEmptyView.setVisibility(View.GONE);
		}
		show();
	}

	public void show(){
		this.setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		this.setVisibility(View.INVISIBLE);
	}
	
}
