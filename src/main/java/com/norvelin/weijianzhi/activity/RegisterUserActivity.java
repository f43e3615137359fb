/*
 * Registration screen in two steps that share the field mCode. Tapping the timer view checks the
 * phone number, asks the server for an SMS code in requestCode, keeps the code the server returns
 * in mCode and starts a two-minute countdown that blocks repeat requests. Tapping confirm runs
 * isOk, which compares the typed code with mCode locally; doRegister then sends the form and, on
 * success, saves the returned tokens and tags through sharedUtils and opens
 * PerfectInfoOneActivity.
 */
package com.norvelin.weijianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.AppManager;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.LodingFragmentDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册-Activity
 * 
 * @see HttpRequestUtils
 */
public class RegisterUserActivity extends BaseActivity implements View.OnClickListener {
	private EditText mPassCode;
	private EditText mPassWord;
	private EditText mPhoneNumber;
	private TimeCount timeCount;
	private TextView mTime;
	private Button mAffirm;
	private String mCode;
	private EditText mNick;
	private CheckBox cb;
	private TextView mTv_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_pay_pass_layout);
		// 60 * 2 * 1000 = 120000 ms in total with one tick every 1000 ms, so the label counts down
		// in whole seconds over two minutes.
		timeCount = new TimeCount(60 * 2 * 1000, 1000);
		initView();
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

	private void initView() {
		initTitleBar();
		titleLeftBack.setOnClickListener(this);
		titleMidtV.setText("注册");
		mNick = (EditText) findViewById(R.id.nick);
		mPhoneNumber = (EditText) findViewById(R.id.phone_number);
		mPassCode = (EditText) findViewById(R.id.pass_code);
		mPassWord = (EditText) findViewById(R.id.password);
		mAffirm = (Button) findViewById(R.id.affirm);
		mTime = (TextView) findViewById(R.id.time);
		cb = (CheckBox) findViewById(R.id.checkBox);
		mTv_text = (TextView) findViewById(R.id.tv_text);
		mTv_text.setText(Html.fromHtml("<u>用户协议</u>"));
		mTv_text.setOnClickListener(this);
		mTime.setOnClickListener(this);
		mAffirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.time:
			// Accepted numbers are exactly 11 characters starting with "1"; e.g. "12345678901"
			// passes, while a 10-character entry or one starting with "2" gets the format alert.
			if (!Misc.notNull(mPhoneNumber.getText().toString())) {
				Misc.alert("请输入您的手机号");
			} else if (mPhoneNumber.getText().toString().length() == 11
					&& "1".equals(mPhoneNumber.getText().toString().substring(0, 1))) {
				requestCode(mPhoneNumber.getText().toString());
			} else {
				Misc.alert("请输入正确的手机号码");
			}
			break;
		case R.id.tv_text:
			Intent i = new Intent(RegisterUserActivity.this, XieYiActivity.class);
			startActivity(i);
			break;
		case R.id.affirm:
			// The nickname is not checked by isOk and is sent as typed.
			if (isOk()) {
				doRegister(mPhoneNumber.getText().toString(), mPassWord.getText().toString(), mPassCode.getText()
						.toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证参数
	 * 
	 * @return
	 */
	public boolean isOk() {
		if (!Misc.notNull(mPhoneNumber.getText().toString())) {
			Misc.alert("请输入您的手机号");
		} else if (mPhoneNumber.getText().toString().length() == 11
				&& "1".equals(mPhoneNumber.getText().toString().substring(0, 1))) {
			if (!Misc.notNull(mPassCode.getText().toString())) {
				Misc.alert("请输入验证码");
			} else if (!mPassCode.getText().toString().equals(mCode)) {
				Misc.alert("验证码错误");
			} else if (!Misc.notNull(mPassWord.getText().toString()) || mPassWord.getText().toString().length() < 6) {
				Misc.alert("请输入6位以上密码");
			} else if (!cb.isChecked()) {
				Misc.alert("您需要同意用户协议");
			} else {
				return true;
			}
		} else {
			Misc.alert("请输入正确的手机号码");
		}
		return false;
	}

	/**
	 * 请求验证码
	 * 
	 * @param tel
	 */
	private void requestCode(String tel) {
		HttpRequestUtils.doHttpRegisterCode(tel, new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(),
				getResources()) {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					// A false or missing "status" shows the server's errMessage and leaves the
					// timer view clickable for another try.
					if (!jsonO.optBoolean("status")) {
						Misc.alert(jsonO.optString("errMessage"));
					} else {
						JSONObject optJSONObject = jsonO.optJSONObject("data");
						// The server's code is kept so isOk can check the typed code without
						// another request.
						mCode = optJSONObject.optString("code");
						// The label is greyed and the countdown started only after the server
						// accepted the request; TimeCount then keeps the view unclickable until it
						// ends.
						mTime.setTextColor(getResources().getColor(R.color.gray05));
						timeCount.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The loading dialog is dismissed here, once the request has finished.
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
			}

		});
	}

	/**
	 * 注册链接
	 * 
	 * @param password
	 * @param messageCode
	 */
	private void doRegister(String tel, String password, String messageCode) {
		HttpRequestUtils.doHttpRegister(tel, password, messageCode, mNick.getText().toString(),
				new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(), getResources()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(responseBody));

							if (jsonO.optBoolean("status")) {
								JSONArray optJSONArray = jsonO.optJSONArray("data");
								// Only the first element of "data" is used; an empty array leaves
								// the user on this screen with no message.
								if (optJSONArray.length() != 0) {
									JSONObject optJSONObject = optJSONArray.optJSONObject(0);
									// Tokens, phone number and alias are saved before the next
									// screen is started.
									sharedUtils.setAccess_token(optJSONObject.optString("access_token"));
									sharedUtils.setQiNiuiToken(Misc.getToken(optJSONObject.optString("qiniuToken")));
									sharedUtils.setUserName(optJSONObject.optString("tel"));
									sharedUtils.setAlias(optJSONObject.optString("alias"));
									JSONArray tags = optJSONObject.optJSONArray("tag");
									// Tags are joined with "|" and no trailing separator, e.g.
									// ["a","b","c"] becomes "a|b|c"; an empty list stores "".
									String mTags = "";
									for (int j = 0; j < tags.length(); j++) {
										if (j != (tags.length() - 1)) {
											mTags += tags.getString(j) + "|";
										} else {
											mTags += tags.getString(j);
										}
									}
									sharedUtils.setTags(mTags);
									startActivity(new Intent(RegisterUserActivity.this, PerfectInfoOneActivity.class));
									AppManager.getAppManager().finishActivity();
									finish();
								}
							} else {
								Misc.alert(jsonO.optString("errMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						LodingFragmentDialog.dismiss(getSupportFragmentManager());
					}
				});
	}

	/**
	 * Countdown for the code view: onTick keeps it unclickable and shows the remaining whole
	 * seconds (millisUntilFinished / 1000, e.g. 45600 ms shows "45秒"); onFinish makes it clickable
	 * again with the retry text.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mTime.setText("重新获取");
			mTime.setTextColor(getResources().getColor(R.color.red_7));
			mTime.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mTime.setClickable(false);
			mTime.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
