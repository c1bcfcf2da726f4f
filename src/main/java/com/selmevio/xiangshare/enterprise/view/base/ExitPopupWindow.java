/*
 * Full-width popup with logout and close-app rows sent to the caller's listener. A cancel row just
 * dismisses it without telling the caller.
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
 * 功能：退出弹窗：退出登录(mExitRL)、关闭应用(mCloseRL)，点击交给调用者处理
 */
public class ExitPopupWindow extends PopupWindow {

	/**
	 * Only mExitRL and mCloseRL reach the caller; mCancelRL is handled here.
	 */
	private RelativeLayout mExitRL, mCloseRL, mCancelRL;

	public ExitPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_exit_layout, null);
		mExitRL = (RelativeLayout) view.findViewById(R.id.mExitRL);
		mCloseRL = (RelativeLayout) view.findViewById(R.id.mCloseRL);
		mCancelRL = (RelativeLayout) view.findViewById(R.id.mCancelRL);
		mExitRL.setOnClickListener(itemsOnClick);
		mCloseRL.setOnClickListener(itemsOnClick);
		// 取消：关闭弹窗
		mCancelRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so it takes touch and key input while shown, including back to dismiss.
		setFocusable(true);
		// 有背景才能点外面关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
