/*
 * Searches messages by keyword and shows the results in a pull-to-refresh list, ten per page.
 * onCreate picks one of two adapters and a type code from the "from" extra. The search key,
 * pull-down refresh and pull-up load more all call getRequestAndShowDialog. That method posts the
 * signed query and, on success, fills the list and decides whether another page may be loaded. The
 * page counter, keyword and list are shared by these paths, and a new search or a refresh sets
 * page back to 1 first.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.activity.back.NewsListDetailsActivity;
import com.selmevio.xiangshare.enterprise.adapter.MineAnswerAdapter;
import com.selmevio.xiangshare.enterprise.adapter.MineGoodAdapter;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.SystemBarTintManager;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.mylistview.MyListView;
import com.selmevio.xiangshare.enterprise.view.utils.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener, MyListView.MyListViewListener {

	private String TAG = SearchActivity.class.getSimpleName();

	private ClearEditText mSearchEdit;
	private RelativeLayout mRightRL;
	private MyListView mListView;
	private RelativeLayout mNoContentRL;
	private MineGoodAdapter adapter;
	private MineAnswerAdapter mineAnswerAdapter;
	/**
	 * from chooses the adapter and, later, which adapter is notified; type and keyword are sent as
	 * query fields and stay empty until set in onCreate or by a search.
	 */
	private String from = "";
	private String type = "";
	private String keyword = "";
	/**
	 * Next page to request; it advances only after a response fills a whole page of ten.
	 */
	private int page = 1;
	/**
	 * One list instance is handed to whichever adapter is used, so appending to it and notifying
	 * that adapter is how results reach the screen.
	 */
	private ArrayList<HashMap<String, String>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.backGroundColor);
		}
		mSearchEdit = (ClearEditText) findViewById(R.id.mSearchEdit);
		mRightRL = (RelativeLayout) findViewById(R.id.mRightRL);
		mListView = (MyListView) findViewById(R.id.mListView);
		mNoContentRL = (RelativeLayout) findViewById(R.id.mNoContentRL);
		from = getIntent().getStringExtra("from");
		mSearchEdit.setFocusable(true);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setMyListViewListenerAndDownloadID(this, 0);
		mListView.setRefreshTime();
		list = new ArrayList<>();
		// For "MineAnswerActivity" the type code is fixed to "3"; for "MineGoodActivity" it is
		// read from the intent and the other adapter is used.
		if (from.equals("MineAnswerActivity")) {
			mineAnswerAdapter = new MineAnswerAdapter(this);
			mineAnswerAdapter.setList(list);
			mListView.setAdapter(mineAnswerAdapter);
			type = "3";
		} else if (from.equals("MineGoodActivity")) {
			type = getIntent().getStringExtra("type");
			adapter = new MineGoodAdapter(this);
			adapter.setList(list);
			mListView.setAdapter(adapter);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if (list != null && position > 0 && list.size() >= position) {
					Intent intent = new Intent(SearchActivity.this, NewsListDetailsActivity.class);
					// Rows after the header are offset by one, so position 3 reads list index 2;
					// the guard above keeps position - 1 inside the list.
					intent.putExtra("msg_id", list.get(position-1).get("msg_id"));
					startActivity(intent);
				}

			}
		});

		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
					if (manager.isActive()) {
						manager.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);
					}
					// The trimmed text becomes the shared keyword, so later refresh and load-more
					// requests repeat this search.
					keyword = mSearchEdit.getText().toString().trim();
					page = 1;// 新的搜索从第一页开始
					getRequestAndShowDialog();
				}
				return true;
			}
		});
		mRightRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mRightRL:
			Utils.getSystemHideSoftInputFromWindow(this);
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
		// page is not changed here: it was already advanced by the previous full response, so this
		// fetches the following page.
		getRequestAndShowDialog();
	}

	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		JSONObject jsonObject = new JSONObject();
		ACTION = "SearchActivity";
		try {
			jsonObject.put("token", FSCTApplication.getUserData("token"));
			jsonObject.put("merchantid", FSCTApplication.getUserData("merchantid"));
			// The page number is sent as text; token and merchant id come from the stored user
			// data.
			jsonObject.put("page", page + "");
			jsonObject.put("type", type);
			jsonObject.put("keyword", keyword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("param", jsonObject.toString());
		// sign is the MD5 of the same JSON text sent in param, so any change to the JSON must
		// happen before both puts.
		hashMap.put("sign", MD5Util.ToMD5(jsonObject.toString()));// 用自己写的MD5
		VolleyRequest.RequestPost(this, Common.HTTP_GETMERCHANTMSGLIST, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				getDissmissDialog();
				// reset the list header and footer states
				mListView.cHandler.sendEmptyMessage(0);
				mListView.cHandler.sendEmptyMessage(1);
				if (!Utils.isNull(result)) {
					// Only status "1" counts as success; another status shows the server's error
					// message, and an empty body changes nothing beyond the header and footer
					// reset.
					ResultBean resultBean = MoreAPI.getNewsAnswerList(result.trim());
					if (resultBean != null && resultBean.getStatus().equals("1")) {
						// A first-page response replaces earlier results instead of being appended
						// to them.
						if (page == 1) {
							list.clear();
						}
						if (resultBean.getHashMapList() != null && resultBean.getHashMapList().size() > 0) {
							if (mListView.getVisibility() == View.GONE) {
								mListView.setVisibility(View.VISIBLE);
								mNoContentRL.setVisibility(View.GONE);
							}
							list.addAll(resultBean.getHashMapList());
						} else if (page == 1) {// 加载更多没有数据时保留已有结果
							if (mListView.getVisibility() == View.VISIBLE) {
								mListView.setVisibility(View.GONE);
							}
							mNoContentRL.setVisibility(View.VISIBLE);
						}
						if (from.equals("MineAnswerActivity")) {
							mineAnswerAdapter.notifyDataSetChanged();
							// A short page means no more data. With ten items per page, page 1
							// returning 10 gives a count of 10, which is not below 10, so page
							// becomes 2 and load more is enabled. Page 2 returning 4 gives 14,
							// which is below 20, so load more is disabled and page stays 2.
							if (mineAnswerAdapter.getCount() < page * 10) {
								mListView.setPullLoadEnable(false);
							} else {
								page++;
								mListView.setPullLoadEnable(true);
							}
						} else {
							adapter.notifyDataSetChanged();
							if (adapter.getCount() < page * 10) {
								mListView.setPullLoadEnable(false);
							} else {
								page++;
								mListView.setPullLoadEnable(true);
							}
						}
					} else if (resultBean != null && !resultBean.getStatus().equals("1")) {
						ToastUtils.showTextToast(SearchActivity.this, resultBean.getErrorMsg());
					}

				}

			}

			@Override
			public void onMyError(VolleyError error) {

				getDissmissDialog();
				// On failure page and list are left as they were, so the next refresh or load more
				// asks for the same page again.
				mListView.cHandler.sendEmptyMessage(0);
				mListView.cHandler.sendEmptyMessage(1);
			}
		});
	}
}
