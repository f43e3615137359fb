/*
 * Collects a company name, address and intro, each typed on EdittextActivity and returned through
 * onActivityResult into its TextView. Those TextViews hold the only copy of the entered values.
 * addCompany sends them along with the user's nickname and login name. publishPosition first
 * writes the address into the static PublishPositionEntity and then sends the intro. Each request
 * shows the loading dialog first and is answered by a MyAsyncHttpResponseHandler. A true status
 * either alerts success or opens PaySelectActivity with the raw reply text.
 */
package com.norvelin.weijianzhi.maincenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.entity.PublishPositionEntity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.maintask.PaySelectActivity;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.LodingFragmentDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个体商家: 填写公司名字、详细地址、公司简介 (各自在 EdittextActivity 里编辑) 并提交公司,
 * 发布职位 (职位字段取自 PublishPositionEntity), 发布成功后进入确认账单.
 */
public class MyShopActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These views are the form state: both requests read the text straight from them.
	 */
	private TextView mComName;
	private TextView mComAddress;
	private TextView mComIntro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop_layout);
		initView();
	}

	/**
	 * Called first, before the title views are used.
	 */
	private void initView() {
		initTitleBar();
		titleMidtV.setText("个体商家");
		titleLeftBack.setOnClickListener(this);
		mComName = (TextView) findViewById(R.id.shop_com_name_tv);
		mComAddress = (TextView) findViewById(R.id.shop_com_address_tv);
		mComIntro = (TextView) findViewById(R.id.shop_com_intro_tv);
		findViewById(R.id.shop_com_name).setOnClickListener(this);
		findViewById(R.id.shop_com_address).setOnClickListener(this);
		findViewById(R.id.shop_com_intro).setOnClickListener(this);
		findViewById(R.id.shop_add_company).setOnClickListener(this);
		findViewById(R.id.shop_publish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back returns to the previous screen. The three field rows open the editor, and the two
		// buttons submit.
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.shop_com_name:
			editText(1);
			break;
		case R.id.shop_com_address:
			editText(2);
			break;
		case R.id.shop_com_intro:
			editText(3);
			break;
		case R.id.shop_add_company:
			// Only the name is checked. The address and intro go out as whatever the views hold,
			// empty text included, and publishing checks nothing.
			if (!Misc.notNull(mComName.getText().toString())) {
				Misc.alert("请填写公司名字");
			} else {
				addCompany();
			}
			break;
		case R.id.shop_publish:
			publishPosition();
			break;
		}
	}

	/**
	 * EdittextActivity 的 "name": 1 公司名字, 2 详细地址, 3 公司简介; 请求码同这个值.
	 */
	private void editText(int type) {
		Intent intent = new Intent(this, EdittextActivity.class);
		// The type goes as a string extra and also as the request code, so onActivityResult can
		// route the returned text to the matching view.
		intent.putExtra("name", String.valueOf(type));
		startActivityForResult(intent, type);
	}

	/**
	 * 编辑页以 RESULT_OK 和 extra "text" 交回输入的文字.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit, where Back gives RESULT_CANCELED, leaves the field as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String text = data.getStringExtra("text");
		// Request codes other than 1 to 3 are ignored.
		switch (requestCode) {
		case 1:
			mComName.setText(text);
			break;
		case 2:
			mComAddress.setText(text);
			break;
		case 3:
			mComIntro.setText(text);
			break;
		}
	}

	/**
	 * 联系人和电话用当前用户的昵称和手机号; 本页没有的其它字段发空串.
	 */
	private void addCompany() {
		// The dialog is shown before the request is sent.
		LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), getResources());
		HttpRequestUtils.doHttpSubComData(sharedUtils.getAccess_token(),
				mComName.getText().toString(), "", "", "",
				sharedUtils.gettnick_name(), sharedUtils.getUserName(), "",
				mComAddress.getText().toString(), mComIntro.getText().toString(), "",
				new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(), getResources()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(responseBody));
							// optBoolean gives false when status is missing, so such replies show
							// errMessage. errMessage becomes an empty alert if it too is absent.
							if (jsonO.optBoolean("status")) {
								Misc.alert("提交成功");
							} else {
								Misc.alert(jsonO.optString("errMessage"));
							}
						} catch (JSONException e) {
							// A body that is not JSON is only logged, and the user sees no
							// message.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 工作地点用详细地址, 职位描述用公司简介, 联系人同提交公司, 不加增值服务 ("0");
	 * PublishPositionEntity 的其它职位字段本页没有, 为空时不发送. 返回的账单整段交给 PaySelectActivity.
	 */
	private void publishPosition() {
		// The address travels through the static PublishPositionEntity rather than as an argument,
		// so it must be set before the call.
		PublishPositionEntity.posiAddress = mComAddress.getText().toString();
		LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), getResources());
		HttpRequestUtils.doHttpPublishPosition(mComIntro.getText().toString(),
				sharedUtils.gettnick_name(), sharedUtils.getUserName(), "", "0",
				new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(), getResources()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							// The whole reply text is kept for the next screen, not just its data
							// part.
							String bill = new String(responseBody);
							JSONObject jsonO = new JSONObject(bill);
							JSONArray data = jsonO.optJSONArray("data");
							// PaySelectActivity 读账单的 data[0]
							if (jsonO.optBoolean("status") && data != null && data.length() != 0) {
								Intent intent = new Intent(MyShopActivity.this, PaySelectActivity.class);
								// The extra key is "date", not "data"; PaySelectActivity must read
								// that key.
								intent.putExtra("date", bill);
								startActivity(intent);
							} else {
								Misc.alert(jsonO.optString("errMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so Umeng analytics can time this page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
