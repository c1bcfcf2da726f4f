/*
 * Binds a list of news beans to list rows that show a nickname, a time, text, a content image and
 * an avatar. setList swaps the backing list without notifying the view, so callers must call
 * notifyDataSetChanged afterwards. getView reuses rows through a Holder kept in each row's tag,
 * and it loads both images through the shared Universal Image Loader instance.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.bean.NewsBean;
import com.selmevio.xiangshare.enterprise.utils.Utils;

import java.util.ArrayList;

/**
 * 功能：动态-资讯
 */
public class NewsListAdapter extends BaseAdapter{
	/**
	 * May be null until setList is called; getCount then reports 0, so getView is never reached.
	 */
	private ArrayList<NewsBean> list;//数据源
	private Context context;//上下文
	
	/**
	 * 设置数据源
	 * @param list
	 */
	public void setList(ArrayList<NewsBean> list) {
		this.list = list;
	}

	/**
	 * 构造方法
	 * @param context
	 */
	public NewsListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean, so callers must read the list directly for
		// row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder ;
		if (convertView==null) {
			holder = new Holder();
			// Inflated with a null parent, so the inflater does not apply layout params declared
			// on the layout's root.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_list_layout, null);
			holder.mHeadImg = (ImageView)convertView.findViewById(R.id.mHeadImg);
			holder.mNameText = (TextView)convertView.findViewById(R.id.mNameText);
			holder.mTimeText = (TextView)convertView.findViewById(R.id.mTimeText);
			holder.mContentImg = (ImageView)convertView.findViewById(R.id.mContentImg);
			holder.mContentText = (TextView)convertView.findViewById(R.id.mContentText);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		// 姓名
		holder.mNameText.setText(list.get(position).getNickname());
		// 时间
		holder.mTimeText.setText(list.get(position).getTime());
		// 内容
		if (list.get(position).getImageList()!=null&&list.get(position).getImageList().size()>0) {
			// The content goes through Utils.getHavaImgStr and is rendered as HTML only when the
			// bean has at least one image; otherwise it is set as plain text.
			String str = Utils.getHavaImgStr(list.get(position).getContent());
			holder.mContentText.setText(Html.fromHtml(str));
		}else {
			holder.mContentText.setText(list.get(position).getContent());
		}
		// 内容图片
		ImageLoader.getInstance().displayImage(list.get(position).getPro_img(), holder.mContentImg);
		// 头像
		ImageLoader.getInstance().displayImage(list.get(position).getHeader_img(), holder.mHeadImg);
	    return convertView;
    }
	
	/**
	 * Caches the child views found once at inflation, so rebinding a recycled row skips
	 * findViewById.
	 */
	private class Holder{
		private ImageView mHeadImg;
		private TextView mNameText;
		private TextView mTimeText;
		private ImageView mContentImg;
		private TextView mContentText;
	}

}
