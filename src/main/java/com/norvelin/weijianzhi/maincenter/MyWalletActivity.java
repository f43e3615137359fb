/*
 * Shows the user's withdrawable balance and decides where a withdrawal goes. The balance and bind
 * status are fetched on every resume and cached in fields. The withdraw button opens
 * MyTiXianActivity with the cached amount, or the binding screen when no payout account is bound.
 */
package com.norvelin.weijianzhi.maincenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.NoLodingAsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mMoney;
	private String money;
	/**
	 * Starts at 0, so a tap before the response arrives goes to the binding screen; only the exact
	 * value 1 from bindStatus counts as bound.
	 */
	private String isBoundPay="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_mywallet_layout);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refetching on each resume picks up a binding or withdrawal made on the screens this one
		// opens.
		initDataMon();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void initDataMon() {
		HttpRequestUtils.doHttpGetUsetMoney(new NoLodingAsyncHttpResponseHandler(
				this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					// A false status or empty data leaves the previous balance and bind status in
					// place.
					if (jsonO.optBoolean("status")) {
						JSONArray data = jsonO.optJSONArray("data");
						if(data.length()>0){
							JSONObject item = data.optJSONObject(0);
							// The raw bonus string is kept to pass to the withdrawal screen, while
							// the display adds a yuan sign.
							money = item.optString("bonus");
							mMoney.setText("￥" + item.optString("bonus"));
							isBoundPay=item.optString("bindStatus");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	private void initView() {
		initTitleBar();
		titleLeftBack.setOnClickListener(this);
		titleMidtV.setText("我的钱包");
		mMoney = (TextView) findViewById(R.id.money);
		findViewById(R.id.tixian).setOnClickListener(this);
		findViewById(R.id.tixian_record).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.tixian:// 提现
			if("1".equals(isBoundPay)){
				Intent i = new Intent(this, MyTiXianActivity.class);
				// money is null until the first successful response.
				i.putExtra("money", money);
				startActivity(i);
			}else{
				startActivity(new Intent(this, BoundAliPayActivity.class));	
			}
			
			break;
		case R.id.tixian_record:
			startActivity(new Intent(this, TiXianRecordActivity.class));
			break;
		}
	}
}
