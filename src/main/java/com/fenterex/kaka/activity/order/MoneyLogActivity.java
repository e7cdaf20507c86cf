/*
 * Shows the user's cash balance and a paged money-log list in a pull-to-refresh list. The list
 * view owns the paging. requestDataList resets its page and loads the first page, and reaching the
 * end of the list calls requestDataListNextPage. Each response goes back through onReceiveDataList
 * so the view can add rows and learn whether the last page has arrived. When the first page
 * arrives, its reported balance overwrites the global user's money and the header text.
 */
package com.fenterex.kaka.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppLog;
import com.talrorex.views.PullDownRefreshListView;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.adapter.MoneyLogAdapter;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.MoneyLogResult;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.view.annotation.ContentView;
import com.xutils.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_money_log)
public class MoneyLogActivity extends BaseActivity {

	@ViewInject(R.id.txtXianjin)
	private TextView txtXianjin;

	@ViewInject(R.id.refresh_listview)
	private PullDownRefreshListView refreshListview;

	private List<MoneyLogResult.MoneyLogItem> datalist;
	private MoneyLogAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {

		// With no logged-in user nothing is set up, not even the adapter, so the list stays empty
		// and no request is sent.
		if (GlobalContext.user != null) {
			txtXianjin.setText("￥" + GlobalContext.user.money);
			datalist = new ArrayList<MoneyLogResult.MoneyLogItem>();
			adapter = new MoneyLogAdapter(this, datalist);
			refreshListview.setAdapter(adapter);
			// The adapter and the list view get the same list object, so rows added through
			// onRequestComplete show up through the adapter.
			refreshListview.setDatalist(datalist);
			refreshListview.setAutoLoadMore(true);
			refreshListview.setLoadListener(new PullDownRefreshListView.OnLoadListener() {

				@Override
				public void onPullRefresh() {
					requestDataList();
				}

				@Override
				public void onLoadMore() {
					requestDataListNextPage();
				}
			});

			refreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

				}
			});

			requestDataList();
		}

	}

	private void login(String account, String passwd) {

	}

	private void requestDataList() {
		AppLog.log("ActiveJoinListActivity requestDataList");
		// The page is reset first, so the request below asks for the page after the reset value.
		refreshListview.resetPage();
		requestDataListNextPage();
		if (refreshListview.loadingTimes == 0) {
			getStatusTip().showProgress();
		}
	}

	// 加载更多时
	private void requestDataListNextPage() {
		AppLog.log("requestDataListNextPage");
		// The request asks for page + 1, based on the page value at the moment this call is made.
		ApiClient.getMyMoneyLog(refreshListview.page + 1,
				new AMHttpClient.HttpResultCallback() {

					@Override
					public void onRequestFinish(boolean success,
							HttpResult result, String msg) {
						// The progress tip is hidden on every result, success or failure, which
						// balances the show in requestDataList.
						getStatusTip().hideProgress();
						if (!success) {
							// On failure the list view gets a null list and false for the end-page
							// flag.
							onReceiveDataList(false, null, false);
						} else {
							MoneyLogResult ret = (MoneyLogResult) result;
							// An is_end_page of exactly 1 is passed as true; any other value is
							// passed as false.
							onReceiveDataList(success, ret.Data.list,
									ret.Data.is_end_page == 1);
							// The page is read after onReceiveDataList has called
							// onRequestComplete, and the balance is written only in this page-1
							// case.
							if (refreshListview.page == 1) {
								AppLog.log("getMyMoneyLog money===="
										+ ret.Data.money);
								// Writing the global user's money lets other screens that read
								// GlobalContext.user see the new balance.
								GlobalContext.user.money = ret.Data.money;
								txtXianjin.setText("\ufffd?" + GlobalContext.user.money);
							}
						}

					}

				});
	}

	/**
	 * This parameter hides the field of the same name, so this method passes the page's items, not
	 * the shared list.
	 */
	private void onReceiveDataList(boolean success,
			List<MoneyLogResult.MoneyLogItem> datalist, boolean isEndPage) {
		AppLog.log("onReceiveBabyList " + success + ", datalist " + datalist);
		refreshListview.onRequestComplete(success, isEndPage, datalist);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

}
