/*
 * Lets a merchant create a product category by typing its name, then hands off to the add-product
 * screen. The Next button stays disabled until the text watcher sees at least one character.
 * Tapping Next builds a JSON body of merchant id, token and trimmed name, and posts it with an MD5
 * signature through the inherited hashMap and ACTION. On status "1" with a result map, it opens
 * AddProductActivity with the new category's name and id and closes itself; any other parsed
 * status shows the server's error message.
 */
package com.selmevio.xiangshare.enterprise.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description ://添加分类页面
 * 
 */
public class AddClassActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = AddClassActivity.class.getSimpleName();

	private TextView mBackText, mNextText;// 返回控件
	private ClearEditText mContentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_class_layout);

		mBackText = (TextView) findViewById(R.id.mBackText);
		mContentEdit = (ClearEditText) findViewById(R.id.mContentEdit);
		mNextText = (TextView) findViewById(R.id.mNextText);

		// The watcher only runs on edits, so this sets the starting state before any text is
		// typed.
		mNextText.setEnabled(false);
		mContentEdit.addTextChangedListener(mTextWatcher);

		mBackText.setOnClickListener(this);
		mNextText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText:
			// Hides the keyboard before closing so it does not stay up over the previous screen.
			Utils.getSystemHideSoftInputFromWindow(this);
			this.finish();
			break;

		case R.id.mNextText:
			getRequestAndShowDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 功能: 监听是否可以下一步的函数
	 * 
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Both flags follow whether the field holds at least one character: typing "a" turns
			// them on, and deleting it turns them off.
			if (mContentEdit.getText().toString().length() > 0) {
				mNextText.setSelected(true);
				mNextText.setEnabled(true);
			} else {
				mNextText.setSelected(false);
				mNextText.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * 
	 * 功能: 添加分类的请求操作
	 * 
	 */
	@Override
	public void getRequestAndShowDialog() {
		// The parent call runs first; each response path below then calls getDissmissDialog.
		super.getRequestAndShowDialog();
		ACTION = "AddClassActivity";
		JSONObject mJSONObject = new JSONObject();
		try {
			mJSONObject.put("merchantid",
					FSCTApplication.getUserData("merchantid"));
			mJSONObject.put("token", FSCTApplication.getUserData("token"));
			mJSONObject.put("name", mContentEdit.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// "param" carries the JSON text and "sign" is the MD5 of that exact text, so both must
		// come from the same toString result.
		hashMap.put("param", mJSONObject.toString());
		hashMap.put("sign", MD5Util.ToMD5(mJSONObject.toString()));

		VolleyRequest.RequestPost(this, Common.HTTP_ADDCATEGORY,
				ACTION, hashMap,
				new VolleyInterFace(this, VolleyInterFace.mSuccessListener,
						VolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						if (!Utils.isNull(result)) {
							// Only status "1" counts as success; any other parsed status falls
							// through to the error toast.
							ResultBean rb = MoreAPI.getLoginJson(result.trim());
							if (rb != null
									&& rb.getStatus().equals("1")) {
								HashMap<String, String> mHashMap = rb
										.getResultMap();
								if (mHashMap != null) {
									Intent intent = new Intent(
											AddClassActivity.this,
											AddProductActivity.class);
									// This marker tells AddProductActivity to open BookActivity
									// for this category after a successful save.
									intent.putExtra("from",
											"AddClassActivity");
									intent.putExtra("cate_name", mContentEdit
											.getText().toString().trim());
									// The id comes from the server's result map, not from the
									// screen, so the product is saved under the category just
									// created.
									intent.putExtra("cate_id", mHashMap
											.get("cate_id"));
									startActivity(intent);
									// Closing here means Back from the product screen does not
									// return to this form.
									finish();
								}
							} else if (rb != null) {
								ToastUtils.showTextToast(AddClassActivity.this,
										rb.getErrorMsg());
							}
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// A network error only closes the dialog; the user sees no message and can
						// tap Next again.
						getDissmissDialog();
					}

				});
	}

}
