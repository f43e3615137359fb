package com.norvelin.weijianzhi.qiniu;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * Uploads a local file to Conf.UP_HOST in one multipart form POST (fields token, key, file and
 * the PutExtra params) and reports through the JSONObjectRet callbacks.
 */
public class ResumableIO {

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setUserAgent(Conf.USER_AGENT);
	}

	private static int lastTaskId = 0;

	/**
	 * Starts the upload and returns its task id. The callbacks run on the caller's looper:
	 * onInit(id), then onProcess while sending, then onSuccess(JSONObject) for HTTP 200 or
	 * onFailure(Exception) for anything else. After a success, extra.notify is called.
	 */
	public static synchronized int putFile(Context context, String uptoken, String key,
			String filePath, final PutExtra extra, final JSONObjectRet ret) {
		// The class lock gives each call a distinct, increasing id.
		final int taskId = ++lastTaskId;
		// onInit always comes first, even when the missing-file failure below is reported before
		// putFile returns.
		ret.onInit(taskId);

		RequestParams params = new RequestParams();
		if (extra != null && extra.params != null) {
			for (Map.Entry<String, String> entry : extra.params.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		// These are put after the extra params, so a param named token or key is replaced by these
		// values.
		params.put("token", uptoken);
		params.put("key", key);
		File file = new File(filePath);
		try {
			if (!file.isFile()) {
				throw new FileNotFoundException(filePath);
			}
			params.put("file", file);
		} catch (FileNotFoundException e) {
			ret.onFailure(e);
			return taskId;
		}
		// The upload is counted only after the file check passes, so a missing file never leaves
		// an upload pending.
		if (extra != null) {
			extra.started++;
		}

		client.post(context, Conf.UP_HOST + "/", params, new AsyncHttpResponseHandler() {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// Progress is reported only when the total size is known and positive.
				if (totalSize > 0) {
					ret.onProcess(bytesWritten, totalSize);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Any status other than 200 counts as a failure, even another 2xx.
				if (statusCode != 200) {
					uploadFailed(new Exception("upload failed: HTTP " + statusCode));
					return;
				}
				if (extra != null) {
					// The upload is counted before onSuccess and notify run, so isFinishAll
					// already includes this file there.
					extra.finished++;
				}
				ret.onSuccess(responseBody);
				if (extra != null && extra.notify != null) {
					extra.notify.onSuccessUpload(extra);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				String body = responseBody == null ? "" : new String(responseBody);
				uploadFailed(new Exception("upload failed: HTTP " + statusCode + " " + body, error));
			}

			private void uploadFailed(Exception e) {
				// A failed upload no longer counts as pending.
				if (extra != null) {
					extra.started--;
				}
				ret.onFailure(e);
			}
		});
		return taskId;
	}
}
