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

	public Object getItem(int paramInt) {
		return this.list.get(paramInt);
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder localViewHolder;
		if (convertView == null) {
			localViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_adapter_activity, null);
			AppLog.log("convertView==" + convertView);
			localViewHolder.time = ((TextView) convertView.findViewById(R.id.list_order_time));
			localViewHolder.orderNo = ((TextView) convertView.findViewById(R.id.list_orders_no));
			localViewHolder.txtGoodsDesc = ((TextView) convertView.findViewById(R.id.txtGoodsDesc));
			localViewHolder.txtOrderType = ((TextView) convertView.findViewById(R.id.txtOrderType));
			localViewHolder.price = ((TextView) convertView.findViewById(R.id.list_orders_price));
			localViewHolder.delete = ((TextView) convertView.findViewById(R.id.my_order_delete));
			localViewHolder.state = ((TextView) convertView.findViewById(R.id.goods_order_state));
			convertView.setTag(localViewHolder);
		} else {
			localViewHolder = (ViewHolder) convertView.getTag();
		}
		AppLog.log("convertView2==" + convertView + ", list.get(position)=" + String.valueOf(list.get(position)));
		OrderInfo info = list.get(position);
		localViewHolder.time.setText(info.addtime);
		localViewHolder.orderNo.setText(info.order_no);
		localViewHolder.txtGoodsDesc.setText(info.goodsdesc);
		localViewHolder.price.setText("￥" + info.price);
		// Cash payments show a label instead of the price
		if (info.orderPaytype.equals("1")) {
			localViewHolder.price.setText("现金支付");
		}

		// The listener is replaced on every bind so the captured position always matches the row
		// now shown.
		localViewHolder.delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				OrderListAdapter.this.onDeleteOrderClick(position);
			}
		});
		localViewHolder.txtOrderType.setText(info.order_type_str);
		localViewHolder.state.setText(info.orderstatus_str);
		// Delete is offered only for orderstatus 1. It is hidden otherwise, including on recycled
		// rows that showed it before.
		if (info.orderstatus == 1) {
			localViewHolder.delete.setVisibility(View.VISIBLE);
		} else {
			localViewHolder.delete.setVisibility(View.GONE);
		}

		return convertView;
	}

	void onDeleteOrderClick(final int index) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.ctx);
		localBuilder.setTitle("温馨提示");
		localBuilder.setMessage("确定要删除这条订单吗？");
		// The positive slot carries the cancel label and only dismisses. Deletion runs from the
		// negative slot.
		localBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int) {
				paramAnonymous2DialogInterface.dismiss();
			}
		}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int) {
				OrderListAdapter.this.deleteOrder(index);
			}
		});
		localBuilder.create();
		localBuilder.show();
	}

	private void deleteOrder(final int index) {
		final OrderInfo info = this.list.get(index);
		// index was fixed when the dialog opened, so the row is removed by its order object
		// rather than by position, which may have shifted by the time the request finishes.
		ApiClient.delOrder(info.order_no, new AMHttpClient.HttpResultCallback() {
			// The row is removed only when the request finishes successfully.
			public void onRequestFinish(boolean paramAnonymousBoolean, HttpResult paramAnonymousHttpResult, String paramAnonymousString) {
				if (!paramAnonymousBoolean) {
					return;
				}
				OrderListAdapter.this.list.remove(info);
				OrderListAdapter.this.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Always false, so an AdapterView never switches to its empty view, even with no orders.
	 */
	public boolean isEmpty() {
		return false;
	}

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
