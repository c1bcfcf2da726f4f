/*
 * Edits one existing product passed in through the launching Intent: it fills the name, category
 * and description fields, loads the current image, and lets the user replace the image, change the
 * category, save or delete. The activity is the click listener for its own views and for all four
 * popups, so every button lands in the single onClick switch. The inherited ACTION field records
 * which request is pending. getRequestAndShowDialog reads it to build the JSON body and URL, and
 * the success callback reads it again to pick the parser and the follow-up. Image replacement
 * chains two activity results: pick or capture (code 2 or 1), then crop (code 3 or 4).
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
import com.selmevio.xiangshare.enterprise.view.base.DeleteProductPopupWindow;
import com.selmevio.xiangshare.enterprise.view.base.DeleteProductWarmPopupWindow;
import com.selmevio.xiangshare.enterprise.view.base.PhotoPopupWindow;
import com.selmevio.xiangshare.enterprise.view.utils.ClearEditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends BaseActivity implements
	View.OnClickListener
{
    private String TAG = ProductDetailsActivity.class.getSimpleName();

    private TextView mBackText;
    private TextView mSaveText;
    private TextView mContentLengthText;
    private TextView mRightText;

    private ClearEditText mNameEdit;
    private ClearEditText mClassEdit;
    private EditText mProductIntroduceEdit;
    private ImageView mProductImg;
    private ImageView mProductBackgroundImg;

    private RelativeLayout mChooseClassRL;

    private PhotoPopupWindow photoPopupWindow;
    private DeleteProductPopupWindow deleteProductPopupWindow;
    private DeleteProductWarmPopupWindow deleteProductWarmPopupWindow;
    private ChooseProductClassPopupWindow chooseProductClassPopupWindow;

    /**
     * Fixed file on external storage. The camera writes to it, the camera crop overwrites it, and
     * request code 4 reads it back.
     */
    private Uri uri;
    /**
     * Cropped image that save encodes into the request; it is assigned only in onActivityResult.
     */
    private Bitmap bitmap;
    /**
     * Blurred background produced on the worker thread in setData and handed to the UI thread
     * through this field.
     */
    private Bitmap btm;
    /**
     * Product record from the Intent, possibly null; its "pro_id" must be non-empty before save or
     * delete is sent.
     */
    private HashMap<String, String> dataHashMap = null;
    private String className = "";
    /**
     * Currently selected category id. It starts from the Intent and is replaced when a row is
     * picked, after being compared with that row to set type.
     */
    private String cate_id = "";

    /**
     * The direct save path requires this; it becomes true after a crop result or once setData's
     * background load finishes.
     */
    private boolean havePhoto = false;

    /**
     * Comes from the Intent with a default of 0. When it is 1, changing the category or deleting
     * goes through the warning popup with "5".
     */
    private int size = 0;
    /**
     * Holds "0" or "5". With "5", the save button opens a confirmation popup instead of sending
     * immediately.
     */
    private String type = "0";

    /**
     * Categories from the last successful category request; rows of the class popup index into it
     * by their tag.
     */
    private ArrayList<HashMap<String, String>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_product_details_layout);

	mBackText = (TextView) findViewById(R.id.mBackText);
	mRightText = (TextView) findViewById(R.id.mRightText);
	mProductBackgroundImg = (ImageView) findViewById(R.id.mProductBackgroundImg);
	mProductImg = (ImageView) findViewById(R.id.mProductImg);
	mNameEdit = (ClearEditText) findViewById(R.id.mNameEdit);
	mClassEdit = (ClearEditText) findViewById(R.id.mClassEdit);
	mProductIntroduceEdit = (EditText) findViewById(R.id.mProductIntroduceEdit);
	mContentLengthText = (TextView) findViewById(R.id.mContentLengthText);
	mSaveText = (TextView) findViewById(R.id.mSaveText);
	mChooseClassRL = (RelativeLayout) findViewById(R.id.mChooseClassRL);

	// Extras are read before setData because setData reads the className field.
	dataHashMap = (HashMap<String, String>) getIntent()
		.getSerializableExtra("hashMap");
	className = getIntent().getStringExtra("className");
	cate_id = getIntent().getStringExtra("cate_id");
	size = getIntent().getIntExtra("size", 0);

	// The watcher is attached before setData, so filling in the stored description already updates
	// the counter.
	mProductIntroduceEdit.addTextChangedListener(mTextWatcher);
	setData(dataHashMap);
	uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
		+ File.separator + "testimg"));
	// Each popup gets this activity as its listener, which is why their button ids appear in
	// onClick.
	photoPopupWindow = new PhotoPopupWindow(this, this);
	deleteProductPopupWindow = new DeleteProductPopupWindow(this, this);
	deleteProductWarmPopupWindow = new DeleteProductWarmPopupWindow(this,
		this);
	chooseProductClassPopupWindow = new ChooseProductClassPopupWindow(this,
		this);

	mBackText.setOnClickListener(this);
	mSaveText.setOnClickListener(this);
	mChooseClassRL.setOnClickListener(this);
	mProductImg.setOnClickListener(this);
	mRightText.setOnClickListener(this);
	mProductBackgroundImg.setOnClickListener(this);
    }

    /**
     * Shows the description length as "n/500". For example, 120 characters gives "120/500". At
     * 501, onTextChanged shows a toast, and neither callback updates the counter, so it keeps its
     * last value.
     */
    private TextWatcher mTextWatcher = new TextWatcher()
    {

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
		int count)
	{
	    if (mProductIntroduceEdit.length() > 0
		    && mProductIntroduceEdit.length() <= 500)
	    {
		mContentLengthText
			.setText(mProductIntroduceEdit.length() + "/500");

	    } else if (mProductIntroduceEdit.length() == 0)
	    {
		mContentLengthText.setText("0/500");
	    } else
	    {
		ToastUtils.showTextToast(ProductDetailsActivity.this,
			"请把产品简介控制在500字内,谢谢!");
	    }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
		int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	    if (mProductIntroduceEdit.length() > 0
		    && mProductIntroduceEdit.length() <= 500)
	    {
		mContentLengthText
			.setText(mProductIntroduceEdit.length() + "/500");

	    } else if (mProductIntroduceEdit.length() == 0)
	    {
		mContentLengthText.setText("0/500");
	    }
	}
    };

    @Override
    public void onClick(View v)
    {
	// Handles ids from this layout and from the popup layouts alike.
	switch (v.getId())
	{
	case R.id.mBackText:
	    Utils.getSystemHideSoftInputFromWindow(ProductDetailsActivity.this);
	    finish();
	    break;
	case R.id.mProductBackgroundImg:
	    Utils.getSystemHideSoftInputFromWindow(ProductDetailsActivity.this);
	    break;
	case R.id.mProductImg:
	    photoPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	    break;
	case R.id.mSaveText:
	    // A category change when size is 1 shows the warning first and sets ACTION, so the later
	    // mSureText click sends the save.
	    if (type.equals("5"))
	    {
		if (deleteProductWarmPopupWindow.isShowing())
		{
		    deleteProductWarmPopupWindow.dismiss();
		}
		deleteProductWarmPopupWindow.setCanModifyImgDay(type, "");
		ACTION = "mSaveText";// 确定时保存
		deleteProductWarmPopupWindow.showAtLocation(v, Gravity.CENTER, 0,
			0);
	    } else
	    {
		// The direct save needs a photo, a non-empty name and class, and a pro_id; if any is
		// missing, the click does nothing.
		if (havePhoto && !Utils.isNull(mNameEdit.getText().toString().trim()) && !Utils.isNull(mClassEdit.getText().toString().trim()) && dataHashMap != null
		        && dataHashMap.containsKey("pro_id")
		        && !Utils.isNull(dataHashMap.get("pro_id")))
		{
		    ACTION = "mSaveText";
		    getRequestAndShowDialog();
		}
	    }
	    break;
	case R.id.mChooseClassRL:
	    ACTION = "mChooseClassRL";
	    getRequestAndShowDialog();
	    break;
	case R.id.mRightText:
	    deleteProductPopupWindow.showAsDropDown(v);
	    break;
	// A category row in the class popup; its tag is the row position. The bounds check ignores a
	// position beyond the current list.
	case R.id.mNameRl:
	    int position = (Integer) v.getTag();
	    if (list != null && list.size() > position)
	    {
		// Example: current cate_id "3", picked row "7" and size 1 gives type "5"; picking "3"
		// again gives "0".
		if (!cate_id.equals(list.get(position).get("cate_id"))
		        && size == 1)
		{
		    type = "5";
		} else
		{
		    type = "0";
		}
		// Assigned only after the comparison above, so that comparison sees the previous category.
		cate_id = list.get(position).get("cate_id");
		mClassEdit.setText(""
		        + list.get(position).get("name"));
	    }
	    if (chooseProductClassPopupWindow != null)
	    {
		chooseProductClassPopupWindow.dismiss();
	    }
	    break;
	case R.id.mDeleteProductRL:
	    if (deleteProductPopupWindow != null)
	    {
		deleteProductPopupWindow.dismiss();
	    }
	    // ACTION is set before the warning is shown so that mSureText later deletes rather than
	    // saves.
	    ACTION = "DeleteProduct";// 确定时删除
	    if (size == 1)
	    {
		deleteProductWarmPopupWindow.setCanModifyImgDay("5", "");
		deleteProductWarmPopupWindow.showAtLocation(v, Gravity.CENTER, 0,
			0);
	    } else
	    {
		deleteProductWarmPopupWindow.showAtLocation(v, Gravity.CENTER, 0,
			0);
	    }
	    break;
	case R.id.mCancelText:
	    if (deleteProductWarmPopupWindow != null)
	    {
		deleteProductWarmPopupWindow.dismiss();
	    }
	    break;
	case R.id.mSureText:
	    // Any ACTION other than "mSaveText" falls into the delete branch; both branches still
	    // require pro_id.
	    if (ACTION.equals("mSaveText"))
	    {
		if (dataHashMap != null && dataHashMap.containsKey("pro_id")
		        && !Utils.isNull(dataHashMap.get("pro_id")))
		{
		    ACTION = "mSaveText";
		    getRequestAndShowDialog();
		}
	    } else
	    {
		if (dataHashMap != null && dataHashMap.containsKey("pro_id")
		        && !Utils.isNull(dataHashMap.get("pro_id")))
		{
		    ACTION = "DeleteProduct";
		    getRequestAndShowDialog();
		}
	    }
	    break;
	case R.id.mCameraText:
	    // The camera writes the full image to uri; result code 1 then starts the crop step.
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	    startActivityForResult(intent, 1);
	    photoPopupWindow.dismiss();
	    break;
	case R.id.mPhotoText:
	    // Gallery pick, result code 2; the chosen content Uri is handed to the crop step.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);
	// Codes 1 and 2 only start crops. Code 3 receives the bitmap in the "data" extra because
	// startPhotoZoom requests return-data. Code 4 re-reads the file at uri, where
	// startTakePhotoZoom had the crop written. Both final codes set the image, the blurred
	// background and havePhoto.
	if (requestCode == 1 && resultCode == RESULT_OK)
	{
	    startTakePhotoZoom(uri);
	} else if (requestCode == 2 && resultCode == RESULT_OK)
	{
	    if (data != null)
	    {
		startPhotoZoom(data.getData());
	    }
	} else if (requestCode == 3 && resultCode == RESULT_OK)
	{
	    Bundle extras = data.getExtras();
	    if (extras != null)
	    {
		bitmap = extras.getParcelable("data");
		mProductImg.setImageBitmap(bitmap);
		havePhoto = true;
		mProductBackgroundImg.setImageBitmap(FastBlurUtil.toBlur(bitmap, 10));
	    }

	} else if (requestCode == 4 && resultCode == RESULT_OK)
	{
	    // try-with-resources closes the stream even when decoding fails; an IOException only logs,
	    // leaving the previous image and flags as they were.
	    try (InputStream in = getContentResolver().openInputStream(uri))
	    {
		bitmap = BitmapFactory.decodeStream(in);
		mProductImg.setImageBitmap(bitmap);
		havePhoto = true;
		mProductBackgroundImg.setImageBitmap(FastBlurUtil.toBlur(bitmap, 10));
	    } catch (IOException e)
	    {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Requests a square 300x300 crop that comes back inside the result Intent as "data" (request
     * code 3).
     */
    private void startPhotoZoom(Uri uri)
    {
	Intent intent = new Intent("com.android.camera.action.CROP");
	intent.setDataAndType(uri, "image/*");
	intent.putExtra("crop", "true");
	intent.putExtra("aspectX", 1);
	intent.putExtra("aspectY", 1);
	intent.putExtra("outputX", 300);
	intent.putExtra("outputY", 300);
	intent.putExtra("return-data", true);
	startActivityForResult(intent, 3);
    }

    /**
     * Requests the same 300x300 crop, but written as JPEG over the camera file at uri instead of
     * returned inline, so code 4 must reopen uri.
     */
    private void startTakePhotoZoom(Uri uri)
    {
	Intent intent = new Intent("com.android.camera.action.CROP");
	intent.setDataAndType(uri, "image/*");
	intent.putExtra("crop", "true");
	intent.putExtra("aspectX", 1);
	intent.putExtra("aspectY", 1);
	intent.putExtra("outputX", 300);
	intent.putExtra("outputY", 300);
	intent.putExtra("scale", true);
	intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	intent.putExtra("return-data", false);
	intent.putExtra("outputFormat",
		Bitmap.CompressFormat.JPEG.toString());
	intent.putExtra("noFaceDetection", true);
	startActivityForResult(intent, 4);
    }

    /**
     * A null map leaves every field as laid out. Otherwise the fields are filled and the blurred
     * background is fetched from the "img" value off the main thread, then applied on the UI
     * thread, where views must be changed.
     */
    public void setData(final HashMap<String, String> hashMap)
    {
	if (hashMap != null)
	{
	    FSCTApplication.setImageLoader(mProductImg, hashMap.get("img"),
		    0, 0);
	    mNameEdit.setText("" + hashMap.get("name"));
	    mClassEdit.setText("" + className);
	    mProductIntroduceEdit.setText("" + hashMap.get("desc"));
	    new Thread(new Runnable()
	    {
		
		@Override
		public void run()
		{
			btm = FastBlurUtil.GetUrlBitmap(hashMap.get("img"),8);
			FSCTApplication.runOnUIThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					// Loading the existing image counts as having a photo, so save is allowed
					// without choosing a new one.
					havePhoto=true;
					mProductBackgroundImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mProductBackgroundImg.setImageBitmap(btm);
				}
			});
		}
	    }).start();
	    
	}
    }

    /**
     * Builds the "param" JSON with merchantid and token plus fields chosen by ACTION. It signs it
     * with the MD5 of the same string and posts both to HTTP_URL, tagged with ACTION. The
     * inherited dialog step is skipped for the category lookup.
     */
    @Override
    public void getRequestAndShowDialog()
    {
	if (!ACTION.equals("mChooseClassRL"))
	{
	    super.getRequestAndShowDialog();
	}
	JSONObject object = new JSONObject();
	try
	{
	    object.put("merchantid", FSCTApplication.getUserData("merchantid"));
	    object.put("token", FSCTApplication.getUserData("token"));
	    // Save sends the whole edited product, including the current bitmap as a string with
	    // suffix "jpeg". Delete sends only pro_id, and the category lookup sends type "2".
	    if (ACTION.equals("mSaveText"))
	    {
		object.put("pro_id", dataHashMap.get("pro_id"));
		object.put("cate_id", cate_id);
		object.put("desc", mProductIntroduceEdit.getText().toString()
			.trim());
		object.put("suffix", "jpeg");
		object.put("img", Utils.convertIconToString(bitmap));
		object.put("name", mNameEdit.getText().toString().trim());
		HTTP_URL = Common.HTTP_EDITPRO;
	    } else if (ACTION.equals("mChooseClassRL"))
	    {
		object.put("type", "2");
		HTTP_URL = Common.HTTP_GETCATEGORY;
	    } else if (ACTION.equals("DeleteProduct"))
	    {
		object.put("pro_id", dataHashMap.get("pro_id"));
		HTTP_URL = Common.HTTP_DELETEPRO;
	    }
	} catch (JSONException e)
	{
	    e.printStackTrace();
	}
	// The signature is computed over exactly the string sent as param, so both come from the same
	// toString result.
	hashMap.put("param", object.toString());
	hashMap.put("sign", MD5Util.ToMD5(object.toString()));
	VolleyRequest.RequestPost(this, HTTP_URL, ACTION, hashMap,
		new VolleyInterFace(this,
		        VolleyInterFace.mSuccessListener,
		        VolleyInterFace.mErrorListener)
		{

		    @Override
		    public void onMySuccess(String result)
		    {
			// The dialog is dismissed first, even when the result is empty or unparsable.
			getDissmissDialog();
			if (!Utils.isNull(result))
			{
			    ResultBean resultBean = null;
			    // The category reply and the save/delete replies use different parsers. ACTION is
			    // read when the reply arrives, not when the request was sent.
			    if (ACTION.equals("mChooseClassRL"))
			    {
				resultBean = MoreAPI
				        .getOnyHaveJSONArrayObject(result
				                .trim());
			    }else if (ACTION.equals("mSaveText")
				    || ACTION.equals("DeleteProduct"))
			    {
				resultBean = MoreAPI.getLoginJson(result
					.trim());
			    }
			    // Status "1" means success; any other status shows the server's error message, and
			    // a null bean shows nothing.
			    if (resultBean != null
				    && resultBean.getStatus().equals("1"))
			    {
				if (ACTION.equals("mSaveText"))
				{
				    ToastUtils.showTextToast(
					    ProductDetailsActivity.this,
					    "修改成功");
				    finish();
				} else if (ACTION.equals("mChooseClassRL"))
				{
				    // Stored so that later row clicks, whose tag holds the position, can look up
				    // cate_id and name.
				    list = resultBean
				            .getHashMapList();
				    chooseProductClassPopupWindow
					    .setList(list);
				    chooseProductClassPopupWindow
					    .showAsDropDown(mChooseClassRL);
				} else if (ACTION.equals("DeleteProduct"))
				{
				    ToastUtils.showTextToast(
					    ProductDetailsActivity.this,
					    "删除成功");
				    finish();
				}
			    } else if (resultBean != null
				    && !resultBean.getStatus().equals("1"))
			    {
				ToastUtils.showTextToast(
					ProductDetailsActivity.this,
					resultBean.getErrorMsg());
			    }
			}
		    }

		    @Override
		    public void onMyError(VolleyError error)
		    {
			// Network failures only close the dialog; no message is shown and the activity stays
			// open.
			getDissmissDialog();
		    }
		});
    }
}
