/*
 * Shows the merchant's message list in a pull-to-refresh swipe list, opens a message's detail
 * screen on tap, and deletes a message through a tagged delete view. Every server call goes
 * through getRequestAndShowDialog, which reads the shared ACTION field to choose between fetching
 * a page and deleting, and reads page or newsid for its parameters. Callers therefore set ACTION,
 * and page or newsid, before calling it. A fetch of page 1 replaces the list, later pages append
 * to it, and a successful delete starts a fresh page-1 fetch.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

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
import com.selmevio.xiangshare.enterprise.adapter.MineNewsAdapter;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.myswipelistview.MySwipeListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: MineNewsActivity.java  的注释
 * @Description: 我的消息
 **/
public class MineNewsActivity extends BaseActivity implements View.OnClickListener, MySwipeListView.MySwipeListViewListener {

    private String TAG = MineNewsActivity.class.getSimpleName();
    private TextView mBackText,mNoContentText;
    private MySwipeListView mSwipeListView;
    private MineNewsAdapter adapter;
    /**
     * Backing data shared with the adapter by reference, so changing it in place and then calling
     * notifyDataSetChanged redraws the list.
     */
    private ArrayList<HashMap<String, String>> list;

    /**
     * Next page to fetch, starting at 1; it is raised only after a full page arrives, and reset to
     * 1 on refresh, on resume and after a delete.
     */
    private int page = 1;
    /**
     * News id of the message to delete, taken from the tapped delete view's tag.
     */
    private String  newsid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_news_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mNoContentText = (TextView) findViewById(R.id.mNoContentText);
        mSwipeListView = (MySwipeListView) findViewById(R.id.mSwipeListView);
        // Load-more stays off until a response shows that a further page may exist.
        mSwipeListView.setPullLoadEnable(false);
        mSwipeListView.setPullRefreshEnable(true);
        mSwipeListView.setMyListViewListenerAndDownloadID(this, 0);
        mSwipeListView.setRefreshTime();

        list = new ArrayList<HashMap<String, String>>();
        adapter = new MineNewsAdapter(this, this);
        adapter.setList(list);
        mSwipeListView.setAdapter(adapter);

        mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list != null && list.size() >= position - 1) {
                    Intent intent = new Intent(MineNewsActivity.this, MineNewsDetailsActivity.class);
                    // Entries are read at position - 2, so the list view's first two positions map
                    // to no entry; tapping position 3 opens list element 1, whose "newsid" is
                    // passed on as "news_id".
                    intent.putExtra("news_id", list.get(position - 2).get("newsid"));
                    startActivity(intent);
                }
            }
        });

        mBackText.setOnClickListener(this);

        // onResume, which the platform calls after onCreate, also resets page and fetches, so a
        // first launch sends two page-1 requests.
        ACTION = "MineNewsActivity";
        getRequestAndShowDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.mBackText:
                finish();
                break;
            case  R.id.mDeleteText:
                // The delete view carries the message id in its tag; when Utils.isNull rejects it,
                // no request is sent.
                newsid = (String) v.getTag();
                if(!Utils.isNull(newsid)){
                    ACTION = "mDeleteText";
                    getRequestAndShowDialog();
                }
                break;

        }
    }

    @Override
    public void onRefresh(int id) {
        // Load-more is switched off while the refresh runs; the response turns it back on if a
        // full page arrives.
        mSwipeListView.setPullLoadEnable(false);
        mSwipeListView.setRefreshTime();
        mSwipeListView.cHandler.sendEmptyMessage(0);
        mSwipeListView.cHandler.sendEmptyMessage(1);
        //获取数据
        ACTION = "MineNewsActivity";
        page = 1;
        getRequestAndShowDialog();
    }

    @Override
    public void onLoadMore(int id) {
        // page is left unchanged here because it already points at the next page, having been
        // raised after the last full page.
        mSwipeListView.setPullLoadEnable(false);
        ACTION = "MineNewsActivity";
        getRequestAndShowDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resetting to page 1 on every resume reloads the list when the user comes back, for
        // example from the detail screen.
        ACTION = "MineNewsActivity";
        page = 1;
        getRequestAndShowDialog();
    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();

        // The JSON always carries token and merchantid; only a fetch adds page, and only a delete
        // adds newsid.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", FSCTApplication.getUserData("token"));
            jsonObject.put("merchantid", FSCTApplication.getUserData("merchantid"));
            if (ACTION.equals("MineNewsActivity")) {
                jsonObject.put("page", page + "");
                HTTP_URL = Common.HTTP_GETNEWS;
            } else if (ACTION.equals("mDeleteText")) {
                HTTP_URL = Common.HTTP_DELETENEWS;
                jsonObject.put("newsid", newsid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        hashMap.put("param", jsonObject.toString());
        // The sign is the MD5 of the same JSON text sent as param, so both are taken after every
        // field has been put.
        hashMap.put("sign", MD5Util.ToMD5(jsonObject.toString()));
        final String action = ACTION;// 按发出时的请求处理回复
        VolleyRequest.RequestPost(MineNewsActivity.this,HTTP_URL, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                if (!Utils.isNull(result)) {
                    ResultBean resultBean = null;
                    if(action.equals("MineNewsActivity")){
                        // Fetch replies are parsed as a list into the result's hash map list;
                        // delete replies are parsed with getLoginJson and only their status is
                        // read.
                        resultBean = MoreAPI.getOnyHaveJSONArrayObject(result.trim());
                    }else{
                        resultBean = MoreAPI.getLoginJson(result.trim());
                    }
                    if (resultBean != null && resultBean.getStatus().equals("1")) {
                        if(action.equals("MineNewsActivity")){
                            if (page == 1) {
                                list.clear();
                            }
                            if (resultBean != null && resultBean.getHashMapList() != null && resultBean.getHashMapList().size() > 0) {
                                list.addAll(resultBean.getHashMapList());
                            }
                            adapter.notifyDataSetChanged();
                            // With 10 entries per page, as this check assumes: page 1 returning 10
                            // gives a count of 10, not below 10, so page becomes 2 and load-more
                            // turns on; page 2 returning 4 gives 14, below 20, so load-more turns
                            // off and page stays 2.
                            if (adapter.getCount() < page * 10) {
                                mSwipeListView.setPullLoadEnable(false);
                            } else {
                                page++;
                                mSwipeListView.setPullLoadEnable(true);
                            }
                        }else if(action.equals("mDeleteText")){
                            // After a delete the list is rebuilt from page 1 rather than by
                            // removing the row locally.
                            ACTION = "MineNewsActivity";
                            page = 1;
                            getRequestAndShowDialog();
                        }
                    } else if (resultBean != null && !resultBean.getStatus().equals("1")) {
                        ToastUtils.showTextToast(MineNewsActivity.this, resultBean.getErrorMsg());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error only the dialog is dismissed, and the list and paging state
                // stay as they were.
                getDissmissDialog();
            }
        });
    }
}
