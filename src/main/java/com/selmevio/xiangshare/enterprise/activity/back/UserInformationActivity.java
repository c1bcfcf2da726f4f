/*
 * Shows one member's profile: an avatar, counters, a signature, job details, a contact number and
 * a blurred copy of the avatar as the header background. onCreate reads the memberid and msg_id
 * extras and sends one signed request. On a "1" status, the parsed key/value map goes to
 * setContent, which fills every view and starts a background thread for the blurred image. A
 * failed request only dismisses the dialog and leaves the views unfilled.
 */
package com.selmevio.xiangshare.enterprise.activity.back;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.selmevio.xiangshare.enterprise.utils.FastBlurUtil;
import com.selmevio.xiangshare.enterprise.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInformationActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBackText;
	private ImageView mHeadBackgroundImg, mHeadImg;
	private TextView mNameText, mSingeContentText, mReturnNumText,mGoodNumText, mRandNumText, mCategoryText, mCompanyText, mPositionText, mContactPhoneText;
	/**
	 * If an extra is missing, getStringExtra returns null, and org.json's put then leaves that key
	 * out of the request.
	 */
	private String memberid = "";
	private String msg_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_information_layout);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mHeadBackgroundImg = (ImageView) findViewById(R.id.mHeadBackgroundImg);
		mHeadImg = (ImageView) findViewById(R.id.mHeadImg);
		mNameText = (TextView) findViewById(R.id.mNameText);
		mSingeContentText = (TextView) findViewById(R.id.mSingeContentText);
		mReturnNumText = (TextView) findViewById(R.id.mReturnNumText);
		mGoodNumText = (TextView) findViewById(R.id.mGoodNumText);
		mRandNumText = (TextView) findViewById(R.id.mRandNumText);
		mCategoryText = (TextView) findViewById(R.id.mCategoryText);
		mCompanyText = (TextView) findViewById(R.id.mCompanyText);
		mPositionText = (TextView) findViewById(R.id.mPositionText);
		mContactPhoneText = (TextView) findViewById(R.id.mContactPhoneText);
		memberid = getIntent().getStringExtra("memberid");
		msg_id = getIntent().getStringExtra("msg_id");
		mBackText.setOnClickListener(this);
		getRequestAndShowDialog();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mBackText:
			finish();
			break;
		}
	}
	
	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		ACTION = "UserInformationActivity";
		JSONObject obj = new JSONObject();
		try {
			obj.put("merchantid", FSCTApplication.getUserData("merchantid"));
			obj.put("token", FSCTApplication.getUserData("token"));
			obj.put("memberid", memberid);
			obj.put("msg_id", msg_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		hashMap.put("param", obj.toString());
		// The sign is the MD5 of the same JSON string sent as "param".
		hashMap.put("sign", MD5Util.ToMD5(obj.toString()));
		VolleyRequest.RequestPost(this, Common.HTTP_GETMEMBERINFO,ACTION, hashMap,new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						if (!Utils.isNull(result)) {
							// The profile response is parsed with the login parser, and its result
							// map is what setContent reads.
							ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
							if (resultBean != null && resultBean.getStatus().equals("1")) {
								setContent(resultBean.getResultMap());
							}else if (resultBean != null && !resultBean.getStatus().equals("1")) {
								ToastUtils.showTextToast(UserInformationActivity.this, resultBean.getErrorMsg());
							}	
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						getDissmissDialog();
					}
				});
	}
	
	/**
	 * The parameter is final so the background Runnable below can capture it; it hides the
	 * inherited request map of the same name inside this method.
	 */
	public void setContent(final HashMap<String, String> hashMap){
		if(hashMap != null){
			FSCTApplication.setImageLoader(mHeadImg, hashMap.get("header_img"), 0, 0);
			mNameText.setText(hashMap.get("nickname"));
			mReturnNumText.setText(hashMap.get("feedback_num"));
			mGoodNumText.setText(hashMap.get("like_num"));
			// The rank number is inserted into a formatted string resource rather than shown raw.
			mRandNumText.setText(getString(R.string.mRandNumText, hashMap.get("rank_num")));
			// Each optional field below falls back to a placeholder when empty or null.
			if(Utils.isNull(hashMap.get("preson_sign"))){
				mSingeContentText.setText(R.string.noPersonSignTip);
			}else{
				mSingeContentText.setText(hashMap.get("preson_sign"));
			}
			if(Utils.isNull(hashMap.get("industry"))){
				// Text colour is set in both branches, gray for the placeholder and black for real
				// data, so each branch fully defines how the field looks.
				mCategoryText.setTextColor(getResources().getColor(R.color.gray_908F8F));
				mCategoryText.setText("暂无信息");
			}else{
				mCategoryText.setTextColor(getResources().getColor(R.color.black_171717));
				mCategoryText.setText(hashMap.get("industry"));
			}
			if(Utils.isNull(hashMap.get("company"))){
				mCompanyText.setTextColor(getResources().getColor(R.color.gray_908F8F));
				mCompanyText.setText("暂无信息");
			}else{
				mCompanyText.setTextColor(getResources().getColor(R.color.black_171717));
				mCompanyText.setText(hashMap.get("company"));
			}
			if(Utils.isNull(hashMap.get("position"))){
				mPositionText.setTextColor(getResources().getColor(R.color.gray_908F8F));
				mPositionText.setText("暂无信息");
			}else{
				mPositionText.setTextColor(getResources().getColor(R.color.black_171717));
				mPositionText.setText(hashMap.get("position"));
			}
			if(Utils.isNull(hashMap.get("contact_number"))){
				// The contact field shows its state through the background colour rather than the
				// text colour, gray when there is no number and red when there is one.
				mContactPhoneText.setBackgroundColor(getResources().getColor(R.color.gray_898888));
				mContactPhoneText.setText(R.string.noContactNumberTip);
			}else{
				mContactPhoneText.setBackgroundColor(getResources().getColor(R.color.red_F05955));
				mContactPhoneText.setText(getString(R.string.mContactPhoneText, hashMap.get("contact_number")));
			}
			
			// The blurred bitmap is produced on a worker thread, and only the view update is
			// posted back through runOnUIThread, since views must be touched on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The same header_img value loaded into mHeadImg above is reused as the source
					// for the background.
					final Bitmap btm = FastBlurUtil.GetUrlBitmap(hashMap.get("header_img"), 10);
					FSCTApplication.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							mHeadBackgroundImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
							mHeadBackgroundImg.setImageBitmap(btm);
						}
					});
				}
			}).start();
		}
	}
}
