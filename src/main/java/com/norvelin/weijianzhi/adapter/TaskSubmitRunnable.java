/*
 * Builds the form fields for a task submission from stored settings and posts them asynchronously,
 * leaving the reply to TaskSubmitResponseHandler. In offline mode the content is the shared
 * jsonObj from CollectionAdapter; otherwise the caller's jsonContent is sent as given.
 */
package com.norvelin.weijianzhi.adapter;

import com.norvelin.weijianzhi.api.RequestFactory;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.util.Misc;
import com.loopj.android.http.RequestParams;

class TaskSubmitRunnable implements Runnable {
	
	private final Boolean isOffline;
	private final String jsonContent;
	
	TaskSubmitRunnable(Boolean isOffline, String jsonContent) {
		this.isOffline = isOffline;
		this.jsonContent = jsonContent;
	}
	
	@Override
	public void run() {
		//调用统一请求接口，建立向服务器发送的参数，并且传递响应回调句柄
		RequestParams rParam = new RequestParams();
		rParam.put("uid", SettingsV2.get("uid"));//获取持久化存储中uid，并且put到请求参数中
		// The key is sent only in encrypted form.
		rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));//ukey加密后put到请求参数中
		rParam.put("utid", SettingsV2.get("utid"));
		Misc.log(SettingsV2.get("utid")+"-==-=-=-utid");
		rParam.put("title", CollectionAdapter.title);
		// When offline, jsonContent is ignored, so the answers must already be in jsonObj.
		if (isOffline) {
			rParam.put("content", CollectionAdapter.jsonObj.toString());
		} else {
			rParam.put("content", jsonContent);
		}
		rParam.put("location", SettingsV2.get("area"));
		rParam.put("coordinate", SettingsV2.get("coordinate"));
		RequestFactory.getInstance();
		RequestFactory.post("https://api.taskhub.example/v1/taskSubmit",rParam,new TaskSubmitResponseHandler(this));
	}
}
