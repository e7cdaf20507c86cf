/*
 * Feeds a list view with one row per bank card plus a trailing add row. Every row uses one layout
 * that holds both parts, and each bind toggles which part is visible. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.fenterex.kaka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorex.util.ImageViewHelper;
import com.fenterex.kaka.bean.BankCardsResult;
import com.fenterex.kaka_lh.R;

import java.util.List;

/**
 * Rows of the user's bank cards, plus one last row (position == list size) that adds a card.
 */
public class BankCardAdapter extends BaseAdapter {

	private Context context;
	private List<BankCardsResult.BankCard> list;

	public BankCardAdapter(Context context, List<BankCardsResult.BankCard> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One more than the number of cards, so an empty list still shows one row, the add row.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add row, so click handlers need to check before casting.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as IDs, so the add row's ID equals the card count.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Finds the child views once per new row and keeps them in the tag; recycled rows reuse
		// them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bank_card_item, parent, false);
			holder = new ViewHolder();
			holder.cardLayout = convertView.findViewById(R.id.bank_card_layout);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.bank_card_icon);
			holder.txtBankName = (TextView) convertView.findViewById(R.id.bank_card_name);
			holder.txtHolder = (TextView) convertView.findViewById(R.id.bank_card_holder);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.bank_card_desc);
			holder.txtAdd = (TextView) convertView.findViewById(R.id.bank_card_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both parts are set on every bind, since a recycled row may have been the other kind.
		if (position == list.size()) {
			holder.cardLayout.setVisibility(View.GONE);
			holder.txtAdd.setVisibility(View.VISIBLE);
		} else {
			BankCardsResult.BankCard card = list.get(position);
			holder.cardLayout.setVisibility(View.VISIBLE);
			holder.txtAdd.setVisibility(View.GONE);
			holder.txtBankName.setText(card.bank_name);
			holder.txtHolder.setText(card.holder);
			holder.txtDesc.setText(card.description);
			ImageViewHelper.loadImage(holder.imgIcon, card.ico_url);
		}
		return convertView;
	}

	private class ViewHolder {
		View cardLayout;
		ImageView imgIcon;
		TextView txtBankName;
		TextView txtHolder;
		TextView txtDesc;
		TextView txtAdd;
	}
}
