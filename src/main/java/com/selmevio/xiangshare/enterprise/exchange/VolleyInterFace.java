/*
 * Bridges Volley callbacks to two abstract methods: subclasses implement onMySuccess and
 * onMyError, and VolleyRequest gets the wrapping listeners from loadingListener and errorListener
 * when it builds a request. Listeners passed to the constructor are stored, then replaced by each
 * call to those two methods.
 */
package com.selmevio.xiangshare.enterprise.exchange;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 功能：网络请求回调
 */
public abstract class VolleyInterFace {

	public Context mContext;
	public static Response.Listener<String> mSuccessListener;
	public static Response.ErrorListener mErrorListener;

	public VolleyInterFace(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this.mContext = context;
		mSuccessListener = listener;
		mErrorListener = errorListener;
	}

	public abstract void onMySuccess(String result);

	public abstract void onMyError(VolleyError error);

	// 请求成功的监听
	public Response.Listener<String> loadingListener() {
		// Each call makes a new wrapper bound to this instance, so the response reaches this
		// object's onMySuccess.
		mSuccessListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onMySuccess(response);
			}
		};
		return mSuccessListener;
	}

	// 请求失败的监听
	public Response.ErrorListener errorListener() {
		mErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onMyError(error);
			}
		};
		return mErrorListener;
	}
}
