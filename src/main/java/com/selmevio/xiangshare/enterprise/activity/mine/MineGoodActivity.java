/*
 * Shows the merchant's liked or collected messages as a paged list, chosen by the from extra. It
 * uses the same message-list endpoint that the reply screen calls with type "3". from maps to type
 * "1" for likes or "2" for collections, and type is then reused for every request and passed to
 * the search screen. Paging works as on the reply screen: page advances only after a full page of
 * 10, page one replaces the rows, and refresh resets page to 1. This screen also reloads page one
 * on every onResume and sends the list's handler messages 0 and 1 after each response.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.activity.back.NewsListDetailsActivity;
import com.selmevio.xiangshare.enterprise.adapter.MineGoodAdapter;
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

public class MineGoodActivity extends BaseActivity implements View.OnClickListener,
		MyListView.MyListViewListener {

	private String TAG = MineGoodActivity.class.getSimpleName();

	private TextView mBackText;
	private TextView mTitleText;

	private MyListView mListView;
	private EditText mSearchEdit;

	private ArrayList<HashMap<String, String>> list;
	private MineGoodAdapter adapter;
	private int page = 1;
	private RelativeLayout mSearchRL;
	/**
	 * from and type are set once in onCreate and do not change afterwards.
	 */
	private String from = "";
	private String type="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_good_layout);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mTitleText = (TextView) findViewById(R.id.mTitleText);
		mListView = (MyListView) findViewById(R.id.mListView);
		mSearchEdit = (EditText) findViewById(R.id.mSearchEdit);
		mSearchRL = (RelativeLayout) findViewById(R.id.mSearchRL);
		from = getIntent().getStringExtra("from");
		// from is expected to be mGoodRL or mLoveRL. Any other value leaves type empty and keeps
		// the layout's default title.
		if (from.equals("mGoodRL")) {
			mTitleText.setText("我的点赞");
			type="1";
		} else if (from.equals("mLoveRL")) {
			mTitleText.setText("我的收藏");
			type="2";
		}
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setMyListViewListenerAndDownloadID(this, 0);
		mListView.setRefreshTime();

		list = new ArrayList<HashMap<String, String>>();
		adapter = new MineGoodAdapter(this);
		adapter.setList(list);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header, so items start at 1
				if (list != null && position > 0 && list.size() >= position) {
					Intent intent = new Intent(MineGoodActivity.this,
							NewsListDetailsActivity.class);
					// The tapped row's msg_id is passed on; position 1 maps to list index 0.
					intent.putExtra("msg_id", list.get(position - 1).get("msg_id"));
					MineGoodActivity.this.startActivity(intent);
				}
			}
		});
		mBackText.setOnClickListener(this);
		mSearchRL.setOnClickListener(this);
		getRequestAndShowDialog();
	}

	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		JSONObject object = new JSONObject();
		ACTION = "MineGoodActivity";
		try {
			object.put("token", FSCTApplication.getUserData("token"));
			object.put("merchantid", FSCTApplication.getUserData("merchantid"));
			object.put("page", page + "");
			// type decides which list the server returns; it is empty if from matched neither
			// case.
			object.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("param", object.toString());
		// The sign is computed from the same text sent as param, so every field must be in object
		// before this pair of lines.
		hashMap.put("sign", MD5Util.ToMD5(object.toString()));
		VolleyRequest.RequestPost(this,
				Common.HTTP_GETMERCHANTMSGLIST, ACTION,
				hashMap, new VolleyInterFace(this,
						VolleyInterFace.mSuccessListener,
						VolleyInterFace.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						// These handler messages are sent on success and on failure alike, before
						// the body is parsed.
						mListView.cHandler.sendEmptyMessage(0);
						mListView.cHandler.sendEmptyMessage(1);
						if (!Utils.isNull(result)) {
							ResultBean resultBean = MoreAPI
									.getNewsAnswerList(result.trim());
							if (resultBean != null
									&& resultBean.getStatus().equals("1")) {
								if (page == 1) {
									list.clear();
								}
								if ((resultBean.getHashMapList() != null)
										&& (resultBean.getHashMapList().size() > 0)) {
									list.addAll(resultBean.getHashMapList());
								}
								adapter.notifyDataSetChanged();
								// pages hold 10 items; a short page means no more data
								if (adapter.getCount() < page * 10) {
									mListView.setPullLoadEnable(false);
								} else {
									page++;
									mListView.setPullLoadEnable(true);
								}
							} else if ((resultBean != null)
									&& (!resultBean.getStatus().equals("1"))) {
								ToastUtils.showTextToast(MineGoodActivity.this,
										resultBean.getErrorMsg());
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSearchRL:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("from", "MineGoodActivity");
			// Search receives type so its results stay within likes or within collections.
			intent.putExtra("type", type);
			MineGoodActivity.this.startActivity(intent);
			break;
		case R.id.mBackText:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including the first start right after onCreate's
		// own request. page is reset to 1 there, so the list is replaced rather than appended.
		onRefresh(1);
	}

	@Override
	public void onRefresh(int id) {
		// Unlike the reply screen, refresh leaves the load-more switch alone; the response sets
		// it.
		page = 1;
		getRequestAndShowDialog();
	}

	@Override
	public void onLoadMore(int id) {
		// Requests the page that the last full response advanced to.
		getRequestAndShowDialog();
	}

}
