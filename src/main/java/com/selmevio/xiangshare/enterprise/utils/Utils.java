package com.selmevio.xiangshare.enterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 功能：工具类
 */
public class Utils {

	/**
	 * 是否为空：null、""以及保存时表示"无"的字符串"null"
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0 || str.equals("null");
	}

	/**
	 * 隐藏软键盘
	 */
	public static void getSystemHideSoftInputFromWindow(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
