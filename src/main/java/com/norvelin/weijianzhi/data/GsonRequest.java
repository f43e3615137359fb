/*
 * Volley request that sends the given map as form fields and turns the JSON reply into an object
 * of the given class through GsonWrap. Parsing runs on a Volley worker thread in
 * parseNetworkResponse. The success or error result is then delivered, and deliverResponse hands
 * the object to the listener.
 */
package com.norvelin.weijianzhi.data;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.norvelin.weijianzhi.utils.GsonWrap;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley 请求: params 作为表单字段发送, 返回的 JSON 用 Gson 解析成 clazz.
 */
public class GsonRequest<T> extends Request<T> {

	private final Class<T> clazz;
	private final Map<String, String> params;
	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.params = params;
		this.listener = listener;
		// 表单请求的结果随参数不同, 不走缓存
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley encodes this map as the body of POST and PUT requests.
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes the bytes with the charset named in the response headers.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			T result = GsonWrap.fromJson(json, clazz);
			// A null result, such as from an empty body, is reported as a ParseError, so the
			// listener never receives null.
			if (result == null) {
				return Response.error(new ParseError(new JsonSyntaxException("empty response")));
			}
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// Runs on the main thread; errors go to the ErrorListener passed to the constructor
		// instead.
		listener.onResponse(response);
	}
}
