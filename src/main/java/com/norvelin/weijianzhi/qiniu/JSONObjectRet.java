package com.norvelin.weijianzhi.qiniu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A CallRet whose success body is a JSON object. An empty body gives an empty object; a body
 * that is not JSON goes to onFailure.
 */
public abstract class JSONObjectRet extends CallRet {

	public abstract void onSuccess(JSONObject obj);

	@Override
	public void onSuccess(byte[] body) {
		// JSONObject("") would throw, so an empty body becomes an empty object instead.
		if (body == null || body.length == 0) {
			onSuccess(new JSONObject());
			return;
		}
		String text = new String(body);
		JSONObject obj;
		try {
			obj = new JSONObject(text);
		} catch (JSONException e) {
			// The failure message is the raw body text, with the parse error as its cause.
			onFailure(new Exception(text, e));
			return;
		}
		onSuccess(obj);
	}
}
