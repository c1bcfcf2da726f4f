/*
 * Lists the products attached to an information article. Each row shows a product name, and its
 * image is loaded with Universal Image Loader. When isShowLookMore is set at construction, the
 * third row also shows a "look more" area, and the bottom dividers change by position. Product
 * rows are tagged with pro_id. The look-more area is tagged with the product's cate_id and
 * cate_name joined by a comma. Both clickable areas share one listener.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.bean.ProductBean;

import java.util.ArrayList;

/**
 * 资讯详情：资讯内产品列表adapter
 */
public class MainInformationProductAdapter extends BaseAdapter{

	private Context context;
	private View.OnClickListener mOnClickListener;
	private ArrayList<ProductBean> list;
	/**
	 * Only the constructor sets this, so the look-more mode is fixed for the adapter's lifetime.
	 */
	private boolean isShowLookMore = false;

	public void setList(ArrayList<ProductBean> list) {
		this.list = list;
	}

	/**
	 * 构造方法
	 */
	public MainInformationProductAdapter(Context context,
                                         View.OnClickListener mOnClickListener, boolean isShowLookMore) {
		this.context = context;
		this.mOnClickListener = mOnClickListener;
		this.isShowLookMore = isShowLookMore;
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
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_information_product_layout, null);
			holder.mNameText = (TextView) convertView.findViewById(R.id.mNameText);
			holder.mLookMoreRL = (RelativeLayout) convertView.findViewById(R.id.mLookMoreRL);
			holder.mBookImg = (ImageView) convertView.findViewById(R.id.mBookImg);
			holder.mProductItemRL = (RelativeLayout) convertView.findViewById(R.id.mProductItemRL);
			holder.mBottomTwoLine = convertView.findViewById(R.id.mBottomTwoLine);
			holder.mBottomOneLine = convertView.findViewById(R.id.mBottomOneLine);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}

		// 是否显示，查看更多；第三个有，并且第二行下面的长线消失
		if (isShowLookMore) {
			// A recycled row first gets back both lines that the branches below may hide.
			holder.mBottomTwoLine.setVisibility(View.VISIBLE);
			holder.mBottomOneLine.setVisibility(View.VISIBLE);
			// Position 2 gets the look-more area and loses mBottomTwoLine. For example, in a list
			// of 5 the look-more area appears under the third row only.
			if (position == 2) {
				holder.mLookMoreRL.setVisibility(View.VISIBLE);
				holder.mBottomTwoLine.setVisibility(View.GONE);
			} else {
				holder.mLookMoreRL.setVisibility(View.GONE);

				// The last row, unless it is position 2, hides mBottomOneLine. With 2 items,
				// position 1 hides it.
				if (position == list.size() - 1) {
					holder.mBottomOneLine.setVisibility(View.GONE);
				}
			}
		} else {
			// Outside look-more mode only the look-more area is hidden; the divider visibility is
			// not touched.
			holder.mLookMoreRL.setVisibility(View.GONE);
		}

		// 设置数据
		holder.mNameText.setText(list.get(position).getName());
		// The name and image come from the ProductBean at this position.
		ImageLoader.getInstance().displayImage(list.get(position).getImg(),
				holder.mBookImg);
		// 设置tag，点击事件
		holder.mProductItemRL.setOnClickListener(mOnClickListener);
		// The product's pro_id is the tag, which the shared listener reads for product taps.
		holder.mProductItemRL.setTag(list.get(position).getPro_id());

		// 查看更多设置数据，和点击事件
		holder.mLookMoreRL.setOnClickListener(mOnClickListener);
		// This tag is set on every row but is only reachable on position 2, where the area is
		// visible. A cate_id of 12 with a cate_name of X gives "12,X".
		holder.mLookMoreRL.setTag(list.get(position).getCate_id() + ","
				+ list.get(position).getCate_name());

		return convertView;
	}

	/**
	 * Caches the row views; it is stored as the row's tag so they are looked up only once.
	 */
	private class Holder {
		private TextView mNameText;
		private RelativeLayout mLookMoreRL;
		private ImageView mBookImg;
		private RelativeLayout mProductItemRL;
		private View mBottomTwoLine;
		private View mBottomOneLine;
	}
}
