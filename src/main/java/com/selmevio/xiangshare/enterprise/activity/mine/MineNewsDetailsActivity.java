/*
 * Loads one message's detail: it sends the news id received from the list screen to the server
 * and, when the reply gives a web link, shows that page in the embedded WebView. The single
 * request is made from onCreate after the WebView is configured, so the page loads with these
 * settings already applied.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
 * @Title: MineNewsDetailsActivity.java  的注释
 * @Description: 消息详情
 **/
public class MineNewsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackText;
    private WebView mContentWeb;

    /**
     * Filled from the "news_id" extra put by MineNewsActivity; it is null when the extra is
     * absent.
     */
    private String news_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_news_details_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mContentWeb = (WebView) findViewById(R.id.mContentWeb);
        //消息内容
        WebSettings webSettings = mContentWeb.getSettings();
        // JavaScript, script-opened windows, plugins and file access are all enabled before any
        // page is loaded into this view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        news_id = getIntent().getStringExtra("news_id");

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
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();

        ACTION = "MineNewsDetailsActivity";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("merchantid", FSCTApplication.getUserData("merchantid"));
            jsonObject.put("token", FSCTApplication.getUserData("token"));
            // When news_id is null, JSONObject.put removes the key, so the request goes out
            // without a newsid field.
            jsonObject.put("newsid", news_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hashMap.put("param", jsonObject.toString());
        // The sign is the MD5 of the exact param text, so it is computed after all fields are in
        // place.
        hashMap.put("sign", MD5Util.ToMD5(jsonObject.toString()));
        VolleyRequest.RequestPost(MineNewsDetailsActivity.this, Common.HTTP_GETNEWINFO, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                if (!Utils.isNull(result)) {
                    ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
                    if (resultBean != null && resultBean.getStatus().equals("1")) {
                        // The link is loaded only when the status is "1", the result map exists,
                        // and the link is non-empty and contains "http"; otherwise the WebView
                        // stays blank and no message is shown.
                        if (resultBean.getResultMap() != null && !Utils.isNull(resultBean.getResultMap().get("link")) && resultBean.getResultMap().get("link").contains("http")){// http: 或 https:
                            mContentWeb.loadUrl(resultBean.getResultMap().get("link"));
                        }
                    } else if (resultBean != null && !resultBean.getStatus().equals("1")) {
                        // A status other than "1" shows the server's error text and leaves the
                        // screen open.
                        ToastUtils.showTextToast(MineNewsDetailsActivity.this, resultBean.getErrorMsg());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error only the dialog closes, and no retry is made.
                getDissmissDialog();
            }
        });
    }

}
