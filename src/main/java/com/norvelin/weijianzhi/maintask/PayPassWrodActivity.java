/*
 * Lets the user set a six-digit payment password by typing it twice and sending both copies to the
 * server. The next button runs isOk, which checks its rules in order, and calls setPassword only
 * when every rule passes. If the server answers with a true status and a non-empty data array, the
 * first entry's result text goes to Misc.alert and the static PublishPositionEntity.hasPayPassword
 * flag is set. PaySelectActivity reads that flag to choose between this page and its password
 * dialog, and this page then finishes.
 */
package com.norvelin.weijianzhi.maintask;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.entity.PublishPositionEntity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: PayPassWrodActivity 
* @Description: 设置支付密码页面 
*
 */
public class PayPassWrodActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * mPay holds the new password and mPay2 its confirmation.
	 */
	private EditText mPay,mPay2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_pay_password_layout);
		initView();
	}

	private void initView() {
		initTitleBar();
		titleLeftBack.setOnClickListener(this);
		titleMidtV.setText("设置支付密码");
		mPay = (EditText) findViewById(R.id.pay_paw);
		mPay2 = (EditText) findViewById(R.id.pay_paw_two);
		findViewById(R.id.next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.next:
			if (isOk()) {
				setPassword();
			}
			break;
		}
	}

	private boolean isOk() {
		boolean isOk = false;
		// Checks run in order and only the first failing rule is shown; length must be exactly 6
		// characters, as the pay dialog's password is.
		if (!Misc.notNull(mPay.getText().toString())) {
			Misc.alert("请输入支付密码");
		}else if(mPay.getText().toString().length() != 6){
			Misc.alert("支付密码只能为六位");
		}else if (!Misc.notNull(mPay2.getText().toString())) {
			Misc.alert("请再次输入支付密码");
		}else if(!mPay.getText().toString().equals(mPay2.getText().toString())){
			Misc.alert("两次密码不一致");
		}else{
			isOk = true;
		}
		return isOk;
	}
	
	private void setPassword(){
		// Both fields are sent, and isOk has already shown that they are equal.
		HttpRequestUtils.doHttpSetPassword(mPay.getText().toString(),mPay2.getText().toString(),new  MyAsyncHttpResponseHandler(this,getSupportFragmentManager(),getResources()){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					if(jsonO.optBoolean("status")){
						JSONArray optJSONArray = jsonO.optJSONArray("data");
						// An empty data array leaves the page open with nothing passed to
						// Misc.alert, even when status is true.
						if (optJSONArray.length() != 0) {
							JSONObject optJSONObject = optJSONArray.optJSONObject(0);
							Misc.alert(optJSONObject.optString("result"));
							PublishPositionEntity.hasPayPassword = true;
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
