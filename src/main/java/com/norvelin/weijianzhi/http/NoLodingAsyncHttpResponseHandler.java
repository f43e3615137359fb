/*
 * Response handler with no loading dialog: it passes null for the fragment manager and resources
 * to the base handler.
 */
package com.norvelin.weijianzhi.http;

import android.content.Context;

/**
 *  不带等待界面的AsyncHttpResponseHandler: 没有要关闭的等待界面, 失败时同样检查登录是否过期
 */
public class NoLodingAsyncHttpResponseHandler extends MyAsyncHttpResponseHandler {

	public NoLodingAsyncHttpResponseHandler(Context context) {
		super(context, null, null);
	}
}
