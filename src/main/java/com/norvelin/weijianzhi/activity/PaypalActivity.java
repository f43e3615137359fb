/*
 * Lets the user view and change the Alipay account name and number tied to their login. onCreate
 * builds the views, wires the three clickable controls and then fetches the current user data to
 * prefill the two fields. The send-code button starts a 60-second TimeCount and asks the server to
 * text a code to the stored phone. The submit button checks the form locally and then posts name,
 * number and code together. Each request is posted on a Handler with a 50 ms delay, and its JSON
 * reply counts as success only when "msg" is "ok"; any other "msg" text is shown as a toast.
 */
package com.norvelin.weijianzhi.activity;

import android.app.Activity;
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
import com.norvelin.weijianzhi.util.Misc;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypalActivity extends Activity implements View.OnClickListener{

	private ImageView leftBtn;
	private TextView titleTxt;
	private TextView rightBtn;
	private Button sendYzTxt;
	private EditText paypalNameEdt;
	private EditText paypalNumberEdt;
	private EditText verificationEdt;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypalactivity);
		initView();
		onclicklistener();
		getInfomation();
	}
	
	
	
	
	
	public void initView(){
		AppManager.getInstance().addActivity(this);
		leftBtn = (ImageView) findViewById(R.id.goBack);
		leftBtn.setVisibility(View.VISIBLE);
		titleTxt = (TextView) findViewById(R.id.mainTitile);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText("支付宝");
		sendYzTxt = (Button) findViewById(R.id.sendyanzhen);
		rightBtn = (TextView) findViewById(R.id.saveBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("提交");
		paypalNameEdt = (EditText) findViewById(R.id.paypal_name_edt);
		paypalNumberEdt = (EditText) findViewById(R.id.paypal_number_edt);
		verificationEdt = (EditText) findViewById(R.id.verification_edt);
		
		// The timer must exist before any click reaches onClick, because the send-code branch
		// calls time.start() without a null check; 60000 ms total with 1000 ms ticks gives a
		// 60-step countdown.
		time = new TimeCount(60000, 1000);
	}
	
	
	@Override
	protected void onResume() {
	    super.onResume();
	    //umeng模块统计
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    //umeng模块统计
	    MobclickAgent.onPause(this);
	}
	
	
	public void getInfomation(){		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		
			@Override
			public void run() {				
				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				// Both uid and ukey come from stored settings, so these requests depend on a prior
				// login having saved them.
				rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
				RequestFactory.getInstance(); RequestFactory.post("https://api.jobapp.example/v1/getUserData",
						rParam, new AsyncHttpResponseHandler() {

							public void onSuccess(String content) {
								try {
									JSONObject json = new JSONObject(content);
									// The server's "msg" field serves both as the status flag
									// ("ok") and as the error text shown to the user.
									String code = json.getString("msg");
									Misc.log(code+"---getInfomation------");
									if ("ok".equals(code)) {
										Misc.log(json+"--json--");
										String data = json.getString("data");
										JSONObject jobj=new JSONObject(data);
										String alipayuser=jobj.getString("alipayuser");
										 String alipayname=jobj.getString("alipayname"); 
										
									      // Android's JSONObject.getString returns the text "null"
									      // for a JSON null, so an account that was never set
									      // leads to the prompt toast rather than filling the
									      // fields with "null".
									      if(!alipayuser.equals("null")){
									    	  paypalNameEdt.setText(alipayname);
												paypalNumberEdt.setText(alipayuser);
									      }else{
									    	  Toast.makeText(PaypalActivity.this, "请填写您的支付宝信息", Toast.LENGTH_SHORT).show();
									      }
										
																				
									} else {										
										Toast.makeText(PaypalActivity.this, code, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// Only the superclass handler runs here, so a network failure shows
							// the user no message.
							public void onFailure(Throwable error) {
								super.onFailure(error);
							}
						});
			}
		}, 50);
	}
	
	public void onclicklistener(){
		leftBtn.setOnClickListener(this);
		sendYzTxt.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendyanzhen:
			// The countdown starts before the request and regardless of its result; onTick clears
			// clickability, so repeat taps are blocked until onFinish restores it.
			time.start();
			sendVerifica();
			break;
		case R.id.goBack:
			finish();
			break;
		case R.id.saveBtn:
			// trim() makes whitespace-only input count as empty; the account fields are checked
			// before the code, so only the first missing item is reported.
			if(paypalNameEdt.getText().toString().trim().equals("") || paypalNumberEdt.getText().toString().trim().equals("")){
				Toast.makeText(PaypalActivity.this, "请输入您的支付宝信息", Toast.LENGTH_SHORT).show();
			}else if(verificationEdt.getText().toString().trim().equals("")){
				Toast.makeText(PaypalActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
			}else{
				changePaypal();
			}
			break;
		}
	}

	
	public void changePaypal(){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		
			@Override
			public void run() {				
				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
		        rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
		        // The field values are read when the delayed runnable runs, not at the moment of
		        // the click; "key" carries the SMS verification code.
		        rParam.put("key", verificationEdt.getText().toString().trim());
		        rParam.put("alipayuser", paypalNumberEdt.getText().toString().trim());
		        rParam.put("alipayname", paypalNameEdt.getText().toString().trim());
		        RequestFactory.getInstance(); RequestFactory.post("https://api.jobapp.example/v1/editUserAlipay", rParam,
						new AsyncHttpResponseHandler() {
							public void onSuccess(String content) {
								try {
									JSONObject json = new JSONObject(content);
									String code = json.getString("msg");
									if ("ok".equals(code)) {
										Toast.makeText(PaypalActivity.this, "修改支付宝信息成功", Toast.LENGTH_SHORT).show();
										// The screen closes only on a confirmed save, so on any
										// other "msg" the user's input stays for another try.
										finish();
									} else {
										Toast.makeText(PaypalActivity.this, code,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							public void onFailure(Throwable error) {
								super.onFailure(error);
							}
						});
			}
		}, 50);
	}
	
	public void sendVerifica(){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		
			@Override
			public void run() {				
				RequestParams rParam = new RequestParams();
		        // The code goes to the phone number saved in settings, not to any number typed on
		        // this screen.
		        rParam.put("tel", SettingsV2.get("phone"));
		        RequestFactory.getInstance(); RequestFactory.post("https://api.jobapp.example/v1/sendMessage", rParam,
						new AsyncHttpResponseHandler() {
							public void onSuccess(String content) {
								try {
									JSONObject json = new JSONObject(content);
									Misc.log(json+"==verification===");
									String code = json.getString("msg");
									if ("ok".equals(code)) {
										Toast.makeText(PaypalActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(PaypalActivity.this, code,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							public void onFailure(Throwable error) {
								super.onFailure(error);
							}
						});
			}
		}, 50);
	}
	
	private TimeCount time;
	/**
	 * Drives the send-code button's lockout through its callbacks on sendYzTxt, which it shares
	 * with the activity.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			sendYzTxt.setText("获取验证码");
			sendYzTxt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			sendYzTxt.setClickable(false);
			// Integer division truncates, e.g. 59980 ms left shows "59秒" and 999 ms shows "0秒"
			// just before onFinish.
			sendYzTxt.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
