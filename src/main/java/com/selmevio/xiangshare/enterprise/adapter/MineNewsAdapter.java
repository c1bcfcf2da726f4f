/*
 * Shows message rows, each a HashMap of strings handed in through setList, in recycled item views.
 * getView picks a colour set from the row's is_read flag, fills the type, title and time texts,
 * and gives each row's delete text the single listener passed to the constructor, tagged so the
 * listener can tell rows apart.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MineNewsAdapter extends BaseAdapter {
    private Context context;
    private View.OnClickListener mOnClickListener;
    private ArrayList<HashMap<String,String>> list;
    /**
     * Stores only the reference and notifies no observers, so the rows change on screen only after
     * notifyDataSetChanged is called.
     */
    public void setList(ArrayList<HashMap<String,String>> list) {
        this.list = list;
    }
    public MineNewsAdapter(Context context,View.OnClickListener listener) {
        this.context=context;
        mOnClickListener=listener;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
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
        // A fresh row is inflated once and its views are cached in a Holder kept as the view's
        // tag; a recycled row reuses that Holder instead of searching the layout again.
        if(convertView==null){
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_news_layout,null);
            holder.mClassText = (TextView) convertView.findViewById(R.id.mClassText);
            holder.mTimeText = (TextView) convertView.findViewById(R.id.mTimeText);
            holder.mContentText = (TextView) convertView.findViewById(R.id.mContentText);
            holder.mDeleteText = (TextView) convertView.findViewById(R.id.mDeleteText);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // read items are shown greyed out
        if(list.get(position).get("is_read").equals("1")){
            // Reached when is_read equals "1"; each row map must hold is_read, since a missing key
            // makes get return null and the equals call throw.
            holder.mClassText.setTextColor(context.getResources().getColor(R.color.gray_BBBBBB));
            holder.mTimeText.setTextColor(context.getResources().getColor(R.color.gray_BBBBBB));
            holder.mContentText.setTextColor(context.getResources().getColor(R.color.gray_BBBBBB));
        }else{
            // Any is_read other than "1" lands here; both branches set all three colours so a
            // recycled row never keeps the previous row's shades.
            holder.mClassText.setTextColor(context.getResources().getColor(R.color.purple_5A4E98));
            holder.mTimeText.setTextColor(context.getResources().getColor(R.color.gray_757575));
            holder.mContentText.setTextColor(context.getResources().getColor(R.color.black_1D1D1D));
        }

        holder.mClassText.setText(list.get(position).get("type"));
        holder.mContentText.setText(list.get(position).get("title"));
        holder.mTimeText.setText(list.get(position).get("time"));
        holder.mDeleteText.setOnClickListener(mOnClickListener);
        // The tag is the row's newsid string, so the shared listener receives the id itself rather
        // than a position.
        holder.mDeleteText.setTag(list.get(position).get("newsid"));
        return convertView;
    }
    private class Holder{
        private TextView mClassText,mTimeText,mContentText,mDeleteText;
    }
}
