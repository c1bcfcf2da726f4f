/*
 * Content-sized share popup. The friend and friend-circle rows go to the caller's listener, which
 * tells them apart by the clicked view, while the cancel text dismisses the popup locally.
 */
package com.selmevio.xiangshare.enterprise.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.R;

/**
 * 功能：分享框：分享给好友、分享到朋友圈
 */
public class SharePopupWindow extends PopupWindow {

	private RelativeLayout mFriendRL; // 好友
	private RelativeLayout mFriendCircleRL; // 朋友圈
	private TextView mCancelText; // 取消

	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_share_layout, null);
		mFriendRL = (RelativeLayout) view.findViewById(R.id.mFriendRL);
		mFriendCircleRL = (RelativeLayout) view.findViewById(R.id.mFriendCircleRL);
		mCancelText = (TextView) view.findViewById(R.id.mCancelText);
		mFriendRL.setOnClickListener(itemsOnClick);
		mFriendCircleRL.setOnClickListener(itemsOnClick);
		// Cancel is handled here and never reaches the caller's listener.
		mCancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so it takes input while shown and the back key closes it.
		setFocusable(true);
		// 点击外部消失
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
