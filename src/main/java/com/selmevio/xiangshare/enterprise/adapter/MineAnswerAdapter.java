/*
 * Shows the user's replies, one row per map, with no click handling. Each row fills nickname,
 * time, reply text, the replied item's name and its content. Glide loads the content image and the
 * poster's avatar for each row, with a shared placeholder that is also used when loading fails.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selmevio.xiangshare.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的回复适配器
 */
public class MineAnswerAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Each map is read by the keys nickname, time, reply_content, name, content, img and
	 * header_img.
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
	public MineAnswerAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_answer_layout, null);
			holder.mHeadImg = (ImageView) convertView.findViewById(R.id.mHeadImg);
			holder.mNameText = (TextView) convertView.findViewById(R.id.mNameText);
			holder.mTimeText = (TextView) convertView.findViewById(R.id.mTimeText);
			holder.mContentImg = (ImageView) convertView.findViewById(R.id.mContentImg);
			holder.mContentText = (TextView) convertView.findViewById(R.id.mContentText);
			holder.mContentNameText = (TextView) convertView.findViewById(R.id.mContentNameText);
			holder.mAnswerContentText = (TextView) convertView.findViewById(R.id.mAnswerContentText);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		
		// 显示数据
		holder.mNameText.setText(list.get(position).get("nickname"));
		holder.mTimeText.setText(list.get(position).get("time"));
		holder.mAnswerContentText.setText(list.get(position).get("reply_content"));
		holder.mContentNameText.setText(list.get(position).get("name"));
		holder.mContentText.setText(list.get(position).get("content"));
		// Glide is tied to the parent's context. Both images are center-cropped, sized to 300 by
		// 300 pixels through override, and show not_networkl while loading and when loading fails.
		// Loading into a recycled ImageView replaces Glide's earlier request for that view.
		Glide.with(parent.getContext()).load(list.get(position).get("img")).centerCrop().placeholder(R.mipmap.not_networkl).error(R.mipmap.not_networkl).override(300, 300).crossFade().into(holder.mContentImg);
		Glide.with(parent.getContext()).load(list.get(position).get("header_img")).centerCrop().placeholder(R.mipmap.not_networkl).error(R.mipmap.not_networkl).override(300, 300).crossFade().into(holder.mHeadImg);
		
		return convertView;
	}
	
	/**
	 * Caches the row views; it is stored as the row's tag so they are looked up only once.
	 */
	private class Holder {
		private ImageView mHeadImg;
		private TextView mNameText;
		private TextView mTimeText;
		private ImageView mContentImg;
		private TextView mContentText;
		private TextView mContentNameText;
		private TextView mAnswerContentText;
	}
}
