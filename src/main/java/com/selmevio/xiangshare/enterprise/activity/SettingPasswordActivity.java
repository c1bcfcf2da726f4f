/*
 * Lets the user enter a new password and sends it, with the registration fields passed in the
 * launching intent's "bundle" extra, as one signed POST to Common.HTTP_USERREGISTER. A text
 * watcher marks the finish button as selected once the field holds at least six characters. Only a
 * selected button with a bundle present sends the request. A tap on the eye row switches the field
 * between masked and plain text. On a status of "1" the returned account ids and token are stored
 * through FSCTApplication.setUserData and GetAccountActivity is opened; any other status shows the
 * server's error message.
 */
package com.selmevio.xiangshare.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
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
import com.selmevio.xiangshare.enterprise.view.utils.ClearEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = SettingPasswordActivity.class.getSimpleName();
    private TextView mBackText;
    private ClearEditText mNewPasswordEdit;
    private RelativeLayout mOpenPasswordRL;
    private Button mFinishBtn;
    private TextView mOpenPasswordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password_layout);

        mBackText = (TextView) findViewById(R.id.mBackText);
        mNewPasswordEdit = (ClearEditText) findViewById(R.id.mNewPasswordEdit);
        mOpenPasswordRL = (RelativeLayout) findViewById(R.id.mOpenPasswordRL);
        mFinishBtn = (Button) findViewById(R.id.mFinishBtn);
        mOpenPasswordText = (TextView) findViewById(R.id.mOpenPasswordText);

        // The value is null when the screen is started without a "bundle" extra, and the finish
        // button then does nothing.
        bundle = getIntent().getBundleExtra("bundle");

        // The watcher is attached before any input, so the finish button's state follows the text
        // length from the first keystroke.
        mNewPasswordEdit.addTextChangedListener(mTextWatcher);

        mBackText.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
        mOpenPasswordRL.setOnClickListener(this);
    }

    /**
     * Registration fields from the launching intent, read key by key in getRequestAndShowDialog.
     */
    private Bundle bundle;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mBackText:
                finish();
                break;
            case R.id.mFinishBtn:
                // The selected state acts as the enabled flag. mTextWatcher sets it only when the
                // text has six or more characters.
                if(mFinishBtn.isSelected()) {
                    if (bundle != null) {
                        getRequestAndShowDialog();
                    }
                }
                break;
            case R.id.mOpenPasswordRL:
                // The selected state of mOpenPasswordText records whether the password is shown,
                // and each tap flips it along with the field's transformation.
                if(mOpenPasswordText.isSelected()) {
                    mOpenPasswordText.setSelected(false);
                    // The field goes back to masking every character.
                    mNewPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }else{
                    mOpenPasswordText.setSelected(true);
                    // The field shows the typed characters as plain text.
                    mNewPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            default:
                break;

        }

    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        ACTION = "SettingPasswordActivity";

        JSONObject jsonObject = new JSONObject();

        try {
            // A key missing from the bundle is sent as an empty string, because of the default
            // passed to getString.
            jsonObject.put("cell_phone", bundle.getString("cell_phone", ""));
            jsonObject.put("verify", bundle.getString("verify", ""));
            jsonObject.put("nickname", bundle.getString("nickname", ""));
            jsonObject.put("career", bundle.getString("career", ""));
            jsonObject.put("type", bundle.getString("type", ""));
            // The password is sent trimmed, so " abc123 " goes out as "abc123".
            jsonObject.put("password", mNewPasswordEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // param carries the JSON text and sign carries its MD5 digest, both built from the same
        // toString output.
        hashMap.put("param", jsonObject.toString());
        hashMap.put("sign", MD5Util.ToMD5(jsonObject.toString()));

        VolleyRequest.RequestPost(SettingPasswordActivity.this, Common.HTTP_USERREGISTER, ACTION, hashMap, new VolleyInterFace(SettingPasswordActivity.this,
                VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // The dialog is dismissed before the result is checked, so it closes whatever the
                // server answered.
                getDissmissDialog();
                if (!Utils.isNull(result)) {
                    ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
                    // The status "1" means success. A null parse result shows nothing at all.
                    if (resultBean != null && resultBean.getStatus().equals("1")) {

                        // This local map shadows the request map used above.
                        HashMap<String,String> hashMap = resultBean.getResultMap();

                        // If a success reply has no result map, nothing is stored and the screen
                        // stays open.
                        if(hashMap != null) {
                            FSCTApplication.setUserData("merchantid", hashMap.get("merchantid"));
                            FSCTApplication.setUserData("cell_phone", hashMap.get("cell_phone"));
                            FSCTApplication.setUserData("merchant_code", hashMap.get("merchant_code"));
                            FSCTApplication.setUserData("token", hashMap.get("token"));

                            Intent intent = new Intent(SettingPasswordActivity.this, GetAccountActivity.class);
                            startActivity(intent);
                            // finish() removes this screen, so Back from GetAccountActivity does
                            // not return to it.
                            finish();
                        }
                    }else if (resultBean != null) {
                        // Any status other than "1" shows the server's error text as a toast.
                        ToastUtils.showTextToast(SettingPasswordActivity.this,resultBean.getErrorMsg());
                    }
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                // A network error only closes the dialog and shows no message.
                getDissmissDialog();
            }
        });
    }

    /**
     * Only onTextChanged does any work. The other two callbacks are empty.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check reads the field's full text rather than s, and spaces count toward the
            // length. For example, five characters clear the selection and a sixth sets it.
            if (mNewPasswordEdit.getText().toString().length() >= 6) {
                mFinishBtn.setSelected(true);
            } else {
                mFinishBtn.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
