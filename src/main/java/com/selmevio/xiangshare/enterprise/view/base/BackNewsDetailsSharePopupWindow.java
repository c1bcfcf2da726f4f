/*
 * Small popup menu with share and favourite rows, sized to its content. Both rows report clicks to
 * the one listener passed in, which tells them apart by the clicked view.
 */
package com.selmevio.xiangshare.enterprise.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selmevio.xiangshare.enterprise.R;

/**
 * 功能：动态详情右上角的菜单：分享、收藏
 */
public class BackNewsDetailsSharePopupWindow extends PopupWindow {

	private RelativeLayout mShareRL; // 分享
	private RelativeLayout mGoodRL; // 收藏

	public BackNewsDetailsSharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_back_news_details_share_layout, null);
		mShareRL = (RelativeLayout) view.findViewById(R.id.mShareRL);
		mGoodRL = (RelativeLayout) view.findViewById(R.id.mGoodRL);
		mShareRL.setOnClickListener(itemsOnClick);
		mGoodRL.setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so it takes touches and the back key away from the activity while showing.
		setFocusable(true);
		// 点击外部消失
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
