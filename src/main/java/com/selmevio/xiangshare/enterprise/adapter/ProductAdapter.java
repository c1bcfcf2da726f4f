/*
 * Fills a list of name rows from maps keyed by "name", and styles each row's top and bottom
 * divider by the row's place in the list. Every branch of getView resets the bottom line's color,
 * width, height and margins. Rows are recycled, so without this a row would keep the styling of
 * the row it last showed.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：产品未展开列表适配器
 */
public class ProductAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, String>> list;//数据源
	private Context context;//上下文
	private OnClickListener mOnClickListener;
	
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
	public ProductAdapter(Context context,OnClickListener mOnClickListener) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder ;
		if (convertView==null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_prodcuct_layout, null);
			holder.mNameText = (TextView)convertView.findViewById(R.id.mNameText);
			holder.mBottomLine = convertView.findViewById(R.id.mBottomLine);
			holder.mTopLineView = convertView.findViewById(R.id.mTopLineView);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		// 姓名
		holder.mNameText.setText(list.get(position).get("name"));
		// A lone row shows both lines, with a full-width bottom line in the darker gray.
		if (list.size()==1) {
			holder.mBottomLine.setBackgroundResource(R.color.gray_BEBEBF);//底线颜色
			// This cast to LinearLayout.LayoutParams holds only while the bottom line sits inside
			// a LinearLayout; any other parent type would throw ClassCastException.
			LayoutParams lp = (LayoutParams) holder.mBottomLine.getLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;//底线宽度
			lp.height = 1;//底线高度
			lp.setMargins(0, 0, 0, 0);//底线边距
			holder.mBottomLine.setLayoutParams(lp);
			holder.mTopLineView.setVisibility(View.VISIBLE);
			holder.mBottomLine.setVisibility(View.VISIBLE);
		}else {
        	// For a list of three, rows 0 and 1 get an indented light-gray bottom line and only
        	// row 0 shows the top line. Row 2 gets a full-width darker bottom line and no top
        	// line.
        	if (position != list.size()-1) {
            	holder.mBottomLine.setBackgroundResource(R.color.gray_EFEFEF);//底线颜色
            	LayoutParams lp = (LayoutParams) holder.mBottomLine.getLayoutParams();
            	lp.width = LayoutParams.MATCH_PARENT;//底线宽度
            	lp.height = 1;//底线高度
            	// The left margin is the layout_x_40 dimension converted to pixels and truncated
            	// to int.
            	lp.setMargins((int)context.getResources().getDimension(R.dimen.layout_x_40), 0, 0, 0);//底线边距
            	holder.mBottomLine.setLayoutParams(lp);
    			if (position == 0) {
    				holder.mTopLineView.setVisibility(View.VISIBLE);
				}else{
					holder.mTopLineView.setVisibility(View.GONE);
					holder.mBottomLine.setVisibility(View.VISIBLE);
				}
        	}else {
        		holder.mBottomLine.setBackgroundResource(R.color.gray_BEBEBF);//底线颜色
        		LayoutParams lp = (LayoutParams) holder.mBottomLine.getLayoutParams();
        		lp.width = LayoutParams.MATCH_PARENT;//底线宽度
        		lp.height = 1;//底线高度
        		lp.setMargins(0, 0, 0, 0);//底线边距
        		holder.mBottomLine.setLayoutParams(lp);
        		holder.mTopLineView.setVisibility(View.GONE);
        		holder.mBottomLine.setVisibility(View.VISIBLE);
        	}

		}
	
	    return convertView;
    }
	
	/**
	 * Holds the three child views found once at inflation, so rebinding skips findViewById.
	 */
	private class Holder{
		private TextView mNameText;
		private View mBottomLine;
		private View mTopLineView;
	}

}
