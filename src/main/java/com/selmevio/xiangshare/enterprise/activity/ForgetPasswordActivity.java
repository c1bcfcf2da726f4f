/*
 * Resets a forgotten password over two panels: phone number and SMS code first, then the new
 * password. Each click that talks to the server sets ACTION and HTTP_URL and then calls
 * getRequestAndShowDialog, which posts a JSON "param" with a "sign" from MD5Util.ToMD5. The
 * success callback branches on that same ACTION string. One shared text watcher enables Next once
 * phone and code are non-empty, and Finish once the password has at least six characters. A
 * successful code request unlocks the code field and starts a 60-second countdown; a background
 * thread posts ticks to a main-thread Handler, and onDestroy stops it.
 */
package com.selmevio.xiangshare.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.RegexUtils;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.utils.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
@SuppressWarnings("deprecation")
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private ClearEditText mPhoneEdit, mCodeEdit, mNewPasswordEdit;
	private TextView mBackText, mCodeText, mOpenPasswordText;
	private Button mFinishBtn, mNextBtn;
	private RelativeLayout mOpenPasswordRL, FirstRL, mFinishRL;
	/**
	 * Seconds left in the resend countdown. It is set to 60 after a code is sent, decremented by
	 * the timer thread and read by updateTextView.
	 */
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_layout);

		mBackText = (TextView) findViewById(R.id.mBackText);

		FirstRL = (RelativeLayout) findViewById(R.id.FirstRL);
		mFinishRL = (RelativeLayout) findViewById(R.id.mFinishRL);
		mOpenPasswordRL = (RelativeLayout) findViewById(R.id.mOpenPasswordRL);

		mPhoneEdit = (ClearEditText) findViewById(R.id.mPhoneEdit);
		mCodeEdit = (ClearEditText) findViewById(R.id.mCodeEdit);
		mNewPasswordEdit = (ClearEditText) findViewById(R.id.mNewPasswordEdit);

		mCodeText = (TextView) findViewById(R.id.mCodeText);
		mOpenPasswordText = (TextView) findViewById(R.id.mOpenPasswordText);

		mFinishBtn = (Button) findViewById(R.id.mFinishBtn);
		mNextBtn = (Button) findViewById(R.id.mNextBtn);

		mPhoneEdit.addTextChangedListener(mTextWatcher);
		mNewPasswordEdit.addTextChangedListener(mTextWatcher);
		mCodeEdit.addTextChangedListener(mTextWatcher);

		mBackText.setOnClickListener(this);
		mOpenPasswordRL.setOnClickListener(this);
		mCodeText.setOnClickListener(this);
		mFinishBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		// Both buttons and the code field start disabled. The watcher enables the buttons, and
		// only a successful code request enables the code field.
		mNextBtn.setEnabled(false);
		mFinishBtn.setEnabled(false);
		mCodeEdit.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText:
			finish();
			break;
		case R.id.mCodeText:
			RegexUtils regexUtils = new RegexUtils();
			// The empty check runs first, so a blank number gets its own message rather than the
			// format error.
			if (Utils.isNull(mPhoneEdit.getText().toString().trim())) {
				ToastUtils.showTextToast(this, "请输入手机号码");
				break;
			}
			if (!regexUtils.checkMobile(mPhoneEdit.getText().toString().trim())) {
				ToastUtils.showTextToast(this, "请输入正确的手机号码");
				break;
			}
			// ACTION must be set before the request, because getRequestAndShowDialog and its
			// success callback branch on it, and it is also passed to RequestPost as the request
			// tag.
			ACTION = "mCodeText";
			HTTP_URL = Common.HTTP_GETVERIFY;
			getRequestAndShowDialog();
			break;
		case R.id.mOpenPasswordRL:
			// The selected state of mOpenPasswordText tracks visibility: selected means the
			// password is shown as plain text.
			if (mOpenPasswordText.isSelected()) {
				mOpenPasswordText.setSelected(false);
				mNewPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				mOpenPasswordText.setSelected(true);
				mNewPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			break;
		case R.id.mFinishBtn:
			if (Utils.isNull(mNewPasswordEdit.getText().toString().trim())) {
				ToastUtils.showTextToast(this, "请先输入密码");
				break;
			}
			// This is the same 6-character minimum the watcher uses to enable this button.
			if (mNewPasswordEdit.getText().toString().trim().length() < 6) {
				ToastUtils.showTextToast(this, "密码长度必须6-21位");
				break;
			}
			ACTION = "mFinishBtn";
			HTTP_URL = Common.HTTP_FORGETPW;
			getRequestAndShowDialog();
			break;
		// Next only swaps panels. The code is not checked with the server here; it is sent later
		// as "verify" with the finish request.
		case R.id.mNextBtn:
			mFinishRL.setVisibility(View.VISIBLE);
			FirstRL.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every keystroke in any of the three fields re-evaluates both buttons. For example,
			// "abc12" (5 characters) keeps Finish disabled, while "abc123" enables it.
			if (mNewPasswordEdit.getText().toString().trim().length() >= 6) {
				mFinishBtn.setEnabled(true);
				mFinishBtn.setSelected(true);
			} else {
				mFinishBtn.setSelected(false);
				mFinishBtn.setEnabled(false);
			}
			if (Utils.isNull(mPhoneEdit.getText().toString().trim()) || Utils.isNull(mCodeEdit.getText().toString().trim())) {
				mNextBtn.setEnabled(false);
				mNextBtn.setSelected(false);
			} else {
				mNextBtn.setEnabled(true);
				mNextBtn.setSelected(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private static final int UPDATE_TEXTVIEW = 0;
	/**
	 * Activities are created on the main thread, so this Handler runs handleMessage there, and
	 * countdown ticks touch views on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TEXTVIEW:
				updateTextView();
				break;
			}
		};
	};

	private Thread timerThread;

	private void startTimer() {
		timerThread = new Thread() {
			public void run() {
				try {
					// Trace from 60: the loop decrements to 59, sleeps one second and posts a
					// tick. The last pass leaves time at 0, and its tick shows the reset text.
					while (time > 0) {
						time--;
						Thread.sleep(1000);
						mHandler.sendEmptyMessage(UPDATE_TEXTVIEW);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		timerThread.start();
	}

	private void stopTimer() {
		mHandler.removeMessages(UPDATE_TEXTVIEW);
		// interrupt makes the pending sleep throw InterruptedException, which ends the loop;
		// removeMessages drops ticks that are already queued.
		if (timerThread != null) {// 离开页面时停止倒计时
			timerThread.interrupt();
		}
	}

	private void updateTextView() {
		// At time 59 the link shows "重新获取(59)" in gray. At 0 it returns to black, shows the reset
		// text and is clickable again.
		if (time > 0) {
			mCodeText.setTextColor(getResources().getColor(R.color.gray_C9C9C9));
			mCodeText.setText("重新获取(" + time + ")");
		} else {
			mCodeText.setTextColor(getResources().getColor(R.color.black_050505));
			mCodeText.setText("重新获取验证码");
			mCodeText.setEnabled(true);
			time = 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
	}

	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		JSONObject object = new JSONObject();
		try {
			object.put("cell_phone", mPhoneEdit.getText().toString().trim());
			// Both requests carry cell_phone. The code request adds type and use_type "2", and the
			// finish request adds the new password and the typed code.
			if (ACTION.equals("mCodeText")) {
				object.put("type", "2");
				object.put("use_type", "2");
			} else if (ACTION.equals("mFinishBtn")) {
				object.put("password", mNewPasswordEdit.getText().toString().trim());
				object.put("verify", mCodeEdit.getText().toString().trim());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// hashMap comes from BaseActivity. The sign is computed over exactly the same JSON string
		// that is sent as param.
		hashMap.put("param", object.toString());
		hashMap.put("sign", MD5Util.ToMD5(object.toString()));
		VolleyRequest.RequestPost(this, HTTP_URL, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				getDissmissDialog();
				if (!Utils.isNull(result)) {
					ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
					// A status of "1" counts as success, and any other status toasts the server's
					// error message. A null or empty result does nothing beyond dismissing the
					// dialog.
					if (resultBean != null && resultBean.getStatus().equals("1")) {
						if (ACTION.equals("mCodeText")) {
							mCodeEdit.setEnabled(true);
							// The code link stays disabled during the countdown; updateTextView
							// re-enables it when time reaches 0.
							time = 60;
							mCodeText.setEnabled(false);
							startTimer();
						} else if (ACTION.equals("mFinishBtn")) {
							// The phone and new password are saved as the stored account and
							// password before the screen closes.
							FSCTApplication.setUserData("account", mPhoneEdit.getText().toString().trim());
							FSCTApplication.setUserData("password", mNewPasswordEdit.getText().toString().trim());
							finish();
						}
					} else if (resultBean != null) {
						ToastUtils.showTextToast(ForgetPasswordActivity.this, resultBean.getErrorMsg());
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				// On a network error the dialog is dismissed and no message is shown.
				getDissmissDialog();
			}
		});
	}
}
