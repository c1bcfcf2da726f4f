/*
 * Binds answer notifications, each a HashMap of strings, into recycled rows showing an avatar,
 * nickname, product name, time and content. getView also decides two separators from neighbouring
 * rows: the bottom line is hidden on the last row, and a history block appears under any unread
 * row whose next row is read. Content flagged as holding images is passed through
 * Utils.getHavaImgStr and rendered as HTML, and the avatar is loaded asynchronously through the
 * Universal Image Loader singleton.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.text.Html;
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

public class NewAnswerNewsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String,String>> list;
    public void setList(ArrayList<HashMap<String,String>> list) {
        this.list = list;
    }
    public NewAnswerNewsAdapter(Context context) {
        this.context=context;
    }
    @Override
    public int getCount() {
        return list==null?0:list.size();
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
        if(convertView==null){
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_answer_news_layout,null);
            holder.mHeadImg = (ImageView) convertView.findViewById(R.id.mHeadImg);
            holder.mNameText = (TextView) convertView.findViewById(R.id.mNameText);
            holder.mContentText = (TextView) convertView.findViewById(R.id.mContentText);
            holder.mTimeText = (TextView) convertView.findViewById(R.id.mTimeText);
            holder.mProductNameText = (TextView) convertView.findViewById(R.id.mProductNameText);
            holder.mBottomShowHistoryRL = (RelativeLayout) convertView.findViewById(R.id.mBottomShowHistoryRL);
            holder.mBottomLine =  convertView.findViewById(R.id.mBottomLine);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        // Visibility is reset to VISIBLE before the last-row test because a recycled view may have
        // been the last row earlier.
        holder.mBottomLine.setVisibility(View.VISIBLE);
        if((list.size()-1)==position){
            holder.mBottomLine.setVisibility(View.GONE);
        }

        // show the history divider between the last unread and the first read item
        if(list.size()>position+1){
            // Example: is_read values 0,0,1,1 show the block only under position 1, the one unread
            // row whose successor is read; positions 0, 2 and 3 get GONE. The outer size test
            // keeps position+1 in range, so the last row always hides it.
            if(list.get(position).get("is_read").equals("0")
                    &&list.get(position+1).get("is_read").equals("1")){
                holder.mBottomShowHistoryRL.setVisibility(View.VISIBLE);
            }else{
                holder.mBottomShowHistoryRL.setVisibility(View.GONE);
            }
        }else{
            holder.mBottomShowHistoryRL.setVisibility(View.GONE);
        }
        holder.mNameText.setText(list.get(position).get("nickname"));
        // The product name is wrapped in braces, e.g. "{Tea}"; a missing pro_name prints as
        // "{null}".
        holder.mProductNameText.setText("{"+list.get(position).get("pro_name")+"}");
        holder.mTimeText.setText(list.get(position).get("time"));

        // is_have_img "1" sends the content through Utils.getHavaImgStr and Html.fromHtml, so it
        // is treated as HTML; any other value shows the raw string. A missing is_have_img key
        // makes equals throw here.
        if(list.get(position).get("is_have_img").equals("1")){
            String str = Utils.getHavaImgStr(list.get(position).get("content"));
            holder.mContentText.setText(Html.fromHtml(str));
        }else{
            holder.mContentText.setText(list.get(position).get("content"));
        }

        ImageLoader.getInstance().displayImage(list.get(position).get("header_img"),
                holder.mHeadImg);
        return convertView;
    }
    private class Holder{
        private TextView mNameText,mContentText,mTimeText,mProductNameText;
        private ImageView mHeadImg;
        private RelativeLayout mBottomShowHistoryRL;
        private View mBottomLine;
    }
}
