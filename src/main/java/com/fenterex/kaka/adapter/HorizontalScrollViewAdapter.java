/*
 * Supplies one image row per Data item in a caller-owned list. getCount and getItem read that list
 * directly. getView inflates a row only when no recycled view is given, widens its image from the
 * screen width passed to the constructor, and caches the ImageView in a holder stored as the
 * view's tag. It then has FinalBitmap load the item's image into that view.
 */
package com.fenterex.kaka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenterex.kaka.model.Data;
import com.fenterex.kaka_lh.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HorizontalScrollViewAdapter 
{

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Data> mDatas;
	private FinalBitmap fb;
	private int screenW;
	public HorizontalScrollViewAdapter(Context context, List<Data> mDatas, FinalBitmap fb, int screenW)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;

		this.fb = fb;
		this.screenW = screenW;
	}

	public int getCount()
	{
		return mDatas.size();
	}

	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
	    ViewHolder viewHolder = null;
		if (convertView == null)
		{
		    viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.xinchexqmb, parent,false);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);

			ViewGroup.LayoutParams para;
			para = viewHolder.img.getLayoutParams();
			// The width is set only when a row is first inflated, because recycled rows keep it;
			// for example, a screenW of 1080 gives an image 1000 pixels wide.
			para.width = screenW - 80;
			viewHolder.img.setLayoutParams(para);
			
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// This runs for both new and recycled rows, so a reused view always shows the image for
		// its current position.
		fb.display(viewHolder.img, mDatas.get(position).getImg());
		return convertView;
	}

	private class ViewHolder
	{
		ImageView img;
	}
}
