/*
 * Full-width dropdown that lists product classes as rows built on demand by setList. Every row
 * shares the caller's listener and carries its list index as its tag, so the listener can map a
 * click back to the list entry.
 */
package com.selmevio.xiangshare.enterprise.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：选择产品分类的下拉框，每个分类一行(mNameRl，tag为位置)，点击交给调用者处理
 */
public class ChooseProductClassPopupWindow extends PopupWindow {

	/**
	 * Kept so that rows can be inflated later in setList.
	 */
	private Activity context;
	private View.OnClickListener mOnClickListener;
	private LinearLayout mClassLL;

	public ChooseProductClassPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		this.mOnClickListener = itemsOnClick;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_choose_product_class_layout, null);
		mClassLL = (LinearLayout) view.findViewById(R.id.mClassLL);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 点击外部消失
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * 设置分类列表(每项的"name"为分类名)，重新生成各行；没有分类时解析结果为null
	 */
	public void setList(ArrayList<HashMap<String, String>> list) {
		// Clearing first makes repeated calls replace the rows rather than append to them.
		mClassLL.removeAllViews();
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			// Inflating against mClassLL without attaching applies the row layout's LayoutParams;
			// addView below then attaches the row.
			View item = LayoutInflater.from(context).inflate(R.layout.item_choose_product_class_layout, mClassLL, false);
			TextView mClassNameText = (TextView) item.findViewById(R.id.mClassNameText);
			mClassNameText.setText(list.get(i).get("name"));
			// An Integer index into the list passed to the latest setList call; the listener
			// should read it back as an Integer.
			item.setTag(i);
			item.setOnClickListener(mOnClickListener);
			mClassLL.addView(item);
		}
	}
}
