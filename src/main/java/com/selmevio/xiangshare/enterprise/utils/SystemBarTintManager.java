/*
 * Paints coloured views behind a translucent status bar and navigation bar by adding plain views
 * to the top and bottom of the activity's decor view. A tint view is created only on the first
 * enable call made while the window already has the matching translucent flag. Later enable calls
 * only toggle its visibility. Its height starts from the platform's bar dimension and, from API
 * 20, follows the window insets.
 */
package com.selmevio.xiangshare.enterprise.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 功能：透明状态栏时，在状态栏、导航栏下面铺一层颜色；窗口的系统栏不透明时不铺，
 * 铺的高度为窗口实际让给系统栏的高度
 */
public class SystemBarTintManager {

	private final Activity activity;
	private View mStatusBarTintView;
	private View mNavBarTintView;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		// Creation needs enabled, no existing view, and the translucent flag on the window; set
		// the flag first, or no view is made.
		if (enabled && mStatusBarTintView == null && isTranslucent(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)) {
			mStatusBarTintView = addTintView(Gravity.TOP, "status_bar_height");
		}
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		if (enabled && mNavBarTintView == null && isTranslucent(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)) {
			mNavBarTintView = addTintView(Gravity.BOTTOM, "navigation_bar_height");
		}
		if (mNavBarTintView != null) {
			mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Applies only to an existing status tint view, so call setStatusBarTintEnabled(true) first;
	 * otherwise this does nothing.
	 */
	public void setStatusBarTintResource(int res) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}

	private boolean isTranslucent(int flag) {
		return (activity.getWindow().getAttributes().flags & flag) != 0;
	}

	private View addTintView(final int gravity, String heightName) {
		// Looks up a public platform dimension by name; if it is missing, the id is 0 and the
		// initial height is 0.
		int id = activity.getResources().getIdentifier(heightName, "dimen", "android");
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		// FrameLayout params with gravity pin the view to the top or bottom edge of the decor
		// view.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity);
		View view = new View(activity);
		((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {// 没有系统栏（窗口没让出高度）时为0
			view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					// The top view uses the top inset and the bottom view the bottom inset, so
					// each matches the space the window actually yields. The insets are passed on
					// unconsumed to other views.
					v.getLayoutParams().height = gravity == Gravity.TOP ? insets.getSystemWindowInsetTop() : insets.getSystemWindowInsetBottom();
					return insets;
				}
			});
		}
		return view;
	}
}
