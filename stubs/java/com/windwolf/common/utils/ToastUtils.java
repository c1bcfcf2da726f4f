package com.windwolf.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Replacement for windwolf's common utilities (not served by any registry):
 * shows a short toast, replacing the one still on screen.
 */
public class ToastUtils {

	private static Toast toast;

	public static void showTextToast(Context context, String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
