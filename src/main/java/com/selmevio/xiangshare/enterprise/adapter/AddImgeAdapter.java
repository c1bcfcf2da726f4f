/*
 * Backs a grid of picked image paths with a trailing "add photo" cell, capped at four cells. Every
 * cell sends clicks to the caller's listener, tagged with its position. A position equal to the
 * list size is the add cell. The list must be set through setmList before the adapter is first
 * asked for its count.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.utils.ImageUtils;

import java.util.ArrayList;

public class AddImgeAdapter extends BaseAdapter {

	private Context context;
	private View.OnClickListener mOnClickListener;
	private ArrayList<String> mList;
	
	public AddImgeAdapter(Context context , View.OnClickListener mOnClickListener) {
		this.context = context;
		this.mOnClickListener = mOnClickListener;
	}
	
	@Override
	public int getCount() {
		// Gives one extra cell for adding until four images exist: 0 images → 1 cell, 2 → 3 cells,
		// 4 or more → 4 cells with no add cell. mList is read without a null check.
		if (mList.size() == 0) {
            return 1;
        } else if (mList.size() < 4) {
            return mList.size() + 1;
        } else {
            return 4;
        }
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_add_img_layout, null);
			holder.mAddImg = (ImageView)convertView.findViewById(R.id.mAddImg);
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)holder.mAddImg.getLayoutParams();
			// Each cell is square: a quarter of the screen width minus the layout_x_20 dimension.
			// For example, 1080 px wide with a 20 px dimension gives 250 px.
			linearParams.width = FSCTApplication.SCREEN_WIDTH/4-(int)context.getResources().getDimension(R.dimen.layout_x_20);
			linearParams.height = FSCTApplication.SCREEN_WIDTH/4-(int)context.getResources().getDimension(R.dimen.layout_x_20);
			holder.mAddImg.setLayoutParams(linearParams);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag(); 
		}
		holder.mAddImg.setOnClickListener(mOnClickListener);
		holder.mAddImg.setTag(position);
		
		// The placeholder is set first, so a recycled cell never keeps another image.
		holder.mAddImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.gray_add_photo_img));

		// Positions inside the list show a thumbnail decoded from the stored path. Every position
		// after that shows the add placeholder.
		if (mList.size() > 0 && position < mList.size()) {
			holder.mAddImg.setImageBitmap(ImageUtils.getImageThumbnail(mList.get(position), 0, 0));
		} else {
			holder.mAddImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.gray_add_photo_img));
		}
	
		return convertView;
	}
	
	public void setmList(ArrayList<String> mList) {
		this.mList = mList;
	}
	
	private class Holder{
		ImageView mAddImg;
	}

}
