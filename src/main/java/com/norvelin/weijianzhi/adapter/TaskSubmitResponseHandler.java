/*
 * Handles the server's reply to a task submission by parsing the body as JSON and reading its
 * "msg". If it equals the fixed success text, a success toast appears and the local TaskDB row for
 * the current "tid" is deleted. Any other message is shown as a toast, and a malformed body is
 * only logged.
 */
package com.norvelin.weijianzhi.adapter;

import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class TaskSubmitResponseHandler extends AsyncHttpResponseHandler {
	
	final TaskSubmitRunnable owner;
	
	TaskSubmitResponseHandler(final TaskSubmitRunnable owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			
			String code = jsonObject.getString("msg");
			if ("提交成功".equals(code)) {
				Toast.makeText(CollectionAdapter.context, R.string.task_submit_ok, Toast.LENGTH_SHORT).show();
				CollectionAdapter.tDb.delete(SettingsV2.get("tid"));
			} else {
				Toast.makeText(CollectionAdapter.context, code, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
	}
}
