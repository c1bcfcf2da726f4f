/*
 * Collects a new product's photo, name and description under a category passed in by intent, then
 * uploads them. A photo comes from the camera (request 1, then crop 4 writing to a file) or the
 * gallery (request 2, then crop 3 returning the bitmap). Either way it shows a 300x300 square crop
 * plus a blurred copy as the background. Save is enabled only when a photo exists and the name and
 * category fields are non-empty. Saving posts signed JSON with the converted bitmap and category
 * id. When the caller was AddClassActivity it then opens BookActivity, and in every success case
 * it closes itself.
 */
package com.selmevio.xiangshare.enterprise.activity.product;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selmevio.xiangshare.enterprise.view.base.PhotoPopupWindow;
import com.selmevio.xiangshare.enterprise.view.utils.ClearEditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description :添加产品页面
 * 
 */
public class AddProductActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mBackText, mSaveText, mContentLengthText;// 返回、保存控件
	private LinearLayout mRootLL;
	/**
	 * Set only after a crop result yields a bitmap; it is one of the three conditions in
	 * setShowCanSave.
	 */
	private boolean havePhoto = false;
	private ImageView mProductBackgroundImg, mProductImg;
	private ClearEditText mNameEdit, mClassEdit;
	private EditText mProductIntroduceEdit;
	// 拍照
	private Uri uri;// 拍照的uri
	/**
	 * The activity is passed as its listener, which is why onClick handles mCameraText and
	 * mPhotoText.
	 */
	private PhotoPopupWindow photoPopupWindow;// 拍照的popupwindow
	private String cate_name = "";// 上个页面传过来的分类名称
	private String from = "";// 从哪个页面过来的
	/**
	 * Holds the most recent cropped image, and this is what the save request converts and uploads.
	 */
	private Bitmap bitmap = null;

	private String cate_id = "";// 上个页面传过来的分类id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product_layout);

		mRootLL = (LinearLayout) findViewById(R.id.mRootLL);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mProductBackgroundImg = (ImageView) findViewById(R.id.mProductBackgroundImg);
		mProductImg = (ImageView) findViewById(R.id.mProductImg);
		mNameEdit = (ClearEditText) findViewById(R.id.mNameEdit);
		mClassEdit = (ClearEditText) findViewById(R.id.mClassEdit);
		mProductIntroduceEdit = (EditText) findViewById(R.id.mProductIntroduceEdit);
		mContentLengthText = (TextView) findViewById(R.id.mContentLengthText);
		mSaveText = (TextView) findViewById(R.id.mSaveText);

		// These extras come from the previous screen; cate_id is sent in the request and from
		// picks where to go after saving.
		from = getIntent().getStringExtra("from");
		cate_name = getIntent().getStringExtra("cate_name");
		cate_id = getIntent().getStringExtra("cate_id");
		// String concatenation turns a missing extra into the text "null". The field is then
		// locked, so the category cannot be edited here.
		mClassEdit.setText("" + cate_name);
		mClassEdit.setEnabled(false);
		// One fixed external-storage file is the camera's output and is overwritten each time, and
		// the crop for request 4 writes back into the same file.
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
				+ File.separator + "testimg"));
		photoPopupWindow = new PhotoPopupWindow(this, this);

		// The watchers are attached after mClassEdit.setText, so the initial category text does
		// not fire them.
		mProductIntroduceEdit.addTextChangedListener(mTextWatcher);
		mNameEdit.addTextChangedListener(mTextWatcher);
		mClassEdit.addTextChangedListener(mTextWatcher);
		// Starts disabled because there is no photo yet.
		mSaveText.setEnabled(false);

		mBackText.setOnClickListener(this);
		mSaveText.setOnClickListener(this);
		mProductImg.setOnClickListener(this);
		mRootLL.setOnClickListener(this);
		mProductBackgroundImg.setOnClickListener(this);

	}

	/**
	 * 
	 * 功能: 监听文本变化的wathcer
	 * 
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 监听字数变化
			if (mProductIntroduceEdit.length() > 0
					&& mProductIntroduceEdit.length() <= 500) {
				mContentLengthText.setText(mProductIntroduceEdit.length()
						+ "/500");
			} else if (mProductIntroduceEdit.length() == 0) {
				mContentLengthText.setText("0/500");
			} else {
				ToastUtils.showTextToast(AddProductActivity.this,
						"请把产品简介控制在500字内,谢谢!");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Runs for any of the three fields, refreshing the counter and then re-checking whether
		// saving is allowed.
		@Override
		public void afterTextChanged(Editable s) {
			// 监听字数变化
			if (mProductIntroduceEdit.length() > 0
					&& mProductIntroduceEdit.length() <= 500) {
				mContentLengthText.setText(mProductIntroduceEdit.length()
						+ "/500");
			} else if (mProductIntroduceEdit.length() == 0) {
				mContentLengthText.setText("0/500");
			}

			setShowCanSave();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText:
			Utils.getSystemHideSoftInputFromWindow(this);
			AddProductActivity.this.finish();
			break;

		case R.id.mRootLL:
			Utils.getSystemHideSoftInputFromWindow(this);
			break;

		case R.id.mProductBackgroundImg:
			Utils.getSystemHideSoftInputFromWindow(this);
			break;

		case R.id.mProductImg:
			Utils.getSystemHideSoftInputFromWindow(this);
			photoPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;

		case R.id.mSaveText:
			getRequestAndShowDialog();
			break;

		// The photo is written to uri; request code 1 leads to startTakePhotoZoom in
		// onActivityResult.
		case R.id.mCameraText:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(cameraIntent, 1);
			photoPopupWindow.dismiss();
			break;

		// A gallery pick returns its content Uri in data; request code 2 leads to startPhotoZoom.
		case R.id.mPhotoText:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 2);
			photoPopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 方法: 开始调用相册后的处理
	 * 
	 * 参数: @param requestCode 参数: @param resultCode 参数: @param data
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Flow: 1 (camera) goes to crop 4, and 2 (gallery) goes to crop 3. Codes 3 and 4 deliver
		// the final bitmap, and any result other than RESULT_OK is ignored.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			startTakePhotoZoom(uri);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			// With return-data true, the crop result carries the bitmap in extras under "data".
			Bundle mBundle = data.getExtras();
			if (mBundle != null) {
				bitmap = mBundle.getParcelable("data");
				if (bitmap != null) {
					havePhoto = true;
					mProductImg.setImageBitmap(bitmap);
					// The blurred copy (radius 8) fills the background behind the square product
					// image.
					mProductBackgroundImg.setImageBitmap(FastBlurUtil.toBlur(
							bitmap, 8));
				} else {
					havePhoto = false;
				}

				// Re-checks the save button, because havePhoto may have changed without any text
				// edit.
				setShowCanSave();
			}
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// The crop for request 4 wrote its output to uri, so the image is read back from that
			// file. Try-with-resources closes the stream.
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					havePhoto = true;
					mProductImg.setImageBitmap(bitmap);
					mProductBackgroundImg.setImageBitmap(FastBlurUtil.toBlur(
							bitmap, 8));
				} else {
					havePhoto = false;
				}

				setShowCanSave();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 方法: 选择相册完成后，裁剪编辑
	 * 
	 * 参数: @param mUri
	 */
	private void startPhotoZoom(Uri mUri) {

		// Asks for a 1:1, 300x300 crop returned inline as data, which keeps the returned bitmap
		// small.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mUri, "image/*");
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

	/***
	 * 
	 * 方法: 拍照完成后，裁剪编辑，结果写回uri
	 * 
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
		// This crop writes a JPEG to uri instead of returning data, so onActivityResult reads the
		// file for request 4.
		intent.putExtra("scale", true);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		startActivityForResult(intent, 4);
	}

	/**
	 * 
	 * @Description: 看一下输入项是否是 可以保存状态
	 */

	private void setShowCanSave() {
		// All three must hold: a photo, a trimmed name and a trimmed category. For example, a
		// photo plus a blank name keeps Save disabled.
		if (havePhoto && !Utils.isNull(mNameEdit.getText().toString().trim())
				&& !Utils.isNull(mClassEdit.getText().toString().trim())) {
			mSaveText.setEnabled(true);
			mSaveText.setSelected(true);
		} else {
			mSaveText.setEnabled(false);
			mSaveText.setSelected(false);
		}
	}

	/**
	 * 
	 * 功能: 添加产品请求操作
	 * 
	 */
	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		ACTION = "AddProductActivity";
		JSONObject mJSONObject = new JSONObject();
		try {
			mJSONObject.put("merchantid",
					FSCTApplication.getUserData("merchantid"));
			mJSONObject.put("token", FSCTApplication.getUserData("token"));
			mJSONObject.put("name", mNameEdit.getText().toString().trim());
			// The bitmap is converted by Utils.convertIconToString, and the suffix is sent as a
			// fixed "jpeg" beside it.
			mJSONObject.put("img", Utils.convertIconToString(bitmap));
			mJSONObject.put("suffix", "jpeg");
			mJSONObject.put("cate_id", cate_id);
			mJSONObject.put("desc", mProductIntroduceEdit.getText().toString()
					.trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("param", mJSONObject.toString());
		// The signature is the MD5 of the same JSON text sent as "param".
		hashMap.put("sign", MD5Util.ToMD5(mJSONObject.toString()));

		VolleyRequest.RequestPost(this, Common.HTTP_ADDPRO, ACTION,
				hashMap, new VolleyInterFace(this,
						VolleyInterFace.mSuccessListener,
						VolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						if (!Utils.isNull(result)) {
							ResultBean rb = MoreAPI.getLoginJson(result.trim());
							if (rb != null
									&& rb.getStatus().equals("1")) {
								ToastUtils.showTextToast(
										AddProductActivity.this, "添加产品成功!");
								// 从添加分类里面过来 那么就返回到图书管理
								if (from.equals("AddClassActivity")) {
									Intent intent = new Intent(
											AddProductActivity.this,
											BookActivity.class);
									intent.putExtra("cate_id", cate_id);
									// This "from" extra carries the category name, not a screen
									// name.
									intent.putExtra("from", mClassEdit
											.getText().toString().trim());
									startActivity(intent);
								}

								// Closes on every success, with or without opening BookActivity.
								finish();
							} else if (rb != null) {
								ToastUtils.showTextToast(
										AddProductActivity.this,
										rb.getErrorMsg());
							}
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// A network error only closes the dialog, and the form stays filled so
						// Save can be tapped again.
						getDissmissDialog();
					}

				});
	}

}
