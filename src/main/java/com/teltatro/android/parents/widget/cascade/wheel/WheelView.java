/*
 * Draws a vertical picker. The adapter supplies the item views, and onDraw measures and paints
 * them row by row around currentItem, shifted by scrollingOffset while a drag is in progress.
 * Touch moves add up in scrollingOffset; each time it passes half an item height, the current item
 * steps by one and the change listeners fire. A tap without movement maps its y position to a row
 * and fires the click listeners. setViewAdapter resets the offset, the cached views and the
 * height, and the data observer reruns it whenever the adapter's data changes.
 */
package com.teltatro.android.parents.widget.cascade.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.teltatro.android.parents.widget.cascade.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图
 * <p/>
 * 项目视图由WheelViewAdapter提供，中间一行为当前项。上下拖动切换当前项（通知OnWheelChangedListener），
 * 点击某一项通知OnWheelClickedListener。
 */
public class WheelView extends View {

	/**默认可见项目数**/
	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Cached height of item 0, measured with no constraints; 0 means not yet measured, and
	 * setViewAdapter resets it to 0.
	 */
	private int itemHeight = 0;
	/**拖动中偏离当前项的距离**/
	private float scrollingOffset = 0;
	private float lastTouchedY;
	private float downY;
	private boolean isMoved;
	private int touchSlop;
	/**
	 * Reused views, one per drawn row: visibleItems rows plus one extra above and one below,
	 * indexed by slot.
	 */
	private View[] itemViews;
	private Paint linePaint;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	/**
	 * Calling setViewAdapter again with the same adapter skips re-registration, but it still
	 * clamps currentItem and drops the cached views and height.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setViewAdapter(viewAdapter);
		}

		@Override
		public void onInvalidated() {
			setViewAdapter(viewAdapter);
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 设置适配器，当前项超出范围时移到最后一项
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		// Observers are swapped only when the adapter actually changes, so the observer's own call
		// with the same adapter does not register it twice.
		if (viewAdapter != adapter) {
			if (viewAdapter != null) {
				viewAdapter.unregisterDataSetObserver(dataObserver);
			}
			viewAdapter = adapter;
			if (viewAdapter != null) {
				viewAdapter.registerDataSetObserver(dataObserver);
			}
		}
		int count = getItemsCount();
		// Example: with 3 items and currentItem 7, it becomes 2; with an empty adapter it becomes
		// 0. Change listeners are not notified here.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		scrollingOffset = 0;
		itemViews = null;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，改变时通知OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	/**
	 * Clamps index to 0..count-1 (for example, -2 becomes 0) and fires the change listeners with
	 * the old and new index only when the value really changes; it does nothing when there are no
	 * items.
	 */
	private void changeCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * 取index处的项目视图，slot为其在可见区中的行（用于复用）
	 */
	private View getItemView(int index, int slot) {
		if (viewAdapter == null) {
			return null;
		}
		if (itemViews == null) {
			// Allocated lazily, and sized from visibleItems as it is at that moment.
			itemViews = new View[visibleItems + 2];
		}
		View view;
		if (index >= 0 && index < getItemsCount()) {
			// An index above the first item or below the last one gets the adapter's empty view,
			// so blank rows show past both ends of the wheel.
			view = viewAdapter.getItem(index, itemViews[slot], null);
		} else {
			view = viewAdapter.getEmptyItem(itemViews[slot], null);
		}
		itemViews[slot] = view;
		return view;
	}

	/**
	 * Falls back to 40dp when there is no view or the measured height is zero; the fallback is not
	 * cached, so measuring is tried again on the next call.
	 */
	private int getItemHeight() {
		if (itemHeight == 0) {
			View view = getItemView(0, 0);
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = view.getMeasuredHeight();
			}
			if (itemHeight == 0) {
				return (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for exactly visibleItems rows (5 rows of 40px ask for 200px), then adjusts to the
		// parent's spec.
		int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getItemHeight();
		int center = visibleItems / 2;
		// Centers the block of rows vertically when the view is taller than the rows need.
		int top = (getHeight() - height * visibleItems) / 2;
		// 多画上下各一项，拖动时露出
		for (int i = -center - 1; i <= center + 1 && i + center + 1 < visibleItems + 2; i++) {
			// With 5 visible items, center is 2 and i runs from -3 to 3, so slots 0..6 show
			// currentItem-3..currentItem+3; the loop's second bound keeps slot inside the array
			// when visibleItems is even.
			View view = getItemView(currentItem + i, i + center + 1);
			if (view == null) {
				continue;
			}
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), height);
			canvas.save();
			// Row i is drawn at top + (center+i)*height, so i = 0 is the middle row; the drag
			// offset moves all rows together.
			canvas.translate(0, top + (center + i) * height + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// 当前项上下的分隔线
		float centerTop = top + center * height;
		// These two lines frame the middle row, which is the current item.
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel still consumes every touch.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int height = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastTouchedY = event.getY();
			isMoved = false;
			if (getParent() != null) {
				// Stops parent views from intercepting the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// isMoved only records whether the finger went beyond the touch slop, which decides
			// tap versus drag on release; the offset follows even smaller moves.
			if (Math.abs(event.getY() - downY) > touchSlop) {
				isMoved = true;
			}
			scrollingOffset += event.getY() - lastTouchedY;
			lastTouchedY = event.getY();
			// 拖过半项就换当前项
			while (scrollingOffset > height / 2f && currentItem > 0) {
				// Example with height 40: dragging down to offset 25 passes 20, so the offset
				// becomes -15 and the previous item is selected. The loops handle jumps of several
				// rows in one event.
				scrollingOffset -= height;
				changeCurrentItem(currentItem - 1);
			}
			while (scrollingOffset < -height / 2f && currentItem < getItemsCount() - 1) {
				scrollingOffset += height;
				changeCurrentItem(currentItem + 1);
			}
			// At the first or last item the loops stop, so this holds the offset within half a row
			// in either direction.
			scrollingOffset = Math.max(-height / 2f, Math.min(scrollingOffset, height / 2f));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!isMoved && event.getAction() == MotionEvent.ACTION_UP) {
				int top = (getHeight() - height * visibleItems) / 2;
				// Converts the tap position to a row relative to the middle: with 5 rows of 40px
				// and top 0, a tap at y=130 gives floor(3.25)=3, minus 2, which is currentItem+1.
				int index = currentItem + (int) Math.floor((event.getY() - top) / height) - visibleItems / 2;
				// Taps on the blank rows past either end are ignored.
				if (index >= 0 && index < getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, index);
					}
				}
			}
			// Release snaps straight back to the current item, with no fling or animation.
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
