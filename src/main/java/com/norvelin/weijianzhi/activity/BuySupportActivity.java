/*
 * Form screen for submitting either sponsorship or purchase details. The "flag" extra chooses the
 * mode: "support" gives type "1", and any other value gives type "2". The mode decides which
 * fields are shown, which field gets the money-format watcher, what onClick checks and which
 * parameters submitData posts. When the required fields are filled, the form is sent as a POST
 * through executeRequest; the response shows a toast and closes the screen.
 */
package com.norvelin.weijianzhi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.data.GsonRequest;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.model.MsgData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BuySupportActivity extends BaseActivity implements View.OnClickListener {
	private ImageView goBack;	
	private ImageView mSubmit;
	private LinearLayout supportMoneyLayout;
	private LinearLayout buyMoneylLayout;
	private LinearLayout supportItemLayout;
	private TextView mainTitle;
	private EditText mItem;
	private EditText mMoney;
	private EditText mName;
	private EditText mTel;
	private EditText mBuyMoney;
	private EditText mReason;
	/**
	 * Set once in initview to "1" (support) or "2" (purchase) and read later by onClick and
	 * submitData.
	 */
	private String type = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.buysupportactivity);
		initview();
		setonclicklistener();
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
	@SuppressLint("NewApi") public void initview(){
		AppManager.getInstance().addActivity(this);
		goBack = (ImageView) findViewById(R.id.goBack);
		goBack.setVisibility(View.VISIBLE);
		mSubmit = (ImageView) findViewById(R.id.submitMirco);
		mSubmit.setVisibility(View.VISIBLE);
		mainTitle = (TextView) findViewById(R.id.mainTitile);
		supportItemLayout = (LinearLayout) findViewById(R.id.support_item_layout);
		supportMoneyLayout = (LinearLayout) findViewById(R.id.support_money_layout);
		buyMoneylLayout = (LinearLayout) findViewById(R.id.buy_money_layout);
		mName = (EditText) findViewById(R.id.more_name);
		mTel = (EditText) findViewById(R.id.more_tel);
		mMoney = (EditText) findViewById(R.id.support_money);
		mItem = (EditText) findViewById(R.id.support_item);
		mBuyMoney = (EditText) findViewById(R.id.buy_money);
		mReason = (EditText) findViewById(R.id.buy_reason);
		// The intent must carry a "flag" string extra, because both getExtras() and
		// getString("flag") are dereferenced directly.
		if(getIntent().getExtras().getString("flag").equals("support")){
			mainTitle.setText("赞助信息");
			supportItemLayout.setVisibility(View.VISIBLE);
			supportMoneyLayout.setVisibility(View.VISIBLE);
			type="1";
			mMoney.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}
				
				@Override
				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();
					// Deleting the integer part leaves ".00", which empties the field instead of
					// keeping a bare fraction.
					if(temp.equals(".00") || temp.equals("")){
						edt.clear();
					}else{
						int posDot = temp.indexOf(".");
						// A leading dot (posDot 0) counts as a dot, so ".5" only moves the
						// cursor.
						if(posDot < 0){
							edt.append(".00");
						}else{
							mMoney.setSelection(posDot);
						}
					}
					
				}
			});
		}else{
			mainTitle.setText("购买信息");
			// Purchase mode reuses the name field and only changes its hint.
			mName.setHint(R.string.buy_name);
			buyMoneylLayout.setVisibility(View.VISIBLE);
			mReason.setVisibility(View.VISIBLE);
			type = "2";
			// Same formatting rules as the support amount, applied to the purchase price field.
			mBuyMoney.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();
					if(temp.equals(".00") || temp.equals("")){
						edt.clear();
					}else{
						int posDot = temp.indexOf(".");
						if(posDot < 0){
							edt.append(".00");
						}else{
							mBuyMoney.setSelection(posDot);
						}
					}
					
				}
			});
		}
	}
	
	public void setonclicklistener(){
		goBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}
	/**用于提交用户填写的购买、赞助信息*/
	public void submitData(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", SettingsV2.get("uid"));
		// uid is sent as stored, while ukey is first passed through Encrypt.getEncrypt.
		params.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
		params.put("type", type);//1赞助信息/2购买信息
		params.put("name", mName.getText().toString().trim());
		params.put("tel",mTel.getText().toString().trim());
		// Support mode sends amount and item; purchase mode sends pricing and content, and content
		// may be empty.
		if(type.equals("1")){
			params.put("amount", mMoney.getText().toString().trim());
			params.put("item", mItem.getText().toString().trim());
		}else{
			params.put("pricing", mBuyMoney.getText().toString().trim());
			params.put("content",mReason.getText().toString().trim());
		}
		// The response body is parsed into MsgData; errors go to errorListener() from the
		// superclass.
		executeRequest(new GsonRequest<MsgData>(
				Request.Method.POST, "https://api.parttime.example/v1/tmfeedbacksubmit", MsgData.class, params,
				responseListener(), errorListener()));
	}
	private Response.Listener<MsgData> responseListener() {
		return new Response.Listener<MsgData>() {
			@Override
			public void onResponse(MsgData response) {
				// Only "ok" counts as success; any other msg is shown as given, and the screen
				// closes in both cases.
				if(response.getMsg().equals("ok")){
					Toast.makeText(BuySupportActivity.this,"提交成功,请等待审核~", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(BuySupportActivity.this,response.getMsg(), Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		};
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.submitMirco:
			if(type.equals("1")){
				// The empty checks run on untrimmed text, and the first missing field stops the
				// submission with a toast.
				if(mName.getText().toString().isEmpty() || mTel.getText().toString().isEmpty()||
						mMoney.getText().toString().isEmpty() || mItem.getText().toString().isEmpty()){
					Toast.makeText(BuySupportActivity.this, "请填写完整信息~",Toast.LENGTH_SHORT).show();
				}else{					
					submitData();	
				}
			}else{
				// Purchase mode does not require the reason field.
				if(mName.getText().toString().isEmpty() || mTel.getText().toString().isEmpty()||
						mBuyMoney.getText().toString().isEmpty()){
					Toast.makeText(BuySupportActivity.this, "请填写完整信息~",Toast.LENGTH_SHORT).show();
				}else{
					submitData();	
				}
			}
			
			break;
		default:
			break;
		}
	}
}
