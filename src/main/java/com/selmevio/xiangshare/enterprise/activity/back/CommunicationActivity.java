/*
 * Lets the user write a reply of up to 1000 characters, attach up to four pictures, and post it
 * either as feedback or as a reply to a message, depending on the "from" extra. onCreate reads the
 * intent extras and wires up the text counter, the picture grid and the confirmation popup.
 * onClick is shared by the title bar, the grid's add and view cells, and the popup's buttons.
 * Submitting first encodes the pictures into img and suffix, then sets ACTION, which
 * getRequestAndShowDialog reads to choose the endpoint and payload. After a successful post the
 * screen opens a follow-up screen chosen by "from" and finishes.
 */
package com.selmevio.xiangshare.enterprise.activity.back;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.activity.ImageActivity;
import com.selmevio.xiangshare.enterprise.adapter.AddImgeAdapter;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.ImageUtils;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.DeleteProductWarmPopupWindow;

import io.github.wangeason.multiphotopicker.utils.PhotoPickerIntent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Func:答复回复界面
 */

public class CommunicationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the multi-photo picker. The ImageActivity viewer uses request code 5
     * instead, and onActivityResult tells the two apart by these values.
     */
    private static final int ADD_CHOOSE = 0;
    private String TAG = CommunicationActivity.class.getSimpleName();
    //图片转码
    private String img = "";
    /**
     * Built together with img by setMakeBitmaps: one "jpeg" entry per picture, comma-joined in the
     * same order as the encoded images, and empty when no picture is attached.
     */
    private String suffix = "";
    // 从哪跳转过来的ActivityName
    private String from = "";
    /**
     * Sent as main_id in the feedback payload and as msg_id in the reply payload. It is also
     * passed on to the details screen after a successful reply.
     */
    private String main_id = "";
    private String reply_msg_id = "";
    /**
     * Set only on submit when coming from a feedback or application screen ("2" and "1"
     * respectively). The reply payload does not send it.
     */
    private String main_type = "";
    /**
     * Text from the intent extra, used only as the edit field's hint and never sent.
     */
    private String content = "";
    /**
     * Built with this activity passed in. onClick handles its mSureText and mCancelText ids to
     * leave or stay.
     */
    private DeleteProductWarmPopupWindow deleteProductWarmPopupWindow;
    private TextView mBackText;
    private RelativeLayout mRightRL;
    private EditText mContentEdit;
    private TextView mContentLengthText;
    private GridView mGridView;
    private AddImgeAdapter addImgeAdapter;
    /**
     * Paths of attached pictures, handed to the grid adapter in onCreate, and every change is
     * followed by notifyDataSetChanged. The add cell only opens the picker while fewer than four
     * are attached, asking for at most 4 minus the current count.
     */
    private ArrayList<String> picList;
    private FrameLayout.LayoutParams linearParams;
    private String photo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mRightRL = (RelativeLayout) findViewById(R.id.mRightRL);
        mContentEdit = (EditText) findViewById(R.id.mContentEdit);
        mContentLengthText = (TextView) findViewById(R.id.mContentLengthText);
        mGridView = (GridView) findViewById(R.id.mGridView);
        //用于判断从哪个界面跳转过来的
        from = getIntent().getStringExtra("from");
        main_id = getIntent().getStringExtra("main_id");
        reply_msg_id = getIntent().getStringExtra("reply_msg_id");
        content = getIntent().getStringExtra("content");
        mContentEdit.setHint(content);
        deleteProductWarmPopupWindow = new DeleteProductWarmPopupWindow(this,
                this);
        picList = new ArrayList<>();
        // The adapter also receives this activity, whose onClick handles the grid cells' mAddImg
        // clicks and reads each cell's index from the view tag.
        addImgeAdapter = new AddImgeAdapter(this, this);
        addImgeAdapter.setmList(picList);
        mGridView.setAdapter(addImgeAdapter);
        mContentEdit.addTextChangedListener(mTextWatcher);
        mBackText.setOnClickListener(this);
        mRightRL.setOnClickListener(this);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Over 1000 characters the counter keeps its last value and a toast asks the user to
            // shorten the text; the field itself is not cut here. For example, 1001 characters
            // shows the toast, while 1000 shows "1000/1000".
            if (mContentEdit.length() > 0 && mContentEdit.length() <= 1000) {
                mContentLengthText.setText(mContentEdit.length() + "/1000");
            } else if (mContentEdit.length() == 0) {
                mContentLengthText.setText("0/1000");
            } else {
                ToastUtils.showTextToast(CommunicationActivity.this, "请把交流内容控制在1000字内,谢谢!");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Repeats the counter update once the edit is applied, without the toast.
            if (mContentEdit.length() > 0 && mContentEdit.length() <= 1000) {
                mContentLengthText.setText(mContentEdit.length() + "/1000");
            } else if (mContentEdit.length() == 0) {
                mContentLengthText.setText("0/1000");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackText:
                // With no text and no pictures there is nothing to lose, so the screen closes at
                // once; otherwise the popup asks for confirmation. onKeyDown applies the same rule
                // to the hardware back key.
                if (Utils.isNull(mContentEdit.getText().toString().trim()) &&
                        (picList == null || picList.size() == 0)) {
                    finish();
                } else {

                    deleteProductWarmPopupWindow.setCanModifyImgDay("6", "");
                    deleteProductWarmPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.mRightRL://提交回复
                // Pictures are encoded before the emptiness check, so a reply with pictures but no
                // text still counts as content.
                Utils.getSystemHideSoftInputFromWindow(this);
                setMakeBitmaps();
                if (Utils.isNull(mContentEdit.getText().toString().trim()) &&
                        Utils.isNull(img)) {
                    ToastUtils.showTextToast(this, "请输入内容");
                } else {
                    // Both feedback sources use the feedback endpoint and differ only in
                    // main_type. Any other or missing source posts a message reply.
                    if (!Utils.isNull(from) && from.equals("OpinionBackActivity")) {
                        ACTION = "OpinionBackActivity";
                        main_type ="2";
                    }else if (!Utils.isNull(from) && from.equals("ApplicationActivity")) {
                        ACTION = "OpinionBackActivity";
                        main_type ="1";
                    } else {
                        ACTION = "CommunicationActivity";
                    }
                    getRequestAndShowDialog();
                }
                break;
            case R.id.mAddImg:
                // The tag holds the cell index, and an index equal to the picture count is the
                // trailing add cell. For example, with two pictures, indexes 0 and 1 open the
                // viewer and index 2 opens the picker for up to 2 more.
                int position = (int) v.getTag();
                if (picList.size() == 0 || position == picList.size()) {
                    if (picList.size() < 4) {
                        if (deleteProductWarmPopupWindow.isShowing()) {
                            deleteProductWarmPopupWindow.dismiss();
                        }
                        PhotoPickerIntent intent = new PhotoPickerIntent(this);
                        intent.setPhotoCount(4 - picList.size());
                        intent.setMultiChoose(true);
                        intent.setShowCamera(true);
                        startActivityForResult(intent, ADD_CHOOSE);
                    }
                } else {
                    Intent intent = new Intent(CommunicationActivity.this,
                            ImageActivity.class);
                    intent.putExtra("from", "CommunicationActivity");
                    intent.putExtra("list", picList);
                    // The viewer gets a 1-based position. Its result (request code 5) replaces the
                    // whole picture list, so changes made there carry back here.
                    intent.putExtra("position", 1 + position);
                    if (picList != null && picList.size() > 0) {
                        startActivityForResult(intent, 5);
                    }
                }
                break;
            case R.id.mCancelText:
                deleteProductWarmPopupWindow.dismiss();
                break;
            case R.id.mSureText:
                deleteProductWarmPopupWindow.dismiss();
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A viewer result replaces the list, so an OK result with no list clears all pictures. A
        // picker result (ADD_CHOOSE) appends instead, and results that are not OK change nothing.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("list");
            }
            picList.clear();
            if (photos != null) {
                picList.addAll(photos);
            }
            addImgeAdapter.notifyDataSetChanged();
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == ADD_CHOOSE) {
                    List<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    if (photos != null) {
                        picList.addAll(photos);
                    }
                    addImgeAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Utils.isNull(mContentEdit.getText().toString().trim()) &&
                    (picList == null || picList.size() == 0)) {
                finish();
            } else {
                deleteProductWarmPopupWindow.setCanModifyImgDay("6", "");
                deleteProductWarmPopupWindow.showAtLocation(mBackText, Gravity.CENTER, 0, 0);
            }
        }
        return false;
    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        JSONObject object = new JSONObject();
        try {
            if(ACTION.equals("OpinionBackActivity")){
                HTTP_URL = Common.HTTP_FEEDBACK;
                object.put("main_id",main_id);
                object.put("main_type",main_type);
                object.put("user_id", FSCTApplication.getUserData("merchantid"));
                object.put("user_type","2");
            }else{
                object.put("merchantid", FSCTApplication.getUserData("merchantid"));
                object.put("reply_msg_id", reply_msg_id);
                object.put("msg_id", main_id);
                HTTP_URL = Common.HTTP_CREATEREPLYMSG;
            }
            object.put("img", img);
            object.put("suffix", suffix);
            object.put("token",FSCTApplication.getUserData("token"));
            object.put("content",mContentEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // param carries the JSON text and sign is the MD5 of that exact text, so both must come
        // from the same finished object.
        hashMap.put("param",object.toString());
        hashMap.put("sign", MD5Util.ToMD5(object.toString()));
        VolleyRequest.RequestPost(this, HTTP_URL , ACTION , hashMap ,
                new VolleyInterFace(this, VolleyInterFace.mSuccessListener
                        , VolleyInterFace.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        getDissmissDialog();
                        // On status "1", feedback sources go to NewsActivity and message sources
                        // go to NewsListDetailsActivity for main_id; other sources open nothing,
                        // and the screen finishes in every such case. Another status shows the
                        // server's error message, while an empty result or null parse result only
                        // closes the dialog.
                        if (!Utils.isNull(result)) {
                            ResultBean resultBean = MoreAPI.getOnyHaveJSONArrayObject(result.trim());
                            if (resultBean != null && resultBean.getStatus().equals("1")) {
                                //判断从哪跳转过来的
                                if ("OpinionBackActivity".equals(from)||"ApplicationActivity".equals(from)) {
                                    Intent intent = new Intent(CommunicationActivity.this , NewsActivity.class);
                                    startActivity(intent);
                                } else if ("NewsActivity".equals(from)||"NewsHomeDetailsActivity".equals(from)) {
                                    Intent intent = new Intent(CommunicationActivity.this , NewsListDetailsActivity.class);
                                    intent.putExtra("msg_id",main_id);
                                    startActivity(intent);
                                }
                                finish();
                            } else if (resultBean != null && !resultBean.getStatus().equals("1")) {
                                ToastUtils.showTextToast(CommunicationActivity.this, resultBean.getErrorMsg());
                            }
                        }
                    }
                    @Override
                    public void onMyError(VolleyError error) {
                        getDissmissDialog();
                    }
                });
    }

    /**
     * Resets img and suffix, then decodes each picture path into a bitmap, encodes it, appends it
     * after a comma and recycles the bitmap. For example, three pictures give img "a,b,c" and
     * suffix "jpeg,jpeg,jpeg", and no pictures leave both empty.
     */
    public void setMakeBitmaps() {
        img = "";
        suffix = "";
        if (picList != null && picList.size() > 0) {
            for (int i = 0; i < picList.size(); i++) {
                if (i == 0) {
                    Bitmap bitmap = ImageUtils.getImage(picList.get(i));
                    img = Utils.convertIconToString(bitmap);
                    suffix = "jpeg";
                    bitmap.recycle();
                } else {
                    Bitmap bitmap = ImageUtils.getImage(picList.get(i));
                    img = img + "," + Utils.convertIconToString(bitmap);
                    suffix = suffix + ",jpeg";
                    bitmap.recycle();
                }
            }
        }
    }
}
