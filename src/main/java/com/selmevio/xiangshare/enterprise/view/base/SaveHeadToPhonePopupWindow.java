/*
 * Content-sized popup with a save-to-phone item handed to the caller's listener and a cancel item
 * that only dismisses. The saving itself is up to the listener.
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
 * 功能：长按大图弹出的框：保存到手机
 */
public class SaveHeadToPhonePopupWindow extends PopupWindow {

	private TextView mCopyText; // 保存到手机
	private TextView mCancelText; // 取消

	public SaveHeadToPhonePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_save_head_to_phone_layout, null);
		mCopyText = (TextView) view.findViewById(R.id.mCopyText);
		mCancelText = (TextView) view.findViewById(R.id.mCancelText);
		mCopyText.setOnClickListener(itemsOnClick);
		// Cancel closes the popup here and is not reported to the caller.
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
