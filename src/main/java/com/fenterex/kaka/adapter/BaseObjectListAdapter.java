package com.fenterex.kaka.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list of objects, kept by reference (not copied); subclasses make the rows.
 */
public abstract class BaseObjectListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;

	public BaseObjectListAdapter(Context context, List<T> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
