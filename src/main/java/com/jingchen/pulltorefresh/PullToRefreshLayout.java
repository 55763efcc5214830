/*
 * Adds pull-down-to-refresh and pull-up-to-load to a vertical LinearLayout that wraps one
 * PullableScrollView. A tip TextView is inserted above the child and another below it, both
 * starting at zero height. dispatchTouchEvent watches every gesture. When the child reports it is
 * at its top or bottom edge, the layout takes the gesture over, cancels the child's touch, and
 * grows the matching tip as the finger moves. Releasing past tipsHeight sets the state to
 * REFRESHING or LOADING and calls the listener. Touches then pass straight to the child until
 * refreshFinish shows the result and collapses the tips after 800 ms.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jingchen.pulltorefresh.pullableview.PullableScrollView;

/**
 * 下拉刷新、上拉加载的布局
 * <p/>
 * 布局中只放一个PullableScrollView，刷新头和加载尾在代码中加在它的上下。
 * 下拉松开后回调onRefresh，上拉松开后回调onLoadMore，完成时调用refreshFinish。
 */
public class PullToRefreshLayout extends LinearLayout {

	/**刷新成功**/
	public static final int SUCCEED = 0;
	/**刷新失败**/
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int PULL_TO_LOAD = 2;
	private static final int REFRESHING = 3;
	private static final int LOADING = 4;

	/**
	 * 刷新、加载监听
	 */
	public interface OnRefreshListener {
		/**
		 * 下拉刷新
		 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/**
		 * 上拉加载
		 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	/**
	 * Only ever moves INIT → PULL_TO_REFRESH/PULL_TO_LOAD → REFRESHING/LOADING → INIT;
	 * refreshFinish or a new ACTION_DOWN brings it back.
	 */
	private int state = INIT;
	private TextView refreshView;
	private TextView loadmoreView;
	private View pullableView;
	private float downY;
	private int touchSlop;
	private int tipsHeight;

	private Runnable hideTips = new Runnable() {
		@Override
		public void run() {
			setTipsHeight(refreshView, 0);
			setTipsHeight(loadmoreView, 0);
		}
	};

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Full tip height, and also the pull distance needed to trigger; at density 2.0 it is 100
		// px.
		tipsHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Expects the inflated layout to hold the pullable view as its first child. Height 0 with
		// weight 1 lets it fill whatever space the tips leave.
		pullableView = getChildAt(0);
		pullableView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		refreshView = createTipsView();
		// Index 0 puts the refresh tip above the child; the load tip is appended below it.
		addView(refreshView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		loadmoreView = createTipsView();
		addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createTipsView() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(14);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 完成刷新或加载
	 *
	 * @param refreshResult SUCCEED或FAIL
	 */
	public void refreshFinish(int refreshResult) {
		// Calls made while no refresh or load is running return without changing anything.
		if (state == REFRESHING) {
			refreshView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		} else if (state == LOADING) {
			loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		} else {
			return;
		}
		state = INIT;
		// Collapses the tips after 800 ms; an ACTION_DOWN before then cancels the post and
		// collapses them at once.
		postDelayed(hideTips, 800);
	}

	private void setTipsHeight(TextView tipsView, int height) {
		LayoutParams lp = (LayoutParams) tipsView.getLayoutParams();
		lp.height = height;
		tipsView.setLayoutParams(lp);
	}

	private boolean canPullDown() {
		// For any other child type both checks are false, so no pull ever starts.
		return pullableView instanceof PullableScrollView && ((PullableScrollView) pullableView).canPullDown();
	}

	private boolean canPullUp() {
		return pullableView instanceof PullableScrollView && ((PullableScrollView) pullableView).canPullUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While waiting for refreshFinish the layout ignores gestures, and the tip stays at
		// tipsHeight.
		if (state == REFRESHING || state == LOADING) {
			return super.dispatchTouchEvent(ev);
		}
		// Half the finger travel gives the pull resistance: moving 240 px yields a 120 px tip. It
		// is unused on ACTION_DOWN, where downY is stale.
		float distance = (ev.getY() - downY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			state = INIT;
			removeCallbacks(hideTips);
			hideTips.run();
			super.dispatchTouchEvent(ev);
			// Returning true keeps the rest of the gesture coming to this layout even if no child
			// claims the down event.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == INIT) {
				float dy = ev.getY() - downY;
				// The direction is chosen once per gesture, after the finger passes touchSlop. For
				// example, with touchSlop 16, a move of dy=20 at the top starts a refresh pull.
				// Below the slop the event falls through to the child.
				if (dy > touchSlop && canPullDown()) {
					state = PULL_TO_REFRESH;
				} else if (dy < -touchSlop && canPullUp()) {
					state = PULL_TO_LOAD;
				} else {
					break;
				}
				// 拉动由本布局处理，取消子视图的触摸
				MotionEvent cancel = MotionEvent.obtain(ev);
				// A cancel copy stops the scroll view from also scrolling. The copy from obtain
				// must be recycled.
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// Past this line the state is only PULL_TO_REFRESH or PULL_TO_LOAD, so the else branch
			// is the load case.
			boolean ready = Math.abs(distance) >= tipsHeight;
			if (state == PULL_TO_REFRESH) {
				refreshView.setText(ready ? "释放立即刷新" : "下拉刷新");
				// Clamped at 0, so dragging back past the start point (distance -10) hides the tip
				// instead of giving a negative height.
				setTipsHeight(refreshView, (int) Math.max(distance, 0));
			} else {
				loadmoreView.setText(ready ? "释放立即加载" : "上拉加载更多");
				setTipsHeight(loadmoreView, (int) Math.max(-distance, 0));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == PULL_TO_REFRESH || state == PULL_TO_LOAD) {
				// With tipsHeight 100, releasing at distance 80 resets; releasing at 120 triggers.
				if (Math.abs(distance) < tipsHeight || ev.getAction() == MotionEvent.ACTION_CANCEL) {
					state = INIT;
					hideTips.run();
				} else if (state == PULL_TO_REFRESH) {
					state = REFRESHING;
					refreshView.setText("正在刷新...");
					// The tip stays pinned at full height until the listener calls refreshFinish.
					setTipsHeight(refreshView, tipsHeight);
					if (mListener != null) {
						mListener.onRefresh(this);
					}
				} else {
					state = LOADING;
					loadmoreView.setText("正在加载...");
					setTipsHeight(loadmoreView, tipsHeight);
					if (mListener != null) {
						mListener.onLoadMore(this);
					}
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
