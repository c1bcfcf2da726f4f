/*
 * Fills a fixed menu of user rows. Row 0 is the signed-in user, with avatar and nickname taken
 * from FSCTApplication user data. When is_admin is "1", rows 1 and 2 add the advice-open and
 * feedback entries. Each row can show a red badge whose value comes from a per-row key in the map
 * given to setHashMap. setContent formats that badge: hidden for "-1", a small empty dot for "0",
 * the number itself otherwise, and an ellipsis above 99. Each row's clickable area is tagged with
 * its position and uses the one shared listener.
 */
package com.selmevio.xiangshare.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.utils.Utils;

import java.util.HashMap;

/**
 * 返回键菜单栏：个人信息列表adapter
 */
public class BackPersonAdapter extends BaseAdapter{

	private Context context;
	private View.OnClickListener mOnClickListener;
	/**
	 * Badge values keyed by "preson_num", "open_num" and "feedback_num". While this map is null,
	 * every badge is hidden.
	 */
	private HashMap<String, String> hashMap;

	/**
	 * Does not notify the list; the caller must trigger the redraw after setting new counts.
	 */
	public void setHashMap(HashMap<String, String> hashMap) {
		this.hashMap = hashMap;
	}

	/**
	 * 构造方法
	 */
	public BackPersonAdapter(Context context,
							 View.OnClickListener mOnClickListener) {
		this.context = context;
		this.mOnClickListener = mOnClickListener;
	}

	@Override
	public int getCount() {
		// Non-admins see only the profile row. Users whose is_admin value is "1" see three rows,
		// so getView is never asked for a position above 2.
		int count = 1;
		if (FSCTApplication.getUserData("is_admin").equals("1")) {
			count = 3;
		}
		return count;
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

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_back_person_layout, null);
			holder.mItemPersonRL = (RelativeLayout) convertView.findViewById(R.id.mItemPersonRL);
			holder.mPersonImg = (ImageView) convertView.findViewById(R.id.mPersonImg);
			holder.mNameText = (TextView) convertView.findViewById(R.id.mNameText);
			holder.mNewRedText = (TextView) convertView.findViewById(R.id.mNewRedText);
			holder.mBottomLineView = convertView.findViewById(R.id.mBottomLineView);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}

		// This params object is resized inside setContent and then reassigned to the badge. The
		// size therefore stays on a recycled view until a later bind sets it again.
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) holder.mNewRedText.getLayoutParams();
		if (position == 0) {
			// 头像
			if (!Utils.isNull(FSCTApplication.getUserData("header_img"))) {
				// The avatar is loaded only when a header image URL is present. Otherwise the
				// ImageView keeps what it showed before, either the layout default or a recycled
				// image.
				ImageLoader.getInstance().displayImage(
						FSCTApplication.getUserData("header_img"), holder.mPersonImg);
			}

			// 新接收
			// 获取数量，判断view显示的形式，并且给view设置大小尺寸，显示参数
			// hashMap对应的key为：preson_num
			if (hashMap != null && hashMap.containsKey("preson_num")
					&& !Utils.isNull(hashMap.get("preson_num"))) {
				String allNum = hashMap.get("preson_num");
				setContent(holder, layout, allNum);
			} else {
				// 消失
				holder.mNewRedText.setVisibility(View.GONE);
			}

			// The nickname is read fresh from application user data on each bind, so a changed
			// nickname appears on the next redraw.
			holder.mNameText.setText(FSCTApplication.getUserData("nickname"));

			// The Integer position tag is how the shared listener tells the three menu entries
			// apart.
			holder.mItemPersonRL.setTag(position);
			// The profile row hides its bottom line; rows 1 and 2 show theirs.
			holder.mBottomLineView.setVisibility(View.GONE);
		} else if (position == 1) {
			// 建议开通
			holder.mPersonImg.setBackgroundResource(R.mipmap.pic_advice_open_img);
			holder.mBottomLineView.setVisibility(View.VISIBLE);
			holder.mNameText.setText("建议开通");
			// 新接收
			// 获取数量，判断view显示的形式，并且给view设置大小尺寸，显示参数
			// hashMap对应的key为：open_num
			if (hashMap != null && hashMap.containsKey("open_num")
					&& !Utils.isNull(hashMap.get("open_num"))) {
				String allNum = hashMap.get("open_num");
				// The badge for this row is read from the "open_num" key.
				setContent(holder, layout, allNum);
			} else {
				// 消失
				holder.mNewRedText.setVisibility(View.GONE);
			}
			holder.mItemPersonRL.setTag(position);
		} else if (position == 2) {
			// 意见反馈
			holder.mBottomLineView.setVisibility(View.VISIBLE);
			holder.mPersonImg.setBackgroundResource(R.mipmap.pic_feedback_img);
			holder.mNameText.setText("意见反馈");
			// 新接收
			// 获取数量，判断view显示的形式，并且给view设置大小尺寸，显示参数
			// hashMap对应的key为：feedback_num
			if (hashMap != null && hashMap.containsKey("feedback_num")
					&& !Utils.isNull(hashMap.get("feedback_num"))) {
				String allNum = hashMap.get("feedback_num");
				// The badge for this row is read from the "feedback_num" key.
				setContent(holder, layout, allNum);
			} else {
				// 消失
				holder.mNewRedText.setVisibility(View.GONE);
			}
			holder.mItemPersonRL.setTag(position);
		}

		// 设置点击事件
		holder.mItemPersonRL.setOnClickListener(mOnClickListener);
		
		return convertView;
	}

	/**
	 * 设置显示的内容
	 * 
	 */
	private void setContent(Holder holder, RelativeLayout.LayoutParams layout, String allNum) {
		// 判断：为-1时GONE；为0时只显示红点
		if (allNum.equals("-1")) {
			// "-1" means nothing to show, so the badge disappears and its size is left unchanged.
			holder.mNewRedText.setVisibility(View.GONE);
		} else if (allNum.equals("0")) {
			// "0" shows a layout_x_40 square badge with empty text, which appears as a plain dot.
			layout.width = (int) context.getResources().getDimension(R.dimen.layout_x_40);
			layout.height = (int) context.getResources().getDimension(R.dimen.layout_x_40);
			holder.mNewRedText.setLayoutParams(layout);
			holder.mNewRedText.setVisibility(View.VISIBLE);
			holder.mNewRedText.setText("");
		} else {
			// Any other count uses the larger layout_x_60 square so that up to two digits fit.
			layout.width = (int) context.getResources().getDimension(R.dimen.layout_x_60);
			layout.height = (int) context.getResources().getDimension(R.dimen.layout_x_60);
			holder.mNewRedText.setLayoutParams(layout);
			// Above 99, the text becomes an ellipsis: "150" shows "···" and "42" shows "42". The
			// value must parse as an int here, because Integer.valueOf throws
			// NumberFormatException otherwise.
			holder.mNewRedText.setVisibility(View.VISIBLE);
			// 判断：如果大于99，···；否则直接显示
			if (Integer.valueOf(allNum) > 99) {
				holder.mNewRedText.setText("···");
			} else {
				holder.mNewRedText.setText(allNum);
			}
		}
	}

	/**
	 * Caches the row views; it is stored as the row's tag so they are looked up only once.
	 */
	private class Holder {
		private RelativeLayout mItemPersonRL;
		private ImageView mPersonImg;
		private TextView mNameText;
		private TextView mNewRedText;
		private View mBottomLineView;
	}
}
