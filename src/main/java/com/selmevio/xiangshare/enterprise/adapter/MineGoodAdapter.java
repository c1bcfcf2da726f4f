/*
 * Shows the items the user liked, one row per map, with no click handling. Each row fills
 * nickname, time and content text. Universal Image Loader loads the avatar and the liked item's
 * main image for each row.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmevio.xiangshare.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的点赞适配器
 */
public class MineGoodAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Each map is read by the keys nickname, time, content, header_img and main_img.
	 */
	private ArrayList<HashMap<String, String>> list;

	/**
	 * Only swaps the reference; the caller must notify the list afterwards.
	 */
	public void setList(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}

	/**
	 * 构造方法
	 */
	public MineGoodAdapter(Context context) {
		this.context = context;

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_good_layout, null);
			holder.mHeadImg = (ImageView) convertView.findViewById(R.id.mHeadImg);
			holder.mNameText = (TextView) convertView.findViewById(R.id.mNameText);
			holder.mTimeText = (TextView) convertView.findViewById(R.id.mTimeText);
			holder.mContentImg = (ImageView) convertView.findViewById(R.id.mContentImg);
			holder.mContentText = (TextView) convertView.findViewById(R.id.mContentText);
			holder.mContentNameText = (TextView) convertView.findViewById(R.id.mContentNameText);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		
		// 设置数据
		holder.mNameText.setText(list.get(position).get("nickname"));
		holder.mTimeText.setText(list.get(position).get("time"));
		holder.mContentText.setText(list.get(position).get("content"));

        // ImageLoader.getInstance must already be initialized with a configuration before the
        // first row binds. Calling displayImage again on a recycled ImageView replaces its earlier
        // load.
        ImageLoader.getInstance().displayImage(list.get(position).get("header_img"), holder.mHeadImg);
        ImageLoader.getInstance().displayImage(list.get(position).get("main_img"), holder.mContentImg);


		
		return convertView;
	}
	
	/**
	 * Caches the row views; it is stored as the row's tag so findViewById runs only when a row is
	 * first inflated.
	 */
	private class Holder {
		private ImageView mHeadImg;
		private TextView mNameText;
		private TextView mTimeText;
		private ImageView mContentImg;
		private TextView mContentText;
		private TextView mContentNameText;
	}
}
