/*
 * Shows a list of product albums, each with a name from the "name" key and an image that Glide
 * loads from the "img" key. The image height is fixed once per inflated row from the screen width,
 * so recycled rows keep it.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：产品图册列表适配器
 */
public class ProductBookAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, String>> list;//数据源
	private Context context;//上下文

	/**
	 * 设置数据源
	 * @param list
	 */
	public void setList(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}

	/**
	 * 构造方法
	 * @param context
	 */
	public ProductBookAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_book_layout, null);
			holder.mBookImg = (ImageView) convertView.findViewById(R.id.mBookImg);
			holder.mBookNameText = (TextView) convertView.findViewById(R.id.mBookNameText);
			// Casting to RelativeLayout.LayoutParams requires the image's parent in the row layout
			// to be a RelativeLayout.
			RelativeLayout.LayoutParams lp = (LayoutParams) holder.mBookImg.getLayoutParams(); 
			lp.width = LayoutParams.MATCH_PARENT;
			// The height is SCREEN_WIDTH/3 minus twice the layout_x_60 dimension, which is
			// truncated to int before doubling. For example, a width of 1080 and a 30px dimension
			// give 360 - 60 = 300 pixels.
			lp.height = FSCTApplication.SCREEN_WIDTH/3-(int)FSCTApplication.getInstance().getResources().getDimension(R.dimen.layout_x_60)*2;
			holder.mBookImg.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 姓名
		holder.mBookNameText.setText(list.get(position).get("name"));
		 // Glide shows the same drawable while loading and on failure, decodes at 300x300 and
		 // center-crops. Loading into a recycled ImageView replaces its earlier request.
		 Glide.with(parent.getContext())
	     .load(list.get(position).get("img"))
	     .centerCrop()
	     .placeholder(R.mipmap.not_networkl)
	     .error(R.mipmap.not_networkl)
	     .override(300, 300)
	     .crossFade()
	     .into(holder.mBookImg);
		return convertView;
	}

	private class Holder {
		private ImageView mBookImg;
		private TextView mBookNameText;
	}

}
