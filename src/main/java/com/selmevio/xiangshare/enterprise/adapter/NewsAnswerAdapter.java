/*
 * Binds a list of BackNewsBean replies to rows of item_news_answer_layout for a list widget.
 * setList swaps the backing list and asks for a redraw. getView recycles rows through a Holder
 * that caches every child view. It hides all optional views first, then shows again only those the
 * current bean needs: time, reply total, first-row badge, text and up to four images. Every row
 * shares the click and long-click listeners given to the constructor, and each clickable view gets
 * a tag built from the bean's ids so the shared listener can tell rows and parts apart.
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

public class NewsAnswerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BackNewsBean> list;
	private View.OnClickListener mOnClickListener;

	private View.OnLongClickListener mOnLongClickListener;

	/**
	 * When true, rows show a divider, except the last row.
	 */
	private boolean isShowLine;

	/**
	 * When true, each row shows the bean's time text; otherwise the time view stays hidden from
	 * the reset in getView.
	 */
	private boolean isShowTime;

	/**
	 * Stores the given list reference and triggers a redraw, so later edits to the same list
	 * object appear only after another notifyDataSetChanged.
	 */
	public void setList(ArrayList<BackNewsBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * The list starts null, so getCount returns 0 until setList is called and this notify has no
	 * rows to draw.
	 */
	public NewsAnswerAdapter(Context context,
			View.OnClickListener mOnClickListener,
			View.OnLongClickListener mOnLongClickListener, boolean isShowLine,
			boolean isShowTime) {
		this.context = context;
		this.mOnClickListener = mOnClickListener;
		this.mOnLongClickListener = mOnLongClickListener;
		this.isShowLine = isShowLine;
		this.isShowTime = isShowTime;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which keeps getView from being called before setList
		// supplies data.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer position rather than the bean, so getItem(3) yields 3.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or recycles one row. A new row is inflated, and its children are cached in a Holder
	 * stored as the view tag; a recycled row takes that Holder back. A recycled row keeps whatever
	 * the previous bean set, so every optional view is reset to GONE before this bean decides what
	 * reappears.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// With a null parent, the root layout attributes of the row layout are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news_answer_layout, null);
			holder.mItemDetailsRL = (RelativeLayout) convertView
					.findViewById(R.id.mItemDetailsRL);
			holder.mHeadImg = (ImageView) convertView.findViewById(R.id.mHeadImg);
			holder.mNameText = (TextView) convertView.findViewById(R.id.mNameText);
			holder.mAnswerNewsDetailsText = (TextView) convertView
					.findViewById(R.id.mAnswerNewsDetailsText);

			holder.mShowFourImgLL = (LinearLayout) convertView
					.findViewById(R.id.mShowFourImgLL);
			holder.mAnswerOneImg = (ImageView) convertView
					.findViewById(R.id.mAnswerOneImg);
			holder.mAnswerIIIOneImg = (ImageView) convertView
					.findViewById(R.id.mAnswerIIIOneImg);
			holder.mAnswerIIITwoImg = (ImageView) convertView
					.findViewById(R.id.mAnswerIIITwoImg);
			holder.mAnswerIIIThreeImg = (ImageView) convertView
					.findViewById(R.id.mAnswerIIIThreeImg);
			holder.mAnswerIIIFourImg = (ImageView) convertView
					.findViewById(R.id.mAnswerIIIFourImg);
			holder.mAnswerIIISevenImg = (ImageView) convertView
					.findViewById(R.id.mAnswerIIISevenImg);
			holder.mAnswerIIISixImg = (ImageView) convertView
					.findViewById(R.id.mAnswerIIISixImg);
			holder.mAnswerIIIFiveImg = (ImageView) convertView
					.findViewById(R.id.mAnswerIIIFiveImg);
			holder.mGoodTipImg = (ImageView) convertView
					.findViewById(R.id.mGoodTipImg);
			holder.mThreeImgRL = (RelativeLayout) convertView
					.findViewById(R.id.mThreeImgRL);
			holder.mTimeText = (TextView) convertView.findViewById(R.id.mTimeText);
			holder.mBottomLine = convertView.findViewById(R.id.mBottomLine);
			holder.mAllReturnNumText = (TextView) convertView
					.findViewById(R.id.mAllReturnNumText);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.mTimeText.setVisibility(View.GONE);

		holder.mAnswerOneImg.setVisibility(View.GONE);
		holder.mShowFourImgLL.setVisibility(View.GONE);
		holder.mAllReturnNumText.setVisibility(View.GONE);
		holder.mAnswerOneImg.setVisibility(View.GONE);
		holder.mAnswerIIIOneImg.setVisibility(View.GONE);
		holder.mAnswerIIITwoImg.setVisibility(View.GONE);
		holder.mAnswerIIIThreeImg.setVisibility(View.GONE);
		holder.mAnswerIIIFourImg.setVisibility(View.GONE);
		holder.mAnswerIIIFiveImg.setVisibility(View.GONE);
		holder.mAnswerIIISixImg.setVisibility(View.GONE);
		holder.mAnswerIIISevenImg.setVisibility(View.GONE);

		if (!isShowLine) {
			holder.mBottomLine.setVisibility(View.GONE);
		} else {
			holder.mBottomLine.setVisibility(View.VISIBLE);
			// The last row drops its divider; with 5 beans, position 4 shows none.
			if(position == list.size()-1){
				holder.mBottomLine.setVisibility(View.GONE);
			}
		}

		// Only the second row can show the reply-total text, and only when its reply_total is
		// above 2. A total of 3 shows mAllReturnNumText formatted with 3; a total of 2 leaves it
		// hidden from the reset above.
		if (position == 1) {
			if(list.get(position).getReply_total()>2){
				holder.mAllReturnNumText.setVisibility(View.VISIBLE);
				holder.mAllReturnNumText.setText(context.getString(
						R.string.mAllReturnNumText,
						list.get(position).getReply_total()));
			}
		}
		if (isShowTime) {
			holder.mTimeText.setVisibility(View.VISIBLE);
			holder.mTimeText.setText(list.get(position).getTime());
		}
		// Only the first row gets mGoodTipImg. The badge is not in the reset block, so both
		// branches set its visibility.
		if (position == 0) {
			holder.mGoodTipImg.setVisibility(View.VISIBLE);
		} else {
			holder.mGoodTipImg.setVisibility(View.GONE);
		}

		// Content that Utils.isNull rejects hides the text view. This view is not in the reset
		// block, so both branches must set it.
		if (Utils.isNull(list.get(position).getContent())) {
			holder.mAnswerNewsDetailsText.setVisibility(View.GONE);
		} else {
			holder.mAnswerNewsDetailsText.setVisibility(View.VISIBLE);
			// When there is a replied-to user, the name plus ":" and the content pass through
			// Html.fromHtml, escaped by Utils.getStr, so only the name's colour is markup. Without
			// one, the content is shown as plain text.
			if (!Utils.isNull(list.get(position).getReplyed_user())) {
				String atStr = Utils
						.getStr(list.get(position).getReplyed_user() + ":",
								list.get(position).getContent());
				holder.mAnswerNewsDetailsText.setText(Html.fromHtml(atStr));
			} else {
				holder.mAnswerNewsDetailsText
						.setText(list.get(position).getContent());
			}
		}


		// The name is set on every bind, so a recycled row never keeps the previous user's name.
		holder.mNameText.setText(list.get(position).getReply_user());

		// A non-null image list shows the container, and its size picks which image views are
		// used. Only sizes 1 to 4 have cases; any other size, including 0, leaves the container
		// visible with every image view still hidden from the reset.
		if (list.get(position).getImageList() != null) {
			holder.mShowFourImgLL.setVisibility(View.VISIBLE);
			switch (list.get(position).getImageList().size()) {
			case 1:
				holder.mAnswerOneImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(0),
						holder.mAnswerOneImg);
				break;

			case 2:
				// Two images go to mAnswerIIISixImg and mAnswerIIISevenImg, not to the four-image
				// grid views.
				holder.mAnswerIIISixImg.setVisibility(View.VISIBLE);
				holder.mAnswerIIISevenImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(0),
						holder.mAnswerIIISixImg);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(1),
						holder.mAnswerIIISevenImg);
				break;
			case 3:
				// Three images put the first in mAnswerIIIFiveImg and reuse Three and Four, which
				// the four-image case also uses. The reset above is what hides them when a
				// recycled row changes count.
				holder.mAnswerIIIFiveImg.setVisibility(View.VISIBLE);
				holder.mAnswerIIIThreeImg.setVisibility(View.VISIBLE);
				holder.mAnswerIIIFourImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(0),
						holder.mAnswerIIIFiveImg);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(1),
						holder.mAnswerIIIThreeImg);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(2),
						holder.mAnswerIIIFourImg);
				break;
			case 4:
				holder.mAnswerIIIOneImg.setVisibility(View.VISIBLE);
				holder.mAnswerIIITwoImg.setVisibility(View.VISIBLE);
				holder.mAnswerIIIThreeImg.setVisibility(View.VISIBLE);
				holder.mAnswerIIIFourImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(0),
						holder.mAnswerIIIOneImg);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(1),
						holder.mAnswerIIITwoImg);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(2),
						holder.mAnswerIIIThreeImg);
				ImageLoader.getInstance().displayImage(
						list.get(position).getImageList().get(3),
						holder.mAnswerIIIFourImg);
				break;
			}
		}

		// The avatar is loaded for every row, whatever the image count.
		ImageLoader.getInstance().displayImage(list.get(position).getHeader_img(),
				holder.mHeadImg);
		// Joins uid and msg_id with '￠'; uid 7 and msg_id 12 give the tag "7￠12".
		holder.mHeadImg.setTag(list.get(position).getUid()+"￠"+list.get(position).getMsg_id());
		holder.mHeadImg.setOnClickListener(mOnClickListener);
		holder.mAnswerNewsDetailsText.setOnClickListener(mOnClickListener);
		holder.mAnswerNewsDetailsText
				.setOnLongClickListener(mOnLongClickListener);
		// Joins four fields with '￠', in the order msg_id, reply_msg_id, content, uid; the row
		// container below gets only the first three. Listeners and tags are set on every bind, so
		// a recycled view always points at its current bean.
		holder.mAnswerNewsDetailsText.setTag(list.get(position).getMsg_id()+"￠"+list.get(position).getReply_msg_id()+"￠"+list.get(position).getContent()+"￠"+list.get(position).getUid());
		holder.mItemDetailsRL.setOnClickListener(mOnClickListener);
		holder.mItemDetailsRL.setTag(list.get(position).getMsg_id()+"￠"+list.get(position).getReply_msg_id()+"￠"+list.get(position).getContent());
		// The reply-total view is tagged with msg_id alone, not a joined string.
		holder.mAllReturnNumText.setTag(list.get(position).getMsg_id());
		holder.mAllReturnNumText.setOnClickListener(mOnClickListener);
		// Every image view carries only the reply id. The listener counts the images shown before
		// the view to tell which image was tapped.
		holder.mAnswerOneImg.setOnClickListener(mOnClickListener);
		holder.mAnswerOneImg.setTag(list.get(position).getReply_msg_id());
		holder.mAnswerIIIOneImg.setOnClickListener(mOnClickListener);
		holder.mAnswerIIIOneImg.setTag(list.get(position).getReply_msg_id());
		holder.mAnswerIIITwoImg.setOnClickListener(mOnClickListener);
		holder.mAnswerIIITwoImg.setTag(list.get(position).getReply_msg_id());
		holder.mAnswerIIIThreeImg.setOnClickListener(mOnClickListener);
		holder.mAnswerIIIThreeImg.setTag(list.get(position).getReply_msg_id());
		holder.mAnswerIIIFourImg.setOnClickListener(mOnClickListener);
		holder.mAnswerIIIFourImg.setTag(list.get(position).getReply_msg_id());
		holder.mAnswerIIIFiveImg.setOnClickListener(mOnClickListener);
		holder.mAnswerIIIFiveImg.setTag(list.get(position).getReply_msg_id());
		holder.mAnswerIIISixImg.setOnClickListener(mOnClickListener);
		holder.mAnswerIIISixImg.setTag(list.get(position).getReply_msg_id());
		holder.mAnswerIIISevenImg.setOnClickListener(mOnClickListener);
		holder.mAnswerIIISevenImg.setTag(list.get(position).getReply_msg_id());

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row, so findViewById runs once per row view rather
	 * than on every bind.
	 */
	private class Holder {

		private ImageView mHeadImg;
		private RelativeLayout mItemDetailsRL;
		private TextView mNameText, mAnswerNewsDetailsText;
		private ImageView mAnswerOneImg, mAnswerIIISixImg, mAnswerIIISevenImg,
				mAnswerIIIFiveImg, mAnswerIIIOneImg, mAnswerIIITwoImg,
				mAnswerIIIThreeImg, mAnswerIIIFourImg, mGoodTipImg;
		private LinearLayout mShowFourImgLL;
		private RelativeLayout mThreeImgRL;
		private View mBottomLine;
		private TextView mAllReturnNumText, mTimeText;
	}
}
