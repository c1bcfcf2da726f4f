/*
 * Replaces the account's bound mobile number in two panels that share one screen. The user first
 * requests a code for the stored number and types it, and Next then swaps to a second panel for
 * the new number and its own code. All three network calls go through getRequestAndShowDialog,
 * which reads the ACTION field set just before each call to pick the payload and URL, and whose
 * success callback branches on ACTION again. Finish sends both numbers and both codes in one
 * request, then rewrites the stored user data and closes. A single CountDownTimer throttles code
 * requests, and isNewPhone decides which label it drives.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBackText;
    private RelativeLayout mNowPhoneRl;
    private TextView mBindedPhoneText,mCodeText;
    private ClearEditText mCodeEdit;
    private Button mNextBtn;
    private RelativeLayout mNewPhoneRl;
    private ClearEditText mNewCodeEdit,mNewPhoneEdit;
    private TextView mNewCodeText;      //获取验证码
    private Button mFinishBtn;      //完成
    /**
     * Stays false until a code for the new number is sent successfully, and from then on the
     * countdown updates mNewCodeText instead of mCodeText. Nothing sets it back to false.
     */
    private boolean isNewPhone=false;
    /**
     * Holds the most recently started timer so stopCountDown and onDestroy can cancel it. It is
     * null until the first code request succeeds.
     */
    private CountDownTimer countDownTimer;

    private RegexUtils regexUtils = new RegexUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mNowPhoneRl = (RelativeLayout) findViewById(R.id.mNowPhoneRl);
        mBindedPhoneText = (TextView) findViewById(R.id.mBindedPhoneText);
        mCodeText = (TextView) findViewById(R.id.mCodeText);
        mCodeEdit = (ClearEditText) findViewById(R.id.mCodeEdit);
        mNextBtn = (Button) findViewById(R.id.mNextBtn);
        mNewPhoneRl = (RelativeLayout) findViewById(R.id.mNewPhoneRl);
        mNewCodeEdit = (ClearEditText) findViewById(R.id.mNewCodeEdit);
        mNewCodeText = (TextView) findViewById(R.id.mNewCodeText);
        mFinishBtn = (Button) findViewById(R.id.mFinishBtn);
        mNewPhoneEdit = (ClearEditText) findViewById(R.id.mNewPhoneEdit);

        // One watcher serves all three inputs, and each change re-evaluates both buttons from
        // every field, whichever field fired.
        mCodeEdit.addTextChangedListener(mTextWatcher);
        mNewPhoneEdit.addTextChangedListener(mTextWatcher);
        mNewCodeEdit.addTextChangedListener(mTextWatcher);

        // The stored number is shown through Utils.parPhone; when nothing is stored, the format
        // string gets an empty argument.
        if (!Utils.isNull(FSCTApplication.getUserData("cell_phone"))) {
            mBindedPhoneText.setText(getString(R.string.mBindedPhoneText, Utils.parPhone(FSCTApplication.getUserData("cell_phone"))));
        } else {
            mBindedPhoneText.setText(getString(R.string.mBindedPhoneText, ""));
        }

        // Next stays disabled until the watcher sees a non-empty first code.
        mNextBtn.setEnabled(false);

        mBackText.setOnClickListener(this);
        mCodeText.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mNewCodeText.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackText:
                Utils.getSystemHideSoftInputFromWindow(this);
                finish();
                break;
            case R.id.mNextBtn:
                // The selected state is set together with enabled by the watcher, so this runs
                // only once the first code field is non-empty. The old-number timer is stopped
                // before the panels switch, so it no longer updates the hidden label.
                if (mNextBtn.isSelected()) {// 两个验证码随更换提交，由服务器校验
                    stopCountDown();
                    mNowPhoneRl.setVisibility(View.GONE);
                    mNewPhoneRl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mCodeText:
                // ACTION must be assigned before the request call, because both the request and
                // its callback branch on it.
                ACTION = "mCodeText";
                getRequestAndShowDialog();
                break;
            case R.id.mNewCodeText:
                // Three checks run in order: the field is empty, it fails RegexUtils.checkMobile,
                // or it equals the stored number. The code is requested only when all three pass.
                if (Utils.isNull(mNewPhoneEdit.getText().toString().trim())) {
                    ToastUtils.showTextToast(this, "请输入手机号码");
                } else if (!regexUtils.checkMobile(mNewPhoneEdit.getText().toString().trim())) {
                    ToastUtils.showTextToast(this, "请输入真确的手机号码");
                } else if (FSCTApplication.getUserData("cell_phone").equals(mNewPhoneEdit.getText().toString().trim())) {
                    ToastUtils.showTextToast(this, "不能与原手机号相同");
                } else {
                    ACTION = "mNewCodeText";
                    getRequestAndShowDialog();
                }
                break;
            case R.id.mFinishBtn:
                // Selected only when the watcher found a non-empty new number that passes
                // checkMobile and a non-empty new code.
                if (mFinishBtn.isSelected()) {
                    ACTION = "mFinishBtn";
                    getRequestAndShowDialog();
                }
                break;
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, typing "1" as the first code enables and selects Next, and clearing the
            // field disables it again.
            if (mCodeEdit.getText().toString().trim().length() > 0) {
                mNextBtn.setEnabled(true);
                mNextBtn.setSelected(true);
            } else {
                mNextBtn.setEnabled(false);
                mNextBtn.setSelected(false);
            }

            // Finish depends only on the second-panel fields. The first code is not re-checked
            // here.
            if (mNewPhoneEdit.getText().toString().trim().length() > 0 && regexUtils.checkMobile(mNewPhoneEdit.getText().toString().trim())
                    && mNewCodeEdit.getText().toString().trim().length() > 0) {
                mFinishBtn.setEnabled(true);
                mFinishBtn.setSelected(true);
            } else {
                mFinishBtn.setEnabled(false);
                mFinishBtn.setSelected(false);
            }
        }
    };

    //开始计时
    public void startCountDown(){
        // Runs for 60 s and ticks every 1 s.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so 59800 ms is shown as "59".
                String restTime = String.valueOf(millisUntilFinished / 1000);
                if (isNewPhone) {
                    mNewCodeText.setTextColor(getResources().getColor(R.color.gray_C9C9C9));
                    mNewCodeText.setText("重新获取("+restTime+"s)");
                } else {
                    mCodeText.setTextColor(getResources().getColor(R.color.gray_C9C9C9));
                    mCodeText.setText("重新获取("+restTime+"s)");
                }
            }

            @Override
            public void onFinish() {
                if (isNewPhone) {
                    mNewCodeText.setTextColor(getResources().getColor(R.color.black_050505));
                    mNewCodeText.setText("重新获取验证码");
                    mNewCodeText.setEnabled(true);
                } else {
                    mCodeText.setTextColor(getResources().getColor(R.color.black_050505));
                    mCodeText.setText("重新获取验证码");
                    mCodeText.setEnabled(true);
                }
            }
        };
        countDownTimer.start();
    }

    //取消计时
    public void stopCountDown(){
        // The null check covers a destroy or a Next press before any code request has succeeded.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps tick and finish callbacks from touching views after the activity
        // is gone.
        stopCountDown();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        JSONObject object = new JSONObject();
        try {
            // Both code requests send type "2" and use_type "3" to the same URL and differ only in
            // which number is sent.
            if (ACTION.equals("mCodeText")) {
                object.put("type", "2");
                object.put("use_type", "3");
                object.put("cell_phone", FSCTApplication.getUserData("cell_phone"));
                HTTP_URL = Common.HTTP_GETVERIFY;
            } else if (ACTION.equals("mNewCodeText")) {
                object.put("type", "2");
                object.put("use_type", "3");
                object.put("cell_phone", mNewPhoneEdit.getText().toString().trim());
                HTTP_URL = Common.HTTP_GETVERIFY;
            } else if (ACTION.equals("mFinishBtn")) {
                object.put("token", FSCTApplication.getUserData("token"));
                object.put("merchantid", FSCTApplication.getUserData("merchantid"));
                object.put("old_phone", FSCTApplication.getUserData("cell_phone"));
                object.put("old_verify", mCodeEdit.getText().toString());
                object.put("new_phone", mNewPhoneEdit.getText().toString().trim());
                object.put("new_verify", mNewCodeEdit.getText().toString().trim());
                HTTP_URL = Common.HTTP_REPLACEPHONE;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The sign is the MD5 of exactly the same JSON string sent as param, so both must come
        // from one serialization. Changing one without the other makes them disagree.
        hashMap.put("param", object.toString());
        hashMap.put("sign", MD5Util.ToMD5(object.toString()));
        // ACTION is also passed to VolleyRequest alongside the URL and parameters.
        VolleyRequest.RequestPost(this, HTTP_URL, ACTION, hashMap,
                new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        // The dialog is dismissed on every response, whether success or error.
                        getDissmissDialog();
                        if (!Utils.isNull(result)) {
                            // Status "1" means success. Any other parsed status shows the server's
                            // error message, and an empty or unparsed response does nothing.
                            ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
                            if (resultBean != null && resultBean.getStatus().equals("1")) {
                                if (ACTION.equals("mCodeText")) {
                                    // The label stays disabled until the countdown's onFinish
                                    // re-enables it, which blocks repeat requests for 60 s.
                                    mCodeEdit.setEnabled(true);
                                    mCodeText.setEnabled(false);
                                    startCountDown();
                                } else if (ACTION.equals("mNewCodeText")) {
                                    // Set before startCountDown so the first tick already targets
                                    // the new-number label.
                                    isNewPhone = true;
                                    mNewCodeText.setEnabled(false);
                                    startCountDown();
                                } else if (ACTION.equals("mFinishBtn")) {
                                    // The new number is stored as both cell_phone and account, the
                                    // password entry is overwritten with the text "null", and the
                                    // screen closes.
                                    FSCTApplication.setUserData("cell_phone",mNewPhoneEdit.getText().toString().trim());
                                    FSCTApplication.setUserData("account",mNewPhoneEdit.getText().toString().trim());
                                    FSCTApplication.setUserData("password","null");
                                    finish();
                                }
                            } else if (resultBean != null) {
                                ToastUtils.showTextToast(ChangePhoneActivity.this, resultBean.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // A network error only dismisses the dialog. The labels stay enabled
                        // because they are disabled only on success, so the user can retry.
                        getDissmissDialog();
                    }
                });
    }

}
