/*
 * Lets the user choose between a personal and an enterprise account application and opens the
 * application form with that choice. The two options act as a pair of mutually exclusive
 * selections, each made of a title and a tip view, with the shared tip text swapped to match. The
 * current selection is read from mPersonText's selected state when Next is pressed.
 */
package com.selmevio.xiangshare.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.R;

/**
 * 申请账号 
 */

public class ApplyAccountActivity extends BaseActivity implements View.OnClickListener{
	private TextView mBackText, mPersonText, mPersonTipText, mEnterPriseText, mEnterPriseTipText,mTipText;
	private Button mNextBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_account_layout);
		mBackText = (TextView)findViewById(R.id.mBackText);
		mPersonText = (TextView)findViewById(R.id.mPersonText);
		mPersonTipText = (TextView)findViewById(R.id.mPersonTipText);
		mEnterPriseText = (TextView)findViewById(R.id.mEnterPriseText);
		mEnterPriseTipText = (TextView)findViewById(R.id.mEnterPriseTipText);
		mTipText = (TextView)findViewById(R.id.mTipText);
		mNextBtn = (Button)findViewById(R.id.mNextBtn);
		// The screen starts with the personal option selected.
		setChooseClassColor(R.id.mPersonText);
		mPersonText.setSelected(true);
		mPersonTipText.setSelected(true);
		mBackText.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mPersonText.setOnClickListener(this);
		mEnterPriseText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText:
			finish();
			break;
		case R.id.mPersonText:
			setChooseClassColor(v.getId());
			break;
		case R.id.mEnterPriseText:
			setChooseClassColor(v.getId());
			break;
		case R.id.mNextBtn:
			Intent intent = new Intent(ApplyAccountActivity.this,ApplyActivity.class);
			// Anything other than personal counts as enterprise; for example choosing enterprise
			// then Next sends from "mEnterPriseText" and type "2", and ApplyActivity keys its
			// layout on the from string.
			if (mPersonText.isSelected()) {
				intent.putExtra("from", "mPersonText");
				intent.putExtra("type", "1");//1：个人  2：企业
			}else{
				intent.putExtra("from", "mEnterPriseText");
				intent.putExtra("type", "2");//1：个人  2：企业
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}	
	
	/**
	 * Selects one option's title and tip together and clears the other pair; an unknown id changes
	 * nothing.
	 */
	private void setChooseClassColor(int resId){
		switch (resId) {
		case R.id.mPersonText:
			mTipText.setText(R.string.applyPersonNumTip);
			mPersonText.setSelected(true);
			mPersonTipText.setSelected(true);
			mEnterPriseText.setSelected(false);
			mEnterPriseTipText.setSelected(false);
			break;
		case R.id.mEnterPriseText:
			mTipText.setText(R.string.applyCompanyNumTip);
			mEnterPriseText.setSelected(true);
			mEnterPriseTipText.setSelected(true);
			mPersonText.setSelected(false);
			mPersonTipText.setSelected(false);
			break;
		default:
			break;
		}
	}
}
