/*
 * Shows the user's orders in a pull-to-refresh paged list and opens a follow-up screen chosen by
 * each order's type and status. requestDataList resets paging and fetches the first page. Pulling
 * down does the same, while auto load-more calls requestDataListNextPage. Every response goes
 * through onReceiveDataList to the list view, which holds the paging state and shares datalist
 * with the adapter. Every follow-up screen is started for result with code 100, and a RESULT_OK
 * return reloads the list from the first page.
 */
package com.fenterex.kaka.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppLog;
import com.talrorex.views.PullDownRefreshListView;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.adapter.OrderListAdapter;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.OrderInfo;
import com.fenterex.kaka.bean.OrderListResult;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject in onCreate; the list view also holds the paging state read here
	 * (page, hasMore, loadingTimes).
	 */
	@ViewInject(R.id.refresh_listview)
	private PullDownRefreshListView refreshListview;

	/**
	 * The same list instance is given to both the adapter and the list view, so rows the list view
	 * adds are what the adapter draws and what onListItemClick reads.
	 */
	private List<OrderInfo> datalist;
	private OrderListAdapter adapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child screen that returns RESULT_OK triggers a
		// full reload.
		if (resultCode == RESULT_OK) {
			requestDataList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);

		// Must run before initView, which dereferences refreshListview.
		ViewUtils.inject(this);
		addBackClick();

		initView();
		// 注册列表被点击后执行时事件
		refreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(position, id);   
			}
		});

		requestDataList();
	}

	private void initView() {

		datalist = new ArrayList<OrderInfo>();
		adapter = new OrderListAdapter(this, datalist);
		refreshListview.setDatalist(datalist);
		refreshListview.setAdapter(adapter);
		refreshListview.setNoDataDesc("暂无订单");
		refreshListview.setAutoLoadMore(true);
		refreshListview
				.setLoadListener(new com.talrorex.views.PullDownRefreshListView.OnLoadListener() {

					@Override
					public void onLoadMore() {
						// Load-more events are ignored once the list view reports no further
						// pages.
						if (refreshListview.hasMore) {
							requestDataListNextPage();
						}
					}

					@Override
					public void onPullRefresh() {
						requestDataList();
					}
				});

		refreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	public void onListItemClick(int position, long id) {
		// The order is looked up by the row id passed to the click, not by position.
		OrderInfo order = datalist.get((int) id);

		// Types 3, 4 and 5 open the same detail screen whatever their status.
		if (order.ordertype == 3 || order.ordertype == 4 || order.ordertype == 5) {
			Intent intent = new Intent(this, GoodsOrderDetailActivity.class);
            intent.putExtra("order",order);
            startActivityForResult(intent,100);

        } else{
			// Other types choose a screen by status first, then by type: type 2 gets the find-car
			// variant and the rest the goods or driver variant. A status with no branch, such as
			// 3, opens nothing.
			if (order.orderstatus == 1) {

                Intent intent = null;
				if (order.ordertype == 1){
					intent = new Intent(this, FindGoodsOrderDetailActivity.class);
				}else if (order.ordertype == 2){
					intent = new Intent(this, FindCarOrderDetailActivity.class);
				}
				intent.putExtra("order",order);
				startActivityForResult(intent,100);

			} else if (order.orderstatus == 2) {

				Intent intent ;
				if (order.ordertype == 2) {
					intent = new Intent(this, FindCarHavePayActivity.class);
				} else{
					intent = new Intent(this, DriverHaveGetPayActivity.class);
				}
				intent.putExtra("order",order);
				startActivityForResult(intent,100);

			} else if (order.orderstatus == 4) {
				Intent  intent ;
				if (order.ordertype == 2){
					intent = new Intent(this,FindCarSendArriveActivity.class);
				} else{
					intent = new Intent(this,FindGoodsSendArriveActivity.class);
				}
				intent.putExtra("order",order);

				startActivityForResult(intent,100);

			} else if (order.orderstatus == 5) {
				Intent intent ;

					if (order.ordertype == 2){

						intent = new Intent(this, FindCarHostSureArival.class);
					} else{

						intent = new Intent(this, FindGoodsHostSureArival.class);
					}

					intent.putExtra("order",order);
					startActivityForResult(intent,100);

			} else if (order.orderstatus == 6) {

				String userId = GlobalContext.user.UserID;
				Intent intent;

				if (order.ordertype == 2) {
					intent = new Intent(this,FindCarCommentOrderActivity.class);
				} else {

					intent = new Intent(this,CommentOrderActivity.class);

				}
				// The comment screen opens only if the signed-in user posted the order; otherwise
				// the tap does nothing.
				if (order.postuser_id.equals(userId)){
					intent.putExtra("order", order);
					startActivityForResult(intent,100);
				}

			}
		}
	}

	/**
	 * 请求数据
	 */
	public void requestDataList() {
		AppLog.log("requestDataList");
		refreshListview.resetPosition();
		refreshListview.resetPage();
		adapter.notifyDataSetChanged();
		// The progress indicator appears only while loadingTimes is 0, so later refreshes rely on
		// the list's own pull indicator.
		if (refreshListview.loadingTimes == 0) {
			getStatusTip().showProgress();
		}
		refreshListview.resetPage();
		requestDataListNextPage();
	}

	protected void requestDataListNextPage() {
		AppLog.log("requestOrdersNextPage");
		// Asks for the page after the one the list view last loaded, so after a reset this is the
		// first page.
		ApiClient.getOrderList(refreshListview.page + 1,
				new AMHttpClient.HttpResultCallback() {

					@Override
					public void onRequestFinish(boolean success,
							HttpResult result, String error) {
						getStatusTip().hideProgress();
						// Both transport success and a server-side OK are required before the
						// result is cast.
						if (success && result.isOK()) {
							OrderListResult ret = (OrderListResult) result;
							// Marks the end when the requested page reaches pageCount: with
							// pageCount 3 and page 2, page 3 is requested and 3 <= 3 ends paging.
							onReceiveDataList(success, ret.Data,
									ret.pageCount <= refreshListview.page + 1);
						} else {
							// Failures still report completion, with a null list, so the list view
							// can stop its loading state.
							onReceiveDataList(false, null, false);
						}
					}
				});

	}

	private void onReceiveDataList(boolean success,
			List<OrderInfo> datalist, boolean isend) {
		AppLog.log("onReceiveDataList " + success + ", datalist " + datalist);
		refreshListview.onRequestComplete(success, isend, datalist);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
