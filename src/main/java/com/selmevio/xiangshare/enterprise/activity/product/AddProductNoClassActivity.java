/*
 * Lets the user add a product by picking a photo, a name, a description and a category, then
 * uploading it. A camera shot (request 1) goes to a crop with request 4, and a gallery pick
 * (request 2) goes to a crop with request 3. Both crop results set `bitmap`, a blurred backdrop
 * and `havePhoto`. `setShowCanSave` enables Save only when a photo, a name and a category are all
 * present, and the shared text watcher re-runs it on each edit. `getRequestAndShowDialog` branches
 * on the inherited `ACTION` to either fetch the category list into a popup or post the product and
 * open `BookActivity` for its category.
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
import com.selmevio.xiangshare.enterprise.utils.FastBlurUtil;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.ChooseProductClassPopupWindow;
import com.selmevio.xiangshare.enterprise.view.base.PhotoPopupWindow;
import com.selmevio.xiangshare.enterprise.view.utils.ClearEditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProductNoClassActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBackText;
	private ImageView mProductBackgroundImg, mProductImg;
	private ClearEditText mNameEdit,mClassEdit;
	private EditText mProductIntroduceEdit;
	private TextView mContentLengthText, mSaveText;
	private RelativeLayout mChooseClassRL;
	private PhotoPopupWindow photoPopupWindow;
	private ChooseProductClassPopupWindow chooseProductClassPopupWindow;
	/**
	 * Points at a fixed file named testimg on external storage. The camera writes its photo there,
	 * the crop for request 4 writes its output back to the same file, and the result handler then
	 * decodes it.
	 */
	private Uri uri;
	/**
	 * Holds the cropped image that is shown, blurred and encoded into the upload. `havePhoto`
	 * records whether a decode succeeded and is one of the three conditions for enabling Save.
	 */
	private Bitmap bitmap;
	private boolean havePhoto = false;
	/**
	 * Holds the categories from the last fetch. A tapped popup row's tag position indexes into
	 * this list.
	 */
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Starts from the intent extra and is replaced when a category is chosen in the popup. It is
	 * sent with the product and forwarded to `BookActivity`.
	 */
	private String cate_id = "";
	private String className = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product_no_class_layout);
		// `getStringExtra` returns null when the extra is absent, so both fields may be null
		// rather than the empty default.
		className = getIntent().getStringExtra("className");
		cate_id = getIntent().getStringExtra("cate_id");
		initUI();
	}

	private void initUI(){
		mBackText = (TextView) findViewById(R.id.mBackText);
		mProductBackgroundImg = (ImageView) findViewById(R.id.mProductBackgroundImg);
		mProductImg = (ImageView) findViewById(R.id.mProductImg);
		mNameEdit = (ClearEditText) findViewById(R.id.mNameEdit);
		mClassEdit = (ClearEditText) findViewById(R.id.mClassEdit);
		mProductIntroduceEdit = (EditText) findViewById(R.id.mProductIntroduceEdit);
		mContentLengthText = (TextView) findViewById(R.id.mContentLengthText);
		mSaveText = (TextView) findViewById(R.id.mSaveText);
		mChooseClassRL = (RelativeLayout) findViewById(R.id.mChooseClassRL);
		
		mClassEdit.setText(className);
		
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+File.separator+"testimg"));
		photoPopupWindow = new PhotoPopupWindow(this,this);
		chooseProductClassPopupWindow = new ChooseProductClassPopupWindow(this, this);
		
		mProductIntroduceEdit.addTextChangedListener(mTextWatcher);
		mNameEdit.addTextChangedListener(mTextWatcher);
		mClassEdit.addTextChangedListener(mTextWatcher);
		
		// Save starts disabled because no photo exists yet. Only `setShowCanSave` turns it on.
		mSaveText.setEnabled(false);
		
		mBackText.setOnClickListener(this);
		mSaveText.setOnClickListener(this);
		mProductImg.setOnClickListener(this);
		mChooseClassRL.setOnClickListener(this);
		mProductBackgroundImg.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText:
			finish();
			break;
		// Tapping the backdrop only dismisses the keyboard.
		case R.id.mProductBackgroundImg:
			Utils.getSystemHideSoftInputFromWindow(this);	
			break;
		case R.id.mProductImg:
			Utils.getSystemHideSoftInputFromWindow(this);
			photoPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.mSaveText://确定
			// `ACTION` must be set before the call, because both the request builder and its
			// callback branch on it.
			ACTION = "mSaveText";
			getRequestAndShowDialog();
			break;
		case R.id.mChooseClassRL:
			Utils.getSystemHideSoftInputFromWindow(this);
			// The category list is fetched fresh on each tap rather than cached.
			ACTION = "mChooseClassRL";
			getRequestAndShowDialog();
			break;
		// Handles a row in the category popup, which received this activity as its click listener.
		// The size check stops a stale or missing list from being indexed out of range.
		case R.id.mNameRl:
			int position = (Integer) v.getTag();
			if (list != null && list.size() > position) {
				cate_id = list.get(position).get("cate_id");
				mClassEdit.setText(""+ list.get(position).get("name"));
			}
			if (chooseProductClassPopupWindow != null) {
				chooseProductClassPopupWindow.dismiss();
			}
			break;
		// `mCameraText` and `mPhotoText` belong to the photo popup, which was also given this
		// activity as its listener.
		case R.id.mCameraText:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //调用照相机
			// `EXTRA_OUTPUT` makes the camera write the full image to `uri`. The crop step then
			// reads it from there.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(camera, 1);
			photoPopupWindow.dismiss();
			break;
		case R.id.mPhotoText:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 2);
			photoPopupWindow.dismiss();
			break;
			
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  if(requestCode == 1 && resultCode == RESULT_OK){
		    startTakePhotoZoom(uri);	
		  }else if(requestCode == 2 && resultCode == RESULT_OK){
			  if(data!=null){
				  startPhotoZoom (data.getData());
			  }  
		  }else if(requestCode == 3&& resultCode == RESULT_OK) {
		           Bundle bundle = data.getExtras();
		           if (bundle != null) {
		                bitmap = bundle.getParcelable("data");
		                if(bitmap!=null){
		                	havePhoto = true;
		                	mProductImg.setImageBitmap(bitmap);
		                	// The same bitmap, blurred with radius 10, fills the background image.
		                	mProductBackgroundImg.setImageBitmap(FastBlurUtil.toBlur(bitmap, 10));
		                }else{
		                	havePhoto = false;
		                }
		                setShowCanSave();
		           }
		  }else if(requestCode == 4 && resultCode == RESULT_OK){
				// A camera crop (request 4) wrote its JPEG to `uri`, so the file is decoded here.
				// Try-with-resources closes the stream. If decoding yields null, `havePhoto` and
				// the image already shown are left as they were.
				try (InputStream in = getContentResolver().openInputStream(uri)) {
					bitmap = BitmapFactory.decodeStream(in);
					if(bitmap!=null){
	                	havePhoto = true;
	                	mProductImg.setImageBitmap(bitmap);
	                	mProductBackgroundImg.setImageBitmap(FastBlurUtil.toBlur(bitmap, 10));
	                	setShowCanSave();
	                }else{
	                	setShowCanSave();
	                }
				} catch (IOException e) {
					e.printStackTrace();
				}  
		  }
	}
	
	/** 启动系统裁剪,处理从相册选择的图片*/
    private void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 1:1 crop scaled to 300x300 and returned inside the
        // result intent. The result comes back as request 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX",1);  
        intent.putExtra("aspectY",1);  
        intent.putExtra("outputX", 300);  
        intent.putExtra("outputY", 300); 
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }
    
    /** 处理拍照返回的Uri,这里使用手机的系统自带的裁剪*/
    private void startTakePhotoZoom(Uri uri){
    	// Uses the same 1:1, 300x300 crop, but writes a JPEG back over `uri` instead of returning
    	// data. The result comes back as request 4 and is read from the file.
    	Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX",1);  
        intent.putExtra("aspectY",1);  
        intent.putExtra("outputX", 300);  
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);  
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);  
        intent.putExtra("return-data", false);  
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 4);
    }
	
	private void setShowCanSave() {
		// The description is not required. Only photo, trimmed name and trimmed category are
		// checked, using `Utils.isNull`.
		if (havePhoto && !Utils.isNull(mNameEdit.getText().toString().trim()) && !Utils.isNull(mClassEdit.getText().toString().trim())) {
			mSaveText.setEnabled(true);
			mSaveText.setSelected(true);
		} else {
			mSaveText.setEnabled(false);
			mSaveText.setSelected(false);
		}
	}
	
	/**
	 * One watcher is attached to the description, name and category fields, so an edit in any of
	 * them refreshes the counter and the Save state.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the description length out of 500 while it is in range. Once it passes 500, a
			// toast appears on every change instead.
			if (mProductIntroduceEdit.length() > 0
					&& mProductIntroduceEdit.length() <= 500) {
				mContentLengthText.setText(mProductIntroduceEdit.length() + "/500");
			} else if (mProductIntroduceEdit.length() == 0) {
				mContentLengthText.setText("0/500");
			} else {
				ToastUtils.showTextToast(AddProductNoClassActivity.this, "请把产品简介控制在500字内,谢谢!");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			if (mProductIntroduceEdit.length() > 0
					&& mProductIntroduceEdit.length() <= 180) {
				mContentLengthText.setText(mProductIntroduceEdit.length() + "/500");
			} else if (mProductIntroduceEdit.length() == 0) {
				mContentLengthText.setText("0/500");
			}
			// Re-checks the Save conditions after every edit in any of the three fields.
			setShowCanSave();
		}
	};
	
	@Override
	public void getRequestAndShowDialog() {
		// A category fetch skips the inherited `getRequestAndShowDialog` call. Other actions go
		// through it.
		if(!ACTION.equals("mChooseClassRL")){
			super.getRequestAndShowDialog();
		}
		
		JSONObject object = new JSONObject();
		try {
			object.put("merchantid", FSCTApplication.getUserData("merchantid"));
			object.put("token", FSCTApplication.getUserData("token"));
			// The save branch also accepts `mSaveAndContinueText`, though no click here sets that
			// action.
			if (ACTION.equals("mSaveText")||ACTION.equals("mSaveAndContinueText")) {
				object.put("cate_id", cate_id);
				object.put("desc", mProductIntroduceEdit.getText().toString().trim());
				object.put("suffix", "jpeg");
				// The image is sent as a string produced by `Utils.convertIconToString`, with
				// `suffix` declaring it as jpeg.
				object.put("img", Utils.convertIconToString(bitmap));
				object.put("name", mNameEdit.getText().toString().trim());
				HTTP_URL = Common.HTTP_ADDPRO;
			} else if (ACTION.equals("mChooseClassRL")) {
				object.put("type", "2");
				
				HTTP_URL = Common.HTTP_GETCATEGORY;
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The `param` and `sign` entries are built from the same JSON string. The inherited
		// `hashMap` is reused across calls, so these two keys are overwritten each time.
		hashMap.put("param", object.toString());
		hashMap.put("sign", MD5Util.ToMD5(object.toString()));
		
		// `ACTION` serves as the request tag and selects the response parser.
		VolleyRequest.RequestPost(this, HTTP_URL, ACTION,
						hashMap, new VolleyInterFace(this,
								VolleyInterFace.mSuccessListener,
								VolleyInterFace.mErrorListener) {

							@Override
							public void onMySuccess(String result) {
								getDissmissDialog();
								if (!Utils.isNull(result)) {
									ResultBean resultBean = null;
									// `ACTION` is read when the response arrives, not when the
									// request was sent.
									if (ACTION.equals("mChooseClassRL")) {
										resultBean = MoreAPI.getOnyHaveJSONArrayObject(result.trim());
									}else if (ACTION.equals("mSaveText")||ACTION.equals("mSaveAndContinueText")){
										resultBean = MoreAPI.getLoginJson(result.trim());
									}
									// A status of "1" means success. Anything else shows the
									// server's error message.
									if (resultBean != null && resultBean.getStatus().equals("1")) {
										if (ACTION.equals("mSaveText")) {
											ToastUtils.showTextToast(AddProductNoClassActivity.this, "添加产品成功!");
											// After adding, the product list for this category
											// opens with the category text as its title, and this
											// screen closes.
											Intent intent = new Intent(AddProductNoClassActivity.this,BookActivity.class);
											intent.putExtra("cate_id", cate_id);
											intent.putExtra("from", mClassEdit.getText().toString().trim());
											startActivity(intent);
											finish();
										} else if (ACTION.equals("mChooseClassRL")) {
											// Keeps the list so a later row tap can map its
											// position back to a category id and name.
											list = resultBean.getHashMapList();
											chooseProductClassPopupWindow.setList(list);
											chooseProductClassPopupWindow.showAsDropDown(mChooseClassRL);
										}
									} else {
										ToastUtils.showTextToast(AddProductNoClassActivity.this, resultBean.getErrorMsg());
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
