/*
 * Shows a paged, pull-to-refresh list of products for one category whose id and title arrive in
 * the intent. Page 1 loads on create. Refresh resets to page 1, and load-more requests whatever
 * page the last success left pending. Each success either replaces the list (page 1) or appends to
 * it. The page counter and load-more switch advance only when the list holds at least ten items
 * per page requested so far. Tapping an item opens ApplicationActivity with its product id.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.adapter.MainInformationProductAdapter;
import com.selmevio.xiangshare.enterprise.bean.ProductBean;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.mylistview.MyListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainInformationMoreActivity extends BaseActivity implements MyListView.MyListViewListener, View.OnClickListener {
    private TextView mTitleText;
    private TextView mBackText;
    private MyListView mListView;

    private String TAG = MainInformationMoreActivity.class.getSimpleName();
    /**
     * The adapter holds this same list object, so the code mutates it in place and then notifies
     * the adapter.
     */
    private ArrayList<ProductBean> list;
    private MainInformationProductAdapter adapter;

    private String cate_id = "";
    private String title = "";
    /**
     * The next page to request, starting at 1. It is raised only in the success callback, after a
     * full page arrives.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_search_result_layout);
        mTitleText = (TextView) findViewById(R.id.mTitleText);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mListView = (MyListView) findViewById(R.id.mListView);
        // Load-more stays off until a response proves a full page exists, while pull-to-refresh is
        // available at once.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mListView.setRefreshTime();

        list = new ArrayList<>();
        adapter = new MainInformationProductAdapter(this, this, false);
        adapter.setList(list);
        mListView.setAdapter(adapter);

        cate_id = getIntent().getStringExtra("cate_id");
        title = getIntent().getStringExtra("title");
        mTitleText.setText(title);

        mBackText.setOnClickListener(this);

        getRequestAndShowDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackText:
                finish();
                break;
            // An item tap arrives here with the product id as the view's tag; a null or empty tag
            // is ignored.
            case R.id.mProductItemRL:
                String pro_id = (String) v.getTag();
                if (!Utils.isNull(pro_id)) {
                    Intent intent = new Intent(this, ApplicationActivity.class);
                    intent.putExtra("pro_id", pro_id);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onRefresh(int id) {
        // Resetting to 1 makes the success callback clear the list before adding, so a refresh
        // replaces the list instead of duplicating it.
        page = 1;
        getRequestAndShowDialog();
    }

    @Override
    public void onLoadMore(int id) {
        // The page is left as it is, because the last success already moved it to the next unread
        // page.
        getRequestAndShowDialog();
    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        ACTION = "MainInformationMoreActivity";
        JSONObject object = new JSONObject();
        try {
            object.put("page", "" + page);
            object.put("cate_id", cate_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hashMap.put("param", object.toString());
        hashMap.put("sign", MD5Util.ToMD5(object.toString()));
        VolleyRequest.RequestPost(this, Common.HTTP_GETMAINCATEPRO, ACTION, hashMap,
                new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        getDissmissDialog();
                        // Messages 0 and 1 go to the list view's handler on every response,
                        // success or error, before the result is parsed.
                        mListView.cHandler.sendEmptyMessage(0);
                        mListView.cHandler.sendEmptyMessage(1);
                        if (!Utils.isNull(result)) {
                            ResultBean resultBean = MoreAPI.getSearchMainLookMore(result.trim());
                            if (resultBean != null && resultBean.getStatus().equals("1")) {
                                // Only page 1 clears the list; later pages append to what is
                                // already shown.
                                if (page == 1) {
                                    list.clear();
                                }
                                if (resultBean.getProductBeanArrayList() != null && resultBean.getProductBeanArrayList().size() > 0) {
                                    list.addAll(resultBean.getProductBeanArrayList());
                                }
                                adapter.notifyDataSetChanged();
                                // For example, page 1 returns 10 items: 10 is not below 10, so
                                // page becomes 2 and load-more turns on. If page 2 then returns 4,
                                // the count is 14, which is below 20, so load-more turns off and
                                // page stays 2. A first page of 7 items disables load-more
                                // straight away.
                                if (adapter.getCount() < page * 10) {
                                    mListView.setPullLoadEnable(false);
                                } else {
                                    page++;
                                    mListView.setPullLoadEnable(true);
                                }
                            } else if (resultBean != null && !resultBean.getStatus().equals("1")) {
                                ToastUtils.showTextToast(MainInformationMoreActivity.this, resultBean.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // On a network error the page is not changed, so the next refresh or
                        // load-more asks for the same page again.
                        getDissmissDialog();
                        mListView.cHandler.sendEmptyMessage(0);
                        mListView.cHandler.sendEmptyMessage(1);
                    }
                });
    }
}
