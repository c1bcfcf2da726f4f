/*
 * Splash screen that fades in its root layout, then routes after a 3 second delay using stored
 * user data. On first launch it marks the app as started and opens the navigation screen. Later
 * launches go to login unless an account, a password and auto-login are all stored. With those
 * stored, a first-login flag of "1" triggers an automatic login request; otherwise the screen goes
 * straight to the main screen. A successful login stores the returned user fields and opens either
 * the first-login screen or the main screen. A rejected or failed login opens the login screen and
 * replaces the stored password.
 */
package com.selmevio.xiangshare.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.activity.FirstLoginActivity;
import com.selmevio.xiangshare.enterprise.activity.LoginActivity;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页
 */

public class WelcomeActivity extends NoNoticeBaseActivity{
	private String TAG = WelcomeActivity.class.getSimpleName();
	private ImageView  welcomeimg;
	private  RelativeLayout rootLayout;
	/**
	 * Holds the delayed routing runnable on the main thread; onDestroy clears it.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		rootLayout = (RelativeLayout)findViewById(R.id.splash_root);
		welcomeimg = (ImageView) findViewById(R.id.welcome_img);
		welcomeimg.setImageResource(R.mipmap.welcome_img);
		// Fades from 30% to full opacity over 1500 ms, half of the 3000 ms wait before routing.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(1500);
		rootLayout.startAnimation(animation);
		handler.postDelayed(new Runnable() {//停留三秒
			public void run() {
				// Resets the stored bottom-button selection to index 0 before any route is taken.
				FSCTApplication.setFootBtnSelect("FootBtnSelect",0); 
				// The value "come" is written in the else branch below, so only the very first
				// launch goes to the navigation screen.
				if (FSCTApplication.getUserData("is_first").equals("come")) {
					Intent intent = new Intent();
					//判断是否记住密码
					if(!Utils.isNull(FSCTApplication.getUserData("account"))&&!Utils.isNull(FSCTApplication.getUserData("password"))&&FSCTApplication.getUserData("is_auto_logo").equals("1")){
						// Reached only when account and password are both present and is_auto_logo
						// is "1"; a stored first-login flag of "1" forces a fresh login request,
						// any other value opens the main screen without contacting the server.
						if (FSCTApplication.getUserData("is_first_login").equals("1")) {
							getRequestAndShowDialog();
						}else{
							intent.setClass(WelcomeActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}else{
						// Missing credentials or auto-login turned off both lead to the login
						// screen.
						intent.setClass(WelcomeActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}else{
					// Written before leaving so the next launch takes the branch above.
					FSCTApplication.setUserData("is_first", "come");
					startActivity(new Intent(WelcomeActivity.this,NavigationActivity.class));
					finish();	
				}
			}
		}, 3000);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending runnable stops routing if the screen closes within the 3 seconds.
		handler.removeCallbacksAndMessages(null);// 离开欢迎页后不再跳转
	}
	
	@Override
	public void getRequestAndShowDialog() {
		// Tagging the request lets the base class cancel it in onPause, onStop and onDestroy.
		ACTION = "WelcomeActivity";
		JSONObject jsonObject = new JSONObject();
		// A JSON failure is only printed, and whatever the object already holds is still sent.
		try {
			jsonObject.put("loginName", FSCTApplication.getUserData("account"));
			jsonObject.put("password", FSCTApplication.getUserData("password"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("param", jsonObject.toString());
		// The sign is the MD5Util.ToMD5 digest of the exact text sent as param, so both must come
		// from the same string.
		hashMap.put("sign", MD5Util.ToMD5(jsonObject.toString()));
		VolleyRequest.RequestPost(WelcomeActivity.this, Common.HTTP_USERLOGIN, ACTION, hashMap,
				new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				getDissmissDialog();
				// An empty result or a null parsed bean leaves the screen on the splash with no
				// route taken.
				if (!Utils.isNull(result)) {
					ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
					if (resultBean != null && resultBean.getStatus().equals("1")) {
						HashMap<String, String> resultHashMap = resultBean.getResultMap();
						// A successful status with no result map also leaves the screen where it
						// is.
						if (resultHashMap != null) {
							FSCTApplication.setUserData("token", resultHashMap.get("token"));
							FSCTApplication.setUserData("merchantid", resultHashMap.get("merchantid"));
							FSCTApplication.setUserData("is_admin", resultHashMap.get("is_admin"));
							FSCTApplication.setUserData("is_first_login", resultHashMap.get("is_first_login"));
							FSCTApplication.setUserData("check_status", resultHashMap.get("check_status"));
							FSCTApplication.setUserData("nickname", resultHashMap.get("nickname"));
							FSCTApplication.setUserData("cell_phone", resultHashMap.get("cell_phone"));
							FSCTApplication.setUserData("email", resultHashMap.get("email"));
							FSCTApplication.setUserData("header_img", resultHashMap.get("header_img"));
							FSCTApplication.setUserData("type", resultHashMap.get("type"));
							Intent intent = new Intent();
							// Reads back the flag just stored from the server reply, not the value
							// checked before the request.
							if (FSCTApplication.getUserData("is_first_login").equals("1")) {
								intent.setClass(WelcomeActivity.this, FirstLoginActivity.class);
							}else{
								intent.setClass(WelcomeActivity.this, MainActivity.class);
								FSCTApplication.setFootBtnSelect("FootBtnSelect", 0);
							}
							startActivity(intent);
							// Runs after the token and merchant fields are stored.
							FSCTApplication.getInstance().setJPushAlias();//设置更改别名
							FSCTApplication.setUserData("is_auto_logo", "1");
							finish();
						}
					}else if (resultBean != null && !resultBean.getStatus().equals("1")) {
						ToastUtils.showTextToast(WelcomeActivity.this, resultBean.getErrorMsg());
						startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
						FSCTApplication.setUserData("password", "null");
						finish();
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				// A network error takes the same route as a rejected login, but shows no message.
				getDissmissDialog();
				Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
				startActivity(intent);
				FSCTApplication.setUserData("password", "null");
				finish();
			}
		});
	}
	
}
