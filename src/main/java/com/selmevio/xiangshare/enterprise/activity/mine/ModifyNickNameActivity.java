/*
 * Edits the merchant nickname: the field starts with the "content" extra, and the right-hand
 * button posts the trimmed text to the same save-user-info endpoint the introduction screen uses,
 * but under a "nickname" field. An empty entry is refused locally with a prompt; a status of "1"
 * closes the screen, and any other status shows the server's message.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.os.Bundle;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: ModifyNickNameActivity.java  的注释
 * @Description: 修改昵称
 **/
public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackText;
    private RelativeLayout mRightRL;
    private ClearEditText mContentEdit;

    /**
     * Starting nickname from the caller; when the extra is missing this is null, and setText then
     * leaves the field empty.
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick_name_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mRightRL = (RelativeLayout) findViewById(R.id.mRightRL);
        mContentEdit = (ClearEditText) findViewById(R.id.mContentEdit);

        content = getIntent().getStringExtra("content");
        mContentEdit.setText(content);

        mBackText.setOnClickListener(this);
        mRightRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackText:
                // The keyboard is hidden first; leaving by back saves nothing.
                Utils.getSystemHideSoftInputFromWindow(ModifyNickNameActivity.this);
                finish();
                break;
            case R.id.mRightRL:
                // Because the text is trimmed before the check, a name made only of spaces counts
                // as empty and is not sent.
                if (!Utils.isNull(mContentEdit.getText().toString().trim())) {
                    getRequestAndShowDialog();
                } else {
                    ToastUtils.showTextToast(ModifyNickNameActivity.this, "请输入您的昵称");
                }
                break;
        }
    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        ACTION = "ModifyNickNameActivity";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("merchantid", FSCTApplication.getUserData("merchantid"));
            jsonObject.put("token", FSCTApplication.getUserData("token"));
            // Sent trimmed, matching the value checked in onClick.
            jsonObject.put("nickname", mContentEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hashMap.put("param", jsonObject.toString());
        // The sign is the MD5 of the same JSON text placed in param.
        hashMap.put("sign", MD5Util.ToMD5(jsonObject.toString()));
        VolleyRequest.RequestPost(ModifyNickNameActivity.this, Common.HTTP_SAVEUSERINFO, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                if (!Utils.isNull(result)) {
                    ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
                    if (resultBean != null && resultBean.getStatus().equals("1")) {
                        // Success closes the screen without returning the new name; no result
                        // intent is set.
                        finish();
                    } else if (resultBean != null) {
                        ToastUtils.showTextToast(ModifyNickNameActivity.this, resultBean.getErrorMsg());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error only the dialog closes, and the typed name stays in the
                // field.
                getDissmissDialog();
            }
        });
    }

}
