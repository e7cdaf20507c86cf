// Stand-in for the PullToRefresh library's PullToRefreshBase: a view with a header that a downward pull past a threshold turns into a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Only a downward pull from the top is handled. The header simply appears with fixed text instead
 * of sliding in with the finger, and release must come at least 60 dp below the touch-down point
 * to refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView headerView;
    private final T refreshableView;
    private final int touchSlop;
    private final int pullThreshold;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        int pad = pullThreshold / 4;
        headerView.setPadding(pad, pad, pad, pad);
        headerView.setVisibility(GONE);
        super.addView(headerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is at its top, so a downward pull means refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final State getState() {
        return state;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        setState(State.RESET);
    }

    private void setState(State newState) {
        state = newState;
        switch (newState) {
            case RESET:
                headerView.setVisibility(GONE);
                break;
            case PULL_TO_REFRESH:
                headerView.setText("下拉刷新");
                headerView.setVisibility(VISIBLE);
                break;
            case RELEASE_TO_REFRESH:
                headerView.setText("松开立即刷新");
                headerView.setVisibility(VISIBLE);
                break;
            case REFRESHING:
                headerView.setText("正在刷新...");
                headerView.setVisibility(VISIBLE);
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, no gesture is taken until onRefreshComplete resets the state, so
        // touches go to the content.
        if (state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && event.getY() - downY > touchSlop && isReadyForPull()) {
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (pulling || (event.getY() - downY > touchSlop && isReadyForPull())) {
                    pulling = true;
                    setState(event.getY() - downY >= pullThreshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // A cancel, or a release short of the threshold, goes back to RESET. Only
                    // ACTION_UP in RELEASE_TO_REFRESH starts a refresh and calls the listener.
                    setState(state == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP
                            ? State.REFRESHING : State.RESET);
                    return true;
                }
                return false;
        }
        return false;
    }
}
