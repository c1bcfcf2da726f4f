/*
 * Plain dialog with a spinner above a "加载中..." label, built entirely in code by createDialog.
 */
package com.selmevio.xiangshare.enterprise.view.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 功能：请求时的加载框
 */
public class LoadingProgressDialog extends Dialog {

	public LoadingProgressDialog(Context context) {
		super(context);
	}

	public static LoadingProgressDialog createDialog(Context context) {
		LoadingProgressDialog dialog = new LoadingProgressDialog(context);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// These are raw pixels, not dp, so the padding looks smaller on dense screens.
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView textView = new TextView(context);
		textView.setText("加载中...");
		layout.addView(textView);
		dialog.setContentView(layout);
		// Touches outside don't close it, but the back key still cancels because cancelable is
		// left at its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
