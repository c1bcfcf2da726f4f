/*
 * Lets a merchant bind an email address in two steps: request a verification code for the typed
 * address, then submit that code with the address to bind it. Both steps go through
 * getRequestAndShowDialog. It reads the inherited ACTION field, which onClick sets, to choose the
 * payload and URL, and its success callback branches on the same field. A successful code request
 * starts a 60-second countdown on a background thread that posts to mHandler, which redraws the
 * code link on the main thread; onDestroy stops it. The next button is enabled only while both
 * fields pass the watcher's checks.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：商户关联邮箱界面
 */

public class RelevanceEmailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackText;                   // 返回键
    private TextView mCodeText;                   // 验证码
    private ClearEditText mCodeEdit;              // 验证码
    private ClearEditText mEmailEdit;             // 请输入邮箱
    private Button mNextBtn;                      // 下一步

    /**
     * Message code the timer thread posts once per second; handleMessage acts only on this value.
     */
    private static final int UPDATE_TEXTVIEW = 0;
    /**
     * Seconds left in the countdown. onMySuccess sets it to 60, the timer thread decrements it,
     * and updateTextView reads it on the main thread.
     */
    private int time;                             // 倒计时时间

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    updateTextView();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relevance_email_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mCodeText = (TextView) findViewById(R.id.mCodeText);
        mCodeEdit = (ClearEditText) findViewById(R.id.mCodeEdit);
        mEmailEdit = (ClearEditText) findViewById(R.id.mEmailEdit);
        mNextBtn = (Button) findViewById(R.id.mNextBtn);

        // 动态监听验证码和邮箱输入
        mCodeEdit.addTextChangedListener(mTextWatcher);
        mEmailEdit.addTextChangedListener(mTextWatcher);
        // The button starts disabled because both fields are empty; only the watcher turns it on.
        mNextBtn.setEnabled(false);
        mBackText.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mCodeText.setOnClickListener(this);
    }

    /**
     * 动态监听验证码和邮箱输入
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
            // The email must be non-empty after trim and pass Utils.getCheckE_mail, and the
            // trimmed code must be non-empty. For example, a valid email with code "  " trims to
            // length 0, so the button stays disabled.
            if (mEmailEdit.getText().toString().trim().length() > 0 && Utils.getCheckE_mail(mEmailEdit.getText().toString().trim()) && mCodeEdit.getText().toString().trim().length() > 0) {
                mNextBtn.setEnabled(true);
                // The selected state is kept in step with the enabled state, so the two always
                // agree.
                mNextBtn.setSelected(true);
            } else {
                mNextBtn.setEnabled(false);
                mNextBtn.setSelected(false);
            }
        }
    };

    /**
     * 描述：点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackText:                   // 返回按钮
                Utils.getSystemHideSoftInputFromWindow(this);
                finish();
                break;
            case R.id.mNextBtn:                    // 下一步
                // ACTION has to be set before the request, because getRequestAndShowDialog and its
                // success callback both branch on it.
                ACTION = "mNextBtn";
                getRequestAndShowDialog();
                break;
            case R.id.mCodeText:  // 点击发送验证码
                // The code link can be tapped whatever state the button is in, so the email checks
                // run again here. A toast names the failed check and no request is sent.
                if (Utils.isNull(mEmailEdit.getText().toString().trim())) {
                    ToastUtils.showTextToast(this, "请输入邮箱");
                    return;
                }
                if (!Utils.getCheckE_mail(mEmailEdit.getText().toString().trim())) {
                    ToastUtils.showTextToast(this, "请输入正确的邮箱地址");
                    return;
                }
                // This ACTION value selects the verification-code request in
                // getRequestAndShowDialog.
                ACTION = "RelevanceEmailActivity";
                getRequestAndShowDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Kept so stopTimer can interrupt it; each call to startTimer replaces it with a new thread.
     */
    private Thread timerThread;

    /**
     * 描述：开始倒计时
     */
    private void startTimer() {
        timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop decrements, sleeps, then posts. With time = 60 the first redraw
                    // shows 59 about a second later, and the last shows 0, which takes the reset
                    // branch of updateTextView.
                    while (time > 0) {
                        time--;
                        Thread.sleep(1000);
                        mHandler.sendEmptyMessage(UPDATE_TEXTVIEW);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        timerThread.start();
    }

    /**
     * 描述：停止倒计时
     */
    private void stopTimer() {
        // Removes updates already queued so updateTextView does not run after destroy.
        mHandler.removeMessages(UPDATE_TEXTVIEW);
        if (timerThread != null) {// 停止倒计时的计数
            timerThread.interrupt();
        }
    }

    /**
     * 描述：倒计时显示
     */
    private void updateTextView() {
        // While counting, the link is grey and shows the seconds left, e.g. "重新获取(59)". It was
        // disabled in onMySuccess, so taps do nothing.
        if (time > 0) {
            mCodeText.setTextColor(getResources().getColor(R.color.gray_C9C9C9));
            mCodeText.setText("重新获取(" + time + ")");
        } else {
            mCodeText.setTextColor(getResources().getColor(R.color.black_050505));
            mCodeText.setText("重新获取验证码");
            // The link is re-enabled only when the count reaches zero, which allows a new code
            // request.
            mCodeText.setEnabled(true);
            time = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the thread and any pending redraws so neither reaches views of a destroyed
        // activity.
        stopTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 描述：网络请求和加载dialog
     */
    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        JSONObject object = new JSONObject();
        try {
            if (ACTION.equals("RelevanceEmailActivity")) {
                object.put("email", mEmailEdit.getText().toString().trim());
                // The code request sends only the email and a fixed type field, with no merchant
                // credentials.
                object.put("type", "2");
                HTTP_URL = Common.HTTP_GETBINDEMAILVERIFY;

            } else if (ACTION.equals("mNextBtn")) {
                // Binding sends the stored merchant id and token together with the typed code and
                // email.
                object.put("merchantid", FSCTApplication.getUserData("merchantid"));
                object.put("token", FSCTApplication.getUserData("token"));
                object.put("verify", mCodeEdit.getText().toString().trim());
                object.put("email", mEmailEdit.getText().toString().trim());
                HTTP_URL = Common.HTTP_EMAILBIND;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // sign is the MD5 of the same JSON string sent as param, so both values come from the one
        // object.
        hashMap.put("param", object.toString());
        hashMap.put("sign", MD5Util.ToMD5(object.toString()));
        VolleyRequest.RequestPost(this, HTTP_URL, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                if (!Utils.isNull(result)) {
                    ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
                    // Status "1" means success. Any other status shows the server's errorMsg. An
                    // empty result or a null bean shows nothing.
                    if (resultBean != null && resultBean.getStatus().equals("1")) {
                        // The branch is chosen from ACTION when the response arrives, not from its
                        // value when the request was sent.
                        if (ACTION.equals("RelevanceEmailActivity")) {   //点击重新获取验证码,显示倒计时
                            // Starts a 60-second countdown and disables the link until
                            // updateTextView reaches zero.
                            time = 60;
                            mCodeText.setEnabled(false);
                            startTimer();
                        } else if (ACTION.equals("mNextBtn")) {
                            // The bound email is stored locally before moving to
                            // AdvancedSettingActivity; finish removes this screen from the back
                            // stack.
                            FSCTApplication.setUserData("email", mEmailEdit.getText().toString().trim());  // 把邮箱保存到本地
                            Intent intent = new Intent(RelevanceEmailActivity.this, AdvancedSettingActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else if (resultBean != null && !resultBean.getStatus().equals("1")) {
                        ToastUtils.showTextToast(RelevanceEmailActivity.this, resultBean.getErrorMsg());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error the dialog is dismissed and nothing else changes; no message
                // is shown.
                getDissmissDialog();
            }
        });
    }
}
