/*
 * Password-change screen that sends an SMS code to the stored phone number and then submits the
 * new password. The code button starts a 60-second countdown that disables the button, and it
 * posts a request to send the code. Save checks the three password fields and then posts uid,
 * encrypted ukey, phone, both passwords and the code. On an "ok" reply, the local database is
 * cleared, the main page opens and this screen finishes. Both requests run from a Runnable posted
 * 50 ms later on the main thread.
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
import com.norvelin.weijianzhi.context.WeijianzhiApplication;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.util.Misc;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements View.OnClickListener{
	private ImageView leftBtn;
	private TextView rightBtn;
	private Button pincodeBtn;
	private EditText pincodeEdt,oldPasswordEdt,newPasswordEdt,confirmNewPasswordEdt;
	/**
	 * Created once in initView and restarted on each tap of the code button.
	 */
	private TimeCount time;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.changepasswordactivity);
		initView();
		onclicklistener();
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goBack:
				finish();
				break;
			case R.id.saveBtn:				
				// Checks run in order and stop at the first failure; the verification code is not
				// checked here, so the server decides whether it is valid.
				if(oldPasswordEdt.getText().toString().trim().equals("")){
					ToastUtil("请输入原密码");
				}else if(newPasswordEdt.getText().toString().trim().equals("")){
					ToastUtil("请输入新密码");
				}else if(confirmNewPasswordEdt.getText().toString().trim().equals("")){
					ToastUtil("请确认新密码");
				}else if(!newPasswordEdt.getText().toString().equals(confirmNewPasswordEdt.getText().toString().trim())){
					ToastUtil("两次密码输入不一致，请重新设定");
				}else{
					changePassword();
				}
				break;
			case R.id.get_yanzheng_btn:
				// The countdown starts before the request, so the button is disabled by the first
				// tick without waiting for the server.
				time.start();
				sendVerifica();
				break;
			default:
				break;
		}
		
	}
	public void sendVerifica(){

		// The Handler is created in onClick, so the Runnable and the request call run on the main
		// thread 50 ms later.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				RequestParams rParam = new RequestParams();
				// The number comes from SettingsV2 and not from this screen, so the code goes to
				// the phone already stored for the account.
				rParam.put("tel", SettingsV2.get("phone"));
				RequestFactory.getInstance();
				RequestFactory.post("https://api.parttime.example/v1/sendMessage", rParam, new AsyncHttpResponseHandler(){
					@Override  
		            public void onSuccess(String response) {  
						try {
							JSONObject jObj = new JSONObject(response);
							// Only a non-"ok" msg is shown; JSON parse errors are just logged.
							String code = jObj.getString("msg");
							if(!"ok".equals(code))
								Toast.makeText(ChangePasswordActivity.this, code, Toast.LENGTH_SHORT).show();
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
		},50);
	}
	public void ToastUtil(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	public void initView(){
		AppManager.getInstance().addActivity(this);
		leftBtn = (ImageView) findViewById(R.id.goBack);
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn = (TextView) findViewById(R.id.saveBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("保存");
		rightBtn.setOnClickListener(this);
		pincodeEdt = (EditText) findViewById(R.id.yanzheng_edt);
		pincodeBtn = (Button) findViewById(R.id.get_yanzheng_btn);
		pincodeBtn.setOnClickListener(this);
		oldPasswordEdt = (EditText) findViewById(R.id.old_password_edt);
		newPasswordEdt = (EditText) findViewById(R.id.new_password_edt);
		confirmNewPasswordEdt = (EditText) findViewById(R.id.confirmNewPassword_edt);
		// 60000 ms total with 1000 ms ticks; the button label counts the seconds down.
		time = new TimeCount(60000, 1000);
	}
	public void changePassword(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
				rParam.put("tel",SettingsV2.get("phone"));
				// Passwords are sent as typed, without the trim used in the empty checks.
				rParam.put("oldpassword", oldPasswordEdt.getText().toString());
				rParam.put("newpassword", newPasswordEdt.getText().toString());
				rParam.put("pincode", pincodeEdt.getText().toString());
				RequestFactory.getInstance();
				RequestFactory.post("https://api.parttime.example/v1/editpassword", rParam, new AsyncHttpResponseHandler(){
					@Override  
		            public void onSuccess(String response) {  
						try {
							JSONObject jObj = new JSONObject(response);
							String code = jObj.getString("msg");
							Misc.log(code+"---changepassword------");
							// The database is cleared before MainPageActivity starts, so the user
							// has to log in again with the new password.
							if("ok".equals(code)){
								ToastUtil("修改密码成功,请重新登录");
								WeijianzhiApplication.cleanDb();
								Intent intent = new Intent();
								intent.setClass(ChangePasswordActivity.this,MainPageActivity.class);
								startActivity(intent);
								Misc.setActivityAnimation(ChangePasswordActivity.this);
								finish();
							}else
								ToastUtil(code);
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
		},50);
	}
	public void onclicklistener(){
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}
	/**
	 * Inner class that drives pincodeBtn: each tick keeps it disabled and shows the seconds left,
	 * and onFinish restores its label and makes it clickable again.
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            pincodeBtn.setText("获取验证码");
            pincodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            pincodeBtn.setClickable(false);
            // Integer division truncates, so 30500 ms left shows "30秒".
            pincodeBtn.setText(millisUntilFinished / 1000+"秒");
        }
	}

}
