/*
 * Sends a form POST through the shared queue. Earlier requests with the same tag are cancelled
 * first, so only the latest request per tag gets a response.
 */
package com.selmevio.xiangshare.enterprise.exchange;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.selmevio.xiangshare.enterprise.FSCTApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：Volley的POST请求
 */
public class VolleyRequest {

	/**
	 * 表单方式POST，以tag标记，加入应用的请求队列
	 */
	public static void RequestPost(Context context, String url, String tag, HashMap<String, String> params, VolleyInterFace vif) {
		FSCTApplication.getHttpQueues().cancelAll(tag);
		// Copies params so that later edits to the caller's map, such as a reused hashMap, do not
		// change the body that is sent.
		final HashMap<String, String> body = new HashMap<String, String>(params);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, vif.loadingListener(), vif.errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return body;
			}
		};
		stringRequest.setTag(tag);
		FSCTApplication.getHttpQueues().add(stringRequest);
	}
}
