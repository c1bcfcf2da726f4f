/*
 * Lists the merchant's product categories and lets the user refresh, add, rename or delete them.
 * Every request goes through getRequestAndShowDialog, which picks the endpoint and JSON body from
 * the inherited ACTION field: "list" loads categories and "mDeleteImg" deletes one. A delete tap
 * stores the row's cate_id and opens a password popup. Confirming in that popup sends the delete,
 * and a successful delete triggers a fresh list request. Rename and add happen in other
 * activities, and onResume reloads the list when the user returns from them.
 */
package com.selmevio.xiangshare.enterprise.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.adapter.ManagerClassAdapter;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.ModifyClassPopupWindow;
import com.selmevio.xiangshare.enterprise.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理分类
 */
public class ManagerClassActivity extends BaseActivity implements View.OnClickListener, MyListView.MyListViewListener {

    private String TAG = ManagerClassActivity.class.getSimpleName();

    private TextView mBackText;
    private TextView mAddClassText;

    private MyListView mListView;
    private ManagerClassAdapter adapter;
    /**
     * Backing rows shared with the adapter; each map holds at least the "name" and "cate_id" keys
     * read in onClick.
     */
    private ArrayList<HashMap<String, String>> list;

    private String cate_id = "";//删除分类id

    private ModifyClassPopupWindow modifyClassPopupWindow;
    /**
     * Text taken from the popup on confirm and sent as the delete request's "password".
     */
    private String loginPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_class_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mAddClassText = (TextView) findViewById(R.id.mAddClassText);

        mListView = (MyListView) findViewById(R.id.mListView);
        // Only pull-to-refresh is enabled, because the category list is fetched whole and
        // onLoadMore does nothing.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mListView.setRefreshTime();

        modifyClassPopupWindow = new ModifyClassPopupWindow(this, this);

        list = new ArrayList<HashMap<String, String>>();
        adapter = new ManagerClassAdapter(this, this);
        adapter.setList(list);
        mListView.setAdapter(adapter);

        mBackText.setOnClickListener(this);
        mAddClassText.setOnClickListener(this);

        ACTION = "list";
        getRequestAndShowDialog();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackText:
                Utils.getSystemHideSoftInputFromWindow(this);
                finish();
                break;
            case R.id.mAddClassText:
                Intent intent = new Intent(this, AddClassActivity.class);
                startActivity(intent);
                break;
            case R.id.mModifyImg:
                // The clicked icon's tag is read as its row index and checked against the list
                // size before use.
                int position = (Integer) v.getTag();
                if (list != null && list.size() > position) {
                    Intent intent_Modify = new Intent(this, ModifyClassActivity.class);
                    intent_Modify.putExtra("from", list.get(position).get("name"));
                    intent_Modify.putExtra("cate_id", list.get(position).get("cate_id"));
                    startActivity(intent_Modify);
                }
                break;
            case R.id.mDeleteImg:
                int delete_position = (Integer) v.getTag();
                if (list != null && list.size() > delete_position) {
                    // If the index is out of range, cate_id keeps its previous value, but the
                    // popup is still shown.
                    cate_id = list.get(delete_position).get("cate_id");
                }
                // The popup's input is cleared so a password typed for an earlier delete is not
                // resent.
                modifyClassPopupWindow.setClearContent();
                modifyClassPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

                break;
            case R.id.mSureText:
                if (modifyClassPopupWindow != null) {
                    // The password is read before dismissing the popup, then ACTION switches to
                    // delete so the next request targets the delete endpoint.
                    loginPassword = modifyClassPopupWindow.getContent();
                    modifyClassPopupWindow.dismiss();

                    ACTION = "mDeleteImg";
                    getRequestAndShowDialog();
                }
                break;
            default:
                break;
        }
    }

    //刷新
    @Override
    public void onRefresh(int id) {
        mListView.setPullLoadEnable(false);
        mListView.setRefreshTime();
        ACTION = "list";
        getRequestAndShowDialog();
    }

    @Override
    public void onLoadMore(int id) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // At launch this runs right after onCreate, so two list requests go out. After returning
        // from AddClassActivity or ModifyClassActivity, it picks up their changes.
        ACTION = "list";
        getRequestAndShowDialog();
    }


    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();

        mListView.cHandler.sendEmptyMessage(0);
        mListView.cHandler.sendEmptyMessage(1);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("merchantid", FSCTApplication.getUserData("merchantid"));
            jsonObject.put("token", FSCTApplication.getUserData("token"));

            if (ACTION.equals("list")) {
                // A "type" of "2" is sent only with the list request; the delete body carries
                // cate_id and password instead.
                jsonObject.put("type", "2");
                HTTP_URL = Common.HTTP_GETCATEGORY;

            } else if (ACTION.equals("mDeleteImg")) {
                HTTP_URL = Common.HTTP_DELETECATEGORY;
                jsonObject.put("cate_id", cate_id);
                // Concatenating with "" means a null password is sent as the text "null" rather
                // than being omitted.
                jsonObject.put("password", "" + loginPassword);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        hashMap.put("param", jsonObject.toString());
        // The sign is the MD5 of the exact param string placed in the map just above, so both must
        // come from the same toString result.
        hashMap.put("sign", MD5Util.ToMD5(jsonObject.toString()));

        // For example, if onResume sets ACTION to "list" while a delete is still in flight, the
        // delete reply is still parsed with getLoginJson.
        final String action = ACTION;// 按发出时的请求处理回复
        VolleyRequest.RequestPost(this, HTTP_URL, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                if (!Utils.isNull(result)) {
                    ResultBean jsonBean = null;

                    if (action.equals("list")) {
                        jsonBean = MoreAPI.getOnyHaveJSONArrayObject(result.trim());
                    } else if (action.equals("mDeleteImg")) {
                        jsonBean = MoreAPI.getLoginJson(result.trim());
                    }

                    // A status of "1" counts as success. Any other status shows the server's error
                    // message, while an empty reply or an unparsed bean shows nothing.
                    if (jsonBean != null && jsonBean.getStatus().equals("1")) {

                        if (action.equals("list")) {
                            ArrayList<HashMap<String, String>> getList = jsonBean.getHashMapList();

                            // The list is cleared even when the reply has no rows, so the screen
                            // empties rather than keeping stale categories. The same list instance
                            // is refilled because the adapter was given it.
                            list.clear();
                            if (getList != null && getList.size() > 0) {
                                list.addAll(getList);
                            }

                            adapter.notifyDataSetChanged();

                        } else if (action.equals("mDeleteImg")) {
                            ToastUtils.showTextToast(ManagerClassActivity.this, "删除成功");
                            // After a successful delete, the list is reloaded so the removed
                            // category disappears.
                            ACTION = "list";
                            getRequestAndShowDialog();
                        }


                    } else if (jsonBean != null) {
                        ToastUtils.showTextToast(ManagerClassActivity.this, jsonBean.getErrorMsg());
                    }

                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error the dialog is closed but no message is shown and the list is
                // left unchanged.
                getDissmissDialog();
            }
        });

    }
}
