/*
 * Builds the rows of a collapsible two-level list, one row for each BackFragmentBean, showing the
 * bean's name in a header. When the bean is open, the row also shows a nested NonScrollListView
 * that its own BackBookAdapter fills with the bean's products. The caller passes the list through
 * setList and passes one click listener. That listener is shared by each row's header area and by
 * each nested BackBookAdapter. Each header carries its position as its tag. When a group is
 * closed, the header shows either an arrow or a red marker, chosen from the bean's num value.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.bean.BackFragmentBean;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.utils.NonScrollListView;

import java.util.ArrayList;

/**
 * 图书馆--功能：知识库列表的父类的adapter（父类）
 */
public class BackFrameClassAdapter extends BaseAdapter{

    /**
     * Used to inflate rows, to build the nested adapters, and to read the divider margin
     * dimension.
     */
    private Context context;
    /**
     * One listener serves two sources: header clicks, whose tag is the Integer position, and
     * whatever the nested BackBookAdapter instances attach it to.
     */
    private View.OnClickListener mOnClickListener;
    private ArrayList<BackFragmentBean> list;

    /**
     * Only swaps the reference and does not notify, so the caller must request the refresh.
     */
    public void setList(ArrayList<BackFragmentBean> list) {
        this.list = list;
    }

    /**
     * 构造方法
     */
    public BackFrameClassAdapter(Context context, View.OnClickListener mOnClickListener) {
        this.context = context;
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the bean; code that wants the bean must index the list
        // itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_back_frame_class_layout, null);
            holder.mClassRedText = (TextView) convertView.findViewById(R.id.mClassRedText);
            holder.mClassTipText = (TextView) convertView.findViewById(R.id.mClassTipText);
            holder.mClassRightImg = (ImageView) convertView.findViewById(R.id.mClassRightImg);
            holder.mClassLL = (LinearLayout) convertView.findViewById(R.id.mClassLL);
            holder.mClassListView = (NonScrollListView) convertView.findViewById(R.id.mClassListView);
            holder.mClassRL = (RelativeLayout) convertView.findViewById(R.id.mClassRL);
            holder.mClasseLine = convertView.findViewById(R.id.mClasseLine);
            // The nested adapter is created once per inflated row and stays with that row. When
            // the row is recycled, only its list is swapped at the end of getView, so it then
            // holds another group's products.
            holder.bookAdapter = new BackBookAdapter(context,mOnClickListener);
            holder.mClassListView.setAdapter(holder.bookAdapter);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }

        // 根据List的长度设置分割线的样式
        if (list.size() > 1) {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) holder.mClasseLine
                    .getLayoutParams();
            layout.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layout.height = 1;
            layout.setMargins(
                    (int) context.getResources().getDimension(R.dimen.layout_x_40), 0, 0,
                    0);
            holder.mClasseLine.setLayoutParams(layout);
        }

        // 父控件的点击事件
        holder.mClassRL.setOnClickListener(mOnClickListener);
        // The Integer position tag is how the shared listener finds which group's header was
        // tapped.
        holder.mClassRL.setTag(position);

        // 判断：是否为展开状态
        if (list.get(position).isOpen()) {
            // Open group: the nested list is shown, the red marker is hidden, and the arrow
            // switches to the vertical image.
            holder.mClassLL.setVisibility(View.VISIBLE);
            holder.mClassListView.setVisibility(View.VISIBLE);
            holder.mClassRedText.setVisibility(View.GONE);
            holder.mClassRightImg.setVisibility(View.VISIBLE);
            holder.mClassRightImg.setBackgroundResource(R.mipmap.right_vertical_img);
        } else {
            // Closed group: the nested products are hidden, and the num value decides the
            // right-hand indicator.
            holder.mClassLL.setVisibility(View.GONE);
            holder.mClassListView.setVisibility(View.GONE);
            // 根据IsNull 和num，设置显示的内容
            if (Utils.isNull(list.get(position).getNum())
                    || list.get(position).getNum().equals("-1")) {
                // If num is flagged by Utils.isNull or equals "-1", no marker is shown and the
                // right_go arrow appears instead.
                holder.mClassRedText.setVisibility(View.GONE);
                holder.mClassRightImg.setVisibility(View.VISIBLE);
                holder.mClassRightImg
                        .setBackgroundResource(R.mipmap.right_go_img);
            } else {
                // Any other num, for example "3" or "0", shows the red text view and hides the
                // arrow. The text of the red view is not set here.
                holder.mClassRedText.setVisibility(View.VISIBLE);
                holder.mClassRightImg.setVisibility(View.GONE);
            }
        }

        // 设置数据
        holder.mClassTipText.setText(list.get(position).getName());
        // Rebinding the nested adapter on every call keeps a recycled row's product list in step
        // with the group at this position.
        holder.bookAdapter.setList(list.get(position).getProduct());

        return convertView;
    }

    /**
     * Stored as the row's tag so that findViewById runs only when a row is first inflated.
     */
    private class Holder {
        private TextView mClassRedText;
        private TextView mClassTipText;
        private ImageView mClassRightImg;
        private LinearLayout mClassLL;
        private NonScrollListView mClassListView;
        private RelativeLayout mClassRL;
        private View mClasseLine;
        private BackBookAdapter bookAdapter;
    }
}
