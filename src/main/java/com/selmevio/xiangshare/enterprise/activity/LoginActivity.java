/*
 * Login screen that prefills the saved account and password, checks that both fields are non-empty
 * and posts them as JSON with an MD5 sign of that JSON. On a status "1" response it copies the
 * returned profile fields into FSCTApplication user data, along with the typed account and
 * password. It then sets the JPush alias, marks auto-login and reports the sign-in to
 * MobclickAgent. Finally it opens FirstLoginActivity when is_first_login is "1", or otherwise
 * MainActivity on its first foot tab, closing this screen only in the second case.
 */
package com.selmevio.xiangshare.enterprise.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.MainActivity;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.SystemBarTintManager;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.utils.ClearEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:登陆
 * <p/>
 * ClassName:LoginActivity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = LoginActivity.class.getSimpleName();

    private RelativeLayout mRootRL, mOpenPasswordRL;
    private ClearEditText mUserNameEdit, mPasswordEdit;
    private Button mLoginBtn;
    private TextView mOpenPasswordText, mRegisterText, mForgetPasswordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the status and navigation bars are tinted with the white colour
        // resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            // enable navigation bar tint
            tintManager.setNavigationBarTintEnabled(true);
            // set a custom tint color for all system bars
            tintManager.setStatusBarTintResource(R.color.white);
        }

        setContentView(R.layout.activity_login_layout);
        mRootRL = (RelativeLayout) findViewById(R.id.mRootRL);
        mUserNameEdit = (ClearEditText) findViewById(R.id.mUserNameEdit);
        mPasswordEdit = (ClearEditText) findViewById(R.id.mPasswordEdit);
        mLoginBtn = (Button) findViewById(R.id.mLoginBtn);
        mOpenPasswordRL = (RelativeLayout) findViewById(R.id.mOpenPasswordRL);
        mOpenPasswordText = (TextView) findViewById(R.id.mOpenPasswordText);

        mRegisterText = (TextView) findViewById(R.id.mRegisterText);
        mForgetPasswordText = (TextView) findViewById(R.id.mForgetPasswordText);

        // Fills the fields from the values stored by the last successful login, so a returning
        // user only has to tap the button.
        if (!Utils.isNull(FSCTApplication.getUserData("account"))) {
            mUserNameEdit.setText(FSCTApplication.getUserData("account"));
        }

        if (!Utils.isNull(FSCTApplication.getUserData("password"))) {
            mPasswordEdit.setText(FSCTApplication.getUserData("password"));
        }

        mLoginBtn.setOnClickListener(this);
        mForgetPasswordText.setOnClickListener(this);
        mRegisterText.setOnClickListener(this);
        mOpenPasswordRL.setOnClickListener(this);
        // Tapping empty space on the root layout hides the soft keyboard.
        mRootRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent is shared by the navigation cases; each case sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.mRightRL:
                break;

            case R.id.mRootRL:
                Utils.getSystemHideSoftInputFromWindow(this);
                break;

            // The text's selected state records whether the password is shown. Selected means
            // plain text via HideReturnsTransformationMethod; unselected masks it again with
            // PasswordTransformationMethod.
            case R.id.mOpenPasswordRL: {
                if (mOpenPasswordText.isSelected()) {
                    mOpenPasswordText.setSelected(false);
                    mPasswordEdit
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mOpenPasswordText.setSelected(true);
                    mPasswordEdit
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
            break;

            case R.id.mLoginBtn: {
                // Fields are checked in order and trimmed first, so only the first empty field
                // gets a toast and the request is sent only when both have text.
                if (Utils.isNull(mUserNameEdit.getText().toString().trim())) {
                    ToastUtils.showTextToast(this, "请输入商户号/手机号");
                } else if (Utils.isNull(mPasswordEdit.getText().toString().trim())) {
                    ToastUtils.showTextToast(this, "请输入密码");
                } else {
                    getRequestAndShowDialog();
                }
            }
            break;

            case R.id.mRegisterText: {
                intent.setClass(this, ApplyAccountActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.mForgetPasswordText:
                intent.setClass(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void getRequestAndShowDialog() {
        // The base class's version runs before ACTION and the request parameters are set here.
        super.getRequestAndShowDialog();
        ACTION = "LoginActivity";
        JSONObject object = new JSONObject();
        try {
            object.put("loginName", mUserNameEdit.getText().toString().trim());
            object.put("password", mPasswordEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // param and sign both come from the same JSONObject's text, so the sign is the MD5 of
        // exactly the param that is sent.
        hashMap.put("param", object.toString());
        hashMap.put("sign", MD5Util.ToMD5(object.toString()));
        VolleyRequest.RequestPost(this, Common.HTTP_USERLOGIN,
                ACTION, hashMap,
                new VolleyInterFace(this, VolleyInterFace.mSuccessListener,
                        VolleyInterFace.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        getDissmissDialog();
                        if (!Utils.isNull(result)) {
                            ResultBean resultBean = MoreAPI
                                    .getLoginJson(result.trim());
                            if (resultBean != null
                                    && resultBean.getStatus().equals("1")) {
                                // This local map, parsed from the response, hides the inherited
                                // request map of the same name inside the callback.
                                HashMap<String, String> hashMap = resultBean
                                        .getResultMap();
                                if (hashMap != null) {
                                    FSCTApplication.setUserData("token",
                                            hashMap.get("token"));
                                    // 商户ID
                                    FSCTApplication.setUserData("merchantid",
                                            hashMap.get("merchantid"));
                                    // 是否是管理员
                                    FSCTApplication.setUserData("is_admin",
                                            hashMap.get("is_admin"));
                                    // 是否是第一次登陆
                                    FSCTApplication.setUserData(
                                            "is_first_login",
                                            hashMap.get("is_first_login"));
                                    // 商户审核状态
                                    FSCTApplication.setUserData("check_status",
                                            hashMap.get("check_status"));
                                    // 昵称
                                    FSCTApplication.setUserData("nickname",
                                            hashMap.get("nickname"));
                                    // 手机号
                                    FSCTApplication.setUserData("cell_phone",
                                            hashMap.get("cell_phone"));
                                    // 邮箱
                                    FSCTApplication.setUserData("email",
                                            hashMap.get("email"));
                                    FSCTApplication.setUserData("header_img",
                                            hashMap.get("header_img"));
                                    // 商户类型
                                    FSCTApplication.setUserData("type",
                                            hashMap.get("type"));
                                    // Saves the trimmed credentials that onCreate reads back to
                                    // prefill the form on the next visit.
                                    FSCTApplication.setUserData("account",
                                            mUserNameEdit.getText().toString()
                                                    .trim());
                                    FSCTApplication.setUserData("password",
                                            mPasswordEdit.getText().toString()
                                                    .trim());

                                    // 登录JPush
                                    FSCTApplication.getInstance()
                                            .setJPushAlias();
                                    // Stores "1" under is_auto_logo after every successful login.
                                    FSCTApplication.setUserData("is_auto_logo",
                                            "1");

                                    // The merchant id from the response is the profile id reported
                                    // to MobclickAgent.
                                    MobclickAgent.onProfileSignIn(hashMap
                                            .get("merchantid"));

                                    // Reads back the value stored a few lines above, so the branch
                                    // follows the server's is_first_login field.
                                    if (FSCTApplication.getUserData(
                                            "is_first_login").equals("1")) {
                                        Intent intent = new Intent();
                                        intent.setClass(LoginActivity.this,
                                                FirstLoginActivity.class);
                                        // This screen is not finished here, so it stays beneath
                                        // FirstLoginActivity on the back stack.
                                        startActivity(intent);
                                    } else {
                                        // Resets the saved foot button selection to 0 before
                                        // MainActivity starts.
                                        FSCTApplication.setFootBtnSelect(
                                                "FootBtnSelect", 0);
                                        Intent intent = new Intent();
                                        intent.setClass(LoginActivity.this,
                                                MainActivity.class);
                                        startActivity(intent);
                                        // Closes login so back from MainActivity does not return
                                        // here.
                                        finish();
                                    }
                                }
                            } else if (resultBean != null
                                    && !resultBean.getStatus().equals("1")) {
                                // A response with any status other than "1" shows the server's
                                // error message and stores nothing.
                                ToastUtils.showTextToast(
                                        LoginActivity.this, resultBean.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // A network error only closes the dialog; no message is shown and the form
                        // keeps its input.
                        getDissmissDialog();
                    }
                });
    }

}
