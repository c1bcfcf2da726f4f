/*
 * Binds a list of NewsBean comments to rows showing the name, avatar, text, time, like count, like
 * icon and the first reply. Clicks on the "look more" text and the like area go to one listener
 * supplied by the caller. The row's position or message id is stored in each view's tag so the
 * listener can tell which comment was tapped. A Holder kept in the row's tag caches the views
 * between binds.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.bean.NewsBean;
import com.selmevio.xiangshare.enterprise.utils.Utils;

import java.util.ArrayList;

public class AboutOpinionAdapter extends BaseAdapter {

	private Context context;
	private View.OnClickListener mOnClickListener;
	private ArrayList<NewsBean> list;
	
	/**
	 * Only stores the reference and does not notify. The caller must call notifyDataSetChanged
	 * after changing the list.
	 */
	public void setList(ArrayList<NewsBean> list) {
		this.list = list;
	}
	
	public AboutOpinionAdapter(Context context , View.OnClickListener mOnClickListener) {
		this.context = context;
		this.mOnClickListener = mOnClickListener;
	}
	
	@Override
	public int getCount() {
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the NewsBean; callers look the bean up in their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_about_opinion_layout, null);
			holder.mNameText = (TextView) convertView.findViewById(R.id.mNameText);
			holder.mContentText = (TextView) convertView.findViewById(R.id.mContentText);
			holder.mHeadImg = (ImageView) convertView.findViewById(R.id.mHeadImg);
			holder.mGoodNumText = (TextView) convertView.findViewById(R.id.mGoodNumText);
			holder.mTimeText = (TextView) convertView.findViewById(R.id.mTimeText);
			holder.mReturnNameText = (TextView) convertView.findViewById(R.id.mReturnNameText);
			holder.mReturnContentText = (TextView) convertView.findViewById(R.id.mReturnContentText);
			holder.mReturnTimeText = (TextView) convertView.findViewById(R.id.mReturnTimeText);
			holder.mLookMoreText = (TextView) convertView.findViewById(R.id.mLookMoreText);
			holder.mReturnLL = (LinearLayout)convertView.findViewById(R.id.mReturnLL);
			holder.mGoodImg = (ImageView) convertView.findViewById(R.id.mGoodImg);
			holder.mGoodLL = (LinearLayout)convertView.findViewById(R.id.mGoodLL);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag(); 
		}
		// Recycled rows keep the visibility set by their last bind. These views are hidden first
		// and shown again below only when this comment has data for them.
		holder.mGoodNumText.setVisibility(View.GONE);
		holder.mReturnTimeText.setVisibility(View.GONE);
		holder.mReturnContentText.setVisibility(View.GONE);
		// The reply block is shown only when the back list is not empty. "Look more" appears only
		// with two or more replies: 3 replies show the block plus the link, 1 reply shows the
		// block alone.
		if(list.get(position).getBackList()!=null&&list.get(position).getBackList().size()>0){
			holder.mReturnLL.setVisibility(View.VISIBLE);
			if(list.get(position).getBackList().size()>1){
				holder.mLookMoreText.setVisibility(View.VISIBLE);
			}else{
				holder.mLookMoreText.setVisibility(View.GONE);
			}
		}else{
			holder.mReturnLL.setVisibility(View.GONE);
		}
		holder.mNameText.setText(list.get(position).getNickname());
		holder.mContentText.setText(list.get(position).getContent());
		holder.mTimeText.setText(list.get(position).getTime());
		ImageLoader.getInstance().displayImage(list.get(position).getHeader_img(), holder.mHeadImg);
	
		if(!Utils.isNull(list.get(position).getLike_num())){
			holder.mGoodNumText.setVisibility(View.VISIBLE);
			holder.mGoodNumText.setText(list.get(position).getLike_num());
		}
		// A like_status of "0" gives the not-liked icon; any other non-empty value gives the liked
		// icon.
		if(!Utils.isNull(list.get(position).getLike_status())){
			if(list.get(position).getLike_status().equals("0")){
				holder.mGoodImg.setBackgroundResource(R.mipmap.purple_good_img);
			}else{
				holder.mGoodImg.setBackgroundResource(R.mipmap.purple_gooded_img);
			}
		}
		// Only the first reply is drawn. Its user is always set, while its content and time are
		// shown only when present.
		if(list.get(position).getBackList()!=null&&list.get(position).getBackList().size()>0){
			holder.mReturnNameText.setText(list.get(position).getBackList().get(0).getReply_user());
			if(!Utils.isNull(list.get(position).getBackList().get(0).getContent())){
				holder.mReturnContentText.setVisibility(View.VISIBLE);
				holder.mReturnContentText.setText(list.get(position).getBackList().get(0).getContent());
			}
			if(!Utils.isNull(list.get(position).getBackList().get(0).getTime())){
				holder.mReturnTimeText.setVisibility(View.VISIBLE);
				holder.mReturnTimeText.setText(list.get(position).getBackList().get(0).getTime());
			}
		}
		// The two tags differ in type: "look more" carries the Integer position and the like area
		// carries the msg_id. The listener must read each one accordingly.
		holder.mLookMoreText.setOnClickListener(mOnClickListener);
		holder.mLookMoreText.setTag(position);
		holder.mGoodLL.setOnClickListener(mOnClickListener);
		holder.mGoodLL.setTag(list.get(position).getMsg_id());
		
		return convertView;
	}
	
	private class Holder{
		private TextView mNameText;
		private TextView mContentText;
		private ImageView mHeadImg;
		private TextView mTimeText;
		private TextView mGoodNumText;
		private TextView mReturnNameText;
		private TextView mReturnContentText;
		private TextView mReturnTimeText;
		private TextView mLookMoreText;
		private LinearLayout mReturnLL;
		private ImageView mGoodImg;
		private LinearLayout mGoodLL;
	}

}
