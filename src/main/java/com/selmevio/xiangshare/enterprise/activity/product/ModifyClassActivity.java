/*
 * Renames one category. The current name and cate_id arrive as intent extras, and the name is
 * prefilled in the editor. Tapping the right-hand area rejects a name that is blank after
 * trimming; otherwise it posts the trimmed name with cate_id and the stored merchant id and token
 * to the update endpoint. On status "1" it toasts and finishes, and ManagerClassActivity's
 * onResume then reloads the list.
 */
package com.selmevio.xiangshare.enterprise.activity.product;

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
 * 修改分类名称
 */
public class ModifyClassActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackText;

    private RelativeLayout mRightRL;
    private ClearEditText mContentEdit;//编辑内容

    /**
     * Holds the category's current name from the "from" extra. It is used only to prefill the
     * editor.
     */
    private String from = "";//接收从相应页面传来的数据
    private String cate_id = "";//分类id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_class_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);

        mRightRL = (RelativeLayout) findViewById(R.id.mRightRL);
        mContentEdit = (ClearEditText) findViewById(R.id.mContentEdit);

        // getStringExtra returns null when an extra is missing, and the "" + from below would then
        // show the text "null" in the editor.
        from = getIntent().getStringExtra("from");
        cate_id = getIntent().getStringExtra("cate_id");
        mContentEdit.setText("" + from);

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
                // The keyboard is hidden before validation so the toast or progress dialog is not
                // covered.
                Utils.getSystemHideSoftInputFromWindow(this);
                if (Utils.isNull(mContentEdit.getText().toString().trim())) {
                    ToastUtils.showTextToast(this, "分类名不能为空");
                } else {
                    getRequestAndShowDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        // ACTION is set after the base call and is used as the request's tag in RequestPost.
        ACTION = "ModifyClassActivity";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("merchantid", FSCTApplication.getUserData("merchantid"));
            jsonObject.put("token", FSCTApplication.getUserData("token"));
            jsonObject.put("cate_id", cate_id);
            // The name is trimmed here in the same way as in the empty check, so the value sent is
            // the one that passed validation.
            jsonObject.put("name", mContentEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        hashMap.put("param", jsonObject.toString());
        // The sign is the MD5 of the same param string placed in the map, so both must be built
        // from one toString result.
        hashMap.put("sign", MD5Util.ToMD5(jsonObject.toString()));

        VolleyRequest.RequestPost(this, Common.HTTP_UPDATECATEGORY, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                if (!Utils.isNull(result)) {
                    ResultBean jsonBean = MoreAPI.getLoginJson(result.trim());


                    // Only status "1" closes the screen. Other statuses show the server message
                    // and leave the edit open for another try. An empty reply or a null bean does
                    // nothing beyond closing the dialog.
                    if (jsonBean != null && jsonBean.getStatus().equals("1")) {
                        ToastUtils.showTextToast(ModifyClassActivity.this, "编辑成功");
                        finish();

                    } else if (jsonBean != null) {
                        ToastUtils.showTextToast(ModifyClassActivity.this, jsonBean.getErrorMsg());
                    }

                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error only closes the dialog, so the user stays on the screen with the
                // edited text intact.
                getDissmissDialog();
            }
        });
    }
}
