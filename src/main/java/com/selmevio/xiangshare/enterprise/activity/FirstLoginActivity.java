/*
 * First-login screen with one button that opens the add-category screen; it does not finish
 * itself, so back from there returns here.
 */
package com.selmevio.xiangshare.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.activity.product.AddClassActivity;

/**
 * 首次登录：引导商户创建产品分类
 */
public class FirstLoginActivity extends BaseActivity implements View.OnClickListener {

	private Button mNextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_login_layout);
		mNextBtn = (Button) findViewById(R.id.mNextBtn);
		// Only this button uses the activity as its click listener, so onClick receives only
		// mNextBtn.
		mNextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mNextBtn:
			startActivity(new Intent(this, AddClassActivity.class));
			break;
		default:
			break;
		}
	}
}
