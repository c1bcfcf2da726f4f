/*
 * Edits the merchant introduction: the screen opens with the current text from the "content"
 * extra, shows a live count against a 240-character limit, and posts the trimmed text to the
 * save-user-info endpoint when the right-hand button is tapped. A status of "1" closes the screen;
 * any other status shows the server's message and keeps the editor open.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: ModifyIntroductionActivity.java  的注释
 * @Description: 修改简介
 **/
public class ModifyIntroductionActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = ModifyIntroductionActivity.class.getSimpleName();
    private TextView mBackText;
    private EditText mContentEdit;
    private TextView mContentLengthText;
    private RelativeLayout mRightRL;

    /**
     * Initial introduction passed by the caller; it is null when the extra is missing.
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_introduction_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mContentLengthText = (TextView) findViewById(R.id.mContentLengthText);
        mContentEdit = (EditText) findViewById(R.id.mContentEdit);
        mRightRL = (RelativeLayout) findViewById(R.id.mRightRL);

        content = getIntent().getStringExtra("content");
        // The watcher is attached before setText, so the counter is also filled for the starting
        // text, for example "3/240" for "abc".
        mContentEdit.addTextChangedListener(mTextWatcher);
        mContentEdit.setText(content);

        mBackText.setOnClickListener(this);
        mRightRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackText:
                // The keyboard is hidden before finishing; leaving this way saves nothing.
                Utils.getSystemHideSoftInputFromWindow(ModifyIntroductionActivity.this);
                finish();
                break;
            case R.id.mRightRL:
                // The 240 limit is not checked here, so whatever trimmed text the field holds is
                // sent, including an empty one.
                getRequestAndShowDialog();
                break;
        }
    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        ACTION = "ModifyIntroductionActivity";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("merchantid", FSCTApplication.getUserData("merchantid"));
            jsonObject.put("token", FSCTApplication.getUserData("token"));
            // The text is trimmed, so leading and trailing spaces are neither saved nor counted
            // toward the limit.
            jsonObject.put("introduct", mContentEdit.getText().toString().trim());
            Log.e(TAG, "==mContentEdit==" + mContentEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hashMap.put("param", jsonObject.toString());
        // The sign is the MD5 of the same JSON text sent as param.
        hashMap.put("sign", MD5Util.ToMD5(jsonObject.toString()));
        VolleyRequest.RequestPost(ModifyIntroductionActivity.this, Common.HTTP_SAVEUSERINFO, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                if (!Utils.isNull(result)) {
                    ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
                    if (resultBean != null && resultBean.getStatus().equals("1")) {
                        // Success only finishes the screen; no result intent is set for the
                        // caller.
                        finish();
                    } else if (resultBean != null) {
                        ToastUtils.showTextToast(ModifyIntroductionActivity.this, resultBean.getErrorMsg());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                getDissmissDialog();
            }
        });
    }

    //跟踪介绍
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The trimmed length is checked; above 240 a toast is shown and the counter keeps its
            // last value, so pasting from 10 to 250 characters leaves it at "10/240".
            if (mContentEdit.getText().toString().trim().length() > 240) {
                ToastUtils.showTextToast(ModifyIntroductionActivity.this, "请把个人简介的内容控制在240字内");
            } else {
                mContentLengthText.setText(mContentEdit.getText().toString().trim().length() + "/240");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged repeats the same check, so each edit past the limit raises the
            // toast from both callbacks, and each edit within it sets the counter twice.
            if (mContentEdit.getText().toString().trim().length() > 240) {
                ToastUtils.showTextToast(ModifyIntroductionActivity.this, "请把个人简介的内容控制在240字内");
            } else {
                mContentLengthText.setText(mContentEdit.getText().toString().trim().length() + "/240");
            }
        }
    };

}
