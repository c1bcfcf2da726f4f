/*
 * Shows the account settings screen. Each row opens another screen, the update row asks the server
 * for a newer app version, and the exit button opens a popup that either logs out or closes the
 * app. onClick builds one Intent and starts it at the end only for cases that break out of the
 * switch; cases that finish, send a request or show the popup return early.
 * getRequestAndShowDialog posts the signed version query and, on success, passes the returned
 * fields to showDialog, whose confirm button hands the download link to DownloadService.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.activity.LoginActivity;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.updateservice.DownloadService;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.ExitPopupWindow;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = SettingActivity.class.getSimpleName();

	private TextView mBackText;
	/** 修改密码 */
	private RelativeLayout mPasswordManageRL;
	/** 接受通知 */
	private RelativeLayout mNotificationRL;
	/** 版本检查升级 */
	private RelativeLayout mCheckUpDownRL;
	/** 绑定手机 */
	private RelativeLayout mBindPhoneRL;
	/** 关联邮箱 */
	private RelativeLayout mBindEmailRL;
	private RelativeLayout mAboutRL;
	private Button mExitBtn;
	private TextView mIsUpdateText;
	private ImageView mUpdateRightImg;
	private ExitPopupWindow popupWindow;
	private TextView mBindPhoneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_layout);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mPasswordManageRL = (RelativeLayout) findViewById(R.id.mPasswordManageRL);
		mNotificationRL = (RelativeLayout) findViewById(R.id.mNotificationRL);
		mCheckUpDownRL = (RelativeLayout) findViewById(R.id.mCheckUpDownRL);
		mBindPhoneRL = (RelativeLayout) findViewById(R.id.mBindPhoneRL);
		mBindEmailRL = (RelativeLayout) findViewById(R.id.mBindEmailRL);
		mAboutRL = (RelativeLayout) findViewById(R.id.mAboutRL);
		mExitBtn = (Button) findViewById(R.id.mExitBtn);
		mBindPhoneText = (TextView) findViewById(R.id.mBindPhoneText);
		mIsUpdateText = (TextView) findViewById(R.id.mIsUpdateText);
		mUpdateRightImg = (ImageView) findViewById(R.id.mUpdateRightImg);
		popupWindow = new ExitPopupWindow(this, this);
		// The stored phone number is shown through Utils.parPhone only when one is set; otherwise
		// the layout's text stays.
		if (!Utils.isNull(FSCTApplication.getUserData("cell_phone")))
			mBindPhoneText.setText(Utils.parPhone(FSCTApplication.getUserData("cell_phone")));
		// The stored is_update flag decides whether the update row is clickable: "1" enables it
		// and shows its arrow, and any other value disables it and shows mIsUpdateText instead.
		if (FSCTApplication.getUserData("is_update").equals("1")) {
			mCheckUpDownRL.setEnabled(true);
			mUpdateRightImg.setVisibility(View.VISIBLE);
		} else {
			mCheckUpDownRL.setEnabled(false);
			mIsUpdateText.setVisibility(View.VISIBLE);
			mUpdateRightImg.setVisibility(View.GONE);
		}
		mBackText.setOnClickListener(this);
		mPasswordManageRL.setOnClickListener(this);
		mNotificationRL.setOnClickListener(this);
		mBindPhoneRL.setOnClickListener(this);
		mBindEmailRL.setOnClickListener(this);
		mCheckUpDownRL.setOnClickListener(this);
		mAboutRL.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs again on every resume, so a number changed in ChangePhoneActivity is shown
		// when this screen returns.
		if (!Utils.isNull(FSCTApplication.getUserData("cell_phone")))
			mBindPhoneText.setText(Utils.parPhone(FSCTApplication.getUserData("cell_phone")));
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case: cases ending in break reach the startActivity at the
		// bottom, so each of them must set a target class first.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mBackText:
			finish();
			return;
		case R.id.mPasswordManageRL:
			intent.setClass(this, PasswordManageActivity.class);
			break;
		case R.id.mNotificationRL:
			intent.setClass(this, NotificationActivity.class);
			break;
		case R.id.mBindPhoneRL:
			intent.setClass(this, ChangePhoneActivity.class);
			break;
		case R.id.mBindEmailRL:// 未关联邮箱时关联，已关联时进入邮件设置
			intent.setClass(this, Utils.isNull(FSCTApplication.getUserData("email")) ? RelevanceEmailActivity.class : AdvancedSettingActivity.class);
			break;
		case R.id.mCheckUpDownRL:
			getRequestAndShowDialog();
			return;
		case R.id.mAboutRL:
			intent.setClass(this, AboutActivity.class);
			intent.putExtra("from", "about");
			break;
		case R.id.mExitBtn:
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			return;
		// mExitRL and mCloseRL are not given this listener in onCreate; their clicks reach here
		// from another view that uses this activity as its listener.
		case R.id.mExitRL:
			if (popupWindow != null) {
				popupWindow.dismiss();
				MobclickAgent.onKillProcess(this);
				// The same Intent first carries the "activity_finish" broadcast, then gets
				// LoginActivity as its class and is started while still holding that action.
				intent.setAction("activity_finish");
				sendBroadcast(intent);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				// Overwrites the saved password with the text "null" and sets is_auto_logo to "0"
				// before this screen finishes.
				FSCTApplication.setUserData("password", "null");
				FSCTApplication.setUserData("is_auto_logo", "0");
				finish();
			}
			return;
		// Same as exit but without opening the login screen: only the broadcast is sent and this
		// screen finishes.
		case R.id.mCloseRL:
			if (popupWindow != null) {
				popupWindow.dismiss();
				MobclickAgent.onKillProcess(this);
				intent.setAction("activity_finish");
				sendBroadcast(intent);
				finish();
			}
			return;
		default:
			break;
		}
		startActivity(intent);
	}

	/** 提示升级版本 */
	private void showDialog(final HashMap<String, String> hashMap) {
		String mContent = "";
		// Comma-separated content is split and each item is put in front of the text built so far,
		// so the items come out in reverse: "a,b" gives "\nb\na".
		if (!Utils.isNull(hashMap.get("content")) && hashMap.get("content").contains(",")) {
			String[] itemContent = hashMap.get("content").split(",");
			for(int i = 0;i<itemContent.length;i++){
				mContent = "\n"+itemContent[i]+mContent;
			}
		} else {
			mContent = "\n"+hashMap.get("content");
		}
		// The version label and number go in front of the content lines, so version 2 with content
		// "a,b" shows the label, then 2, then the lines b and a.
		mContent = "版本:"+hashMap.get("version")+mContent;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("升级提示");
		builder.setMessage(mContent);
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(SettingActivity.this, DownloadService.class);
				// The link field from the server response is passed to DownloadService as its
				// "url" extra.
				intent.putExtra("url", hashMap.get("link"));
				startService(intent);
			}
		});

		builder.show();
	}

	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		ACTION = "SettingActivity";
		JSONObject jsonObject = new JSONObject();
		try {
			// The merchant id is sent under the key memberid, together with the installed version
			// and type "2".
			jsonObject.put("memberid", FSCTApplication.getUserData("merchantid"));
			jsonObject.put("token", FSCTApplication.getUserData("token"));
			jsonObject.put("version", Utils.getVersion(SettingActivity.this));
			jsonObject.put("type", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("param", jsonObject.toString());
		// sign is the MD5 of the same JSON text sent in param; both keys are overwritten in the
		// inherited hashMap on each call.
		hashMap.put("sign", MD5Util.ToMD5(jsonObject.toString()));
		VolleyRequest.RequestPost(SettingActivity.this, Common.HTTP_GETVERSION, ACTION, hashMap,
				new VolleyInterFace(SettingActivity.this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						if (!Utils.isNull(result)) {
							// The response is parsed with MoreAPI.getLoginJson; the dialog opens
							// only for status "1" with a non-null result map, and any other status
							// shows the server's error message.
							ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
							if (resultBean != null && resultBean.getStatus().equals("1")) {
								HashMap<String, String> resultMap = resultBean.getResultMap();
								if (resultMap != null) {
									showDialog(resultMap);
								}
							} else if (resultBean != null && !resultBean.getStatus().equals("1")) {
								ToastUtils.showTextToast(SettingActivity.this, resultBean.getErrorMsg());
							}
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// A failed request only hides the progress dialog; no message is shown.
						getDissmissDialog();
					}
				});

	}

}
