/*
 * Process-wide state set up once in onCreate: the instance, a main-thread handler, the "user_data"
 * preferences, the screen width, one Volley request queue with an image loader over it, then the
 * universal image loader and push. Static getters hand these to the rest of the app, so they are
 * valid only after onCreate has run. Stored values read back as "" or 0 when absent, and every
 * setter commits synchronously.
 */
package com.selmevio.xiangshare.enterprise;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selmevio.xiangshare.enterprise.exchange.ImageLoaderUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * 功能：Application，保存用户数据、网络请求队列、图片加载
 */
public class FSCTApplication extends Application {

	private static FSCTApplication instance;
	// 请求队列
	private static RequestQueue queues;
	// 网络图片加载
	private static ImageLoader imageLoader;
	private static Handler handler;
	// 用户数据
	private static SharedPreferences sharedPreferences;
	// 屏幕宽度
	public static int SCREEN_WIDTH;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Bound to the main looper, so runOnUIThread posts from any thread still run on the UI
		// thread.
		handler = new Handler(Looper.getMainLooper());
		sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		queues = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(queues, new ImageLoader.ImageCache() {
			// sizeOf is not overridden, so this LruCache counts entries, not bytes: it keeps at
			// most 20 bitmaps whatever their size.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
	}

	public static FSCTApplication getInstance() {
		return instance;
	}

	public static RequestQueue getHttpQueues() {
		return queues;
	}

	/**
	 * 取用户数据，没有时为""
	 */
	public static String getUserData(String key) {
		return sharedPreferences.getString(key, "");
	}

	public static void setUserData(String key, String value) {
		// commit writes synchronously and blocks the caller until the value is stored.
		sharedPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 底部选中的按钮
	 */
	public static void setFootBtnSelect(String key, int value) {
		sharedPreferences.edit().putInt(key, value).commit();
	}

	public static int getFootBtnSelect(String key) {
		return sharedPreferences.getInt(key, 0);
	}

	/**
	 * 以商户id作为推送别名
	 */
	public void setJPushAlias() {
		// Reads merchantid from user data, so call this only after that value has been saved.
		JPushInterface.setAlias(this, getUserData("merchantid"), null);
	}

	public static void runOnUIThread(Runnable runnable) {
		handler.post(runnable);
	}

	public static void setImageLoader(ImageView imageView, String url, int maxWidth, int maxHeight) {
		ImageLoaderUtils.setImageLoader(imageLoader, imageView, url, maxWidth, maxHeight);
	}
}
