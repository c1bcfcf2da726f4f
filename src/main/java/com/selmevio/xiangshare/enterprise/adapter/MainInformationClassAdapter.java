/*
 * List adapter for product categories. Each row shows a category name and embeds a non-scrolling
 * product list backed by its own MainInformationProductAdapter, which gets the same click
 * listener. Rows are recycled through a Holder, so the inner adapter is made once per row view and
 * only its data is swapped on reuse. setList replaces the data without notifying, so the caller
 * must call notifyDataSetChanged.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.bean.CategoryBean;
import com.selmevio.xiangshare.enterprise.view.utils.NonScrollListView;

import java.util.ArrayList;

/**
 * 功能：平台主页的产品分类列表，每个分类显示名称和它的产品（第三个产品下有"查看更多"）
 */
public class MainInformationClassAdapter extends BaseAdapter {

	private Context context;
	private View.OnClickListener mOnClickListener;
	private ArrayList<CategoryBean> list;

	public void setList(ArrayList<CategoryBean> list) {
		this.list = list;
	}

	/**
	 * 构造方法；产品和"查看更多"的点击交给mOnClickListener
	 */
	public MainInformationClassAdapter(Context context, View.OnClickListener mOnClickListener) {
		this.context = context;
		this.mOnClickListener = mOnClickListener;
	}

	@Override
	public int getCount() {
		// A null list, before setList has been called, gives an empty list rather than an
		// exception.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_information_class_layout, null);
			holder.mClassNameText = (TextView) convertView.findViewById(R.id.mClassNameText);
			holder.mProductListView = (NonScrollListView) convertView.findViewById(R.id.mProductListView);
			// 每行一个产品adapter，显示"查看更多"
			holder.productAdapter = new MainInformationProductAdapter(context, mOnClickListener, true);
			holder.mProductListView.setAdapter(holder.productAdapter);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 设置数据：分类名称和它的产品
		holder.mClassNameText.setText(list.get(position).getName());
		// On reuse, the inner adapter still points at the previous row's products until this call,
		// so both the set and the notify must run on every bind.
		holder.productAdapter.setList(list.get(position).getList());
		holder.productAdapter.notifyDataSetChanged();

		return convertView;
	}

	private class Holder {
		private TextView mClassNameText;
		private NonScrollListView mProductListView;
		private MainInformationProductAdapter productAdapter;
	}
}
