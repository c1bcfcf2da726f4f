/*
 * Base for the bottom-tab fragments. Each fragment builds its own loading dialog in onCreate and
 * subclasses show or dismiss it around requests. It holds a listener that the hosting activity
 * passes activity results to, and when the fragment stops it cancels queued requests tagged with
 * ACTION.
 */
package com.selmevio.xiangshare.enterprise;

import android.app.Fragment;
import android.os.Bundle;

import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.LoadingProgressDialog;
import com.windwolf.fg.IFGFragmentListener;

import java.util.HashMap;

/**
 * 底部标签页的基类
 */
public class BaseFragment extends Fragment {

	/**
	 * Tag for this fragment's network requests; while it is left empty, onStop cancels nothing.
	 */
	public String ACTION = "";
	public HashMap<String, String> hashMap = new HashMap<String, String>();// 上传数据集合
	private LoadingProgressDialog loadingProgressDialog;
	private IFGFragmentListener fragmentListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, so calling the show or dismiss methods before onCreate does nothing
		// because of their null checks.
		loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		if (!Utils.isNull(ACTION)) {
			FSCTApplication.getHttpQueues().cancelAll(ACTION);// 将这个请求到队列去除
		}
	}

	public void setFragmentListener(IFGFragmentListener fragmentListener) {
		this.fragmentListener = fragmentListener;
	}

	public IFGFragmentListener getFragmentListener() {
		return fragmentListener;
	}

	//显示请求dialog
	public void getRequestAndShowDialog() {
		if (loadingProgressDialog != null) {
			loadingProgressDialog.show();
		}
	}

	//关闭请求dialog
	public void getDissmissDialog() {
		if (loadingProgressDialog != null) {
			loadingProgressDialog.dismiss();
		}
	}
}
