/*
 * Edits the merchant's public contact number and whether it is shown publicly. The current number
 * and flag arrive as intent extras and fill the form. A row toggles the flag, and the save action
 * sends merchantid, token, the trimmed number and the flag to the save-user-info endpoint. An
 * empty number is accepted, while a non-empty one must pass the mobile pattern check. The screen
 * closes on success and shows the server's message otherwise.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.RegexUtils;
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

public class ContactPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBackText;
    private RelativeLayout mRightRL;
    private ClearEditText mPhoneEdit;
    private TextView mOpenPasswordText;
    private RelativeLayout mOpenPasswordRL;

    private String TAG = ContactPhoneActivity.class.getSimpleName();

    /**
     * "1" marks the number as public and "0" as hidden. The default is replaced in onCreate by the
     * intent extra, which is null when the extra is absent.
     */
    private String is_public = "1";
    private String phoneNumber="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_contact_phone_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mRightRL = (RelativeLayout) findViewById(R.id.mRightRL);
        mPhoneEdit = (ClearEditText) findViewById(R.id.mPhoneEdit);
        mOpenPasswordText = (TextView) findViewById(R.id.mOpenPasswordText);
        mOpenPasswordRL = (RelativeLayout) findViewById(R.id.mOpenPasswordRL);

        // Both extras overwrite the field defaults, so a missing extra leaves the field null, not
        // "1" or "".
        is_public=getIntent().getStringExtra("is_public");
        phoneNumber=getIntent().getStringExtra("phoneNumber");

        mPhoneEdit.setText(phoneNumber);

        // The label's selected state mirrors the flag. When the extra is missing, the label keeps
        // its layout state until the first toggle.
        if (!Utils.isNull(is_public)) {
            if (is_public.equals("1")) {
                mOpenPasswordText.setSelected(true);
            } else {
                mOpenPasswordText.setSelected(false);
            }
        }

        mOpenPasswordRL.setOnClickListener(this);
        mBackText.setOnClickListener(this);
        mRightRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackText:
                Utils.getSystemHideSoftInputFromWindow(this);
                finish();
                break;
            case R.id.mRightRL:
                // An empty number goes straight to saving, so the contact number can be cleared. A
                // non-empty one must pass checkMobile.
                RegexUtils regexUtils = new RegexUtils();
                if (Utils.isNull(mPhoneEdit.getText().toString().trim())) {
                    getRequestAndShowDialog();
                } else if (regexUtils.checkMobile(mPhoneEdit.getText().toString().trim())) {
                    getRequestAndShowDialog();
                } else {
                    ToastUtils.showTextToast(this, "请输入正确的手机联系号码");
                }
                break;
            case R.id.mOpenPasswordRL:
                // Each tap keeps the selected state and is_public in step: selected means "1",
                // unselected means "0".
                if (mOpenPasswordText.isSelected()) {
                    mOpenPasswordText.setSelected(false);
                    is_public = "0";
                } else {
                    mOpenPasswordText.setSelected(true);
                    is_public = "1";
                }
                break;
        }
    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        // This screen sends only one kind of request, so ACTION is fixed inside the method instead
        // of being set by each caller.
        ACTION = "ContactPhoneActivity";
        JSONObject object = new JSONObject();
        try {
            object.put("merchantid", FSCTApplication.getUserData("merchantid"));
            object.put("token", FSCTApplication.getUserData("token"));
            object.put("contact_number", mPhoneEdit.getText().toString().trim());
            object.put("is_public", is_public);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // param and sign are built from the same JSON string, so the MD5 matches what is sent.
        hashMap.put("param", object.toString());
        hashMap.put("sign", MD5Util.ToMD5(object.toString()));
        VolleyRequest.RequestPost(this, Common.HTTP_SAVEUSERINFO,
                ACTION, hashMap,
                new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        getDissmissDialog();
                        if (!Utils.isNull(result)) {
                            ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
                            // Status "1" closes the screen. Another parsed status shows the server
                            // message, and an empty or unparsed reply leaves the screen as it is.
                            if (resultBean != null && resultBean.getStatus().equals("1")) {
                                finish();
                            } else if (resultBean != null) {
                                ToastUtils.showTextToast(ContactPhoneActivity.this, resultBean.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // On a network error only the dialog goes away; the form stays so the user
                        // can save again.
                        getDissmissDialog();
                    }
                });
    }
}
