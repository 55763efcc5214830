/*
 * Horizontal strip that inflates one row view per item, styles one row as selected and scrolls to
 * center it. setItems rebuilds the rows inside the lineUniqueItemsView container, stores each
 * inflated view back on its item, and selects the first entry through setCurrent. setCurrent
 * restyles every stored item and then posts a delayed centering scroll. selected also records the
 * item as currentItem, which click listeners compare by id, so repeated taps on the current item
 * do not reach the handler. setIsShowNumber must be called before setItems to affect the number
 * labels.
 */
package com.teltatro.android.parents.widget.uniquescrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.UniqueScrollViewItemClickHandler;
import com.teltatro.android.parents.model.entity.extend.UniqueScrollViewItem;

import java.util.ArrayList;

public class UniqueScrollView extends HorizontalScrollView {

	/**
	 * Set by selected() and by clicks, and compared by id rather than by identity.
	 */
	private UniqueScrollViewItem currentItem = null;
	
	public void setIsShowNumber(boolean isShowNumber) {
		this.isShowNumber = isShowNumber;
	}

	/**
	 * Read only while setItems inflates rows, so changing it later leaves existing rows as they
	 * are.
	 */
	private boolean isShowNumber = false;
	
	
	public UniqueScrollViewItem getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(UniqueScrollViewItem currentItem) {
		this.currentItem = currentItem;
	}

	public UniqueScrollView(Context context) {
		super(context);
	}

	public UniqueScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private LinearLayout mLineUniqueItemsView = null;
	private ArrayList<UniqueScrollViewItem> mList = new ArrayList<UniqueScrollViewItem>();
	private Context mContext = null;
	
	public Context getmContext() {
		if(null == mContext) {
			mContext = getContext();
		}
		return mContext;
	}

	public LinearLayout getmLineUniqueItemsView() {
		if(null == mLineUniqueItemsView) {
			// Searches this view's own children, so the layout that uses this widget must place a
			// LinearLayout with this id inside it; setItems depends on it being found.
			mLineUniqueItemsView = (LinearLayout)findViewById(R.id.lineUniqueItemsView);
		}
		return mLineUniqueItemsView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@LayoutRes
	protected int getItemLayout() {
		return R.layout.layout_unique_scrollview_item;
	}
	
	public void setItems(ArrayList<UniqueScrollViewItem> list, final UniqueScrollViewItemClickHandler handler) {
		getmContext();
		getmLineUniqueItemsView();
		// Old rows and items are dropped first, so an empty or null list leaves the strip blank
		// with no row selected and currentItem unchanged.
		mLineUniqueItemsView.removeAllViews();
		mList.clear();
		if(Util.listNoEmpty(list)) {
			for(final UniqueScrollViewItem temp : list) {
				LinearLayout itemView = (LinearLayout)View.inflate(mContext, getItemLayout(), null);
				TextView tvName = (TextView)itemView.findViewById(R.id.tvName);
				tvName.setText(temp.name);
				if(isShowNumber) {
					TextView tvNumber = (TextView)itemView.findViewById(R.id.tvNumber);
					tvNumber.setVisibility(View.VISIBLE);
					tvNumber.setText(temp.otherStr);
				}
				mLineUniqueItemsView.addView(itemView);

				temp.itemView = itemView;
				// A click only records the item and notifies the handler. It does not recolor
				// rows, and with a null handler nothing happens.
				itemView.setOnClickListener(new OnSingleClickListener(0) {
					@Override
					public void onSingleClick(View v) {
						if(null != handler) {
							if(null != currentItem) {
								if(currentItem.id != temp.id) {
									setCurrentItem(temp);
									handler.onClick(temp);
								}
							} else {
								setCurrentItem(temp);
								handler.onClick(temp);
							}
						}
					}
				});
				mList.add(temp);
			}
			// Makes the first item current, so tapping it right after setItems does not call the
			// handler.
			setCurrent(mList.get(0));
		}
	}
	
	public void setItemsEnabled(boolean enabled) {
		if(Util.listNoEmpty(mList)) {
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				UniqueScrollViewItem temp = mList.get(i);
				temp.itemView.setEnabled(enabled);
			}
		}
	}

	public void scrollByItem(final UniqueScrollViewItem item) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Centers the item. For example, left 300, strip width 400 and item width 100 give
				// 300 - 200 + 50 = 150. Positions are read when the delayed runnable runs, not
				// when this method is called.
				smoothScrollTo(item.itemView.getLeft() - getMeasuredWidth() / 2 + item.itemView.getMeasuredWidth() / 2, 0); 
			}
		}, 50);
	}
	
	public void setCurrent(final UniqueScrollViewItem item) {
		if(Util.listNoEmpty(mList)) {
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				UniqueScrollViewItem temp = mList.get(i);
				// An item already flagged isSelected with the matching id is left as it is styled.
				// Every item with a different id is unstyled.
				if(temp.isSelected) {
					if(temp.id != item.id) {
						unSelected(temp);
					}
				} else {
					if(temp.id != item.id) {
						unSelected(temp);
					} else {
						selected(temp);
					}
				}
			}
			scrollByItem(item);
		}
	}

	protected void selected(UniqueScrollViewItem item) {
		setCurrentItem(item);
		((TextView) item.itemView.findViewById(R.id.tvName)).setTextColor(Util.getColor(getmContext(), R.color.main_green));
		item.itemView.findViewById(R.id.tvSelected).setBackgroundColor(Util.getColor(getmContext(), R.color.main_green));
	}

	protected void unSelected(UniqueScrollViewItem item) {
		((TextView) item.itemView.findViewById(R.id.tvName)).setTextColor(Util.getColor(getmContext(), R.color.base_text_view_color));
		item.itemView.findViewById(R.id.tvSelected).setBackgroundColor(Util.getColor(getmContext(), R.color.transparent));
	}

	/**
	 * Returns the first item with this id after making it current, or null with no change when
	 * none matches.
	 */
	public UniqueScrollViewItem setCurrentByItemId(int itemId) {
		UniqueScrollViewItem result = null;
		for(UniqueScrollViewItem temp : mList) {
			if(temp.id==itemId) {
				result = temp;
				setCurrent(result);
				break;
			}
		}
		return result;
	}
	
}
