/*
 * Lists named entries read from maps. Each row has modify and delete icons that share one click
 * listener and carry the row position as their tag. The divider style depends on the list size and
 * the row position. A single row gets a top line plus a darker full-width bottom line. The last
 * row of a longer list gets the darker full-width line without the top line. Other rows get a
 * lighter bottom line indented by layout_x_40, and only the first of them shows the top line.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义的adpater，功能：列表
 * 
 */
public class ManagerClassAdapter extends BaseAdapter {

	private Context context;
	private View.OnClickListener mOnClickListener;
	/**
	 * Each map supplies its row's text under the "name" key.
	 */
	private ArrayList<HashMap<String, String>> list;

	public void setList(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}
	
	/**
	 * 构造方法
	 */
	public ManagerClassAdapter(Context context,
			View.OnClickListener mOnClickListener) {
		this.context = context;
		this.mOnClickListener = mOnClickListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
						R.layout.item_prodcuct_layout, null);

			holder.mNameText = (TextView) convertView
						.findViewById(R.id.mNameText);
			holder.mModifyImg = (ImageView) convertView
						.findViewById(R.id.mModifyImg);
			holder.mBottomLine = convertView.findViewById(R.id.mBottomLine);
			holder.mDeleteImg = (ImageView) convertView
						.findViewById(R.id.mDeleteImg);
			holder.mTopLineView = convertView.findViewById(R.id.mTopLineView);

			// Both icons are made visible once, at inflation; no later step in this adapter hides
			// them.
			holder.mModifyImg.setVisibility(View.VISIBLE);
			holder.mDeleteImg.setVisibility(View.VISIBLE);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.mModifyImg.setOnClickListener(mOnClickListener);
		holder.mDeleteImg.setOnClickListener(mOnClickListener);
		// Both icons carry the same Integer position, so the listener must tell modify from delete
		// by the clicked view itself.
		holder.mDeleteImg.setTag(position);
		holder.mModifyImg.setTag(position);

		holder.mNameText.setText(list.get(position).get("name"));

		// 列表为一个的样式
		if (list.size() == 1) {
			// One-row list: a darker full-width bottom line with no margin, plus the top line.
			holder.mBottomLine.setBackgroundResource(R.color.gray_BEBEBF);
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.mBottomLine
						.getLayoutParams();
			layout.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layout.height = 1;
			layout.setMargins(0, 0, 0, 0);
			holder.mBottomLine.setLayoutParams(layout);
			holder.mTopLineView.setVisibility(View.VISIBLE);
			holder.mBottomLine.setVisibility(View.VISIBLE);

		} else if (position == (list.size() - 1))// 最后一个的样式
		{
				// Last row of a longer list: the same darker full-width line, but the top line is
				// hidden.
				holder.mBottomLine.setBackgroundResource(R.color.gray_BEBEBF);
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.mBottomLine
						.getLayoutParams();
				layout.width = LinearLayout.LayoutParams.MATCH_PARENT;
				layout.height = 1;
				layout.setMargins(0, 0, 0, 0);
				holder.mBottomLine.setLayoutParams(layout);
				holder.mTopLineView.setVisibility(View.GONE);
				holder.mBottomLine.setVisibility(View.VISIBLE);
			} else {
				// 普通样式的属性
				holder.mBottomLine.setBackgroundResource(R.color.gray_EFEFEF);
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.mBottomLine
						.getLayoutParams();
				layout.width = LinearLayout.LayoutParams.MATCH_PARENT;
				layout.height = 1;
				layout.setMargins(
						(int) context.getResources()
								.getDimension(R.dimen.layout_x_40), 0, 0, 0);
				holder.mBottomLine.setLayoutParams(layout);

				// For example, with 4 rows, position 0 shows the top line, positions 1 and 2 hide
				// it, and position 3 takes the last-row branch.
				if (position == 0) {
					holder.mTopLineView.setVisibility(View.VISIBLE);
				}else {
					holder.mTopLineView.setVisibility(View.GONE);
					holder.mBottomLine.setVisibility(View.VISIBLE);
				}
			}

		return convertView;
	}

	/**
	 * Caches the row views; it is stored as the row's tag so they are looked up only once.
	 */
	private class Holder {
		private TextView mNameText;
		private ImageView mModifyImg;
		private View mBottomLine;
		private View mTopLineView;
		private ImageView mDeleteImg;
	}
}
