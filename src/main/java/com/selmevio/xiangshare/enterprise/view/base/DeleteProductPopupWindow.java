/*
 * Content-sized popup menu with a single delete row whose click goes to the caller's listener.
 * Nothing here dismisses the popup when the row is clicked.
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
 * 功能：产品详情右上角的菜单：删除产品(mDeleteProductRL)
 */
public class DeleteProductPopupWindow extends PopupWindow {

	private RelativeLayout mDeleteProductRL;

	public DeleteProductPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_delete_product_layout, null);
		mDeleteProductRL = (RelativeLayout) view.findViewById(R.id.mDeleteProductRL);
		mDeleteProductRL.setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so it holds input while shown and the back key closes it.
		setFocusable(true);
		// 点击外部消失
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
