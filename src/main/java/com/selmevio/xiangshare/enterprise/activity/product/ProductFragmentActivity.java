/*
 * Shows the merchant's product categories in a pull-to-refresh list and routes taps to the screens
 * that add or manage categories and products. getRequestAndShowDialog posts the merchant id and
 * token with a signed parameter string. On success it refills the list that the adapter also
 * holds, then refreshes the adapter. The load runs from onCreateView, from onResume and from a
 * pull-to-refresh, so the list is reloaded each time the fragment comes back into view. One
 * onClick serves the top-right button, the popup menu rows and the adapter.
 */
package com.selmevio.xiangshare.enterprise.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.fg.IFGFragmentListener;
import com.selmevio.xiangshare.enterprise.BaseFragment;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.MainActivity;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.adapter.ProductAdapter;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.ProductAddTopRightPopupWindow;
import com.selmevio.xiangshare.enterprise.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品
 */
public class ProductFragmentActivity extends BaseFragment implements View.OnClickListener, MyListView.MyListViewListener {

    private String TAG = ProductFragmentActivity.class.getSimpleName();
    /**
     * Holds the same instance the adapter gets in initUI. It is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing current data. Each map is read for "name" and
     * "cate_id".
     */
    private ArrayList<HashMap<String,String>> list;
    // 列表
    private MyListView mListView;
    // Listview适配
    private ProductAdapter adapter;
    // 添加按钮
    private TextView mRightText;
    // 右上角弹出窗口
    private ProductAddTopRightPopupWindow productAddTopRightPopupWindow;
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the base class a listener whose callbacks do nothing.
        setFragmentListener(new IFGFragmentListener() {
            
            @Override
            public void onResume() {
            }
            
            @Override
            public void onActivityResult(Object... arg0) {
            }
        });
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// 设置Activity 监听 onResume
    	if (MainActivity.getInstance().getPopBackListener() != null) {
            IFGFragmentListener mListener = MainActivity.getInstance().getPopBackListener();
            if (mListener!=null){
            	mListener.onResume();
            }
        }
    	getRequestAndShowDialog();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.product_frame_layout, null);
        initUI(v);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are offset by one from list indices, so row 1 opens list.get(0). The
				// category name goes in as "from" and its id as "cate_id".
				Intent intent = new Intent(getActivity(), BookActivity.class);
				intent.putExtra("from", list.get(position-1).get("name"));
				intent.putExtra("cate_id", list.get(position-1).get("cate_id"));
				startActivity(intent);
			}
		});
        // This request and the one in onResume both run the first time the fragment is shown.
        getRequestAndShowDialog();
        return v;
    }

	private void initUI(View v) {
		mRightText = (TextView)v.findViewById(R.id.mRightText);
		mListView = (MyListView)v.findViewById(R.id.mListView);
		
		// Only pull-to-refresh is on. The whole category list arrives in one response, and
		// onLoadMore is empty.
		mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mListView.setRefreshTime();
		list = new ArrayList<HashMap<String,String>>();
		
		// The popup and the adapter both get this fragment as their click listener, so their row
		// clicks arrive in onClick below.
		productAddTopRightPopupWindow = new ProductAddTopRightPopupWindow(getActivity(), this);
		
		
		adapter = new ProductAdapter(getActivity(), this);
		adapter.setList(list);
		mListView.setAdapter(adapter);
		
		mRightText.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mRightText:
			productAddTopRightPopupWindow.showAsDropDown(v);
			break;
		case R.id.mAddClassRL:
			if(productAddTopRightPopupWindow!=null){
				productAddTopRightPopupWindow.dismiss();
			}
			Intent intent = new Intent(getActivity(), AddClassActivity.class);
			startActivity(intent);
			break;
		case R.id.mAddProductRL:
			if(productAddTopRightPopupWindow!=null){
				productAddTopRightPopupWindow.dismiss();
			}
			// Adding a product needs a category. If at least one exists, the first category's name
			// and id are passed as the preset. With an empty list the user is sent to the
			// add-category screen instead.
			if(list!=null&&list.size()>0){
				 intent = new Intent(getActivity(), AddProductNoClassActivity.class);
				intent.putExtra("className", list.get(0).get("name"));
				intent.putExtra("cate_id", list.get(0).get("cate_id"));
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), AddClassActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.mManagerRL:
			if(productAddTopRightPopupWindow!=null){
				productAddTopRightPopupWindow.dismiss();
			}
			 intent = new Intent(getActivity(), ManagerClassActivity.class);
				startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onRefresh(int id) {
		// 禁止显示正在加载
		mListView.setPullLoadEnable(false);
		// 设置刷新时间
		mListView.setRefreshTime();
		// A pull-to-refresh reruns the same full request; no page or offset is sent.
		getRequestAndShowDialog();
	}

	@Override
	public void onLoadMore(int id) {
	
	}
	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		// list view handler messages 0 and 1
		mListView.cHandler.sendEmptyMessage(0);
		mListView.cHandler.sendEmptyMessage(1);
		// ACTION is the tag passed to RequestPost with this request.
		ACTION = "ProductFragmentActivity";
		 // The param JSON carries merchantid, token and type "2". A JSONException is only printed,
		 // and the request is still sent with whatever fields were put before it.
		 JSONObject object = new JSONObject();
		 try {
			object.put("merchantid", FSCTApplication.getUserData("merchantid"));
			object.put("token", FSCTApplication.getUserData("token"));
			object.put("type","2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 hashMap.put("param", object.toString());
		 // The sign is the MD5 of the same toString() sent as "param", so both are built from
		 // identical text.
		 hashMap.put("sign",MD5Util.ToMD5(object.toString()));
		 VolleyRequest.RequestPost(getActivity(), Common.HTTP_GETCATEGORY, ACTION, hashMap, 
				 new VolleyInterFace(getActivity(), VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						if(!Utils.isNull(result)){
							// With status "1", the list is cleared and refilled; a null or empty
							// result list leaves it empty and the adapter is still notified. Any
							// other status shows the server's errorMsg as a toast. An empty body
							// leaves the current list as it is.
							ResultBean resultBean = MoreAPI.getOnyHaveJSONArrayObject(result.trim());
							if(resultBean!=null&&resultBean.getStatus().equals("1")){
								ArrayList<HashMap<String,String>> getList = resultBean.getHashMapList();
								list.clear();
								if(getList!=null&&getList.size()>0){
									list.addAll(getList);
								}
								adapter.notifyDataSetChanged();
							}else if(resultBean!=null){
								ToastUtils.showTextToast(getActivity(), resultBean.getErrorMsg());
							}
						}
					}
					@Override
					public void onMyError(VolleyError error) {
						// On a network error only the dialog is dismissed, so the categories from
						// the last load stay on screen.
						getDissmissDialog();
						
					}

		});
	}
}
