package com.norvelin.weijianzhi.http;

import android.content.Context;

import com.norvelin.weijianzhi.utils.Misc;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 *  不带等待界面的AsyncHttpResponseHandler
 */
public class NoLodingAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
	private Context context;

	public NoLodingAsyncHttpResponseHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {

	}

	/**
	 * As in MyAsyncHttpResponseHandler: a failure body goes through the token check.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		if (responseBody != null) {
			String json = new String(responseBody);
			Misc.isOverdueToken(context, json);
		}
	}
}
