/*
 * Lists every order tied to one goods record, whose id arrives in the "goodsId" extra. onCreate
 * creates the empty list and its adapter, then getOrderList loads the first page of results and
 * appends them. The adapter draws each order with a status label and a delete link. The delete
 * link asks for confirmation, calls the server and removes the order locally only after success.
 * Tapping a row opens a screen chosen by the order's status. The list field is shared by the
 * adapter, the delete callback and the row-click handler.
 */
package com.fenterex.kaka.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.OrderInfo;
import com.fenterex.kaka.bean.OrderListResult;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 和某个货物定制有关的所有订单
 */
public class GoodsRelatedOrderListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private List<OrderInfo> list;
	private OrderItemAdapter adapter;
	private Button back;
	private String goodsID;

	// 删除订单操作
	private void deleteItem(final OrderInfo order) {
		// The dialog's cancel button comes from UIHelper, and only the positive button goes on to
		// delete.
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, null,
				"确认删除订单?", "取消");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				doDelOrder(order);
			}
		});
		dialog.show();
	}

	void doDelOrder(final OrderInfo order)
	{
		final ProgressDialog dlg = showProgressDialog(null);
		ApiClient.delOrder(order.order_no, new AMHttpClient.HttpResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, HttpResult result, String msg) {
				dlg.dismiss();
				if (success) {
					// The order is removed by object equality, and only after the server reports
					// success, so a failed delete leaves the row in place.
					list.remove(order);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void getOrderList() {
		getStatusTip().showProgress();
		// Only page 1 is requested. Its results are appended to list, which starts empty in
		// onCreate.
		ApiClient.getOrderListByGoodsId(goodsID, 1, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result, String msg) {
				getStatusTip().hideProgress();
				if (success) {
					OrderListResult ret = (OrderListResult)result;
					list.addAll(ret.Data);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_related_order_list);
		// list must exist before the adapter is attached, because getCount reads it.
		list = new ArrayList<OrderInfo>();
		listView = (ListView) findViewById(R.id.item_listView);

		// The id is passed to the request as it is, even when the extra is absent and the id is
		// null.
		goodsID = getIntent().getStringExtra("goodsId");
		addBackClick();
		adapter = new OrderItemAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getOrderList();
	}

	class OrderItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View arg1, ViewGroup arg2) {
			View view;
			ItemHolder holder;
			// A recycled row reuses the ItemHolder stored in its tag, so findViewById runs only
			// for newly inflated rows.
			if (arg1 == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.order_item_adapter, null);
				holder = new ItemHolder();
				holder.no = (TextView) view.findViewById(R.id.my_order_no);
				holder.delete = (TextView) view.findViewById(R.id.my_item_delete);
				holder.price = (TextView) view.findViewById(R.id.my_pay_price);
				holder.state = (TextView) view.findViewById(R.id.item_pay_state);
				holder.tel = (TextView) view.findViewById(R.id.item_tel);
				holder.time = (TextView) view.findViewById(R.id.order_addtime);
				view.setTag(holder);
			} else {
				view = arg1;
				holder = (ItemHolder) view.getTag();
			}
			// The listener is replaced on every bind, so a recycled row deletes the order at its
			// current position rather than at the position it was first drawn for.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					deleteItem(list.get(pos));
				}
			});
			holder.no.setText(list.get(pos).order_no);
			holder.price.setText(list.get(pos).price);
			holder.tel.setText(list.get(pos).acceptuser_UserMobile);
			holder.time.setText(list.get(pos).addtime);
			// Status values not listed here, such as 3, show no status text.
			String orderStatus = list.get(pos).orderstatus + "";
			// The int status is compared as text; for example, status 4 becomes "4" and shows the
			// shipped label.
			if (orderStatus.equals("1")) {
				holder.state.setText("待支付");
			} else if (orderStatus.equals("2")) {
				holder.state.setText("已支付");
			} else if (orderStatus.equals("5")) {
				holder.state.setText("已送达");
			} else if (orderStatus.equals("6")) {
				holder.state.setText("已完成");
			}else if (orderStatus.equals("4")) {
				holder.state.setText("已出车");
			}else if (orderStatus.equals("7")) {
				holder.state.setText("已评价");
			} else {
				holder.state.setText("");
			}

			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long l) {

		OrderInfo order = list.get(pos);

		int orderStatus = order.orderstatus;

		// Statuses other than 1, 5, 6 and 7 do nothing when tapped.
		switch (orderStatus) {
		case 1:
			Intent intent = new Intent(this, FindGoodsOrderDetailActivity.class);
			intent.putExtra("order", order);
			startActivity(intent);
			break;
		case 5:
			intent = new Intent(this, FindGoodsHostSureArival.class);
			intent.putExtra("order", order);
			startActivity(intent);
			break;
		case 6:
			// Only the poster of the order may open the comment screen at status 6; postuser_id
			// must be non-null here.
			if (order.postuser_id.equals(
					GlobalContext.user.UserID)) {
				intent = new Intent(this, CommentOrderActivity.class);
				intent.putExtra("order", order);
				startActivity(intent);
			}
			break;
		case 7:
			Toast.makeText(this, "评价已完成，感谢您使用卡卡货滴", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	/**
	 * Caches a row's child views so that getView does not look them up again on reuse.
	 */
	class ItemHolder {
		TextView time;
		TextView price;
		TextView no;
		TextView delete;
		TextView tel;
		TextView state;
	}
}
