/*
 * Shows one of three contact screens, picked by the launching intent's "flag" extra. "hotline"
 * shows only a titled page with a back button, while "suggest" or any other value shows a feedback
 * form titled as a product suggestion or a business cooperation. The flag is read again in
 * initView, onClick and submitData, so it decides the layout, which fields are required and the
 * "type" that is sent. On submit, the trimmed form fields plus the stored uid and the encrypted
 * ukey are POSTed through executeRequest from BaseActivity, and the screen closes once a reply is
 * parsed.
 */
package com.norvelin.weijianzhi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.data.GsonRequest;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.model.MsgData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CooperSuggestActivity extends BaseActivity implements View.OnClickListener{
	private ImageView goBack;
	private TextView mainTitle;
	private EditText name,tel,email,content,phoneModel;
	private ImageView submit;
	private LinearLayout suggestLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras with a "flag" string, because equals is called on
		// it directly. The hotline branch never looks up the form fields or wires the submit
		// button, so only the back case of onClick can run there.
		if(getIntent().getExtras().getString("flag").equals("hotline")){//客服热线
			setContentView(R.layout.hotlineactivity);
			goBack=(ImageView) findViewById(R.id.goBack);
			goBack.setVisibility(View.VISIBLE);
			goBack.setOnClickListener(this);
			mainTitle=(TextView) findViewById(R.id.mainTitile);
			mainTitle.setText("客服热线");
		}else{
			setContentView(R.layout.coopersuggestactivity);
			initView();
			onclicklistener();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent. onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void initView() {
		AppManager.getInstance().addActivity(this);
		goBack=(ImageView) findViewById(R.id.goBack);
		goBack.setVisibility(View.VISIBLE);
		submit=(ImageView) findViewById(R.id.submitMirco);
		submit.setVisibility(View.VISIBLE);
		mainTitle=(TextView) findViewById(R.id.mainTitile);
		name=(EditText) findViewById(R.id.more_name);
		tel=(EditText) findViewById(R.id.more_tel);
		email=(EditText) findViewById(R.id.more_email);
		phoneModel=(EditText) findViewById(R.id.more_phonemodel);
		content=(EditText) findViewById(R.id.content);
		// Only suggestion mode reveals the more_suggest layout, and phone model is required and
		// sent only in this mode.
		if(getIntent().getExtras().getString("flag").equals("suggest")){//产品建议
			suggestLayout=(LinearLayout) findViewById(R.id.more_suggest);
			suggestLayout.setVisibility(View.VISIBLE);
			mainTitle.setText("产品建议");
			content.setHint("建议内容:");
		}else{
			mainTitle.setText("企业合作");
			content.setHint("合作内容:");
		}

	}
	public void onclicklistener(){
		goBack.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.submitMirco://提交，按标示区分是哪一个提交进来的
			if(getIntent().getExtras().getString("flag").equals("suggest")){
				// Suggestion mode needs all five fields, phone model included, to be non-blank
				// after trimming. A field of spaces counts as empty and shows the toast instead of
				// submitting.
				if(!name.getText().toString().trim().isEmpty()&&!tel.getText().toString().trim().isEmpty()&&!email.getText().toString().trim().isEmpty()&&!content.getText().toString().trim().isEmpty()&&!phoneModel.getText().toString().trim().isEmpty()){
					submitData();
				}else{
					Toast.makeText(this, "请填写完整信息~", Toast.LENGTH_SHORT).show();
				}
			}else{
				// Cooperation mode checks the same fields without phone model.
				if(!name.getText().toString().trim().isEmpty()&&!tel.getText().toString().trim().isEmpty()&&!email.getText().toString().trim().isEmpty()&&!content.getText().toString().trim().isEmpty()){
					submitData();
				}else{
					Toast.makeText(this, "请填写完整信息~", Toast.LENGTH_SHORT).show();
				}
			}

			break;
		default:
			break;
		}
	}
	public void submitData(){//向后台传数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SettingsV2.get("uid"));
		// ukey goes through Encrypt.getEncrypt before it is sent, while uid is sent as stored.
		params.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
		// type "1" marks a suggestion that carries the model, and "2" marks a cooperation request.
		if(getIntent().getExtras().getString("flag").equals("suggest")){
			params.put("type", "1");		
			params.put("model", phoneModel.getText().toString().trim());
		}else{
			params.put("type", "2");
		}
		params.put("name", name.getText().toString().trim());
		params.put("tel", tel.getText().toString().trim());
		params.put("content", content.getText().toString().trim());
		params.put("email", email.getText().toString().trim());
		executeRequest(new GsonRequest<MsgData>(com.android.volley.Request.Method.POST,
				"https://api.jobapp.example/v1/feedbacksubmit", MsgData.class, params,
				responseListener(), errorListener()));
	}
	private Response.Listener<MsgData> responseListener() {
		return new Response.Listener<MsgData>() {
			@Override
			public void onResponse(MsgData response) {
				// Every parsed reply finishes the activity after its toast, and a non-ok msg
				// becomes the toast text itself. Volley sends failed requests to errorListener
				// instead, so they never reach this finish.
				if(response.getMsg().equals("ok")){
					Toast.makeText(CooperSuggestActivity.this, "提交成功~", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(CooperSuggestActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		};
	}
}
