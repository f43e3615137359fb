/*
 * Second step of password recovery: it takes the code and phone number passed by
 * ForgetPasswordActivity, lets the user enter a new password and submits all three through
 * HttpRequestUtils. On a success response with a non-empty data array it shows the first element's
 * result text, broadcasts the com.norvelin.weijianzhi action so the first step finishes, opens
 * LoginActivity and finishes itself. onResume and onPause report screen time to MobclickAgent.
 */
package com.norvelin.weijianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class ForgetPasswordTwoActivity extends BaseActivity implements
		View.OnClickListener {
	private String mCode;
	private String mTel;
	private EditText mPaw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_forget_paw_layout);
		// Both extras come from the first step's intent; if the activity is opened without them
		// they are null.
		mCode = getIntent().getStringExtra("code");
		mTel = getIntent().getStringExtra("tel");
		initView();
	}

	private void initView() {
		
		initTitleBar();
		titleLeftBack.setOnClickListener(this);
		titleMidtV.setText("修改密码");
		mPaw = (EditText)findViewById(R.id.phone_edt);
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		//统计时长
		MobclickAgent.onResume(ForgetPasswordTwoActivity.this);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		//统计时长
		MobclickAgent.onPause(ForgetPasswordTwoActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			// Checks run in order: the password must pass Misc.notNull and have at least 6
			// characters, and submission happens only when Misc.notNull also accepts mCode;
			// otherwise the click does nothing.
			if(!Misc.notNull(mPaw.getText().toString())){
				Misc.alert("请输入新密码");
			}else if(mPaw.getText().toString().length() < 6){
				Misc.alert("密码长度6-12位");
			}else if(Misc.notNull(mCode)&& Misc.notNull(mCode)){
				submitData();
			}
			break;
		case R.id.title_left_btn_back:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

	
	public void submitData() {
		HttpRequestUtils
				.doHttpUserForgetPassword(mPaw.getText().toString(), mTel, mCode,
						new MyAsyncHttpResponseHandler(ForgetPasswordTwoActivity.this,
								getSupportFragmentManager(), getResources()) {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								super.onSuccess(statusCode, headers, responseBody);
								try {
									JSONObject jsonObject = new JSONObject(new String(
											responseBody));
									if(jsonObject.optBoolean("status")){
										JSONArray optJSONArray = jsonObject.optJSONArray("data");
										if(optJSONArray.length() != 0){
											JSONObject optJSONObject = optJSONArray.optJSONObject(0);
											String result = optJSONObject.optString("result");
											Misc.alert(result);
											Intent intent2 = new Intent();
											// This action matches the IntentFilter of
											// ForgetPasswordActivity's CloseReceiver, which
											// finishes that screen.
											intent2.setAction("com.norvelin.weijianzhi");
											sendBroadcast(intent2);
											Intent intent = new Intent(
													ForgetPasswordTwoActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}
									} else {
										// When status is false the server's errMessage is shown
										// and the user stays on this screen to try again.
										Misc.alert(jsonObject.optString("errMessage"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
	}

}
