/*
 * Content-sized popup menu with add-class, add-product and manage-classes rows. All three share
 * the caller's listener, which tells them apart by the clicked view. Nothing here dismisses the
 * popup on click.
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
 * 功能：产品页右上角的添加菜单：添加分类(mAddClassRL)、添加产品(mAddProductRL)、管理分类(mManagerRL)
 */
public class ProductAddTopRightPopupWindow extends PopupWindow {

	private RelativeLayout mAddClassRL, mAddProductRL, mManagerRL;

	public ProductAddTopRightPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_product_add_layout, null);
		mAddClassRL = (RelativeLayout) view.findViewById(R.id.mAddClassRL);
		mAddProductRL = (RelativeLayout) view.findViewById(R.id.mAddProductRL);
		mManagerRL = (RelativeLayout) view.findViewById(R.id.mManagerRL);
		mAddClassRL.setOnClickListener(itemsOnClick);
		mAddProductRL.setOnClickListener(itemsOnClick);
		mManagerRL.setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so it holds input while shown and the back key closes it.
		setFocusable(true);
		// 点击外部消失
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
