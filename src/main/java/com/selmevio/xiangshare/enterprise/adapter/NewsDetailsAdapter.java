/*
 * Binds BackNewsBean replies to rows of item_news_details_layout and reuses rows through a Holder
 * kept as the view tag. Each bind hides the text and image views, clears layout rules an earlier
 * bind may have added, then shows text, up to four images and the first-row badge as the bean
 * requires. Two and three images add centering rules to the grid views, and four images also
 * change the divider colour. The constructor's listeners are shared by every row, which tell rows
 * apart through view tags. Unlike NewsAnswerAdapter, setList here does not request a redraw.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.text.Html;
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
import com.selmevio.xiangshare.enterprise.bean.BackNewsBean;
import com.selmevio.xiangshare.enterprise.utils.Utils;

import java.util.ArrayList;

public class NewsDetailsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BackNewsBean> list;
	private View.OnClickListener mOnClickListener;

	private View.OnLongClickListener mOnLongClickListener;

	/**
	 * Only swaps the reference: getCount reads the new size at once, but the list redraws only
	 * after notifyDataSetChanged is called.
	 */
	public void setList(ArrayList<BackNewsBean> list) {
		this.list = list;
	}

	/**
	 * The list stays null until setList, so the adapter reports 0 rows.
	 */
	public NewsDetailsAdapter(Context context,
			View.OnClickListener mOnClickListener,
			View.OnLongClickListener mOnLongClickListener) {
		this.context = context;
		this.mOnClickListener = mOnClickListener;
		this.mOnLongClickListener = mOnLongClickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which keeps getView from indexing it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer position, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_details_layout, null);
			holder.mHeadImg = (ImageView) convertView.findViewById(R.id.mHeadImg);
			holder.mNameText = (TextView) convertView.findViewById(R.id.mNameText);
			holder.mAnswerNewsDetailsText = (TextView) convertView.findViewById(R.id.mAnswerNewsDetailsText);
			holder.mShowFourImgLL = (LinearLayout) convertView.findViewById(R.id.mShowFourImgLL);
			holder.mAnswerOneImg = (ImageView) convertView.findViewById(R.id.mAnswerOneImg);
			holder.mAnswerIIIOneImg = (ImageView) convertView.findViewById(R.id.mAnswerIIIOneImg);
			holder.mAnswerIIITwoImg = (ImageView) convertView.findViewById(R.id.mAnswerIIITwoImg);
			holder.mAnswerIIIThreeImg = (ImageView) convertView.findViewById(R.id.mAnswerIIIThreeImg);
			holder.mAnswerIIIFourImg = (ImageView) convertView.findViewById(R.id.mAnswerIIIFourImg);
			holder.mGoodTipImg = (ImageView) convertView.findViewById(R.id.mGoodTipImg);
			holder.mThreeImgRL = (RelativeLayout) convertView.findViewById(R.id.mThreeImgRL);
			holder.mBottomLine = convertView.findViewById(R.id.mBottomLine);
			holder.mAnswerTimeText = (TextView) convertView.findViewById(R.id.mAnswerTimeText);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Only position 0 shows the badge. Both branches set it because a recycled row may carry
		// either state.
		if (position == 0) {
			holder.mGoodTipImg.setVisibility(View.VISIBLE);
		} else {
			holder.mGoodTipImg.setVisibility(View.GONE);
		}

		holder.mAnswerNewsDetailsText.setVisibility(View.GONE);
		holder.mShowFourImgLL.setVisibility(View.GONE);
		holder.mAnswerOneImg.setVisibility(View.GONE);
		holder.mAnswerIIIOneImg.setVisibility(View.GONE);
		holder.mAnswerIIITwoImg.setVisibility(View.GONE);
		holder.mAnswerIIIThreeImg.setVisibility(View.GONE);
		holder.mAnswerIIIFourImg.setVisibility(View.GONE);
		// The two- and three-image branches add centering rules; a recycled row drops them first.
		((RelativeLayout.LayoutParams) holder.mAnswerIIIOneImg.getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);
		((RelativeLayout.LayoutParams) holder.mAnswerIIIOneImg.getLayoutParams()).removeRule(RelativeLayout.CENTER_HORIZONTAL);
		((RelativeLayout.LayoutParams) holder.mAnswerIIITwoImg.getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);

		// Visibility starts GONE from the reset and is turned on only for content that
		// Utils.isNull accepts.
		if (!Utils.isNull(list.get(position).getContent())) {
			holder.mAnswerNewsDetailsText.setVisibility(View.VISIBLE);
		}
		
		// Text is set even when the content is empty and the view stays hidden. With a replied-to
		// user the string passes through Html.fromHtml, escaped by Utils.getStr, so only the name's
		// colour is markup. Unlike NewsAnswerAdapter, no ":" is appended to the name.
		if (!Utils.isNull(list.get(position).getReplyed_user())) {
			String atStr = Utils.getStr(list.get(position).getReplyed_user(), list.get(position).getContent());
			holder.mAnswerNewsDetailsText.setText(Html.fromHtml(atStr));
		} else {
			holder.mAnswerNewsDetailsText.setText(list.get(position).getContent());
		}

		holder.mNameText.setText(list.get(position).getReply_user());

		// The divider colour is reset to gray_D9D9D9 on every bind, so a row recycled from a
		// four-image bean loses the gray_F3F3F3 set below.
		holder.mBottomLine.setBackgroundColor(context.getResources().getColor(R.color.gray_D9D9D9));

		// A null list and an empty list both skip the images. A size above 4 shows the container
		// with every image view still hidden.
		if (list.get(position).getImageList() != null
				&& list.get(position).getImageList().size() > 0) {
			holder.mShowFourImgLL.setVisibility(View.VISIBLE);
			if (list.get(position).getImageList().size() == 1) {// 一张图片
				holder.mAnswerOneImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(0),
						holder.mAnswerOneImg);
			} else if (list.get(position).getImageList().size() == 2) {// 两张图片
				// Two images use the first two grid views, each centered vertically; the next bind
				// removes the rule again.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mAnswerIIIOneImg.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				holder.mAnswerIIIOneImg.setLayoutParams(lp);

				RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.mAnswerIIITwoImg.getLayoutParams();
				lp1.addRule(RelativeLayout.CENTER_VERTICAL);
				holder.mAnswerIIITwoImg.setLayoutParams(lp1);
				
				holder.mAnswerOneImg.setVisibility(View.GONE);
				holder.mAnswerIIIOneImg.setVisibility(View.VISIBLE);
				holder.mAnswerIIITwoImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(0),
						holder.mAnswerIIIOneImg);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(1),
						holder.mAnswerIIITwoImg);
			} else if (list.get(position).getImageList().size() == 3) { // 三张图片
				holder.mAnswerOneImg.setVisibility(View.GONE);
				// Three images put the first in mAnswerIIIOneImg, centered horizontally, and the
				// others in Three and Four, with Two hidden. For [a, b, c], a goes to One, b to
				// Three and c to Four.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mAnswerIIIOneImg.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.mAnswerIIIOneImg.setLayoutParams(lp);

				holder.mAnswerOneImg.setVisibility(View.GONE);
				holder.mAnswerIIIOneImg.setVisibility(View.VISIBLE);
				holder.mAnswerIIITwoImg.setVisibility(View.GONE);
				holder.mAnswerIIIThreeImg.setVisibility(View.VISIBLE);
				holder.mAnswerIIIFourImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(0),
						holder.mAnswerIIIOneImg);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(1),
						holder.mAnswerIIIThreeImg);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(2),
						holder.mAnswerIIIFourImg);
			} else if (list.get(position).getImageList().size() == 4) {
				holder.mAnswerOneImg.setVisibility(View.GONE);
				holder.mAnswerIIIOneImg.setVisibility(View.VISIBLE);
				holder.mAnswerIIITwoImg.setVisibility(View.VISIBLE);
				holder.mAnswerIIIThreeImg.setVisibility(View.VISIBLE);
				holder.mAnswerIIIFourImg.setVisibility(View.VISIBLE);
				// Only the four-image layout switches the divider to gray_F3F3F3.
				holder.mBottomLine.setBackgroundColor(context.getResources().getColor(R.color.gray_F3F3F3));
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(0),
						holder.mAnswerIIIOneImg);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(1),
						holder.mAnswerIIITwoImg);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(2), holder.mAnswerIIIThreeImg);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(3), holder.mAnswerIIIFourImg);
			}
		}
		ImageLoader.getInstance().displayImage(list.get(position).getHeader_img(), holder.mHeadImg);
		// Time text is set on every bind, so no stale time survives recycling.
		holder.mAnswerTimeText.setText(list.get(position).getTime());
		// The head and text views carry the Integer position instead of the joined id strings
		// NewsAnswerAdapter uses; the position alone identifies the row in the current list.
		holder.mHeadImg.setTag(position);
		holder.mHeadImg.setOnClickListener(mOnClickListener);
		holder.mAnswerNewsDetailsText.setOnClickListener(mOnClickListener);
		holder.mAnswerNewsDetailsText.setOnLongClickListener(mOnLongClickListener);
		holder.mAnswerNewsDetailsText.setTag(position);
		holder.mAnswerOneImg.setOnClickListener(mOnClickListener);
		// All image views of a row carry the same reply_msg_id. The tag tells which reply was
		// tapped; the listener counts the images shown before the view to tell which image.
		holder.mAnswerOneImg.setTag(list.get(position).getReply_msg_id());
		holder.mAnswerIIIOneImg.setOnClickListener(mOnClickListener);
		holder.mAnswerIIIOneImg.setTag(list.get(position).getReply_msg_id());
		holder.mAnswerIIITwoImg.setOnClickListener(mOnClickListener);
		holder.mAnswerIIITwoImg.setTag(list.get(position).getReply_msg_id());
		holder.mAnswerIIIThreeImg.setOnClickListener(mOnClickListener);
		holder.mAnswerIIIThreeImg.setTag(list.get(position).getReply_msg_id());
		holder.mAnswerIIIFourImg.setOnClickListener(mOnClickListener);
		holder.mAnswerIIIFourImg.setTag(list.get(position).getReply_msg_id());

		return convertView;
	}

	/**
	 * Caches one row's child views, so lookups run once per inflated view.
	 */
	private class Holder {

		private ImageView mHeadImg;
		private TextView mNameText, mAnswerNewsDetailsText;
		private ImageView mAnswerOneImg, mAnswerIIIOneImg, mAnswerIIITwoImg, mAnswerIIIThreeImg, mAnswerIIIFourImg,
				mGoodTipImg;
		private LinearLayout mShowFourImgLL;
		private RelativeLayout mThreeImgRL;
		private View mBottomLine;
		private TextView mAnswerTimeText;
	}
}
