/*
 * Popup offering copy and, optionally, favourite. Both items report to the caller's listener, and
 * setShowLayout chooses whether the favourite item shows.
 */
package com.selmevio.xiangshare.enterprise.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.R;

/**
 * 功能：长按文字弹出的复制框（动态正文还可收藏）
 */
public class CopyPopupWindow extends PopupWindow {

	/**
	 * mLoveText is the only item whose visibility changes; mCopyText always shows.
	 */
	private TextView mCopyText; // 复制
	private TextView mLoveText; // 收藏

	public CopyPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_copy_layout, null);
		mCopyText = (TextView) view.findViewById(R.id.mCopyText);
		mLoveText = (TextView) view.findViewById(R.id.mLoveText);
		mCopyText.setOnClickListener(itemsOnClick);
		mLoveText.setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 点击外部消失
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * @param isOnlyCopy 是否只显示复制（为false时同时显示收藏）
	 */
	public void setShowLayout(boolean isOnlyCopy) {
		// The visibility persists on this instance between shows, so set it before each show when
		// the popup is reused for different text.
		mLoveText.setVisibility(isOnlyCopy ? View.GONE : View.VISIBLE);
	}
}
