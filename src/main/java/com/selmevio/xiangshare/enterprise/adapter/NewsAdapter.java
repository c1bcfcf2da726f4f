/*
 * Binds NewsBean posts into feed rows, each showing the author, product name, content with an
 * expand toggle, up to four images, collect and like actions, a header naming a liker, and a
 * nested NonScrollListView of replies. Each inflated row builds its own NewsAnswerAdapter with the
 * same listeners and line and time flags, and every bind hands that adapter the current post's
 * back list. Each child that gets the click listener is tagged with the row position, so the
 * listener finds the post by position and the target by the clicked view. The bean's isOpen and
 * isOpenComment flags choose the expanded text and the action bar on each bind.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.bean.NewsBean;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.utils.NonScrollListView;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    private ArrayList<NewsBean> list;
    /**
     * isAll only decides whether the product name is shown; isShowLine and isShowTime are not read
     * here and are passed straight to each row's nested NewsAnswerAdapter.
     */
    private boolean isAll;
    private boolean isShowLine;
    private boolean isShowTime;
    /**
     * Stores the reference only; rows change on screen after notifyDataSetChanged is called.
     */
    public void setList(ArrayList<NewsBean> list) {
        this.list = list;
    }
    public NewsAdapter(Context context, View.OnClickListener listener,View.OnLongClickListener OnLongClickListener,boolean isAll,boolean isShowLine,boolean isShowTime) {
        this.context=context;
        mOnClickListener=listener;
        mOnLongClickListener=OnLongClickListener;
        this.isAll=isAll;
        this.isShowLine=isShowLine;
        this.isShowTime=isShowTime;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn before setList is called.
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
        // On first inflation the row also inflates a separate header layout, caches every child in
        // a Holder and stores it as the tag; recycled rows reuse it, which also keeps their nested
        // list and adapter.
        if(convertView==null){
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_layout,null);
            holder.headView = LayoutInflater.from(context).inflate(R.layout.head_new_answer_layout,null);
            holder.mGoodPersonNameText = (TextView) holder.headView.findViewById(R.id.mGoodPersonNameText);
            holder.mGoodBottomLine = holder.headView.findViewById(R.id.mGoodBottomLine);
            holder.mMineHeadImg = (ImageView) convertView.findViewById(R.id.mMineHeadImg);
            holder.mMineNameText = (TextView) convertView.findViewById(R.id.mMineNameText);
            holder.mProductNameText = (TextView) convertView.findViewById(R.id.mProductNameText);
            holder.mNewsDetailsText = (TextView) convertView.findViewById(R.id.mNewsDetailsText);
            holder.mMineSendTimeText = (TextView) convertView.findViewById(R.id.mMineSendTimeText);
            holder.mCommentAnswerImg = (ImageView) convertView.findViewById(R.id.mCommentAnswerImg);
            holder.CommentAnswerLL = (LinearLayout) convertView.findViewById(R.id.CommentAnswerLL);
            holder.mUserCommentText = (TextView) convertView.findViewById(R.id.mUserCommentText);
            holder.mOpenText = (TextView) convertView.findViewById(R.id.mOpenText);
            holder.mGoodRL = (RelativeLayout) convertView.findViewById(R.id.mGoodRL);
            holder.mGoodImg = (ImageView) convertView.findViewById(R.id.mGoodImg);
            holder.mGoodText = (TextView) convertView.findViewById(R.id.mGoodText);
            holder.mPraiseRL = (RelativeLayout) convertView.findViewById(R.id.mPraiseRL);
            holder.mPraiseImg = (ImageView) convertView.findViewById(R.id.mPraiseImg);
            holder.mPraiseText = (TextView) convertView.findViewById(R.id.mPraiseText);
            holder.mAnswerRL = (RelativeLayout) convertView.findViewById(R.id.mAnswerRL);
            holder.mListView = (NonScrollListView) convertView.findViewById(R.id.mListView);
            holder.mItemDetailsRL = (RelativeLayout) convertView.findViewById(R.id.mItemDetailsRL);
            holder.mShowFourImgLL = (LinearLayout) convertView.findViewById(R.id.mShowFourImgLL);
            holder.mThreeImgRL = (LinearLayout) convertView.findViewById(R.id.mThreeImgRL);
            holder.mOneImg = (ImageView) convertView.findViewById(R.id.mOneImg);
            holder.mIIIOneImg = (ImageView) convertView.findViewById(R.id.mIIIOneImg);
            holder.mIIITwoImg = (ImageView) convertView.findViewById(R.id.mIIITwoImg);
            holder.mIIIThreeImg = (ImageView) convertView.findViewById(R.id.mIIIThreeImg);
            holder.mIIIFourImg = (ImageView) convertView.findViewById(R.id.mIIIFourImg);
            // The header is added to the nested list once per inflated row and never removed;
            // later binds only pad or hide it.
            holder.mListView.addHeaderView(holder.headView);
            // One nested adapter per row view; it survives recycling and is pointed at the current
            // post's back list further down.
            holder.adapter = new NewsAnswerAdapter(context,mOnClickListener,mOnLongClickListener,isShowLine,isShowTime);
            holder.mListView.setAdapter(holder.adapter);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // Image slots and the action bar are hidden first because a recycled row may still show
        // the previous post's images or bar; the branches below only switch on what this post
        // needs.
        holder.mShowFourImgLL.setVisibility(View.GONE);
        holder.mOneImg.setVisibility(View.GONE);
        holder.mIIIOneImg.setVisibility(View.GONE);
        holder.mIIITwoImg.setVisibility(View.GONE);
        holder.mIIIThreeImg.setVisibility(View.GONE);
        holder.mIIIFourImg.setVisibility(View.GONE);
        holder.CommentAnswerLL.setVisibility(View.GONE);
        holder.mGoodBottomLine.setVisibility(View.VISIBLE);
        // The divider under the liker header shows only when the post has at least one reply; a
        // null and an empty back list both hide it.
        if(list.get(position).getBackList()==null||list.get(position).getBackList().size()==0){
            holder.mGoodBottomLine.setVisibility(View.GONE);
        }
        holder.adapter.setList(list.get(position).getBackList());
        if(isAll){
            holder.mProductNameText.setVisibility(View.VISIBLE);
        }else{
            holder.mProductNameText.setVisibility(View.GONE);
        }
        // The action bar appears only when the bean's isOpenComment is true, otherwise it stays
        // GONE from the reset above. Collect status "1" picks the collected icon and label, any
        // other value the plain ones.
        if(list.get(position).isOpenComment()){
            holder.CommentAnswerLL.setVisibility(View.VISIBLE);
            if(list.get(position).getCollect_status().equals("1")){
                holder.mGoodImg.setBackgroundResource(R.mipmap.white_yishoucang_img);
                holder.mGoodText.setText("已收藏");
            }else{
                holder.mGoodImg.setBackgroundResource(R.mipmap.white_love_img);
                holder.mGoodText.setText("收藏");
            }
            // Like status "1" hides the praise icon and shows the liked label in grey; any other
            // value shows the icon with the label in white. A null status makes equals throw.
            if(list.get(position).getLike_status().equals("1")){
                holder.mPraiseImg.setVisibility(View.GONE);
                holder.mPraiseText.setText("已点赞");
                holder.mPraiseText.setTextColor(context.getResources().getColor(R.color.gray_ADADAF));
            }else{
                holder.mPraiseImg.setVisibility(View.VISIBLE);
                holder.mPraiseText.setText("点赞");
                holder.mPraiseText.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
        // This measures the text the view holds before this post's content is set near the end, so
        // on a recycled row it is the previous bind's text. Example: 200 characters give six lines
        // and the full-text label, 300 give six lines and the details label, exactly 240 falls in
        // the first branch, and under 120 hides the toggle.
        if(holder.mNewsDetailsText.getText().toString().length()<=240&&holder.mNewsDetailsText.getText().toString().length()>=120){
            holder.mOpenText.setVisibility(View.VISIBLE);
            holder.mNewsDetailsText.setMaxLines(6);
            holder.mOpenText.setText("全文");
        }else if(holder.mNewsDetailsText.getText().toString().length()>=240){
            holder.mOpenText.setVisibility(View.VISIBLE);
            holder.mNewsDetailsText.setMaxLines(6);
            holder.mOpenText.setText("详情");
        }else{
            holder.mOpenText.setVisibility(View.GONE);
        }
        // A non-null image list shows the grid container even with zero or more than four entries;
        // those sizes match no branch, so every slot stays hidden.
        if(list.get(position).getImageList()!=null){
            holder.mShowFourImgLL.setVisibility(View.VISIBLE);
            // A single image uses the large mOneImg slot; two to four images fill the mIII slots
            // in order, e.g. three images fill slots one to three and leave the fourth GONE from
            // the reset.
            if(list.get(position).getImageList().size()==1){
                holder.mOneImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(list.get(position).getImageList().get(0),holder.mOneImg);
            }else if(list.get(position).getImageList().size()==2){
                holder.mOneImg.setVisibility(View.GONE);
                holder.mIIIOneImg.setVisibility(View.VISIBLE);
                holder.mIIITwoImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(list.get(position).getImageList().get(0),holder.mIIIOneImg);
                ImageLoader.getInstance().displayImage(list.get(position).getImageList().get(1),holder.mIIITwoImg);
            }else if(list.get(position).getImageList().size()==3){
                holder.mOneImg.setVisibility(View.GONE);
                holder.mIIIOneImg.setVisibility(View.VISIBLE);
                holder.mIIITwoImg.setVisibility(View.VISIBLE);
                holder.mIIIThreeImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(list.get(position).getImageList().get(0),holder.mIIIOneImg);
                ImageLoader.getInstance().displayImage(list.get(position).getImageList().get(1),holder.mIIITwoImg);
                ImageLoader.getInstance().displayImage(list.get(position).getImageList().get(2),holder.mIIIThreeImg);
            }else if(list.get(position).getImageList().size()==4){
                holder.mOneImg.setVisibility(View.GONE);
                holder.mIIIOneImg.setVisibility(View.VISIBLE);
                holder.mIIITwoImg.setVisibility(View.VISIBLE);
                holder.mIIIThreeImg.setVisibility(View.VISIBLE);
                holder.mIIIFourImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(list.get(position).getImageList().get(0),holder.mIIIOneImg);
                ImageLoader.getInstance().displayImage(list.get(position).getImageList().get(1),holder.mIIITwoImg);
                ImageLoader.getInstance().displayImage(list.get(position).getImageList().get(2),holder.mIIIThreeImg);
                ImageLoader.getInstance().displayImage(list.get(position).getImageList().get(3),holder.mIIIFourImg);
            }
        }
        // This runs after the earlier length check and overrides its toggle using the trimmed
        // content length. Under 108 chars there is no toggle. From 108 to 216 the text switches
        // between 6 and 12 lines depending on isOpen, for example 150 chars with isOpen false
        // gives 6 lines. Above 216 it always shows 12 lines with the details label. A post with no
        // content has no toggle.
        if(!Utils.isNull(list.get(position).getContent())){
            if(list.get(position).getContent().toString().trim().length()<=216){
                if(list.get(position).getContent().toString().trim().length()<108){
                    holder.mOpenText.setVisibility(View.GONE);
                }else{
                    holder.mOpenText.setVisibility(View.VISIBLE);
                    holder.mOpenText.setText("全文");
                    // isOpen lives on the bean, so the expanded state follows the post rather than
                    // the recycled view.
                    if(list.get(position).isOpen()){
                        holder.mNewsDetailsText.setMaxLines(12);
                        holder.mOpenText.setText("收起");
                    }else{
                        holder.mNewsDetailsText.setMaxLines(6);
                        holder.mOpenText.setText("全文");
                    }
                }
            }else{
                holder.mOpenText.setVisibility(View.VISIBLE);
                holder.mOpenText.setText("详情");
                holder.mNewsDetailsText.setMaxLines(12);
            }
        }else{
            holder.mOpenText.setVisibility(View.GONE);
        }
        // A post with like status "1" shows the header with like_user_name; padding is reset to
        // zero because a recycled row may carry the collapsed padding set in the other branch.
        if(list.get(position).getLike_status().equals("1")){
            holder.headView.setPadding(0,0,0,0);
            holder.headView.setVisibility(View.VISIBLE);
            holder.mGoodPersonNameText.setText(list.get(position).getLike_user_name());
        }else{
            // negative top padding collapses the list header view
            holder.headView.setPadding(0,(int)(-1 *context.getResources().getDimension(R.dimen.layout_y_110)),0,0);
            holder.headView.setVisibility(View.GONE);
        }
        // When Utils.isNull rejects the content, the details view is hidden rather than cleared.
        if(!Utils.isNull(list.get(position).getContent())){
            holder.mNewsDetailsText.setVisibility(View.VISIBLE);
            holder.mNewsDetailsText.setText(list.get(position).getContent());
        }else{
            holder.mNewsDetailsText.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(list.get(position).getHeader_img(),holder.mMineHeadImg);
        // The product name is shown in braces, e.g. "{Tea}", even when isAll has hidden the view.
        holder.mProductNameText.setText("{"+list.get(position).getPro_name()+"}");
        holder.mMineSendTimeText.setText(list.get(position).getTime());
        holder.mMineNameText.setText(list.get(position).getNickname());

        // Every child wired below gets the same listener and the row position as its tag, so the
        // tags are equal within a row and only the clicked view tells the targets apart.
        holder.mOpenText.setOnClickListener(mOnClickListener);
        holder.mOpenText.setTag(position);

        holder.mMineHeadImg.setOnClickListener(mOnClickListener);
        holder.mMineHeadImg.setTag(position);

        holder.mCommentAnswerImg.setOnClickListener(mOnClickListener);
        holder.mCommentAnswerImg.setTag(position);

        holder.mGoodRL.setOnClickListener(mOnClickListener);
        holder.mGoodRL.setTag(position);

        holder.mPraiseRL.setOnClickListener(mOnClickListener);
        holder.mPraiseRL.setTag(position);

        holder.mAnswerRL.setOnClickListener(mOnClickListener);
        holder.mAnswerRL.setTag(position);

        holder.mNewsDetailsText.setOnClickListener(mOnClickListener);
        holder.mNewsDetailsText.setTag(position);

        // The details text also takes the long-click listener; both listeners read the same
        // position tag.
        holder.mNewsDetailsText.setOnLongClickListener(mOnLongClickListener);
        holder.mNewsDetailsText.setTag(position);


        // Image slots are tagged with the row position, not the image index.
        holder.mOneImg.setOnClickListener(mOnClickListener);
        holder.mOneImg.setTag(position);

        holder.mIIIOneImg.setOnClickListener(mOnClickListener);
        holder.mIIIOneImg.setTag(position);

        holder.mIIITwoImg.setOnClickListener(mOnClickListener);
        holder.mIIITwoImg.setTag(position);

        holder.mIIIThreeImg.setOnClickListener(mOnClickListener);
        holder.mIIIThreeImg.setTag(position);

        holder.mIIIFourImg.setOnClickListener(mOnClickListener);
        holder.mIIIFourImg.setTag(position);

        return convertView;
    }
    /**
     * Caches one row's child views, the header view taken from the separate header layout, and the
     * nested list with its own adapter, so each bind only updates them.
     */
    private class Holder{
        private  View mGoodBottomLine;
        private TextView mGoodPersonNameText;
        private View headView;
        private TextView mMineNameText,mProductNameText,mNewsDetailsText,mMineSendTimeText,mUserCommentText,mOpenText;
        private LinearLayout mThreeImgRL,CommentAnswerLL,mShowFourImgLL;
        private ImageView mMineHeadImg,mCommentAnswerImg,mIIIOneImg,mIIITwoImg,mIIIThreeImg,mIIIFourImg,mOneImg;
        private RelativeLayout mGoodRL,mPraiseRL,mAnswerRL,mItemDetailsRL;
        private ImageView mGoodImg,mPraiseImg;
        private TextView mGoodText,mPraiseText;
        private NonScrollListView mListView;
        private NewsAnswerAdapter adapter;
    }
}
