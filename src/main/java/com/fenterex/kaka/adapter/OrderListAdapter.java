/*
 * Shows orders as list rows and lets the user delete some of them. getView binds each OrderInfo
 * from the shared list and shows a delete button only when the order status is 1. Tapping that
 * button opens a confirmation dialog. Its confirming button calls ApiClient.delOrder, and when the
 * request succeeds the callback removes that order from the same list and refreshes the rows. The
 * list is owned by the caller and changed in place by this adapter.
 */
package com.fenterex.kaka.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppLog;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.OrderInfo;
import com.fenterex.kaka_lh.R;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private Context ctx;
	private List<OrderInfo> list;
	public boolean editMode;

	public OrderListAdapter(Context ctx, List<OrderInfo> list) {
		this.list = list;
		this.ctx = ctx;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The position is final so the delete listener created below can capture it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_adapter_activity, null);
			AppLog.log("convertView==" + convertView);
			holder.time = ((TextView) convertView.findViewById(R.id.list_order_time));
			holder.orderNo = ((TextView) convertView.findViewById(R.id.list_orders_no));
			holder.txtGoodsDesc = ((TextView) convertView.findViewById(R.id.txtGoodsDesc));
			holder.txtOrderType = ((TextView) convertView.findViewById(R.id.txtOrderType));
			holder.price = ((TextView) convertView.findViewById(R.id.list_orders_price));
			holder.delete = ((TextView) convertView.findViewById(R.id.my_order_delete));
			holder.state = ((TextView) convertView.findViewById(R.id.goods_order_state));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppLog.log("convertView2==" + convertView + ", list.get(position)=" + String.valueOf(list.get(position)));
		OrderInfo info = list.get(position);
		holder.time.setText(info.addtime);
		holder.orderNo.setText(info.order_no);
		holder.txtGoodsDesc.setText(info.goodsdesc);
		holder.price.setText("￥" + info.price);
		// Cash payments show a label instead of the price
		if (info.orderPaytype.equals("1")) {
			holder.price.setText("现金支付");
		}

		// A fresh listener is attached on every bind, so a recycled row's button uses its current
		// position rather than the one it was first built for.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OrderListAdapter.this.onDeleteOrderClick(position);
			}
		});
		holder.txtOrderType.setText(info.order_type_str);
		holder.state.setText(info.orderstatus_str);
		// The GONE branch is needed because recycled rows may still show a delete button made
		// visible for an earlier status-1 order.
		if (info.orderstatus == 1) {
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * index is the row position captured when the button was bound, and it is passed unchanged to
	 * deleteOrder once the user confirms.
	 */
	void onDeleteOrderClick(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.ctx);
		builder.setTitle("温馨提示");
		builder.setMessage("确定要删除这条订单吗？");
		// The positive button is labelled cancel and only dismisses the dialog; the negative
		// button, labelled confirm, starts the deletion.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				OrderListAdapter.this.deleteOrder(index);
			}
		});
		builder.create();
		builder.show();
	}

	private void deleteOrder(final int index) {
		// The order is looked up when confirm is pressed, so the index must still fall within the
		// list at that moment.
		final OrderInfo info = this.list.get(index);
		// index was fixed when the dialog opened, so the row is removed by its order object
		// rather than by position, which may have shifted by the time the request finishes.
		ApiClient.delOrder(info.order_no, new AMHttpClient.HttpResultCallback() {
			// The row is removed only when the request finishes successfully.
			public void onRequestFinish(boolean success, HttpResult result, String msg) {
				if (!success) {
					return;
				}
				// remove(Object) drops the first element equal to the captured order, and
				// notifyDataSetChanged makes the attached view rebind its rows from the shorter
				// list.
				OrderListAdapter.this.list.remove(info);
				OrderListAdapter.this.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Always reports the adapter as non-empty, even with zero orders, so an AdapterView will not
	 * switch to its empty view because of this adapter.
	 */
	public boolean isEmpty() {
		return false;
	}

	/**
	 * Holds the seven text views found once per inflated row and stored as that row's tag.
	 */
	static class ViewHolder {
		TextView delete;
		TextView orderNo;
		TextView price;
		TextView state;
		TextView time;
		TextView txtGoodsDesc;
		TextView txtOrderType;
	}
}
