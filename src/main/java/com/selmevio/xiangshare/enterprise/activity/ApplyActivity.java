/*
 * Application form for a personal or enterprise account. The "from" extra sets the title, the name
 * label and whether the position row is shown. The "type" extra decides which fields must be
 * filled before Next is enabled. Each field's text watcher and the agreement toggle recompute
 * isCanNext through setShowCanNext. Requesting a verification code validates the phone number,
 * posts the request and, on success, runs a 60 second countdown. A background thread counts the
 * seconds down and posts to mHandler, which redraws the code button on the main thread. Next
 * passes the entered values in a bundle to SettingPasswordActivity.
 */
package com.selmevio.xiangshare.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.RegexUtils;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.activity.mine.UserAgreementActivity;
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
 * 申请账号
 */

public class ApplyActivity extends BaseActivity implements View.OnClickListener{
	private String TAG = ApplyActivity.class.getSimpleName();
	private TextView mBackText, mTitleText,mNameTipText, mCodeText, mAgreeServiceText, mAgreeText;
	private ClearEditText mNameEdit, mPositionEdit, mEmailEdit, mCodeEdit;
	private Button mNextBtn;
	private RelativeLayout mPositionRL;
	/**
	 * Both come from ApplyAccountActivity's extras; type "1" means personal and "2" enterprise.
	 */
	private String from = "";
	private String type = "";
	/**
	 * Only setShowCanNext changes this; while it is false a tap on Next does nothing.
	 */
	private boolean isCanNext = false;
	private static final int UPDATE_TEXTVIEW = 0;
	/**
	 * Seconds left in the code countdown: set to 60 after a successful request, decremented by the
	 * timer thread and read by updateTextView.
	 */
	private int time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_layout);
		mBackText = (TextView)findViewById(R.id.mBackText);
		mTitleText = (TextView)findViewById(R.id.mTitleText);
		mPositionRL = (RelativeLayout)findViewById(R.id.mPositionRL);
		mNameTipText = (TextView)findViewById(R.id.mNameTipText);
		mCodeText = (TextView)findViewById(R.id.mCodeText);
		mAgreeServiceText = (TextView)findViewById(R.id.mAgreeServiceText);
		mAgreeText = (TextView)findViewById(R.id.mAgreeText);
		mNextBtn = (Button)findViewById(R.id.mNextBtn);
		mNameEdit = (ClearEditText)findViewById(R.id.mNameEdit);
		mPositionEdit = (ClearEditText)findViewById(R.id.mPositionEdit);
		mEmailEdit = (ClearEditText)findViewById(R.id.mEmailEdit);
		mCodeEdit = (ClearEditText)findViewById(R.id.mCodeEdit);
		from = getIntent().getStringExtra("from");
		type = getIntent().getStringExtra("type"); 
		setClass(from);
		mNameEdit.addTextChangedListener(mTextWatcher);
		mPositionEdit.addTextChangedListener(mTextWatcher);
		mEmailEdit.addTextChangedListener(mTextWatcher);
		mCodeEdit.addTextChangedListener(mTextWatcher);
		// The agreement starts checked, so at first Next depends only on the fields.
		mAgreeText.setSelected(true);
		mBackText.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mCodeText.setOnClickListener(this);
		mAgreeText.setOnClickListener(this);
		mAgreeServiceText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mBackText:
			finish();
			break;
		case R.id.mNextBtn:
			if (isCanNext) {
				// 验证码随注册提交，由服务器校验
				intent.setClass(ApplyActivity.this, SettingPasswordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				// The phone number is taken from mEmailEdit and passed on under "cell_phone".
				bundle.putString("cell_phone", mEmailEdit.getText().toString().trim());
				bundle.putString("verify", mCodeEdit.getText().toString().trim());
				bundle.putString("nickname", mNameEdit.getText().toString().trim());
				bundle.putString("career", mPositionEdit.getText().toString().trim());
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
			break;
		case R.id.mCodeText:
			RegexUtils regexUtils = new RegexUtils();
			// An empty number and a number rejected by checkMobile each show a message and return
			// before any request is made.
			if (Utils.isNull(mEmailEdit.getText().toString().trim())) {
				ToastUtils.showTextToast(ApplyActivity.this, "请输入手机号码");
				return;
			}
			if (!regexUtils.checkMobile(mEmailEdit.getText().toString().trim())) {
				ToastUtils.showTextToast(ApplyActivity.this, "请输入正确的手机号码");
				return;
			}
			getRequestAndShowDialog();//验证码
			break;
		case R.id.mAgreeText://是否同意服务条款
			// Toggles the agreement, then recomputes isCanNext because agreeing is part of the
			// Next condition.
			if (mAgreeText.isSelected()) {
				mAgreeText.setSelected(false);
			}else{
				mAgreeText.setSelected(true);
			}
			setShowCanNext(type);
			break;
		case R.id.mAgreeServiceText://显示服务条款
			intent.putExtra("from", "agree");
			intent.setClass(ApplyActivity.this, UserAgreementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 设置类型
	 * @param from
	 */
	private void setClass(String from){
		// Any other value leaves the layout's defaults; the enterprise branch hides the position
		// row, which is why type "2" does not require it.
		if (from.equals("mPersonText")) {//个人
			mTitleText.setText("个人申请");
			mNameTipText.setText("昵称");
			mNameEdit.setHint("建议使用真实姓名");
			mPositionRL.setVisibility(View.VISIBLE);
		}else if (from.equals("mEnterPriseText")) {
			mTitleText.setText("企业申请");
			mNameTipText.setText("企业全称");
			mNameEdit.setHint("请与营业执照一致");
			mPositionRL.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置是否可以点击下一步
	 * @param type
	 */
	public void setShowCanNext(String type){
		// For type "1", name, position, phone, code and agreement must all be non-empty and
		// checked. Type "2" skips the position, so a name, phone and code with agreement checked
		// enables Next even with the position blank. Any other type changes nothing.
		if (type.equals("1")) {
			if (mNameEdit.getText().toString().trim().length() > 0 && mPositionEdit.getText().toString().trim().length() > 0 &&
					mEmailEdit.getText().toString().trim().length() > 0 && mCodeEdit.getText().toString().trim().length() > 0 && mAgreeText.isSelected()) {
				mNextBtn.setSelected(true);
				isCanNext = true;
			}else{
				isCanNext = false;
				mNextBtn.setSelected(false);
			}
		}else if (type.equals("2")) {
			if (mNameEdit.getText().toString().trim().length() > 0 && 
					mEmailEdit.getText().toString().trim().length() > 0 && mCodeEdit.getText().toString().trim().length() > 0 && mAgreeText.isSelected()) {
				isCanNext = true;
				mNextBtn.setSelected(true);
			}else{
				isCanNext = false;
				mNextBtn.setSelected(false);
			}
		}
	}
	
	/**
	 * Both the during-change and after-change callbacks recompute from the current text, so either
	 * one alone would give the same result.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			setShowCanNext(type);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			setShowCanNext(type);
		}
	};
	
	/**
	 * 计时
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is created with the activity on the main thread, so updateTextView
			// touches views on that thread.
			switch (msg.what) {
			case UPDATE_TEXTVIEW:
				updateTextView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Kept so stopTimer can interrupt the countdown.
	 */
	private Thread thread;

	private void startTimer() {
		thread = new Thread() {

			@Override
			public void run() {
				try {
					// The count is decremented before each 1 second sleep, so starting from 60 the
					// first update shows 59. The last message arrives once time reaches 0 and
					// resets the button.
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
		thread.start();
	}

	private void stopTimer() {
		// Drops queued updates and interrupts the thread so no redraw arrives after the screen is
		// destroyed.
		mHandler.removeMessages(UPDATE_TEXTVIEW);
		if (thread != null) {// 离开页面时停止倒计时
			thread.interrupt();
		}
	}

	private void updateTextView() {
		// A positive count shows the remaining seconds in gray; zero restores the label and
		// re-enables the button that was disabled when the countdown started.
		if (time > 0) {
			mCodeText.setTextColor(getResources().getColor(R.color.gray_C9C9C9));
			mCodeText.setText("重新获取(" + time + ")");
		} else {
			mCodeText.setTextColor(getResources().getColor(R.color.black_050505));
			mCodeText.setText("获取验证码");
			mCodeText.setEnabled(true);
			time = 0;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
	}
	
	@Override
	public void getRequestAndShowDialog() {
		// Calls the base version to show the loading dialog before posting.
		super.getRequestAndShowDialog();
		ACTION = "ApplyActivity";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cell_phone", mEmailEdit.getText().toString().trim());
			jsonObject.put("type", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("param", jsonObject.toString());
		// The sign is the MD5 digest of the same JSON text sent as param.
		hashMap.put("sign", MD5Util.ToMD5(jsonObject.toString()));
		VolleyRequest.RequestPost(ApplyActivity.this, Common.HTTP_GETREGISTERVERIFY, ACTION, hashMap,
				new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				getDissmissDialog();
				if (!Utils.isNull(result)) {
					ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
					// Success starts the 60 second countdown and disables the code button so no
					// repeat request can be sent until it ends; any other status shows the
					// server's message.
					if (resultBean.getStatus().equals("1")) {
						time = 60;
						mCodeText.setEnabled(false);
						startTimer();
					}else{
						ToastUtils.showTextToast(ApplyActivity.this, resultBean.getErrorMsg());
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				// On a network error only the dialog is closed, and the code button stays enabled
				// for another try.
				getDissmissDialog();
			}
		});
	}
}
