/*
 * Base screen that keeps a shared loading dialog, makes the status and navigation bars translucent
 * on KitKat and later, and closes itself when an "activity_finish" broadcast arrives. The receiver
 * and its filter are built in onCreate and registered in onResume. Subclasses set ACTION and fill
 * hashMap before posting a request. onPause, onStop and onDestroy then cancel every request in the
 * application's queue tagged with that ACTION.
 */
package com.selmevio.xiangshare.enterprise;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.LoadingProgressDialog;

import java.util.HashMap;

public class NoNoticeBaseActivity extends Activity {

	/**
	 * Built in onCreate and registered in onResume; onDestroy unregisters it only when it is
	 * non-null.
	 */
	public mBroadcastReceiver broadcase;
	public IntentFilter filter = new IntentFilter();
	/**
	 * Tag that subclasses give their requests; while Utils.isNull reports it empty, the lifecycle
	 * methods cancel nothing.
	 */
	public String ACTION = "";
	public String HTTP_URL = "";
	/**
	 * Created once in onCreate, so values put by one request stay in the map for the next unless
	 * the same key is put again.
	 */
	public HashMap<String, String> hashMap;// 上传数据集合
	private LoadingProgressDialog loadingProgressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per screen and shared by getRequestAndShowDialog and getDissmissDialog.
		loadingProgressDialog = LoadingProgressDialog.createDialog(this);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		broadcase = new mBroadcastReceiver();
		// The only action in the filter, so the receiver is delivered nothing else.
		filter.addAction("activity_finish");
		hashMap = new HashMap<String, String>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(broadcase, filter);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!Utils.isNull(ACTION)) {
        	// Cancels by tag in the application-wide queue, so requests from other screens with a
        	// different ACTION are untouched.
        	FSCTApplication.getHttpQueues().cancelAll(ACTION);// 将这个请求到队列去除
        }
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
	    super.onStop();
	    if (!Utils.isNull(ACTION)) {
    		FSCTApplication.getHttpQueues().cancelAll(ACTION);// 将这个请求到队列去除
    	}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(broadcase != null){
			unregisterReceiver(broadcase);
		}
		if (!Utils.isNull(ACTION)) {
			FSCTApplication.getHttpQueues().cancelAll(ACTION);// 将这个请求到队列去除
        }
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Turning on ORs the bit into the window flags and turning off ANDs with its complement,
		// so every other window flag keeps its value.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public class mBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares the action again before finishing the screen.
			if (intent.getAction().equals("activity_finish")) {
				finish();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	//显示请求dialog
	public void getRequestAndShowDialog() {
		// Null-guarded like getDissmissDialog, so both can be called at any point after onCreate.
		if (loadingProgressDialog != null) {
			loadingProgressDialog.show();
		}
	}

	//关闭请求dialog
	public void getDissmissDialog() {
		if (loadingProgressDialog != null) {
			loadingProgressDialog.dismiss();
		}
	}
}
