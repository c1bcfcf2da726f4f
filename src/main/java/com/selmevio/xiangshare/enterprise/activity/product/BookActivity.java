/*
 * Shows one category's products in a pull-to-refresh grid, loaded page by page from the server.
 * `page` and `isCanAddMore` track paging: page 1 replaces the list and each full page advances the
 * counter. `onResume` reloads page 1 with `isBackAndListSizeNo` set, so an empty category closes
 * the screen, while a pull-up clears that flag so an empty extra page does not. Tapping a product
 * opens its details, and the right-hand text opens the add-product screen for this category.
 */
package com.selmevio.xiangshare.enterprise.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.MainActivity;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.adapter.ProductBookAdapter;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookActivity extends BaseActivity implements View.OnClickListener{

	
	private TextView mBackText,mRightText,mTitleText;

	private ArrayList<HashMap<String, String>> list;
	private ProductBookAdapter bookAdapter;
	private PullToRefreshGridView mPullRefreshListView;
	private GridView mGridView;
	
	private String TAG = BookActivity.class.getSimpleName();
	private String from = "";
	private String cate_id = "";
	/**
	 * Holds the next page to request. It is reset to 1 by pull-down and `onResume`, and advanced
	 * only when a full page has arrived.
	 */
	private int page = 1;
	private boolean isCanAddMore = false;
	/**
	 * When true, an empty result finishes the activity. `onResume` sets it and pull-up clears it.
	 */
	private Boolean isBackAndListSizeNo = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_layout);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mRightText = (TextView) findViewById(R.id.mRightText);
		mTitleText = (TextView) findViewById(R.id.mTitleText);
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.mPullRefreshListView);
		mGridView = mPullRefreshListView.getRefreshableView();
		
		from = getIntent().getStringExtra("from");
		cate_id = getIntent().getStringExtra("cate_id");
		mTitleText.setText(""+from);
		list = new ArrayList<HashMap<String,String>>();
		bookAdapter = new ProductBookAdapter(this);
		// The adapter is given this same list instance, which is later cleared and appended in
		// place, and each change is followed by `notifyDataSetChanged`.
		bookAdapter.setList(list);
		mGridView.setAdapter(bookAdapter);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				page = 1;
				getRequestAndShowDialog();
				// The refresh indicator is cleared as soon as the request is queued, not when the
				// response arrives.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				isBackAndListSizeNo = false;// 加载更多时没有数据不关闭页面
				// Pull-up only requests more when the last response filled its page.
				if(isCanAddMore){
					getRequestAndShowDialog();
				}
				mPullRefreshListView.onRefreshComplete();
			}
		});
		
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BookActivity.this,ProductDetailsActivity.class);
				// Passes the tapped product's map, along with the category name, id and the
				// current item count.
				intent.putExtra("hashMap", list.get(position));
				intent.putExtra("className", from);
				intent.putExtra("cate_id", cate_id);
				intent.putExtra("size", list.size());
				startActivity(intent);
			}
		});
		
		mRightText.setOnClickListener(this);
		mBackText.setOnClickListener(this);
		getRequestAndShowDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText:
			// On a first login, this sets the footer selection to 1 and reopens `MainActivity`
			// before closing.
			if(FSCTApplication.getUserData("is_first_login").equals("1")){
				FSCTApplication.setFootBtnSelect("FootBtnSelect", 1);
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.mRightText:
			Intent intent = new Intent(this,AddProductActivity.class);
			intent.putExtra("from", "BookActivity");
			intent.putExtra("cate_name", mTitleText.getText().toString().trim());
			intent.putExtra("cate_id", cate_id);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// `onResume` also runs right after `onCreate`, so opening the screen sends the page-1
		// request twice.
		isBackAndListSizeNo = true;
		page = 1;
		getRequestAndShowDialog();
		mPullRefreshListView.onRefreshComplete();
	}
	
	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		ACTION = "BookActivity";
		JSONObject object = new JSONObject();
		try {
			object.put("merchantid", FSCTApplication.getUserData("merchantid"));
			object.put("token", FSCTApplication.getUserData("token"));
			object.put("cate_id", cate_id);
			// The page number is sent as a string.
			object.put("page", ""+page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("param", object.toString());
		hashMap.put("sign", MD5Util.ToMD5(object.toString()));
		VolleyRequest.RequestPost(BookActivity.this, Common.HTTP_GETMERPROLIST, ACTION,
				hashMap, new VolleyInterFace(BookActivity.this,
						VolleyInterFace.mSuccessListener,
						VolleyInterFace.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						if (!Utils.isNull(result)) {
							ResultBean entity = MoreAPI.getOnyHaveJSONArrayObject(result.trim());
							if (entity != null && entity.getStatus().equals("1")) {
								
								ArrayList<HashMap<String, String>> getList = entity.getHashMapList();
								// A first-page response replaces the list rather than appending to
								// it.
								if(page==1){
									list.clear();
								}
								
								if(getList!=null&&getList.size()>0){
									list.addAll(getList);
								}else{
									// An empty page closes the screen only for loads started by
									// `onResume`.
									if(isBackAndListSizeNo){
										finish();
									}
								}
								
								// Assumes 10 items per page. For example, page 1 returning 10
								// gives a count of 10, which is not below 10, so `page` becomes 2
								// and more can load. If page 2 then adds 5, the count of 15 is
								// below 20, so paging stops.
								if(bookAdapter.getCount()<(page*10)){
									isCanAddMore = false;
								}else{
									page += 1;
									isCanAddMore = true;
								}
								bookAdapter.notifyDataSetChanged();
							} else {
								// A failure status shows the server's error message and leaves the
								// list unchanged.
								ToastUtils.showTextToast(BookActivity.this, entity.getErrorMsg());
							}
							
						}
					}
					@Override
					public void onMyError(VolleyError error) {
						getDissmissDialog();
					}
				});
	}
	
}
