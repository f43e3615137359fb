/*
 * Confirms a withdrawal of the amount passed in as the money extra, to the Alipay account number
 * saved in preferences. The amount and account are written on every resume, so after the user
 * edits the account through BoundAliPayActivity the new number shows on return. Submitting calls
 * the payout request and closes the screen once the server returns a result.
 */
package com.norvelin.weijianzhi.maincenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTiXianActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mPay_num;
	private TextView mMoney;
	private String mAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_tixian_layout);
		// Kept as the raw string from the wallet screen and only displayed.
		mAmount = getIntent().getStringExtra("money");
		initView();
	}

	private void initView() {
		initTitleBar();
		titleLeftBack.setOnClickListener(this);
		titleMidtV.setText("提现");
		findViewById(R.id.linear).setOnClickListener(this);
		findViewById(R.id.affirm).setOnClickListener(this);
		mPay_num = (TextView) findViewById(R.id.pay_num);
		mMoney = (TextView) findViewById(R.id.money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.affirm:// 确认提交
			getPayMoney();
			break;
		case R.id.linear:
			startActivity(new Intent(this, BoundAliPayActivity.class));
			break;
		}
	}

	/**
	 * 确认提交
	 */
	public void getPayMoney() {
		HttpRequestUtils.doHttpGetPayMoney(new MyAsyncHttpResponseHandler(this,
				getSupportFragmentManager(), getResources()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// A true status with a non-empty data array shows the first item's result and
					// finishes. A true status with an empty array does nothing, and a false status
					// shows errMessage.
					if (json.optBoolean("status")) {
						JSONArray data = json.optJSONArray("data");
						if (data.length()!=0) {
							Misc.alert(data.optJSONObject(0).optString("result"));
							MyTiXianActivity.this.finish();
						}
					} else {
						Misc.alert(json.optString("errMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network or HTTP failures also get a generic server-error alert after the base
				// handler's own handling.
				super.onFailure(statusCode, headers, responseBody, error);
				Misc.alert("服务器出错");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-read on resume rather than in onCreate, so a binding change made in
		// BoundAliPayActivity appears when the user comes back.
		mPay_num.setText(sharedUtils.getALiPayNumber());
		mMoney.setText("提现金额 :" + mAmount + "元");

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
