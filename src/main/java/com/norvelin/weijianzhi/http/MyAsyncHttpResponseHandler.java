/*
 * Base response handler for requests that show a loading dialog. It passes failure bodies to the
 * token-expiry check and closes the dialog when the request ends.
 */
package com.norvelin.weijianzhi.http;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;

import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.view.LodingFragmentDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 *  带等待界面的AsyncHttpResponseHandler
 */
public abstract class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
	private FragmentManager fragmentManager;
	private Context context;
	public MyAsyncHttpResponseHandler(Context context,
			FragmentManager fragmentManager, Resources resources) {
		this.fragmentManager = fragmentManager;
		this.context=context;
	}

	/**
	 * Empty, so subclasses that call super.onSuccess must parse the body themselves.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Only a failure that carries a body is checked. The bytes are decoded with the platform
		// default charset.
		if (responseBody != null) {
			String json = new String(responseBody);
			Misc.isOverdueToken(context, json);
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// onFinish runs after both success and failure, so the dialog closes on either path.
		// Subclasses that override it must call super.
		LodingFragmentDialog.dismiss(fragmentManager);
	}
}
