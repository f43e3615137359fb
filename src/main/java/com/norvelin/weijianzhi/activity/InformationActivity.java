/*
 * Lets the signed-in user view and edit a profile of name, age, QQ number and sex. onCreate loads
 * the profile from the server into the fields. The save button posts the edited fields back and,
 * on success, opens MainPageActivity and closes this screen. Sex is kept in two places: sexTxt
 * holds the label and the sex field holds the code sent to the server, so both the loader and the
 * popup listener set them together. Each request first shows a progress dialog and is then sent
 * from a Runnable posted 50 ms later on a Handler.
 */
package com.norvelin.weijianzhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.api.RequestFactory;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.util.DialogCreater;
import com.norvelin.weijianzhi.util.Misc;
import com.norvelin.weijianzhi.util.PopwindowUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivity extends Activity implements View.OnClickListener {
	private ImageView leftBtn;
	private TextView rightBtn;
	/**
	 * A new PopwindowUtil replaces this on each tap of the sex row, and itemsOnClick dismisses
	 * whichever popup the field holds last.
	 */
	PopwindowUtil popwindow;
	private LinearLayout sexLayout;
	private TextView sexTxt,userName;
	private EditText nameEdt, ageEdt, QQedt;
	/**
	 * This screen's own: the loaded profile's sex ("" when it has none, which the server keeps as
	 * it is) until the user picks from the popup.
	 */
	public String sex="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationactivity);
		initView();
		onclicklistener();
		getInfomation();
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_layout:
			// A fresh popup is built on each tap and shown at the bottom centre over the view with
			// id main. Its item clicks go to itemsOnClick.
			popwindow = new PopwindowUtil(this, itemsOnClick);
			popwindow.showAtLocation((View) this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.goBack:
			finish();
			break;
		case R.id.saveBtn://向后台发送编辑保存的信息
			sendInfomation();
			break;
		default:
			break;
		}
	}

	public void initView() {
		AppManager.getInstance().addActivity(this);
		userName=(TextView) findViewById(R.id.username_txt);
		// The username label comes from the stored settings, not from the profile request.
		userName.setText(SettingsV2.get("username"));
		leftBtn = (ImageView) findViewById(R.id.goBack);
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn = (TextView) findViewById(R.id.saveBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("提交");
		sexTxt = (TextView) findViewById(R.id.sex_txt);
		nameEdt = (EditText) findViewById(R.id.name_edt);
		ageEdt = (EditText) findViewById(R.id.age_edt);
		QQedt = (EditText) findViewById(R.id.qq_edt);
		sexLayout = (LinearLayout) findViewById(R.id.sex_layout);
	}

	public void getInfomation() {// 从后台获取界面信息
		DialogCreater.showProcessDialog(InformationActivity.this, getResources().getString(R.string.wait_title), getResources().getString(R.string.wait_msg), null, 0);
		// The Handler is created on the UI thread, so the Runnable that builds and posts the
		// request runs there 50 ms after the dialog is shown.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
				RequestFactory.getInstance().post("https://api.jobapp.example/v1/getUserDetailData", rParam,
						new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {//接口调通了，解析数据了
							JSONObject json = new JSONObject(content);
							String code = json.getString("msg");
							Misc.log(json+"---getInfomation------");
							// A reply with msg "ok" or another msg closes the progress dialog; a parse
							// failure leaves it open.
							if ("ok".equals(code)) {
								// A missing data, name, age, qq or sex key lands in the inner
								// catch. Fields set before the missing key keep their new text, a
								// toast asks for details, and the dialog still closes below.
								try {//data数据不为空
									String data = json.getString("data");
									JSONObject jobj=new JSONObject(data);
									Misc.log(jobj.getString("name")+"----jobj.getString---->");
									nameEdt.setText(jobj.getString("name"));
									ageEdt.setText(jobj.getString("age"));
									QQedt.setText(jobj.getString("qq"));
									// Example: sex "男" gives label 男 and code "1", and "女" gives
									// label 女 and code "2". Any other value, such as "", also
									// shows label 女 but leaves the code "".
									if(jobj.getString("sex").equals("男")){
										sexTxt.setText("男");
										sex = "1";
									}else{
										sexTxt.setText("女");
										sex = jobj.getString("sex").equals("女") ? "2" : "";
									}
								} catch (JSONException e) {
									Toast.makeText(InformationActivity.this, "请填写详细信息~", Toast.LENGTH_SHORT).show();
								}
								DialogCreater.closeDialog(InformationActivity.this);
							} else {
								// A non-ok reply shows the server's msg text itself as the toast.
								Toast.makeText(InformationActivity.this, code, Toast.LENGTH_SHORT).show();
								DialogCreater.closeDialog(InformationActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						Toast.makeText(InformationActivity.this, "网络不给力，请稍后重试~", Toast.LENGTH_SHORT).show();
						DialogCreater.closeDialog(InformationActivity.this);
					}

				});
			}
		}, 50);

	}

	public void sendInfomation() {//编辑界面信息提交
		DialogCreater.showProcessDialog(InformationActivity.this, getResources().getString(R.string.wait_title), getResources().getString(R.string.wait_msg), null, 0);
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
				// Name, age and QQ are sent untrimmed and unchecked. They are read when the
				// Runnable runs, 50 ms after the tap.
				rParam.put("name", nameEdt.getText().toString());
				rParam.put("age", ageEdt.getText().toString());
				rParam.put("qq", QQedt.getText().toString());
				// The server receives "1" or "2" from the loaded profile or the popup selection (or ""),
				// not the text label shown in sexTxt.
				rParam.put("sex", sex);
				Misc.log(sex+"-----sex-------->");
				RequestFactory.getInstance().post("https://api.jobapp.example/v1/editUserDetailData", rParam,
						new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("msg");
							if ("ok".equals(code)) {
								// 数据请求成功
								Toast.makeText(InformationActivity.this,
										"修改成功", Toast.LENGTH_SHORT).show();
								// On success, MainPageActivity is started, the transition
								// animation is applied and the dialog is closed before this screen
								// finishes.
								Intent intent = new Intent();
								intent.setClass(InformationActivity.this,
										MainPageActivity.class);
								startActivity(intent);
								Misc.setActivityAnimation(InformationActivity.this);
								DialogCreater.closeDialog(InformationActivity.this);
								finish();
							} else {
								// 数据请求失败
								Toast.makeText(InformationActivity.this, code,
										Toast.LENGTH_SHORT).show();
								DialogCreater.closeDialog(InformationActivity.this);
							}
						} catch (JSONException e) {
							// Unlike the loader, a reply that is not JSON or lacks msg counts here
							// as a failed edit: it shows 修改失败 and closes the dialog.
							e.printStackTrace();
							Toast.makeText(InformationActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
							DialogCreater.closeDialog(InformationActivity.this);
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						Toast.makeText(InformationActivity.this, "网络不给力，请稍后重试~", Toast.LENGTH_SHORT).show();
						DialogCreater.closeDialog(InformationActivity.this);
					}

				});
			}
		}, 50);

	}

	public void onclicklistener() {
		sexLayout.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	/**
	 * A pick in the popup sets the code and the label together, so after a pick the sent code
	 * matches what is shown. Cancel dismisses the popup without changing either.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {// 弹窗点击事件
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.man_txt:
				sex = "1";
				sexTxt.setText("男");
				popwindow.dismiss();
				break;
			case R.id.women_txt:
				sex = "2";
				sexTxt.setText("女");
				popwindow.dismiss();
				break;
			case R.id.btn_cancel:
				popwindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

}
