package com.fenterex.kaka.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around one list (or scroll view) declared inside it in the layout. Pulling
 * down while the list is at its top and letting go past the threshold starts the header refresh;
 * pulling up at its end, or scrolling a list to its last row, starts the footer refresh. Header and
 * footer are plain text lines, shown only while pulling or refreshing, until the screen calls
 * onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;

	private TextView mHeaderView;
	private TextView mFooterView;
	private View mContentView;
	private CharSequence mLastUpdated;

	private boolean mHeaderRefreshing;
	private boolean mFooterRefreshing;
	private int mPullState = PULL_NONE;
	private float mDownY;
	private int mTouchSlop;
	private int mPullDistance;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = makeLine(context);
		mFooterView = makeLine(context);
	}

	private TextView makeLine(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setVisibility(View.GONE);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = getChildAt(1);
		// The content takes the room left by header and footer, so both stay in sight.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		if (mContentView instanceof AbsListView) {
			((AbsListView) mContentView).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Scrolled to the last row: load more.
					if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						footerRefreshing();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev.getRawY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getRawY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) {
				startPull(dy);
			}
			if (mPullState == PULL_HEADER) {
				mHeaderView.setVisibility(View.VISIBLE);
				mHeaderView.setText(headerText(dy >= mPullDistance ? "松开刷新" : "下拉刷新"));
			} else if (mPullState == PULL_FOOTER) {
				mFooterView.setVisibility(View.VISIBLE);
				mFooterView.setText(-dy >= mPullDistance ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullState == PULL_HEADER) {
				if (dy >= mPullDistance && ev.getAction() == MotionEvent.ACTION_UP) {
					headerRefreshing();
				} else {
					mHeaderView.setVisibility(View.GONE);
				}
			} else if (mPullState == PULL_FOOTER) {
				if (-dy >= mPullDistance && ev.getAction() == MotionEvent.ACTION_UP) {
					footerRefreshing();
				} else {
					mFooterView.setVisibility(View.GONE);
				}
			}
			mPullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Starts a header pull (moving down at the top) or a footer pull (moving up at the end); true
	 * when one started.
	 */
	private boolean startPull(float dy) {
		if (dy > mTouchSlop && !mHeaderRefreshing && mOnHeaderRefreshListener != null
				&& !mContentView.canScrollVertically(-1)) {
			mPullState = PULL_HEADER;
		} else if (dy < -mTouchSlop && !mFooterRefreshing && mOnFooterRefreshListener != null
				&& !mContentView.canScrollVertically(1)) {
			mPullState = PULL_FOOTER;
		}
		return mPullState != PULL_NONE;
	}

	private CharSequence headerText(CharSequence state) {
		if (mLastUpdated == null) {
			return state;
		}
		return state + "\n" + "最近更新：" + mLastUpdated;
	}

	private void headerRefreshing() {
		mHeaderRefreshing = true;
		mHeaderView.setVisibility(View.VISIBLE);
		mHeaderView.setText(headerText("正在刷新..."));
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		// The list's scroll end can come again while a load is still running.
		if (mFooterRefreshing || mOnFooterRefreshListener == null) {
			return;
		}
		mFooterRefreshing = true;
		mFooterView.setVisibility(View.VISIBLE);
		mFooterView.setText("正在加载...");
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	/**
	 * Ends the header refresh and keeps lastUpdated as the header's "last updated" text.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		mHeaderRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		mFooterRefreshing = false;
		mFooterView.setVisibility(View.GONE);
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		mLastUpdated = lastUpdated;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
