/*
 * Shows the merchant's profile and lets them change the avatar or open editors for the other
 * fields. getRequestAndShowDialog serves two requests, chosen by the shared ACTION field:
 * "MineInformationActivity" fetches the profile, which setContent copies into the views and into
 * the flags that gate editing, and "updateHeadImg" uploads a cropped avatar bitmap. An avatar
 * change runs through camera or gallery, then a crop activity, then onActivityResult, which sets
 * ACTION and uploads; reloadAfterHeadImg then resets ACTION and fetches the profile again.
 * onResume fetches on each return unless an upload was just started.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.activity.ImageActivity;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.DeleteProductWarmPopupWindow;
import com.selmevio.xiangshare.enterprise.view.base.PhotoPopupWindow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MineInformationActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mBackText;
	private RelativeLayout mNickNameRL;
	private RelativeLayout mHomePageRL;
	private RelativeLayout mContactPhoneRL;
	private RelativeLayout mIntroductionRL;
	private RelativeLayout mAuthenticationRL;
	private TextView mMerchantNoText;
	private ImageView mHeadImg;
	private TextView mNickNameText;
	private TextView mHomePageText;
	private TextView mContactPhoneText;
	private TextView mIntroductionText;
	private TextView mAuthenticationText;
	private RelativeLayout mHeadRL;
	private PhotoPopupWindow photoPopupWindow;
	private Uri uri;
	private DeleteProductWarmPopupWindow deleteProductWarmPopupWindow;
	/**
	 * Records which warning the shared popup is showing, so its cancel and confirm buttons can act
	 * on it: "1" means the nickname is locked, "2" means the avatar may be changed, "3" means the
	 * avatar is locked.
	 */
	private String type ="";
	/**
	 * Holds one entry, the header_img value from the latest fetch, and is passed to ImageActivity
	 * for viewing.
	 */
	private ArrayList<String> list =new ArrayList<String>();
	/**
	 * Server flags: "0" locks editing and the paired time string is handed to the popup, while "1"
	 * allows it. The "0" defaults mean the rows show the lock popup until the first fetch lands.
	 */
	private String is_update_head = "0";
	private String update_head_time = "";
	private String is_update_nickname = "0";
	private String update_nickname_time = "";
	
	private String is_public = "";
	private String check_status = "0"; //0表示没有进行提交审核 1已提交审核 2审核通过3审核失败
	/**
	 * The latest cropped avatar. It must be set before ACTION becomes "updateHeadImg", because the
	 * upload request reads it.
	 */
	private Bitmap bitmap = null;
	private String contact_number = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_information_layout);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mNickNameRL = (RelativeLayout) findViewById(R.id.mNickNameRL);
		mHomePageRL = (RelativeLayout) findViewById(R.id.mHomePageRL);
		mContactPhoneRL = (RelativeLayout) findViewById(R.id.mContactPhoneRL);
		mIntroductionRL = (RelativeLayout) findViewById(R.id.mIntroductionRL);
		mAuthenticationRL = (RelativeLayout) findViewById(R.id.mAuthenticationRL);
		mMerchantNoText = (TextView) findViewById(R.id.mMerchantNoText);
		mHeadImg = (ImageView) findViewById(R.id.mHeadImg);
		mNickNameText = (TextView) findViewById(R.id.mNickNameText);
		mHomePageText = (TextView) findViewById(R.id.mHomePageText);
		mContactPhoneText = (TextView) findViewById(R.id.mContactPhoneText);
		mIntroductionText = (TextView) findViewById(R.id.mIntroductionText);
		mAuthenticationText = (TextView) findViewById(R.id.mAuthenticationText);
		mHeadRL = (RelativeLayout) findViewById(R.id.mHeadRL);
		// A fixed file in the external storage root. The camera writes its photo there, and the
		// camera crop writes its result back into the same file, which onActivityResult then
		// decodes. The gallery path does not use it.
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "testimg"));
		// Both popups take this activity as their click listener, so their buttons (mCancelText,
		// mSureText, mCameraText, mPhotoText) arrive in onClick below.
		photoPopupWindow = new PhotoPopupWindow(this, this);
		deleteProductWarmPopupWindow = new DeleteProductWarmPopupWindow(MineInformationActivity.this, this);
		mHeadImg.setOnClickListener(this);
		mBackText.setOnClickListener(this);
		mNickNameRL.setOnClickListener(this);
		mHomePageRL.setOnClickListener(this);
		mContactPhoneRL.setOnClickListener(this);
		mIntroductionRL.setOnClickListener(this);
		mAuthenticationRL.setOnClickListener(this);
		mHeadRL.setOnClickListener(this);
		// Set before the first request so that getRequestAndShowDialog picks the profile URL.
		ACTION = "MineInformationActivity";
		getRequestAndShowDialog();
	}

	@Override
	public void onClick(View v) {
		// Cases ending in break share the startActivity call at the bottom of this method. Cases
		// that return either start their own activity or only handle popups.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mBackText:
			Utils.getSystemHideSoftInputFromWindow(MineInformationActivity.this);
			finish();
			return;
		case R.id.mHeadImg:
			intent.setClass(this, ImageActivity.class);
			intent.putExtra("from", "mHeadImg");
			intent.putExtra("list", list);
			startActivity(intent);
			return;
		case R.id.mHeadRL: // 修改头像
			// "0" shows the lock popup (type "3") with the time string, and "1" shows the confirm
			// popup (type "2"). Any other value does nothing.
			if(is_update_head.equals("0")){
				type = "3";
				deleteProductWarmPopupWindow.setCanModifyImgDay(type,update_head_time);
				deleteProductWarmPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}else if(is_update_head.equals("1")){ //可以修改一次
				type = "2";
				deleteProductWarmPopupWindow.setCanModifyImgDay(type,"");
				deleteProductWarmPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			return;
		case R.id.mNickNameRL:// 修改昵称
			// An editable nickname goes straight to the editor with the current text, while a
			// locked one shows the lock popup as type "1".
			if(is_update_nickname.equals("0")){
				type ="1";
				deleteProductWarmPopupWindow.setCanModifyImgDay(type,update_nickname_time);
				deleteProductWarmPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}else if(is_update_nickname.equals("1")){
				intent.setClass(this, ModifyNickNameActivity.class);
				intent.putExtra("content", mNickNameText.getText().toString().trim());
				startActivity(intent);
			}
			
			return;
		case R.id.mHomePageRL:// 主页
			intent.setClass(this, MineHomePageActivity.class);
			intent.putExtra("content", mHomePageText.getText().toString().trim());
			break;
		case R.id.mContactPhoneRL:// 联系电话
			intent.setClass(this, ContactPhoneActivity.class);
			// Passes the raw number and is_public from the last fetch, not the row's label, which
			// may be hiding the number.
			intent.putExtra("phoneNumber",contact_number);
			intent.putExtra("is_public",is_public);
			break;
		case R.id.mIntroductionRL:// 简介
			intent.setClass(this, ModifyIntroductionActivity.class);
			intent.putExtra("content", mIntroductionText.getText().toString().trim());
			break;
		case R.id.mAuthenticationRL: // 认证
			// Only "0" (not yet submitted) opens the form. Statuses "1" to "3" all open the state
			// screen.
			if(check_status.equals("0")){
				intent.setClass(this, AuthenticationActivity.class);
				intent.putExtra("from", "MineInformationActivity");
			}else{
				intent.setClass(this, AuthenticationStateActivity.class);
			}
			break;
		case R.id.mCancelText:// 取消
			// For the lock popups (types "1" and "3"), cancel also opens OpinionBackActivity with
			// a contact-support toast. For type "2" it only closes the popup.
			if(type.equals("1")||type.equals("3")){
				ToastUtils.showTextToast(this, "联系客服");
				intent.setClass(this, OpinionBackActivity.class);
				startActivity(intent);
			}
			
			if (deleteProductWarmPopupWindow != null) {
				deleteProductWarmPopupWindow.dismiss();
			}
			return;
		case R.id.mSureText:
			// Only type "2" goes on to the camera or gallery chooser. The final check dismisses
			// the popup in every case.
			if(type.equals("1")){
				deleteProductWarmPopupWindow.dismiss();
			}else if(type.equals("2")){
				if (deleteProductWarmPopupWindow != null) {
					deleteProductWarmPopupWindow.dismiss();
				}
				photoPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			if (deleteProductWarmPopupWindow != null) {
				deleteProductWarmPopupWindow.dismiss();
			}
			return;
		case R.id.mCameraText:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes a full image to the uri file instead of returning a thumbnail.
			// Request code 1 then crops that file.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(cameraIntent, 1);
			photoPopupWindow.dismiss();
			return;
		case R.id.mPhotoText:
			// The gallery pick comes back as request code 2, with the chosen image's Uri in the
			// result data.
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 2);
			photoPopupWindow.dismiss();
			return;
		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * 处理拍照、相册及裁剪的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes form a chain: 1 (camera done) crops the file as 4, 2 (gallery) crops
		// the selection as 3, 3 reads the bitmap from the extras, and 4 decodes the file. Results
		// other than RESULT_OK are ignored.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			startTakePhotoZoom(uri);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			// 从相册中取
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// startPhotoZoom asked for "return-data", so the 300x300 crop arrives inline under
				// the "data" extra.
				bitmap = bundle.getParcelable("data");
				if (bitmap != null) {
					mHeadImg.setImageBitmap(bitmap);
					// ACTION switches before the request so that the upload URL and the img field
					// are used. Because onActivityResult runs before onResume, the check in
					// onResume then skips the profile fetch.
					ACTION = "updateHeadImg";
					getRequestAndShowDialog();
				}
			}
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// 从相机取
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					mHeadImg.setImageBitmap(bitmap);
					ACTION = "updateHeadImg";
					getRequestAndShowDialog();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void startPhotoZoom(Uri uri) {
		// The gallery crop uses a 1:1 aspect at 300x300 and returns the bitmap inside the result
		// intent under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * The camera crop uses the same 300x300 square but writes a JPEG to uri with return-data off.
	 * Request code 4 then reads the result from that file.
	 */
	private void startTakePhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because onResume follows onCreate, the first display also runs this fetch, on top of the
		// one onCreate starts.
		if (!ACTION.equals("updateHeadImg")) {// 新头像已在onActivityResult中上传
			getRequestAndShowDialog();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ACTION.equals("updateHeadImg")) {// 头像上传随离开被取消，回来时重新获取用户信息
			ACTION = "MineInformationActivity";
		}
	}

	@Override
	public void getRequestAndShowDialog() {
		// hashMap and HTTP_URL are inherited and reused on each call, so "param" and "sign" are
		// overwritten every time.
		super.getRequestAndShowDialog();
		JSONObject object = new JSONObject();
		try {
			object.put("merchantid",
					FSCTApplication.getUserData("merchantid"));
			object.put("token", FSCTApplication.getUserData("token"));
			if(ACTION.equals("MineInformationActivity")){
				HTTP_URL = Common.HTTP_GETUSERINFO;
			}else if(ACTION.equals("updateHeadImg")){ //修改头像
				object.put("img",
						Utils.convertIconToString(bitmap));
				object.put("suffix", "jpeg");
				HTTP_URL = Common.HTTP_SAVEHEADERIMAGE;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("param", object.toString());
		hashMap.put("sign", MD5Util.ToMD5(object.toString()));
		VolleyRequest.RequestPost(this, HTTP_URL, ACTION, hashMap,
				new VolleyInterFace(this, VolleyInterFace.mSuccessListener,
						VolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						if (!Utils.isNull(result)) {
							ResultBean resultBean = MoreAPI.getLoginJson(result
									.trim());
							if (resultBean != null
									&& resultBean.getStatus().equals("1")) {
								// ACTION is read when the response arrives, not when it was sent.
								// An upload response therefore skips setContent, and
								// reloadAfterHeadImg refreshes the profile instead.
								if(ACTION.equals("MineInformationActivity")){ //获取用户信息
									if (resultBean.getResultMap() != null) {
										setContent(resultBean.getResultMap());
									}
								}

							} else if (resultBean != null) {
								ToastUtils.showTextToast(MineInformationActivity.this, resultBean.getErrorMsg());
							}
						}
						// Runs after every success callback, including an empty or unparsed
						// response, but only acts while an upload is pending.
						reloadAfterHeadImg();
					}

					@Override
					public void onMyError(VolleyError error) {
						getDissmissDialog();
						// Running it on network errors too means a failed upload still triggers a
						// fetch, so the server's avatar replaces the local preview.
						reloadAfterHeadImg();
					}
				});
	}

	/** 头像上传有了回答（成功、被拒或失败）后重新获取用户信息 */
	private void reloadAfterHeadImg() {
		// Trace: the upload is answered, ACTION resets, and a fetch is sent. That fetch's response
		// sees "MineInformationActivity", calls setContent, and this check does nothing, so the
		// calls stop after one round.
		if (ACTION.equals("updateHeadImg")) {
			ACTION = "MineInformationActivity";
			getRequestAndShowDialog();
		}
	}

	/**
	 * Expects every key read here to be present. It copies the edit flags, times, is_public and
	 * contact_number into the fields that onClick reads.
	 */
	public void setContent(HashMap<String, String> hashMap) {
		is_update_head = hashMap.get("is_update_head").toString().trim();
		is_update_nickname = hashMap.get("is_update_nickname").toString().trim();
		update_nickname_time = hashMap.get("update_nickname_time").toString().trim();
		update_head_time = hashMap.get("update_head_time").toString().trim();
		is_public =  hashMap.get("is_public").toString().trim();
		contact_number =  hashMap.get("contact_number").toString().trim();
		FSCTApplication.setImageLoader(mHeadImg,
				hashMap.get("header_img"), 0, 0);
		// Cleared before adding, so the list holds only the latest avatar URL.
		list.clear();
		list.add(hashMap.get("header_img"));
		mMerchantNoText.setText(hashMap.get("merchant_code").toString().trim()); // 商户编号
		mNickNameText.setText(hashMap.get("nickname").toString().trim()); // 商户昵称
		mHomePageText.setText(hashMap.get("home_page").toString().trim()); // 商户主页
		mIntroductionText.setText(hashMap.get("introduct").toString().trim()); // 商户简介
		check_status = hashMap.get("check_status").toString().trim();
		// Maps status "0" to "3" to a label and colour. Any other value leaves the previous label
		// as it was.
		if(hashMap.containsKey("check_status") && !Utils.isNull(hashMap.get("check_status"))){
			if(hashMap.get("check_status").toString().trim().equals("0")){
				mAuthenticationText.setText("未认证");
				mAuthenticationText.setTextColor(getResources().getColor(R.color.gray_8A8A8A));
			}else if(hashMap.get("check_status").toString().trim().equals("1")){
				mAuthenticationText.setText("审核中");
				mAuthenticationText.setTextColor(getResources().getColor(R.color.yellow_FFCC00));
			}else if(hashMap.get("check_status").toString().trim().equals("2")){
				mAuthenticationText.setText("已认证");
				mAuthenticationText.setTextColor(getResources().getColor(R.color.green_47C869));
			}else if(hashMap.get("check_status").toString().trim().equals("3")){
				mAuthenticationText.setText("认证失败");
				mAuthenticationText.setTextColor(getResources().getColor(R.color.red_C84D47));
			}
		}
		// Only "1" shows the number, and anything else shows a privacy label. contact_number is
		// kept either way for ContactPhoneActivity.
		if(is_public.equals("1")){
			mContactPhoneText.setText(contact_number);
		}else{
			mContactPhoneText.setText("保密");
		}
	}
}
