/*
 * Collects verification data and submits it. By default it asks for a person's name, ID number and
 * front and back card photos; when the stored user type is "2" it asks for a company name, licence
 * number and a single licence photo. Photos come from the camera or gallery through
 * PhotoPopupWindow, pass through a crop step, and are kept as strings from
 * Utils.convertIconToString. setCanShowNext runs after every text edit and every photo result and
 * keeps canNext in step with the submit button. The inherited ACTION field picks both the endpoint
 * and the reply handling: "getInformation" loads earlier data, and "AuthenticationActivity"
 * submits the form and opens AuthenticationStateActivity.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.selmevio.xiangshare.enterprise.utils.IDnumDistinguish;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.PhotoPopupWindow;
import com.selmevio.xiangshare.enterprise.view.utils.ClearEditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证
 */
public class AuthenticationActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = AuthenticationActivity.class.getSimpleName();
	private TextView mTitleText, mBackText, mNameTipText, mRedTipText,
			mIdentityCardUpTipText, mIdentityCardTipText, mRedTipDownText;
	private ClearEditText mNameEdit, mIdentityCardEdit;
	private ImageView mIdentityCardUpImg, mIdentityCardDownImg;
	private RelativeLayout mIdentityCardDownRL;
	private PhotoPopupWindow photoPopupWindow;
	private Button mSubmitBtn;
	private Uri uri;
	/**
	 * isCardUp records which slot the next photo result fills. The have*Img flags and canNext feed
	 * setCanShowNext.
	 */
	private boolean isCardUp = false, haveCardUpImg = false,
			haveCardDownImg = false, canNext = false;
	/**
	 * Hold the converted photo strings. They are sent only when non-empty, so a slot never filled
	 * sends no image field.
	 */
	private String card_front = "", card_reverse = "", from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_layout);

		mTitleText = (TextView) findViewById(R.id.mTitleText);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mNameEdit = (ClearEditText) findViewById(R.id.mNameEdit);
		mNameTipText = (TextView) findViewById(R.id.mNameTipText);
		mRedTipText = (TextView) findViewById(R.id.mRedTipText);
		mIdentityCardDownRL = (RelativeLayout) findViewById(R.id.mIdentityCardDownRL);
		mIdentityCardUpTipText = (TextView) findViewById(R.id.mIdentityCardUpTipText);
		mIdentityCardTipText = (TextView) findViewById(R.id.mIdentityCardTipText);
		mIdentityCardEdit = (ClearEditText) findViewById(R.id.mIdentityCardEdit);
		mIdentityCardUpImg = (ImageView) findViewById(R.id.mIdentityCardUpImg);
		mIdentityCardDownImg = (ImageView) findViewById(R.id.mIdentityCardDownImg);
		mRedTipDownText = (TextView) findViewById(R.id.mRedTipDownText);
		mSubmitBtn = (Button) findViewById(R.id.mSubmitBtn);

		from = this.getIntent().getStringExtra("from");

		// 如果从AuthenticationStateActivity跳转过来
		if (from.equals("AuthenticationStateActivity")) {
			// ACTION must be set before the call, because getRequestAndShowDialog chooses its URL
			// and its reply branch from it.
			ACTION = "getInformation";
			getRequestAndShowDialog();
		}

		// 用户类型已知
		if (!Utils.isNull(FSCTApplication.getUserData("type"))) {
			// Only type "2" switches the labels to the company form. An empty or different type
			// keeps the personal layout.
			if (FSCTApplication.getUserData("type").equals("2")) {
				// 企业
				setShowPersonOrCompany("Company");
			}
		}

		// The camera writes its picture to this external-storage file, and the crop for request 4
		// reads and overwrites the same uri.
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
				+ File.separator + "testimg"));
		photoPopupWindow = new PhotoPopupWindow(this, this);

		mNameEdit.addTextChangedListener(mTextWatcher);
		mIdentityCardEdit.addTextChangedListener(mTextWatcher);

		mBackText.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mIdentityCardUpImg.setOnClickListener(this);
		mIdentityCardDownImg.setOnClickListener(this);

		// The button stays disabled until setCanShowNext finds the form complete.
		mSubmitBtn.setEnabled(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText:
			Utils.getSystemHideSoftInputFromWindow(this);
			finish();
			break;
		case R.id.mIdentityCardUpImg:
			Utils.getSystemHideSoftInputFromWindow(this);
			// isCardUp is set before the popup opens, so the later onActivityResult stores the
			// photo in the slot that was tapped.
			isCardUp = true;
			photoPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.mIdentityCardDownImg:
			Utils.getSystemHideSoftInputFromWindow(this);
			isCardUp = false;
			photoPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.mSubmitBtn:
			// 下一步
			ACTION = "AuthenticationActivity";
			if (canNext) {
				if (FSCTApplication.getUserData("type").equals("2")) {
					getRequestAndShowDialog();
				} else {
					// 个人，验证身份证号码
					if (!IDnumDistinguish.IDCardValidate(mIdentityCardEdit
							.getText().toString().trim())) {
						ToastUtils.showTextToast(this, "请输入正确的身份证号");
						break;
					}
					getRequestAndShowDialog();
				}
			}
			break;
		// These ids belong to the popup's views, which report here because PhotoPopupWindow was
		// built with this activity as the listener.
		case R.id.mCameraText:
			// 拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera saves to uri instead of returning a thumbnail, so
			// result 1 is handled by cropping uri.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
			photoPopupWindow.dismiss();
			break;
		case R.id.mPhotoText:
			// 相册
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(pickIntent, 2);
			photoPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description 统一接收intent的值
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes chain as follows: 1 (camera) goes to crop 4, and 2 (gallery) goes to crop
		// 3. Crop 3 returns the bitmap in the extras under "data"; crop 4 writes it back to uri.
		// Any result other than RESULT_OK changes nothing.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			startTakePhotoZoom(uri);
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			// 从相册选的
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				if (isCardUp) {
					if (photo != null) {
						mIdentityCardUpImg.setImageBitmap(photo);
						haveCardUpImg = true;
						card_front = Utils.convertIconToString(photo);
					} else {
						// A null photo clears only the flag. The previously shown image and its
						// stored string stay as they were.
						haveCardUpImg = false;
					}
				} else {
					if (photo != null) {
						mIdentityCardDownImg.setImageBitmap(photo);
						haveCardDownImg = true;
						card_reverse = Utils.convertIconToString(photo);
					} else {
						haveCardDownImg = false;
					}
				}
				setCanShowNext();
			}
		} else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			// 相机照的
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (isCardUp) {
					if (bitmap != null) {
						mIdentityCardUpImg.setImageBitmap(bitmap);
						haveCardUpImg = true;
						card_front = Utils.convertIconToString(bitmap);
					} else {
						haveCardUpImg = false;
					}
				} else {
					if (bitmap != null) {
						mIdentityCardDownImg.setImageBitmap(bitmap);
						haveCardDownImg = true;
						card_reverse = Utils.convertIconToString(bitmap);
					} else {
						haveCardDownImg = false;
					}
				}
				setCanShowNext();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Gallery crop with return-data true, so the 300x200 bitmap comes back inline in the result
	 * extras that request 3 reads.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Camera crop with return-data false and EXTRA_OUTPUT set to uri, so the JPEG is written to
	 * the file that request 4 decodes.
	 */
	private void startTakePhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 4);
	}

	/**
	 * 设置是个人或者企业认证
	 */
	private void setShowPersonOrCompany(String type) {
		// Any argument other than "Company" does nothing. The back-photo row is hidden because the
		// company form needs a single image.
		if (type.equals("Company")) {
			mTitleText.setText("企业认证");
			mNameTipText.setText("企业全称");
			mIdentityCardTipText.setText("营业执照");
			mIdentityCardUpTipText.setText("营业执照");
			mNameEdit.setHint("请输入企业全称");
			mIdentityCardEdit.setHint("请输入营业执照");
			mIdentityCardDownRL.setVisibility(View.GONE);
			mRedTipText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断是否可以跳转
	 */
	private void setCanShowNext() {
		// Both fields must be non-empty after trimming. Type "2" then needs the front image; any
		// other type needs both images. Example: a person with name and ID typed but only a front
		// photo gets canNext false and a disabled button.
		if (mNameEdit.getText().toString().trim().length() > 0
				&& mIdentityCardEdit.getText().toString().trim().length() > 0) {
			if (FSCTApplication.getUserData("type").equals("2")) {
				if (haveCardUpImg) {
					canNext = true;
					mSubmitBtn.setEnabled(true);
					mSubmitBtn.setSelected(true);
				} else {
					canNext = false;
					mSubmitBtn.setEnabled(false);
					mSubmitBtn.setSelected(false);
				}
			} else {
				if (haveCardUpImg && haveCardDownImg) {
					canNext = true;
					mSubmitBtn.setEnabled(true);
					mSubmitBtn.setSelected(true);
				} else {
					canNext = false;
					mSubmitBtn.setEnabled(false);
					mSubmitBtn.setSelected(false);
				}
			}
		} else {
			canNext = false;
			mSubmitBtn.setEnabled(false);
			mSubmitBtn.setSelected(false);
		}
	}

	/**
	 * Only afterTextChanged acts, so every edit to either field re-checks the form.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			setCanShowNext();
		}
	};

	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("merchantid", FSCTApplication.getUserData("merchantid"));
			obj.put("token", FSCTApplication.getUserData("token"));
			// 认证提交
			if (ACTION.equals("AuthenticationActivity")) {
				if (!Utils.isNull(FSCTApplication.getUserData("type"))) {
					if (FSCTApplication.getUserData("type").equals("2")) {
						obj.put("license_name", mNameEdit.getText().toString()
								.trim());
						obj.put("license_number", mIdentityCardEdit.getText()
								.toString().trim());
						if (!Utils.isNull(card_front)) {
							obj.put("license_img", card_front);
							obj.put("license_img_suffix", "jpeg");
						}
					} else {
						obj.put("real_name", mNameEdit.getText().toString()
								.trim());
						obj.put("id_card", mIdentityCardEdit.getText()
								.toString().trim());
						if (!Utils.isNull(card_front)) {
							obj.put("card_front", card_front);
							obj.put("card_front_type", "jpeg");
						}
						if (!Utils.isNull(card_reverse)) {
							obj.put("card_reverse", card_reverse);
							obj.put("card_reverse_type", "jpeg");
						}
					}
				}
				HTTP_URL = Common.HTTP_SAVEUSERINFO;
				// 查询提交
			} else if (ACTION.equals("getInformation")) {
				// The query sends only merchantid and token.
				HTTP_URL = Common.HTTP_GETMERCHECKINFO;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("param", obj.toString());
		hashMap.put("sign", MD5Util.ToMD5(obj.toString()));
		VolleyRequest.RequestPost(this, HTTP_URL, ACTION, hashMap,
				new VolleyInterFace(this,
						VolleyInterFace.mSuccessListener,
						VolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						if (!Utils.isNull(result)) {
							ResultBean bean = MoreAPI.getLoginJson(result.trim());
							if (bean != null) {
								if (bean.getStatus().equals("1")) {
									// A successful submit opens the state screen and finishes this
									// one, so going back does not return to the filled form.
									if (ACTION.equals("AuthenticationActivity")) {
										Intent stateIntent = new Intent(
												AuthenticationActivity.this,
												AuthenticationStateActivity.class);
										startActivity(stateIntent);
										finish();
									} else if (ACTION.equals("getInformation")) {
										if (bean.getResultMap() != null) {
											// Loaded data sets both image flags, though card_front
											// and card_reverse stay empty. A resubmit without new
											// photos therefore omits the image fields. The setText
											// calls in setContent fire the text watcher, which
											// re-runs setCanShowNext with the filled fields.
											haveCardDownImg = true;
											haveCardUpImg = true;
											setCanShowNext();
											setContent(bean.getResultMap());
										}
									}
								} else if (!bean.getStatus().equals("1")) {
									ToastUtils.showTextToast(
											AuthenticationActivity.this, bean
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

	/**
	 * 设置数据
	 */
	public void setContent(HashMap<String, String> hashMap) {
		// Fields are filled by user type, and images are loaded from the returned addresses
		// through setImageLoader. Rejection reasons are shown in the red tips only when their keys
		// are present.
		if (!Utils.isNull(FSCTApplication.getUserData("type"))) {
			if (FSCTApplication.getUserData("type").equals("2")) {
				mNameEdit.setText(hashMap.get("license_name").toString().trim());
				mIdentityCardEdit.setText(hashMap.get("license_number")
						.toString().trim());
				if (hashMap.containsKey("check_reason")) {
					mRedTipText.setText(hashMap.get("check_reason").toString()
							.trim());
				}
				FSCTApplication.setImageLoader(mIdentityCardUpImg,
						hashMap.get("license_img"), 0, 0);
			} else {
				mNameEdit.setText(hashMap.get("real_name").toString().trim());
				mIdentityCardEdit
						.setText(hashMap.get("id_card").toString().trim());
				FSCTApplication.setImageLoader(mIdentityCardUpImg,
						hashMap.get("card_front"), 0, 0);
				FSCTApplication.setImageLoader(mIdentityCardDownImg,
						hashMap.get("card_reverse"), 0, 0);

				if (hashMap.containsKey("check_reason_reverse")) {
					mRedTipDownText.setText(hashMap.get("check_reason_reverse")
							.toString().trim());
				}
				if (hashMap.containsKey("check_reason_front")) {
					mRedTipText.setText(hashMap.get("check_reason_front")
							.toString().trim());
				}
			}

		}

	}
}
