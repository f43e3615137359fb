/*
 * Fragment base that adds Volley helpers. Requests go onto the one application-wide queue, and a
 * shared error listener logs the failure under the concrete subclass name and shows a generic
 * network alert.
 */
package com.norvelin.weijianzhi.fragment;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvelin.weijianzhi.context.WeijianzhiApplication;
import com.norvelin.weijianzhi.utils.Misc;

/**
 * 旧界面的 Fragment 基类: context.BaseFragment 加上 Volley 请求(与 BaseActivity 相同).
 */
public class BaseFragment extends com.norvelin.weijianzhi.context.BaseFragment {

	/**
	 * 把 Volley 请求加入应用的请求队列.
	 */
	protected void executeRequest(Request<?> request) {
		// Volley runs the request off the main thread and delivers the results back on it.
		WeijianzhiApplication.getInstance().getRequestQueue().add(request);
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(BaseFragment.this.getClass().getSimpleName(), "request failed", error);
				Misc.alert("网络不给力，请稍后重试~");
			}
		};
	}
}
