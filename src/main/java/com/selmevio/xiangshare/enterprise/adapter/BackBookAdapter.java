/*
 * Binds maps with "img", "name", "num" and "pro_id" keys to rows with an image, a name, an unread
 * badge and a details area. The badge is sized and filled from "num". Clicks on the details area
 * go to the caller's listener with the row's pro_id as the view tag. The list reference is shared
 * with the caller, and setList refreshes the view at once.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class BackBookAdapter extends BaseAdapter {
	
	private String TAG = BackBookAdapter.class.getSimpleName();
	
	private Context context;
	private View.OnClickListener mOnClickListener;
	private ArrayList<HashMap<String,String>> list;
	
	public BackBookAdapter(Context context , View.OnClickListener mOnClickListener) {
		this.context = context;
		this.mOnClickListener = mOnClickListener;
	}
	
	/**
	 * Unlike the other adapters' setters, this one notifies right away, so callers need not
	 * refresh after assigning.
	 */
	public void setList(ArrayList<HashMap<String,String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list == null?0:list.size();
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
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_back_book_layout, null);
			holder.mBookImg = (ImageView) convertView.findViewById(R.id.mBookImg);
			holder.mBookNameText = (TextView) convertView.findViewById(R.id.mBookNameText);
			holder.mNewRedText = (TextView) convertView.findViewById(R.id.mNewRedText);
			holder.mClassDetailsRL = (RelativeLayout)convertView.findViewById(R.id.mClassDetailsRL);
			holder.mBookRL = (RelativeLayout) convertView.findViewById(R.id.mBookRL);
			holder.mBottomLineView = convertView.findViewById(R.id.mBottomLineView);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag(); 
		}
		// The badge starts hidden on every bind, so a recycled row never keeps an old count. A
		// missing or empty "num" leaves it hidden.
		holder.mNewRedText.setVisibility(View.GONE);
		// The first row hides its line view; every later row shows it.
		if(position == 0){
			holder.mBottomLineView.setVisibility(View.GONE);
		}else{
			holder.mBottomLineView.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(list.get(position).get("img"), holder.mBookImg);
		holder.mBookNameText.setText(list.get(position).get("name"));
		
		// These are the view's own layout params, changed in place and set back on the view.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.mNewRedText.getLayoutParams();
		if(!Utils.isNull(list.get(position).get("num"))){
			Log.e(TAG, "===num===="+list.get(position).get("num"));
			// A "num" of "0" shows a small empty dot (layout_x_40), and "-1" hides the badge. Any
			// other value shows a larger badge (layout_x_60) with the count.
			if(list.get(position).get("num").equals("0")){
				params.width = (int) context.getResources().getDimension(R.dimen.layout_x_40);
				params.height = (int) context.getResources().getDimension(R.dimen.layout_x_40);
				holder.mNewRedText.setLayoutParams(params);
				holder.mNewRedText.setVisibility(View.VISIBLE);
				holder.mNewRedText.setText("");
			}else if(list.get(position).get("num").equals("-1")){
				holder.mNewRedText.setVisibility(View.GONE);
			}else if(!list.get(position).get("num").equals("0")&&!list.get(position).get("num").equals("-1")){
				params.width = (int) context.getResources().getDimension(R.dimen.layout_x_60);
				params.height = (int) context.getResources().getDimension(R.dimen.layout_x_60);
				holder.mNewRedText.setLayoutParams(params);
				holder.mNewRedText.setVisibility(View.VISIBLE);
					// Counts above 99 show "···" instead of digits: "120" becomes "···", while "7"
					// shows "7". The value must parse as an integer, because Integer.valueOf
					// throws NumberFormatException otherwise.
					if(Integer.valueOf(list.get(position).get("num"))>99){
						holder.mNewRedText.setText("···");
					}else{
						holder.mNewRedText.setText(list.get(position).get("num"));
					}
			}
		}
		holder.mClassDetailsRL.setOnClickListener(mOnClickListener);
		// The details area is tagged with the product's pro_id string so the shared listener knows
		// which product was tapped.
		holder.mClassDetailsRL.setTag(list.get(position).get("pro_id"));
		return convertView;
	}
	
	private class Holder{
		private ImageView mBookImg;
		private TextView mBookNameText;
		private TextView mNewRedText;
		private RelativeLayout mClassDetailsRL;
		private RelativeLayout mBookRL;
		private View mBottomLineView;
	}

}
