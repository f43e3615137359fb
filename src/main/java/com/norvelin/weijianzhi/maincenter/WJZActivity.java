/*
 * Shows the app version from BuildConfig at once. It then fetches settings with a handler that has
 * no loading dialog and fills in the business and customer-service QQ numbers from the first
 * element of data. A false status shows the server's errMessage. A body that is not JSON is only
 * logged, and both fields stay as the layout left them.
 */
package com.norvelin.weijianzhi.maincenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvelin.weijianzhi.BuildConfig;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.NoLodingAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于微兼职: 版本号和服务器给出的商务合作、客服 QQ.
 */
public class WJZActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBusinesQQ;
	private TextView mCustomerQQ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wjz_layout);
		initView();
		initData();
	}

	private void initView() {
		initTitleBar();
		titleMidtV.setText("关于微兼职");
		titleLeftBack.setOnClickListener(this);
		TextView version = (TextView) findViewById(R.id.wjz_version);
		// VERSION_NAME is fixed at build time, so no request is needed for it.
		version.setText("版本号: " + BuildConfig.VERSION_NAME);
		mBusinesQQ = (TextView) findViewById(R.id.wjz_busines_qq);
		mCustomerQQ = (TextView) findViewById(R.id.wjz_customer_qq);
	}

	private void initData() {
		HttpRequestUtils.doHttpSettingItem(new NoLodingAsyncHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					if (jsonO.optBoolean("status")) {
						JSONArray data = jsonO.optJSONArray("data");
						// An absent or empty data array leaves both fields unchanged.
						if (data != null && data.length() > 0) {
							JSONObject item = data.optJSONObject(0);
							// optString shows a missing key as empty text.
							mBusinesQQ.setText(item.optString("busines_qq"));
							mCustomerQQ.setText(item.optString("customer_qq"));
						}
					} else {
						Misc.alert(jsonO.optString("errMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
