/*
 * Popup that asks for the login password; cancel just dismisses it. Confirm goes to the caller's
 * listener, which reads the entry with getContent and may reset it with setClearContent.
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
import com.selmevio.xiangshare.enterprise.view.utils.ClearEditText;

/**
 * 功能：删除分类时输入登录密码的弹窗，确定(mSureText)交给调用者处理
 */
public class ModifyClassPopupWindow extends PopupWindow {

	private ClearEditText mPasswordEdit;
	private TextView mSureText, mModifyCancelText;

	public ModifyClassPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_modify_class_layout, null);
		mPasswordEdit = (ClearEditText) view.findViewById(R.id.mPasswordEdit);
		mSureText = (TextView) view.findViewById(R.id.mSureText);
		mModifyCancelText = (TextView) view.findViewById(R.id.mModifyCancelText);
		mSureText.setOnClickListener(itemsOnClick);
		// 取消：关闭弹窗
		mModifyCancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		// 屏幕宽度的4/5
		setWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 点击外部消失
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * 清空输入的密码
	 */
	public void setClearContent() {
		// Call this between shows if the same popup is reused, or the previous entry stays in the
		// field.
		mPasswordEdit.setText("");
	}

	/**
	 * 输入的密码
	 */
	public String getContent() {
		// Leading and trailing spaces are trimmed, so an entry of only spaces reads as "".
		return mPasswordEdit.getText().toString().trim();
	}
}
