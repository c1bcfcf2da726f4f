/*
 * Changes the merchant's login password in two steps within one layout: first the current password
 * is checked, then a second panel replaces the first and takes the new password. Both steps post
 * through getRequestAndShowDialog, which picks the URL from the inherited ACTION set by onClick.
 * Every request carries the merchant id, token and current password. When the final step succeeds,
 * the code sends an "activity_finish" broadcast, opens LoginActivity and finishes. A shared
 * watcher enables each step's button once its field reaches six characters.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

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
import com.selmevio.xiangshare.enterprise.activity.LoginActivity;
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

/**
 * 描述：设置重置密码界面
 */

public class ResetLoginPasswordActivity extends BaseActivity implements View.OnClickListener {


    private TextView mBackText;                              // 返回键
    /**
     * First panel; hidden when the current password is accepted.
     */
    private RelativeLayout mFirstRL;                         // 输入当前密码界面
    private ClearEditText mBeforePasswordEdit;               // 请输入当前密码
    private Button mNextBtn;                                 // 下一步
    /**
     * Second panel; shown in place of mFirstRL after the check succeeds.
     */
    private RelativeLayout mNextRL;                          // 设置新密码界面
    private ClearEditText mNewPasswordEdit;                  // 请输入新密码
    private RelativeLayout mOpenPasswordRL;                  // 明文
    private Button mFinishBtn;                               // 完成
    private TextView mOpenPasswordText;                      // 明文密码按钮

    private String TAG = ResetLoginPasswordActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_login_password_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mFirstRL = (RelativeLayout) findViewById(R.id.mFirstRL);
        mBeforePasswordEdit = (ClearEditText) findViewById(R.id.mBeforePasswordEdit);
        mNextBtn = (Button) findViewById(R.id.mNextBtn);
        mNextRL = (RelativeLayout) findViewById(R.id.mNextRL);
        mNewPasswordEdit = (ClearEditText) findViewById(R.id.mNewPasswordEdit);
        mOpenPasswordRL = (RelativeLayout) findViewById(R.id.mOpenPasswordRL);
        mFinishBtn = (Button) findViewById(R.id.mFinishBtn);
        mOpenPasswordText = (TextView) findViewById(R.id.mOpenPasswordText);


        mBeforePasswordEdit.addTextChangedListener(mTextWatcher);
        mNewPasswordEdit.addTextChangedListener(mTextWatcher);
        // Only the next button is disabled here. mFinishBtn gets its state from the watcher, or
        // from the success branch of the first step.
        mNextBtn.setEnabled(false);

        mBackText.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
        mOpenPasswordRL.setOnClickListener(this);
    }

    /**
     * 判断密码位数是否不少于6位
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The current password is measured without trim, but the new password is trimmed. For
            // example, "12345 " has length 6 and enables next, but the same text in the new field
            // trims to 5 and leaves finish disabled.
            if (mBeforePasswordEdit.getText().toString().length() >= 6) {
                mNextBtn.setEnabled(true);
                mNextBtn.setSelected(true);
            } else {
                mNextBtn.setEnabled(false);
                mNextBtn.setSelected(false);
            }
            // Any edit in either field re-checks both buttons, not just the button for the field
            // that changed.
            if (mNewPasswordEdit.getText().toString().trim().length() >= 6) {
                mFinishBtn.setEnabled(true);
                mFinishBtn.setSelected(true);
            } else {
                mFinishBtn.setEnabled(false);
                mFinishBtn.setSelected(false);
            }
        }
    };

    /**
     * 描述：点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackText:
                Utils.getSystemHideSoftInputFromWindow(this);
                finish();
                break;
            case R.id.mNextBtn:
                ACTION = "mNextBtn";
                getRequestAndShowDialog();
                break;

            case R.id.mFinishBtn:
                ACTION = "mFinishBtn";
                getRequestAndShowDialog();
                break;

            case R.id.mOpenPasswordRL:
                // The selected state of the text view tracks visibility: selected shows plain text
                // through HideReturnsTransformationMethod, and unselected masks with
                // PasswordTransformationMethod. This affects only the new-password field.
                if (mOpenPasswordText.isSelected()) {   // 密码明文暗文切换
                    mOpenPasswordText.setSelected(false);
                    mNewPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mOpenPasswordText.setSelected(true);
                    mNewPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
        }
    }

    /**
     * 描述：网络请求和加载dialog
     */
    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        JSONObject object = new JSONObject();
        try {
            // Merchant id and token go into both requests, whichever ACTION is set.
            object.put("merchantid", FSCTApplication.getUserData("merchantid"));
            object.put("token", FSCTApplication.getUserData("token"));
            if (ACTION.equals("mFinishBtn")) {
                object.put("password", mNewPasswordEdit.getText().toString().trim());
                HTTP_URL = Common.HTTP_EDITPW;
            } else if (ACTION.equals("mNextBtn")) {
                HTTP_URL = Common.HTTP_CHECKPWD;
            }
            // Placed after the branch so the current password is sent on both steps; the final
            // step sends it along with the new one.
            object.put("oldpassword", mBeforePasswordEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sign is the MD5 of the same JSON string sent as param.
        hashMap.put("param", object.toString());
        hashMap.put("sign", MD5Util.ToMD5(object.toString()));
        VolleyRequest.RequestPost(this, HTTP_URL, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                if (!Utils.isNull(result)) {
                    ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
                    if (resultBean != null && resultBean.getStatus().equals("1")) {
                        // The first panel is swapped for the second. mFinishBtn is disabled so it
                        // waits for the watcher to see six trimmed characters in the new-password
                        // field.
                        if (ACTION.equals("mNextBtn")) {   // 点击下一步，显示重置新密码界面
                            mFirstRL.setVisibility(View.GONE);
                            mNextRL.setVisibility(View.VISIBLE);
                            mFinishBtn.setEnabled(false);
                        } else if (ACTION.equals("mFinishBtn")) {   //密码重置成功，重新登录
                            // After these two calls the stored password value is the string
                            // "null", not the new password.
                            FSCTApplication.setUserData("password", mNewPasswordEdit.getText().toString().trim());
                            FSCTApplication.setUserData("password", "null");
                            Intent intent = new Intent();
                            // The broadcast uses action "activity_finish". The same Intent is then
                            // given LoginActivity as its class, so the start intent carries that
                            // action too.
                            intent.setAction("activity_finish");
                            sendBroadcast(intent);
                            intent.setClass(ResetLoginPasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else if (resultBean != null && !resultBean.getStatus().equals("1")) {
                        // Any status other than "1" shows the server's errorMsg and leaves the
                        // panels as they were, so the step can be retried.
                        ToastUtils.showTextToast(ResetLoginPasswordActivity.this,resultBean.getErrorMsg());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error only the dialog is dismissed; the current panel and field
                // contents stay unchanged.
                getDissmissDialog();
            }
        });
    }
}
