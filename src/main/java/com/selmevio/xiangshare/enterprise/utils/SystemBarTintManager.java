package com.selmevio.xiangshare.enterprise.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 功能：透明状态栏时，在状态栏、导航栏下面铺一层颜色
 */
public class SystemBarTintManager {

	private final Activity activity;
	private View mStatusBarTintView;
	private View mNavBarTintView;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (enabled && mStatusBarTintView == null) {
			mStatusBarTintView = addTintView(Gravity.TOP, "status_bar_height");
		}
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		if (enabled && mNavBarTintView == null) {
			mNavBarTintView = addTintView(Gravity.BOTTOM, "navigation_bar_height");
		}
		if (mNavBarTintView != null) {
			mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setStatusBarTintResource(int res) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}

	private View addTintView(int gravity, String heightName) {
		int id = activity.getResources().getIdentifier(heightName, "dimen", "android");
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity);
		View view = new View(activity);
		((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
		return view;
	}
}
