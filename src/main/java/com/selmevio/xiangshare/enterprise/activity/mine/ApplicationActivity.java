/*
 * Shows one product's details. onCreate reads pro_id from the launching intent and immediately
 * posts a signed request for it. A reply with status "1" goes to setContent, which fills the logo,
 * name and description and builds a blurred copy of the same image for the header background on a
 * worker thread. The two header buttons pass pro_id on: to AboutOpinionActivity under the key
 * "proid", and to CommunicationActivity under "main_id".
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.content.Intent;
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
import com.selmevio.xiangshare.enterprise.activity.back.CommunicationActivity;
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

public class ApplicationActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mBackText, mRightText, mNameText, mContentText,
			mOpinionBackText;
	private ImageView mLoginImg, mHeadBackgroundImg;
	/**
	 * Filled from the intent extra in onCreate. It is both the request parameter and the value
	 * forwarded by both buttons.
	 */
	private String pro_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_layout);

		mBackText = (TextView) findViewById(R.id.mBackText);
		mRightText = (TextView) findViewById(R.id.mRightText);
		mLoginImg = (ImageView) findViewById(R.id.mLoginImg);
		mNameText = (TextView) findViewById(R.id.mNameText);
		mContentText = (TextView) findViewById(R.id.mContentText);
		mOpinionBackText = (TextView) findViewById(R.id.mOpinionBackText);
		mHeadBackgroundImg = (ImageView) findViewById(R.id.mHeadBackgroundImg);

		pro_id = this.getIntent().getStringExtra("pro_id");

		mBackText.setOnClickListener(this);
		mRightText.setOnClickListener(this);
		mOpinionBackText.setOnClickListener(this);

		// The request is sent only after pro_id has been read, because pro_id is its main
		// parameter.
		getRequestAndShowDialog();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText:
			finish();
			break;
		case R.id.mRightText:
			// The opinion screen opens only when the inherited hashMap exists and Utils.isNull
			// reports pro_id as set. Otherwise the tap does nothing.
			if (hashMap != null) {
				if (!Utils.isNull(pro_id)) {
					Intent opinionIntent = new Intent(ApplicationActivity.this,
							AboutOpinionActivity.class);
					opinionIntent.putExtra("proid", pro_id);
					startActivity(opinionIntent);
				}
			}
			break;
		case R.id.mOpinionBackText:
			Intent communicationIntent = new Intent(ApplicationActivity.this,
					CommunicationActivity.class);
			communicationIntent.putExtra("main_id", pro_id);
			// Tells CommunicationActivity which screen launched it, alongside the id in "main_id".
			communicationIntent.putExtra("from", "ApplicationActivity");
			startActivity(communicationIntent);
			break;
		default:
			break;
		}
	}

	public void setContent(HashMap<String, String> hashMap) {
		if (hashMap != null) {
			FSCTApplication.setImageLoader(mLoginImg, hashMap.get("img"), 0, 0);
			mNameText.setText(hashMap.get("name"));
			// The description is trimmed before display; the name is shown as received.
			mContentText.setText(hashMap.get("desc").toString().trim());

			// GetUrlBitmap gets the same "img" value with radius 10 and runs on a new thread so
			// the UI thread is not blocked. Its bitmap is posted back through runOnUIThread
			// because views may only be changed on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					final Bitmap btm = FastBlurUtil.GetUrlBitmap(
							hashMap.get("img"), 10);
					FSCTApplication.runOnUIThread(new Runnable() {
						public void run() {
							mHeadBackgroundImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
							mHeadBackgroundImg.setImageBitmap(btm);
						}
					});
				}
			}).start();
		}
	}

	/**
	 * 获取网络数据
	 */
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		JSONObject obj = new JSONObject();
		// If put throws, the stack trace is printed and whatever was already added is still sent.
		try {
			obj.put("pro_id", pro_id);
			obj.put("memberid", FSCTApplication.getUserData("merchantid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// "sign" is the MD5Util hash of exactly the string sent as "param", so both must come from
		// the same obj.toString() text.
		hashMap.put("param", obj.toString());
		hashMap.put("sign", MD5Util.ToMD5(obj.toString()));
		VolleyRequest.RequestPost(this, Common.HTTP_GETPRODUCTINFO, ACTION,
				hashMap, new VolleyInterFace(this,
						VolleyInterFace.mSuccessListener,
						VolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						// The dialog is dismissed first on both the success and the error path.
						getDissmissDialog();
						if (!Utils.isNull(result)) {
							ResultBean bean = MoreAPI.getLoginJson(result.trim());
							if (bean != null) {
								// Status "1" fills the screen; any other status shows the server's
								// error message as a toast. An empty result or a null bean leaves
								// the screen unchanged.
								if (bean.getStatus().equals("1")) {
									setContent(bean.getResultMap());
								} else if (!bean.getStatus().equals("1")) {
									ToastUtils.showTextToast(
											ApplicationActivity.this, bean
													.getErrorMsg());
								}
							}
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						getDissmissDialog();
					}
				});

	}

}
