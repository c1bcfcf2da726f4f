/*
 * Shows the merchant code and bound phone number kept in FSCTApplication user data, and offers a
 * way on to login. The login button broadcasts "activity_finish", stores the phone as the account,
 * and opens LoginActivity.
 */
package com.selmevio.xiangshare.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.utils.Utils;

public class GetAccountActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBackText, mShopIdText, mTipText;
	private Button mLoginBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_account_layout);

		mBackText = (TextView) findViewById(R.id.mBackText);
		mShopIdText = (TextView) findViewById(R.id.mShopIdText);
		mLoginBtn = (Button) findViewById(R.id.mLoginBtn);
		mTipText = (TextView) findViewById(R.id.mTipText);

		// Each text is filled only when its user data is non-empty; otherwise the layout's own
		// text stays.
		if (!Utils.isNull(FSCTApplication.getUserData("merchant_code"))) {
			mShopIdText.setText(FSCTApplication.getUserData("merchant_code").toString().trim());
		}

		if (!Utils.isNull(FSCTApplication.getUserData("cell_phone"))) {
			mTipText.setText("该商户号和手机号" + FSCTApplication.getUserData("cell_phone") + "已进行绑定,均可用作登录账号");
		}
		mBackText.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText:
			finish();
			break;
		case R.id.mLoginBtn:
			// The login button does nothing when no cell_phone is stored. The same Intent is
			// reused: after the broadcast it gets LoginActivity as its target and keeps the
			// action.
			if (!Utils.isNull(FSCTApplication.getUserData("cell_phone"))) {
				Intent intent = new Intent();
				intent.setAction("activity_finish");
				sendBroadcast(intent);
				intent.setClass(this, LoginActivity.class);
				FSCTApplication.setUserData("account", FSCTApplication.getUserData("cell_phone"));
				// The password is stored as the literal string "null", not a Java null.
				FSCTApplication.setUserData("password", "null");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
