/*
 * Runs the sign-up (or, per the "flag" extra, account-modify) screen: a verification-code button
 * and a submit button each post form fields to a server through RequestFactory. The code button
 * first starts a 60-second TimeCount that locks it and shows the remaining seconds, then sends the
 * phone number. Submit checks the fields in a fixed order and only then calls regist(). regist()
 * stores the returned session values in SettingsV2 and opens MainPageActivity. Both requests are
 * queued on a main-thread Handler with a 50 ms delay, so they read the EditText contents when they
 * run, not when the button was tapped.
 */
package com.norvelin.weijianzhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.api.RequestFactory;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.util.DialogCreater;
import com.norvelin.weijianzhi.util.Misc;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText phoneEdt, passwordEdt, okPasswordEdt, verificationEdt,
			userNameEdt, fromTelEdt;
	private Button verificationBtn, registBtn;
	private TimeCount time;
	private ImageView leftBtn;
    private TextView rightBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registratactivity);
		initView();
		onclicklistener();
	}

	public void initView() {
		AppManager.getInstance().addActivity(RegisterActivity.this);
		userNameEdt = (EditText) findViewById(R.id.user_name_edt);
		phoneEdt = (EditText) findViewById(R.id.phone_edt);
		passwordEdt = (EditText) findViewById(R.id.password_edt);
		okPasswordEdt = (EditText) findViewById(R.id.ok_password_edt);
		verificationEdt = (EditText) findViewById(R.id.yanzheng_edt);
		fromTelEdt = (EditText) findViewById(R.id.fromtel_edt);
		verificationBtn = (Button) findViewById(R.id.get_yanzheng_btn);
		registBtn = (Button) findViewById(R.id.regist_btn);
		leftBtn = (ImageView) findViewById(R.id.goBack);
		leftBtn.setVisibility(View.VISIBLE);
        rightBtn = (TextView) findViewById(R.id.saveBtn);
        rightBtn.setVisibility(View.VISIBLE);
		// 60000 ms in total with a tick every 1000 ms; onTick divides the remaining milliseconds
		// by 1000, so 42,300 ms left shows as "42" followed by the seconds suffix.
		time = new TimeCount(60000, 1000);

		// Callers must put a "flag" string in the extras; any value other than "reg" switches the
		// submit label and also relabels the right header button, which always leads to
		// LoginActivity.
		if (getIntent().getExtras().getString("flag").equals("reg")) {
			registBtn.setText("注		册");
		} else {
			registBtn.setText("修		改");
            rightBtn.setText("登录");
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

	public void onclicklistener() {
		verificationBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_yanzheng_btn:
			if (phoneEdt.getText().toString().equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				// The countdown starts before the request is sent, so the button stays locked for
				// the full minute even if sending fails.
				time.start();
				sendVerifica();
			}
			break;
		case R.id.regist_btn:
			// Only the first empty or mismatched field produces a toast; fromTelEdt is never
			// checked, so it may be sent empty.
			if (userNameEdt.getText().toString().equals("")) {
				toastUtil("请输入用户名");
			}else if (phoneEdt.getText().toString().equals("")) {
				toastUtil("请输入注册手机号");
			}
			else if (passwordEdt.getText().toString().equals("")) {
				toastUtil("请输入注册密码");
			}
			else if(okPasswordEdt.getText().toString().equals("")){
				toastUtil("请确认密码");
			}
			else if(!passwordEdt.getText().toString().equals(okPasswordEdt.getText().toString())){
				toastUtil("两次输入密码不一致,请重新输入");
			}
			else if (verificationEdt.getText().toString().equals("")) {
				toastUtil("请输入验证码");
			}
			else {
				regist();
			}
			break;
		case R.id.goBack:
			finish();
			break;
            case R.id.saveBtn:
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
                finish();
            break;
		default:
			break;
		}
	}

	/**
	 * Reuses one instance per activity; each start restarts the full 60 seconds. The button is
	 * disabled from onTick rather than at start, and onFinish restores the label and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verificationBtn.setText("获取验证码");
			verificationBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verificationBtn.setClickable(false);
			verificationBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	public void toastUtil(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The server's "msg" field decides the outcome: "ok" shows a success toast, and any other
	 * value is shown to the user as-is. A response that is not valid JSON is only logged.
	 */
	public void sendVerifica() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {

				RequestParams rParam = new RequestParams();
				rParam.put("tel", phoneEdt.getText().toString());
				RequestFactory factory = RequestFactory.getInstance();
				factory.post("https://api.taskhub.example/v1/sendMessage", rParam,
						new AsyncHttpResponseHandler() {
							public void onSuccess(String response) {
								try {

									JSONObject json = new JSONObject(response);
									String code = json.getString("msg");
									if ("ok".equals(code)) {
										Toast.makeText(RegisterActivity.this,
												"短信发送成功", Toast.LENGTH_SHORT)
												.show();
									} else {
										toastUtil(code);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
							}
						});
			}
		}, 50);
	}

	/**
	 * The progress dialog opened here is closed in the "ok" branch, in the non-ok branch and in
	 * onFailure.
	 */
	public void regist() {
		DialogCreater.showProcessDialog(this,
				this.getResources().getString(R.string.wait_title),
				this.getResources().getString(R.string.wait_msg), null, 0);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {

				RequestParams rParam = new RequestParams();
				rParam.put("username", userNameEdt.getText().toString());
				rParam.put("tel", phoneEdt.getText().toString());
				rParam.put("password", passwordEdt.getText().toString());
				rParam.put("pincode", verificationEdt.getText().toString());
				// The stored "imei" setting is sent along with the form fields.
				rParam.put("imei", SettingsV2.get("imei"));
				rParam.put("fromtel", fromTelEdt.getText().toString());

				RequestFactory factory = RequestFactory.getInstance();
				factory.post("https://api.taskhub.example/v1/reg", rParam,
						new AsyncHttpResponseHandler() {
							public void onSuccess(String response) {
								try {
								    
									Misc.log("https://api.taskhub.example/v1/reg"+"----response----->");
									
									JSONObject json = new JSONObject(response);
									
									String code = json.getString("msg");
									
									Misc.log(code+"----code----->");
									
									
									if ("ok".equals(code)) {
										// "data" is read as a string and parsed again as its own
										// JSON object; each getString below throws JSONException
										// if its key is missing, which skips every SettingsV2
										// write.
										String data = json.getString("data");
										JSONObject obj = new JSONObject(data);
										String ukey = obj.getString("ukey");
										String uId = obj.getString("uid");
										String username = obj
												.getString("username");
										String phone = obj.getString("tel");
										SettingsV2.set("islogin", "2");
										// ukey is stored only after passing through
										// Encrypt.setEncrypt; SonTaskActivity reads it back
										// through Encrypt.getEncrypt before sending it.
										SettingsV2.set("ukey", Encrypt.setEncrypt(ukey));
										SettingsV2.set("uid", uId);
										SettingsV2.set("username", username);
										SettingsV2.set("phone", phone);
										// optString is used here, so a response without "uptoken"
										// still completes the login writes, unlike the required
										// keys above.
										SettingsV2.set("uptoken", obj.optString("uptoken"));

										// RegisterActivity is not finished here, so it stays on
										// the back stack under the main page.
										Intent intent = new Intent();
										intent.setClass(RegisterActivity.this,
												MainPageActivity.class);
										RegisterActivity.this
												.startActivity(intent);
										DialogCreater
												.closeDialog(RegisterActivity.this);
									} else {
										Toast.makeText(RegisterActivity.this,
												code, Toast.LENGTH_SHORT)
												.show();
										DialogCreater
												.closeDialog(RegisterActivity.this);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								toastUtil("网络不给力，请稍后重试~");
								DialogCreater.closeDialog(RegisterActivity.this);
							}
						});
			}
		}, 50);
	}
}
