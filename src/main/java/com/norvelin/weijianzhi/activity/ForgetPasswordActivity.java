/*
 * First step of password recovery: the user enters a phone number, requests a verification code,
 * and then moves on to ForgetPasswordTwoActivity with the phone number and the typed code.
 * requestCode calls HttpRequestUtils and, on a success status, stores the returned code and starts
 * a 120-second TimeCount that keeps the request button unclickable while it counts. A
 * CloseReceiver registered in onCreate for the com.norvelin.weijianzhi action finishes this screen
 * when the second step broadcasts that action after a successful reset.
 */
package com.norvelin.weijianzhi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 忘记密码 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText phoneEdt;
	/*** 获取验证码 */
	private TextView verificationBtn;
	/*** 验证码输入 */
	private EditText verificationEdt;

	private Button saveBtn;
	/** 定时器 */
	private TimeCount time;
	private CloseReceiver closeReceiver;
	/**
	 * Filled from the data.code field of a successful code response; starts as an empty string.
	 */
	private String mCode= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_passwrd_layout);
		initView();
		onclicklistener();
		registerCloseReceiver();
	}

	/** 注册广播 */
	private void registerCloseReceiver() {
		closeReceiver = new CloseReceiver();
		IntentFilter intentFilter = new IntentFilter("com.norvelin.weijianzhi");
		registerReceiver(closeReceiver, intentFilter);
	}

	/** 初始化控件 */
	public void initView() {
		initTitleBar();
		saveBtn = (Button) findViewById(R.id.save_btn);
		titleMidtV.setText("忘记密码");
		verificationBtn = (TextView) findViewById(R.id.get_yanzheng_btn);
		verificationEdt = (EditText) findViewById(R.id.yanzheng_edt);
		phoneEdt = (EditText) findViewById(R.id.phone_edt);
		Misc.showSoftMode(phoneEdt);
		// 120000 ms in 1000 ms ticks: the button text counts down in whole seconds, e.g. 45300 ms
		// left shows 45秒, until onFinish makes it clickable again.
		time = new TimeCount(120000, 1000);
	}

	/** 点击事件监听 */
	public void onclicklistener() {
		titleLeftBack.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		verificationBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_yanzheng_btn:
			// Only checks that the trimmed phone field is not empty; the stricter format check
			// happens at the save step.
			if (phoneEdt.getText().toString().trim().equals("")) {
				ToastUtil("请输入您的手机号码");
			} else {
				requestCode();
				
			}
			break;
		case R.id.save_btn:
			// Requires exactly 11 characters starting with 1, so "13800000000" passes while a
			// 10-digit number or one starting with 2 shows the prompt.
			if (phoneEdt.getText().toString().length() != 11
					|| !"1".equals(phoneEdt.getText().toString()
							.substring(0, 1))) {
				ToastUtil("请输入手机号");
			} else if (verificationEdt.getText() != null
					&& "".equals(verificationEdt.getText().toString().trim())) {
				ToastUtil("请输入验证码");
			} else {// 验证码由服务器在重置密码时核对
				Intent intent = new Intent(this, ForgetPasswordTwoActivity.class);
				// The typed code is passed on as entered; ForgetPasswordTwoActivity sends it to
				// the server together with the new password.
				intent.putExtra("code", verificationEdt.getText().toString());
				intent.putExtra("tel", phoneEdt.getText().toString());
				startActivity(intent);
			}
			break;
		case R.id.title_left_btn_back:
			this.onBackPressed();
			break;
		}
	}

	/*** 提示信息 */
	public void ToastUtil(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取验证码
	 */
	private void requestCode() {
		HttpRequestUtils.doHttpForCode(phoneEdt.getText().toString().trim(),
				new MyAsyncHttpResponseHandler(ForgetPasswordActivity.this,
						getSupportFragmentManager(), getResources()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(
									responseBody));
							// On status true the button is greyed and the timer started; otherwise
							// the response's errMessage is shown and the button stays usable.
							if (jsonO.optBoolean("status")) {
								JSONObject optJSONObject = jsonO
										.optJSONObject("data");
								
								mCode = optJSONObject.optString("code");
            					verificationBtn.setTextColor(ForgetPasswordActivity.this.getResources().getColor(R.color.gray05));
								time.start();
							} else {
								Misc.alert(jsonO.optString("errMessage"));
							}
							System.out.println(jsonO.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						super.onFailure(statusCode, headers, responseBody,
								error);
					}

				});
	}

	/*** 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			verificationBtn.setText("重新获取");
			verificationBtn.setTextColor(getResources().getColor(R.color.red_7));
			verificationBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled on every tick, so further code requests are blocked for the whole
			// countdown.
			verificationBtn.setClickable(false);
			verificationBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/** 定义一个广播接收器实现 关闭页面 */
	public class CloseReceiver extends BroadcastReceiver {
		public CloseReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishing here takes the first recovery step off the back stack once the reset has
			// succeeded.
			finish();
		}
	}


}
