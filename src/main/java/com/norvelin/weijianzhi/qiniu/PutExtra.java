package com.norvelin.weijianzhi.qiniu;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Extra form fields and upload state shared by the putFile calls it is passed to. ResumableIO
 * counts the uploads started and finished with it and calls notify after each finished file.
 */
public class PutExtra {

	/**
	 * Sent as additional form fields of the upload (e.g. "x:a").
	 */
	public Map<String, String> params;

	public INotify notify;

	/**
	 * started and finished are changed only by ResumableIO.putFile; a failed upload takes its
	 * start back off.
	 */
	int started;

	int finished;

	public interface INotify {
		void onSuccessUpload(PutExtra extra);
	}

	/**
	 * True once every upload started with this extra has finished.
	 */
	public boolean isFinishAll() {
		// With nothing started this is true (0 >= 0). Three started, one failed and two finished
		// gives 2 >= 2.
		return finished >= started;
	}

	/**
	 * The state as JSON: params plus the started and finished counts.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				paramsJson.put(entry.getKey(), entry.getValue());
			}
		}
		json.put("params", paramsJson);
		json.put("started", started);
		json.put("finished", finished);
		return json;
	}
}
