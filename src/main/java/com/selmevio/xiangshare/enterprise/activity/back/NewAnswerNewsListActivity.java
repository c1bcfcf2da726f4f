/*
 * Shows the merchant's reply messages in a pull-to-refresh list, fetched page by page from
 * HTTP_GETREPLYMSG with a filter chosen by the "proid" extra. onCreate sets up the list and makes
 * the first request. onRefresh resets page to 1, while onLoadMore reuses the current page, which
 * the success handler advances only after a full page. Page 1 results replace the list and later
 * pages are appended, and tapping a row opens NewsListDetailsActivity for that row's msg_id.
 */
package com.selmevio.xiangshare.enterprise.activity.back;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.adapter.NewAnswerNewsAdapter;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Func:回复消息列表
 */

public class NewAnswerNewsListActivity extends BaseActivity implements View.OnClickListener ,
        MyListView.MyListViewListener {
    private String TAG = NewAnswerNewsListActivity.class.getSimpleName();
    private TextView mBackText;
    private MyListView mListView;
    private NewAnswerNewsAdapter adapter;
    private ArrayList<HashMap<String, String>> list;
    /**
     * Page to request next. It moves past 1 only after a response fills the current page.
     */
    private int page = 1;
    /**
     * Filter selector from the intent: three marker values become flags, and any other non-empty
     * value is sent as proid.
     */
    private String proid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_answer_news_list_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mListView = (MyListView) findViewById(R.id.mListView);
        // Load-more stays off until a response returns a full page.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        // Download id 0 comes back in onRefresh and onLoadMore, which both ignore it.
        mListView.setMyListViewListenerAndDownloadID(this,0);
        mListView.setRefreshTime();
        proid = getIntent().getStringExtra("proid");

        list = new ArrayList<>();
        adapter = new NewAnswerNewsAdapter(this);
        adapter.setList(list);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of list indexes, so position 0 opens nothing and
                // position n opens entry n-1. The bound check keeps n within the list size.
                if (list != null && position > 0 && list.size() >= position) {
                    Intent intent = new Intent(NewAnswerNewsListActivity.this, NewsListDetailsActivity.class);
                    intent.putExtra("msg_id",list.get(position - 1).get("msg_id"));
                    startActivity(intent);
                }
            }
        });
        mBackText.setOnClickListener(this);

        getRequestAndShowDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackText:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(int downloadId) {
        page = 1;
        getRequestAndShowDialog();
    }

    @Override
    public void onLoadMore(int downloadId) {
        // Page is not changed here: it already points past the last full page that was loaded.
        getRequestAndShowDialog();
    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        // ACTION is fixed here and handed to VolleyRequest along with the request.
        ACTION = "NewAnswerNewsListActivity";
        JSONObject object = new JSONObject();
        try {
            object.put("token", FSCTApplication.getUserData("token"));
            object.put("merchantid", FSCTApplication.getUserData("merchantid"));
            object.put("page", "" + page);
            // "mItemPersonImg" sends mainid=1, "open" sends open=1, and "is_admin" sends
            // is_admin=1. Any other non-empty value is sent as proid, and an empty or null one
            // sends no filter.
            if (!Utils.isNull(proid) && proid.equals("mItemPersonImg")) {
                object.put("mainid", "1");
            } else if (!Utils.isNull(proid) && proid.equals("open")) {
                object.put("open", "1");
            } else if (!Utils.isNull(proid) && proid.equals("is_admin")) {
                object.put("is_admin", "1");
            } else if (!Utils.isNull(proid)) {
                object.put("proid", "" + proid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sign is the MD5 of the same JSON text that is sent as param.
        hashMap.put("param", object.toString());
        hashMap.put("sign", MD5Util.ToMD5(object.toString()));
        VolleyRequest.RequestPost(this, Common.HTTP_GETREPLYMSG, ACTION, hashMap,
                new VolleyInterFace(this, VolleyInterFace.mSuccessListener
                        , VolleyInterFace.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        getDissmissDialog();
                        // stop the refresh and load-more indicators
                        mListView.cHandler.sendEmptyMessage(0);
                        mListView.cHandler.sendEmptyMessage(1);
                        if(!Utils.isNull(result)) {
                            ResultBean resultBean = MoreAPI.getNewsAnswerList(result.trim());
                            if (resultBean != null && resultBean.getStatus().equals("1")) {
                                // Only page 1 clears the list, so a refresh replaces entries while
                                // later pages add to them.
                                if (page == 1) {
                                    list.clear();
                                }
                                if(resultBean.getHashMapList() != null) {
                                    if (resultBean.getHashMapList().size() > 0){
                                        list.addAll(resultBean.getHashMapList());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                // Compares the rows shown with page times 10. For example, page 1
                                // returning 10 rows gives 10, not below 10, so page becomes 2 and
                                // load-more turns on. Page 2 adding 4 rows gives 14, below 20, so
                                // load-more turns off and page stays 2.
                                if(adapter.getCount() < page*10){
                                    mListView.setPullLoadEnable(false);
                                }else{
                                    page ++;
                                    mListView.setPullLoadEnable(true);
                                }
                            } else if (resultBean != null && !resultBean.getStatus().equals("1")) {
                                // A failed status leaves both the list and page unchanged.
                                ToastUtils.showTextToast(NewAnswerNewsListActivity.this, resultBean.getErrorMsg());
                            }
                        }
                    }
                    @Override
                    public void onMyError(VolleyError error) {
                        // Errors stop the same indicators but keep the list and page as they were.
                        getDissmissDialog();
                        mListView.cHandler.sendEmptyMessage(0);
                        mListView.cHandler.sendEmptyMessage(1);
                    }
                });
    }
}
