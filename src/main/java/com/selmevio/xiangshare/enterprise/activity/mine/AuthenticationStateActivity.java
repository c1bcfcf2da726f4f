/*
 * Shows the merchant's verification status. On creation it posts the stored merchantid and token
 * to the check-info endpoint, signed with an MD5 of the JSON parameter string. A successful
 * reply's result map goes to setContent, which shows one of three panels according to
 * check_status. For an approved record, the labels and values depend on the stored user type: type
 * "1" shows real name and ID card, type "2" shows company name and licence number, each value
 * passed through a Utils formatter. The correction link opens AuthenticationActivity and closes
 * this screen.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证状态
 */
public class AuthenticationStateActivity extends BaseActivity implements OnClickListener {
	private TextView mBackText,mTitleText;
	/**
	 * The in-review and rejected layouts and the approved layout are alternatives; setContent
	 * makes exactly one visible for check_status 1, 2 or 3.
	 */
	private RelativeLayout mAuthenticationDoingRL,mAuthenticationFailRL;
	private LinearLayout mAuthenticationSuccessLL;
	private TextView mCorrectText;
	
	private TextView mNameTipText,mNameText,mNumTipText,mNumText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_state_layout);
		mBackText=(TextView)findViewById(R.id.mBackText);
		mTitleText=(TextView)findViewById(R.id.mTitleText);
		mAuthenticationDoingRL=(RelativeLayout)findViewById(R.id.mAuthenticationDoingRL);
		mAuthenticationFailRL=(RelativeLayout)findViewById(R.id.mAuthenticationFailRL);
		mAuthenticationSuccessLL=(LinearLayout)findViewById(R.id.mAuthenticationSuccessLL);
		mCorrectText=(TextView)findViewById(R.id.mCorrectText);
		
		mNameText=(TextView)findViewById(R.id.mNameText);
		mNumTipText=(TextView)findViewById(R.id.mNumTipText);
		mNumText=(TextView)findViewById(R.id.mNumText);
		mNameTipText=(TextView)findViewById(R.id.mNameTipText);
		
		mTitleText.setText("认证信息");
		// The text is wrapped in a u tag and passed through Html.fromHtml so it is drawn
		// underlined, like a link.
		mCorrectText.setText(Html.fromHtml("<u>点此更正资料</u>"));
		mCorrectText.setOnClickListener(this);
		
		mBackText.setOnClickListener(this);
		// The status is fetched once, here; nothing reloads it on resume, so the screen shows the
		// status as it was when it opened.
		getRequestAndShowDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText://返回
			finish();
			break;
		case R.id.mCorrectText://点此更正资料
			Intent intent=new Intent(this, AuthenticationActivity.class);
			// The extra tells AuthenticationActivity which screen opened it.
			intent.putExtra("from", "AuthenticationStateActivity");
			startActivity(intent);
			// Finishing after startActivity takes this screen off the back stack, so Back from the
			// correction form does not return to this status view.
			finish();
			break;

		default:
			break;
		}
	}

	/***
	 * 获取认证状态
	 */
	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		// ACTION is set before the request is built and is passed to RequestPost along with the
		// URL.
		ACTION="AuthenticationStateActivity";
		JSONObject object=new JSONObject();
		try {
			object.put("merchantid", FSCTApplication.getUserData("merchantid"));
			object.put("token", FSCTApplication.getUserData("token"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("param", object.toString());
		// The sign is computed from the same toString() output that is sent as param, so both must
		// come from one unchanged object.
		hashMap.put("sign", MD5Util.ToMD5(object.toString()));
		VolleyRequest.RequestPost(this, Common.HTTP_GETMERCHECKINFO, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				getDissmissDialog();
				// A null or empty reply is ignored. A reply whose status is not "1" shows the
				// server's error message. If getLoginJson returns null, nothing is shown.
				if (!Utils.isNull(result)) {
					ResultBean resultBean=MoreAPI.getLoginJson(result.trim());
					if (resultBean!=null&&resultBean.getStatus().equals("1")) {
						// This local map hides the inherited request map of the same name.
						HashMap<String,String> hashMap=resultBean.getResultMap();
						if (hashMap!=null) {
							setContent(hashMap);
						}
					}else if (resultBean!=null) {
						ToastUtils.showTextToast(AuthenticationStateActivity.this, resultBean.getErrorMsg());
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				getDissmissDialog();
			}
		});
	}
	
	public void setContent(HashMap<String,String> hashMap){
		// A check_status other than "1", "2" or "3" leaves every panel at its layout default.
		if (hashMap.get("check_status").equals("1")) {//审核中
			mAuthenticationDoingRL.setVisibility(View.VISIBLE);
			mAuthenticationSuccessLL.setVisibility(View.GONE);
			mAuthenticationFailRL.setVisibility(View.GONE);
			
		}else if (hashMap.get("check_status").equals("2")) {//认证成功
			mAuthenticationDoingRL.setVisibility(View.GONE);
			mAuthenticationFailRL.setVisibility(View.GONE);
			mAuthenticationSuccessLL.setVisibility(View.VISIBLE);
			// The type comes from stored user data, not from the reply. Any other type leaves the
			// labels and values as laid out, while the approved panel is still shown.
			if (!Utils.isNull(FSCTApplication.getUserData("type"))) {
				if (FSCTApplication.getUserData("type").equals("1")) {//个人认证信息		
					mNameTipText.setText("真实姓名");
					mNumTipText.setText("身份证号");
					mNameText.setText(hashMap.get("real_name").toString().trim());
					mNumText.setText(Utils.parIdCard(hashMap.get("id_card").toString().trim()));
				}else if (FSCTApplication.getUserData("type").equals("2")) {//企业认证信息
					mNameTipText.setText("企业全称");
					mNumTipText.setText("营业执照");
					mNameText.setText(hashMap.get("license_name").toString().trim());
					mNumText.setText(Utils.parCompanyNum((hashMap.get("license_number").toString().trim())));
				}
			}
		}else if (hashMap.get("check_status").equals("3")) {//审核不通过
			mAuthenticationDoingRL.setVisibility(View.GONE);
			mAuthenticationSuccessLL.setVisibility(View.GONE);
			mAuthenticationFailRL.setVisibility(View.VISIBLE);
		}
	}

}
