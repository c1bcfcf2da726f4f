/*
 * Lets the merchant edit a home page string and save it to the server. onCreate prefills the
 * ClearEditText from the "content" extra and routes three clickable views to onClick, which closes
 * the screen, hands the current text to MineHomePageScanActivity, or calls
 * getRequestAndShowDialog. That method signs a JSON payload and posts it, and the activity
 * finishes only when the server answers with status "1".
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class MineHomePageActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = MineHomePageActivity.class.getSimpleName();
	private TextView mBackText;
	private TextView mScanText;
	private RelativeLayout mRightRL;
	private ClearEditText mContentEdit;
	private String content = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_home_page_layout);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mScanText = (TextView) findViewById(R.id.mScanText);
		mRightRL = (RelativeLayout) findViewById(R.id.mRightRL);
		mContentEdit = (ClearEditText) findViewById(R.id.mContentEdit);
		// The "content" extra is the trimmed home page text that MineInformationActivity sends
		// from its home page row.
		content = getIntent().getStringExtra("content");
		mContentEdit.setText(content);
		mBackText.setOnClickListener(this);
		mScanText.setOnClickListener(this);
		mRightRL.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText:
			// The keyboard may still be open from editing the field, so it is hidden before the
			// screen closes.
			Utils.getSystemHideSoftInputFromWindow(MineHomePageActivity.this);
			finish();
			break;
		case R.id.mScanText:
			Intent intent = new Intent(this, MineHomePageScanActivity.class);
			// The scan screen receives the trimmed text under the key "from", not "content".
			intent.putExtra("from", mContentEdit.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.mRightRL:
			getRequestAndShowDialog();
			break;
		default:
			break;
		}
	}
	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		ACTION = "MineHomePageActivity";
		JSONObject object = new JSONObject();
		try {
			object.put("merchantid",
					FSCTApplication.getUserData("merchantid"));
			object.put("token", FSCTApplication.getUserData("token"));
			// Surrounding whitespace is trimmed, so a field holding only spaces is sent as an
			// empty string.
			object.put("home_page", mContentEdit.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// "sign" is the MD5 of the exact string sent as "param", so both must come from the same
		// finished object; changing the object after this point would make them disagree.
		hashMap.put("param", object.toString());
		hashMap.put("sign", MD5Util.ToMD5(object.toString()));
		VolleyRequest.RequestPost(this, Common.HTTP_SAVEUSERINFO,
				ACTION, hashMap,
				new VolleyInterFace(this, VolleyInterFace.mSuccessListener,
						VolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						if (!Utils.isNull(result)) {
							ResultBean resultBean = MoreAPI.getLoginJson(result
									.trim());
							// Status "1" means the save succeeded. Finishing returns to
							// MineInformationActivity, whose onResume fetches the profile again
							// and shows the new value.
							if (resultBean != null
									&& resultBean.getStatus().equals("1")) {
								finish();
							} else if (resultBean != null) {
								ToastUtils.showTextToast(
										MineHomePageActivity.this,
										resultBean.getErrorMsg());
							}
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// On a network error the screen stays open with the typed text kept, so
						// the user can press save again.
						getDissmissDialog();
					}
				});
	}
}
