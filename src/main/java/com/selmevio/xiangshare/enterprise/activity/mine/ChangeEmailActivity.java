/*
 * Changes the bound email in two steps: first a code sent to the current address is checked, then
 * a new address is entered and bound with its own code. Every button sets ACTION and calls
 * getRequestAndShowDialog, which picks the body and HTTP_URL from ACTION; the success callback
 * branches on the same field. A successful code send starts a 60-second countdown on a worker
 * thread that posts ticks to mHandler, and isNewEmail decides which send link the tick updates.
 * When the final bind succeeds, the stored email is replaced and the screen closes.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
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
 * 更换邮箱
 */
public class ChangeEmailActivity extends BaseActivity implements OnClickListener {
	private TextView mBackText;
	private TextView mBindedPhoneText, mCodeText, mNewCodeText;
	private ClearEditText mCodeEdit, mNewEmailEdit, mNewCodeEdit;
	private Button mNextBtn,mFinishBtn;
	private RelativeLayout mNowEmailRl,mNewEmailRl;

	/**
	 * True after a code was sent to the new address, false after one was sent to the current
	 * address. updateTextView reads it to pick the label.
	 */
	private boolean isNewEmail = false;
	/**
	 * Seconds left in the countdown. The success handler sets it to 60, the timer thread
	 * decrements it, and the main thread reads it.
	 */
	private int time;
	private static final int UPDATE_TEXTVIEW = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_email_layout);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mCodeText = (TextView) findViewById(R.id.mCodeText);
		mNewCodeText=(TextView)findViewById(R.id.mNewCodeText);
		mCodeEdit = (ClearEditText) findViewById(R.id.mCodeEdit);
		mNewEmailEdit=(ClearEditText)findViewById(R.id.mNewEmailEdit);
		mNewCodeEdit=(ClearEditText)findViewById(R.id.mNewCodeEdit);
		mNextBtn = (Button) findViewById(R.id.mNextBtn);
		mFinishBtn=(Button)findViewById(R.id.mFinishBtn);
		mNowEmailRl=(RelativeLayout)findViewById(R.id.mNowEmailRl);
		mNewEmailRl=(RelativeLayout)findViewById(R.id.mNewEmailRl);
		mBindedPhoneText = (TextView) findViewById(R.id.mBindedPhoneText);
		mBindedPhoneText.setText("已关联邮箱:"+Utils.parEmail(FSCTApplication.getUserData("email")));
		mCodeEdit.addTextChangedListener(mTextWatcher);
		mNewCodeEdit.addTextChangedListener(mTextWatcher);
		mNewEmailEdit.addTextChangedListener(mTextWatcher);
		mNextBtn.setEnabled(false);
		mBackText.setOnClickListener(this);
		mCodeText.setOnClickListener(this);
		mNewCodeText.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mFinishBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText:// 返回
			Utils.getSystemHideSoftInputFromWindow(this);
			finish();
			break;
		case R.id.mNextBtn:// 下一步
			// The watcher selects the Next button only while the code field is non-empty.
			if (mNextBtn.isSelected()) {
				ACTION = "mNextBtn";
				getRequestAndShowDialog();
			}
			break;
		case R.id.mCodeText:// 获取验证码
			// No local check is needed here; the code is sent to the stored current address.
			ACTION = "mCodeText";
			getRequestAndShowDialog();
			break;
		case R.id.mNewCodeText:
			// The new address is checked locally, first for emptiness and then with
			// getCheckE_mail, before any request is sent.
			if (Utils.isNull(mNewEmailEdit.getText().toString().trim())) {
				ToastUtils.showTextToast(this, "请输入邮箱");
				return;
			}
			if (!Utils.getCheckE_mail(mNewEmailEdit.getText().toString().trim())) {
				ToastUtils.showTextToast(this, "请输入正确的邮箱");
				return;
			}					
			ACTION = "mNewCodeText";
			getRequestAndShowDialog();
			break;
		case R.id.mFinishBtn:
			// The watcher enables this button only when the new-email fields are valid, so nothing
			// is checked again here.
			ACTION="mFinishBtn";
			getRequestAndShowDialog();
			break;
		default:
			break;
		}
	}

	// 定时器
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TEXTVIEW:
				updateTextView();
				break;

			default:
				break;
			}
		}
	};
	
	private Thread timerThread;

	/**
	 * Each pass decrements first, sleeps one second, then posts a tick. With time at 60, the first
	 * tick shows "59s后重新发送". The last pass sets time to 0, and its tick restores "重新获取验证码" and
	 * re-enables the link. The label keeps its old text until the first tick.
	 */
	private void startTimer() {
		timerThread = new Thread() {
			@Override
			public void run() {
				try {
					while (time > 0) {
						time--;
						Thread.sleep(1000);
						mHandler.sendEmptyMessage(UPDATE_TEXTVIEW);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		};
		timerThread.start();

	}

	private void stopTimer() {
		// Pending ticks are removed and the thread is interrupted. An interrupt during sleep
		// raises InterruptedException, which ends the loop. time is not reset.
		mHandler.removeMessages(UPDATE_TEXTVIEW);
		if (timerThread != null) {// 停止上一个倒计时的计数
			timerThread.interrupt();
		}
	}

	// 更新文本
	private void updateTextView() {
		// This runs on the main thread through mHandler, so it can touch the views.
		if (time > 0) {
			if (isNewEmail) {
				mNewCodeText.setText(time + "s" + "后重新发送");
			} else {
				mCodeText.setText(time + "s" + "后重新发送");
			}
		} else {
			if (isNewEmail) {
				mNewCodeText.setText("重新获取验证码");
				mNewCodeText.setEnabled(true);
			} else {
				mCodeText.setText("重新获取验证码");
				mCodeText.setEnabled(true);
			}
			time = 0;
		}
	}

	/**
	 * 监听文本变化事件
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
			// One watcher is attached to all three fields, so each edit re-evaluates both buttons.
			// Enabled and selected are always set together.
			if (mCodeEdit.getText().toString().trim().length() > 0) {
				mNextBtn.setEnabled(true);
				mNextBtn.setSelected(true);
			} else {
				mNextBtn.setEnabled(false);
				mNextBtn.setSelected(false);
			}
			// Finish needs a non-empty new address that passes getCheckE_mail and a non-empty new
			// code.
			if (mNewEmailEdit.getText().toString().trim().length() > 0 && Utils.getCheckE_mail(mNewEmailEdit.getText().toString().trim()) && mNewCodeEdit.getText().toString().trim().length() > 0) {
				mFinishBtn.setEnabled(true);
				mFinishBtn.setSelected(true);
			}else {
				mFinishBtn.setEnabled(false);
				mFinishBtn.setSelected(false);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The label is rebuilt from stored data each time the screen resumes.
		mBindedPhoneText.setText("已关联邮箱:"+Utils.parEmail(FSCTApplication.getUserData("email")));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer here keeps the worker thread from posting ticks after the activity is
		// gone.
		stopTimer();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/***
	 * 更换邮箱
	 */
	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		JSONObject object = new JSONObject();
		try {
			// Both code requests use type "2" and HTTP_GETBINDEMAILVERIFY and differ only in which
			// address they send. Both bind requests use HTTP_EMAILBIND with merchantid, token,
			// verify and email, taking the code and address from the current or the new fields.
			if (ACTION.equals("mNewCodeText")) {//获取新邮箱的验证码
				object.put("email", mNewEmailEdit.getText().toString().trim());
				object.put("type", "2");
				HTTP_URL=Common.HTTP_GETBINDEMAILVERIFY;
			}else if (ACTION.equals("mCodeText")) {
				object.put("email", FSCTApplication.getUserData("email"));
				object.put("type", "2");
				HTTP_URL=Common.HTTP_GETBINDEMAILVERIFY;
			}else if (ACTION.equals("mNextBtn")) {
				object.put("merchantid", FSCTApplication.getUserData("merchantid"));
				object.put("token", FSCTApplication.getUserData("token"));
				object.put("verify", mCodeEdit.getText().toString().trim());
				object.put("email", FSCTApplication.getUserData("email"));
				HTTP_URL=Common.HTTP_EMAILBIND;
			}else if (ACTION.equals("mFinishBtn")) {
				object.put("merchantid", FSCTApplication.getUserData("merchantid"));
				object.put("token", FSCTApplication.getUserData("token"));
				object.put("verify", mNewCodeEdit.getText().toString().trim());
				object.put("email", mNewEmailEdit.getText().toString().trim());
				HTTP_URL=Common.HTTP_EMAILBIND;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("param", object.toString());
		hashMap.put("sign", MD5Util.ToMD5(object.toString()));
		VolleyRequest.RequestPost(this, HTTP_URL, ACTION,hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				getDissmissDialog();
				if (!Utils.isNull(result)) {
					ResultBean resultBean=MoreAPI.getLoginJson(result.trim());
					if (resultBean!=null&&resultBean.getStatus().equals("1")) {
						// The branch uses the ACTION field as it stands when the reply arrives,
						// not a copy taken when the request was made.
						if (ACTION.equals("mNewCodeText")) {
							isNewEmail = true;
							time = 60;
							mNewCodeText.setEnabled(false);
							startTimer();
						}else if (ACTION.equals("mNextBtn")) {
							stopTimer();// 验证码正确才停止倒计时
							// The current-address section is hidden, so its send link is left as
							// the stopped countdown left it.
							mNowEmailRl.setVisibility(View.GONE);
							mNewEmailRl.setVisibility(View.VISIBLE);
						}else if (ACTION.equals("mCodeText")) {
							isNewEmail = false;
							time = 60;
							mCodeText.setEnabled(false);
							startTimer();
						}else if (ACTION.equals("mFinishBtn")) {
							// The stored email is updated here, so a reopened screen's "已关联邮箱"
							// label shows the new address.
							FSCTApplication.setUserData("email",mNewEmailEdit.getText().toString().trim());
							ToastUtils.showTextToast(ChangeEmailActivity.this, "邮箱绑定成功!");
							finish();
						}						
					}else if (resultBean!=null&&!resultBean.getStatus().equals("1")) {
						ToastUtils.showTextToast(ChangeEmailActivity.this, resultBean.getErrorMsg());
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				// A network error only dismisses the dialog. No countdown starts, so the send link
				// stays enabled for a retry.
				getDissmissDialog();
			}
		});
	}

}
