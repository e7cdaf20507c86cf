/*
 * Binds money-log entries to list rows from a list the caller owns and can still change. getView
 * inflates a row layout only when no recycled view is passed in and keeps its five text views in a
 * ViewHolder set as the row's tag. It then fills them from the item at that position. The amount's
 * colour depends on each item's is_des flag.
 */
package com.fenterex.kaka.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenterex.kaka.bean.MoneyLogResult;
import com.fenterex.kaka_lh.R;

import java.util.List;

public class MoneyLogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MoneyLogResult.MoneyLogItem> list;
	private Context context;

	public MoneyLogAdapter(Context context, List<MoneyLogResult.MoneyLogItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			// The inflater comes from the parent's context rather than the stored one, and it is
			// fetched again each time a new row is built.
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.money_log_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtBonusTime = ((TextView) convertView.findViewById(R.id.bonus_time_text));
			viewHolder.txtBonusDate = ((TextView) convertView.findViewById(R.id.bonus_date_text));
			viewHolder.txtBonusTotal = ((TextView) convertView.findViewById(R.id.bonus_total_text));
			viewHolder.txtDetail = ((TextView) convertView.findViewById(R.id.txtDetail));
			viewHolder.txtBalance = ((TextView) convertView.findViewById(R.id.txtBalance));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		MoneyLogResult.MoneyLogItem item = list.get(position);
		viewHolder.txtBonusTime.setText(item.add_date_str);
		viewHolder.txtBonusDate.setText(item.description);
		// Concatenating with an empty string turns balance and detail into text whatever their
		// declared types are.
		viewHolder.txtBalance.setText(item.balance+"");
		viewHolder.txtDetail.setText(item.detail+"");
		// The amount gets a yuan sign in front, so a money value of 12.5 shows as ￥12.5.
		viewHolder.txtBonusTotal.setText("￥" + item.money);
		// Every bind sets the colour in one branch or the other, so a recycled row never keeps the
		// colour of its earlier item: green when is_des is false, red when it is true.
		if (!item.is_des) {
			viewHolder.txtBonusTotal.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			viewHolder.txtBonusTotal.setTextColor(Color.RED);
		}
		return convertView;
	}

	/**
	 * Built once for each inflated row and kept through setTag, so recycled rows skip the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		public TextView txtBalance;
		public TextView txtBonusDate;
		public TextView txtBonusTime;
		public TextView txtBonusTotal;
		public TextView txtDetail;
	}

}
