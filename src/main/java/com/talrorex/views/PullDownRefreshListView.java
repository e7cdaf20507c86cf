/*
 * Pull-to-refresh list that also loads data page by page: it keeps the page counter, the hasMore
 * flag and a list supplied by the caller, and shows a loading item in a footer container. Pull
 * refresh and load-more requests, from scrolling to the end or tapping the footer depending on
 * setAutoLoadMore, are passed to an OnLoadListener. The caller reports results through
 * onRequestComplete, which clears the list on page 0, appends new items, notifies a BaseAdapter
 * and picks the footer state. setDatalist must point at the adapter's own list, and the view must
 * be inflated from XML so onFinishInflate builds the footer.
 */
package com.talrorex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talrorex.util.AppLog;
import com.talrorex.widget.LoadingItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

public class PullDownRefreshListView extends PullToRefreshListView {

    /**
     * Loading item moved in and out of footer_layout; only setStateMore(true) and setStateNoData
     * add it.
     */
    LoadingItem foot;
    /**
     * Permanent footer container; state changes swap its children rather than the ListView footer.
     */
    LinearLayout footer_layout;

    private String noDataDesc = "暂无数据";

    public String getNoDataDesc() {
        return noDataDesc;
    }

    public void setNoDataDesc(String noDataDesc) {
        this.noDataDesc = noDataDesc;
    }

    /**
     * Starts as true, but the scroll listener is installed only by setAutoLoadMore(true).
     */
    public boolean isAutoLoadMore = true;
    public boolean hasMore = true;
    /**
     * Number of successful loads since resetPage; 0 means the next success replaces the list.
     */
    public int page = 0;
    /**
     * Counts every completion, failed ones included.
     */
    public int loadingTimes = 0;
    /**
     * Set by startLoading and cleared by onRequestComplete.
     */
    public boolean isLoading = false;
    /**
     * Must be the list the adapter shows, since onRequestComplete edits it in place.
     */
    public List datalist;
    ListAdapter listAdapter;

    public void setDatalist(List list) {
        datalist = list;
    }

    public void startLoading() {
        isLoading = true;
    }

    public void resetPage() {
        page = 0;
    }

    public PullDownRefreshListView(Context context) {
        super(context);
    }

    public PullDownRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        listAdapter = adapter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views are inflated without a parent; only the container is attached, as the list's
        // footer.
        footer_layout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.listview_footer_layout, null);
        foot = (LoadingItem) LayoutInflater.from(getContext()).inflate(
                R.layout.am_loading_item, null, false);
        // Reads isAutoLoadMore at click time, so a tap loads only in manual mode.
        foot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAutoLoadMore) {
                    onLoadMore();
                }
            }
        });


        getRefreshableView().addFooterView(footer_layout);

    }

    public void showLoaddingTopBorder(){
        foot.showTopBorder();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        isAutoLoadMore = autoLoadMore;

        if (!isAutoLoadMore) {
            // In manual mode a footer tap loads while hasMore is set, and loading on scroll is
            // removed.
            foot.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (hasMore) {
                        onLoadMore();
                    }
                }
            });
            this.setOnScrollListener(null);
        } else {
            this.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                    int lastposition = view.getLastVisiblePosition();
                    AppLog.log("onScrollStateChanged=" + lastposition + ";view.getCount="+view.getCount());
                    if (SCROLL_STATE_IDLE == scrollState) {
                        // Loads once scrolling stops, the last visible position is above 3 and it
                        // is one of the final two positions: with 20 rows, position 18 or 19
                        // triggers and 17 does not.
                        if (hasMore && lastposition > 3 ) {
                            if(lastposition == view.getCount() - 1 || lastposition == view.getCount() - 2) {
                                onLoadMore();
                            }
                        }
                    }
                }
            });
            // Auto mode drops the tap handler, so loading comes only from scrolling.
            foot.setOnClickListener(null);
        }

    }

    /**
     * Shows the footer's loading state before asking the listener for the next page.
     */
    private void onLoadMore() {
        AppLog.log("onLoadMore");
        foot.show();
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    public void setHasMore(boolean more) {
        hasMore = more;
    }

    private OnLoadListener loadListener;

    public OnLoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(OnLoadListener mLoadListioner) {
        this.loadListener = mLoadListioner;
        // A pull refresh is passed on only while the state is REFRESHING.
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                AppLog.log("onRefresh--" + refreshView.getState());
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING) {
                    if (loadListener != null) {
                        loadListener.onPullRefresh();
                    }
                }
            }
        });

    }

    /**
     * Reuses the loading item as a no-data message, with its spinner hidden.
     */
    public void setStateNoData() {
        footer_layout.removeAllViews();
        footer_layout.addView(foot);
        foot.loadingImgView.setVisibility(GONE);
        foot.textView.setText(noDataDesc);
    }

    //用于没有全屏显示数据
    public void setStateNoFullScreen() {
        AppLog.log("setStateNoFullScreen");
        getRefreshableView().setFooterDividersEnabled(true);
        footer_layout.removeAllViews();
    }

    /**
     * 当加载完成后，更新底部状态信息
     */
    public void setStateMore(boolean b) {
        // True shows a reset loading item with footer dividers on; false empties the footer and
        // turns the dividers off.
        this.hasMore = b;
        if (b) {
            // 有更多数据
            getRefreshableView().setFooterDividersEnabled(true);
            footer_layout.removeAllViews();
            footer_layout.addView(foot);
            foot.reset();
        } else {
            // 没有更多数据
            getRefreshableView().setFooterDividersEnabled(false);
            footer_layout.removeAllViews();

        }

    }

    public void resetPosition() {
        this.getRefreshableView().setSelection(0);
    }

    /**
     * Every call counts the completion, clears isLoading and ends the refresh animation, even on
     * failure.
     */
    public void onRequestComplete(boolean success, boolean isPageEnd, List list) {
        AppLog.log("onRequestComplete...isPageEnd=" + isPageEnd);
        loadingTimes++;
        isLoading = false;
        AppLog.log("onRequestComplete...1");
        onRefreshComplete();
        if (success) {
            // 只有当不是最后一页数据的时候，才开放loadmore
            if (page == 0) {
                // Page 0 means a first load or a refresh, so the old rows are removed before the
                // new ones are appended.
                datalist.clear();
            }
            AppLog.log("onRequestComplete...success");
            // The page advances only on success, and hasMore follows isPageEnd.
            page++;
            hasMore = !isPageEnd;
            // A null list is treated as empty, so the checks below see 0 items.
            if (list == null) {
                list = new ArrayList();
            }
            //根据碎片页面数量判断是否是大页面
            if (isPageEnd || list == null || list.size() == 0) {
                // On a last or empty page, fewer than 10 items, e.g. 4, empty the footer through
                // setStateNoFullScreen; 10 or more, e.g. 15, call setStateMore(false), which also
                // clears hasMore.
                if (list != null && list.size() < 10) {
                    setStateNoFullScreen();
                }else{
                    setStateMore(false);
                }
            } else if (isPageEnd == false) {
                // Not the last page, so the loading item comes back for the next load.
                setStateMore(true);
            }

            if (list != null) {
                // Rows are appended after the footer change, and only a BaseAdapter is notified.
                datalist.addAll(list);
                if (listAdapter != null && listAdapter instanceof BaseAdapter) {
                    ((BaseAdapter) listAdapter).notifyDataSetChanged();
                }
            }

            // A list still empty after appending switches the footer to the no-data message.
            if (datalist == null || datalist.size() == 0) {
                setStateNoData();
            }
        }

    }

    /**
     * Implemented by the screen that fetches data; onLoadMore comes from a scroll or a footer tap,
     * onPullRefresh from the pull gesture.
     */
    public static interface OnLoadListener {

        public void onLoadMore();

        public void onPullRefresh();

    }
}
