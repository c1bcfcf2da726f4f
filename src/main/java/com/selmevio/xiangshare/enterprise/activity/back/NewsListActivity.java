/*
 * Shows a paged, pull-to-refresh list of news items and opens a detail screen when a row is
 * tapped. onCreate wires the list view to an adapter backed by the shared `list` field, then fires
 * the first request. Each request posts a signed JSON parameter block built from user data, the
 * current `page` and the `proid` extra. The success callback either replaces or appends to `list`
 * and decides whether further pages can be loaded. onRefresh and onLoadMore re-enter
 * getRequestAndShowDialog and differ only in whether `page` is reset.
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
import com.selmevio.xiangshare.enterprise.adapter.NewsListAdapter;
import com.selmevio.xiangshare.enterprise.bean.NewsBean;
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

public class NewsListActivity extends BaseActivity implements View.OnClickListener, MyListView.MyListViewListener {

	private TextView mBackText, mRightText;
	private MyListView mListView;
	private String TAG = NewsListActivity.class.getSimpleName();
	private NewsListAdapter adapter;
	private ArrayList<NewsBean> list;
	/**
	 * 1-based page number sent with each request; it is advanced only after a full page arrives,
	 * so onLoadMore can reuse it directly.
	 */
	private int page = 1;
	private String proid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list_layout);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mRightText = (TextView) findViewById(R.id.mRightText);
		mListView = (MyListView) findViewById(R.id.mListView);
		// Load-more stays off until the first response shows that a full page came back.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setMyListViewListenerAndDownloadID(this, 0);
		mListView.setRefreshTime();
		proid = getIntent().getStringExtra("proid");
		list = new ArrayList<NewsBean>();
		adapter = new NewsListAdapter(this);
		adapter.setList(list);
		mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list view reports rows shifted by one, so position 0 is ignored and row n
				// maps to list index n-1; the size check keeps n-1 within bounds.
				if(list != null && position > 0 && list.size() >= position){
					Intent mIntent = new Intent(NewsListActivity.this, NewsListDetailsActivity.class);
					mIntent.putExtra("msg_id",list.get(position - 1).getMsg_id());
					startActivity(mIntent);
				}
			}
        });
		mBackText.setOnClickListener(this);
		mRightText.setOnClickListener(this);
		
		getRequestAndShowDialog();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mBackText:
			finish();
			break;
		case R.id.mRightText:
			Intent aIntent = new Intent(this, NewAnswerNewsListActivity.class);
			aIntent.putExtra("proid", proid);
			startActivity(aIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// Resetting to page 1 makes the success handler clear the old rows before adding new ones.
		page = 1;
		getRequestAndShowDialog();
	}

	@Override
	public void onLoadMore(int id) {
		getRequestAndShowDialog();
	}
	
	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		ACTION = "NewsListActivity";
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", FSCTApplication.getUserData("token"));
			obj.put("merchantid", FSCTApplication.getUserData("merchantid"));
			obj.put("page", "" + page);
			// A few reserved proid values become a boolean-style flag instead of being sent as
			// proid; any other non-empty value is sent as proid, and an empty or null one adds
			// nothing.
			if(!Utils.isNull(proid) && proid.equals("mItemPersonImg")){
				obj.put("mainid", "1");
			}else if(!Utils.isNull(proid) && proid.equals("open")){
				obj.put("open", "1");
			}else if(!Utils.isNull(proid) && proid.equals("is_admin")){
				obj.put("is_admin", "1");
			}else if(!Utils.isNull(proid)){
				obj.put("proid", "" + proid);
			}
			obj.put("status", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		hashMap.put("param", obj.toString());
		// The signature is the MD5 of exactly the same JSON string sent as "param", so both must
		// be built from one toString result.
		hashMap.put("sign", MD5Util.ToMD5(obj.toString()));
		VolleyRequest.RequestPost(this, Common.HTTP_GETMSG,ACTION, hashMap,new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						// The error callback sends the same two messages, so the list view's
						// handler is notified whichever way the request ends.
						mListView.cHandler.sendEmptyMessage(0);
						mListView.cHandler.sendEmptyMessage(1);
						if (!Utils.isNull(result)) {
							ResultBean resultBean = MoreAPI.getNews(result.trim());
							if (resultBean != null && resultBean.getStatus().equals("1")) {
								if (page == 1) {
									list.clear();
								}
								if(resultBean.getNewsList() != null && resultBean.getNewsList().size() > 0){
									list.addAll(resultBean.getNewsList());
								}
								adapter.notifyDataSetChanged();
								// A full page is 10 rows per page so far; for example, on page 2
								// with 20 rows, 20 < 20 is false, so page becomes 3 and load-more
								// stays on, while 15 rows would turn it off.
								if(adapter.getCount() < page * 10){
									mListView.setPullLoadEnable(false);
								}else{
									page += 1;
									mListView.setPullLoadEnable(true);
								}
							}else if (resultBean != null && !resultBean.getStatus().equals("1")) {
								ToastUtils.showTextToast(NewsListActivity.this, resultBean.getErrorMsg());
							}	
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						getDissmissDialog();
						mListView.cHandler.sendEmptyMessage(0);
						mListView.cHandler.sendEmptyMessage(1);
					}
				});
	}
}
