/*
 * Shows a job-posting bill passed in as a JSON string extra, lets the user choose Alipay or
 * account balance, and sends the payment request. parseBill fills the views and keeps jobId,
 * totalAmount and the static hasPayPassword flag for later pay calls. The pay button sends a
 * balance payment to the password dialog, or to PayPassWrodActivity when no password is set. Every
 * other choice goes straight to pay with the "alipay" type. A receiver registered in onCreate and
 * removed in onDestroy finishes the page when the close broadcast arrives.
 */
package com.norvelin.weijianzhi.maintask;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.adapter.DialogAdapter;
import com.norvelin.weijianzhi.entity.PublishPositionEntity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.PopuUtils;
import com.jungly.gridpasswordview.GridPasswordView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: PaySelectActivity
 * @Description: 支付选择页面
 * 
 */
public class PaySelectActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private TextView mMoney, mMoney2, mPrice, mTime, mService, mDay, mPay_type;
	private LinearLayout mLin, mLinPop;
	/**
	 * Both values come from parseBill and are sent with every pay request. They stay null if the
	 * bill had no data entry or failed to parse.
	 */
	private String mJobID, totalAmount;
	/**
	 * The index of the chosen popup entry, kept as a string. It starts at "0", the first entry, so
	 * without a choice the pay button takes the non-balance path.
	 */
	private String payType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bill JSON arrives under the "date" extra. It is read before initView but parsed
		// after it, because parseBill writes into the views that initView looks up.
		String bill = getIntent().getStringExtra("date");
		setContentView(R.layout.tz_payselect_layout);
		initView();
		parseBill(bill);
		registerCloseReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This matches the registration in onCreate. Android throws IllegalArgumentException when
		// unregistering a receiver that was never registered.
		unregisterReceiver(closeReceiver);
	}

	private void registerCloseReceiver() {
		closeReceiver = new CloseReceiver();
		// Any broadcast with this action closes the page; pay sends it after a balance payment
		// succeeds.
		IntentFilter intentFilter = new IntentFilter(
				"com.norvelin.weijianzhi");
		registerReceiver(closeReceiver, intentFilter);
	}

	private void parseBill(String bill) {
		try {
			JSONObject jsonO = new JSONObject(bill);
			JSONArray optJSONArray = jsonO.optJSONArray("data");
			// Only the first data entry is used.
			if (optJSONArray.length() != 0) {
				JSONObject optJSONObject = optJSONArray.optJSONObject(0);
				totalAmount = optJSONObject.optString("totalAmount");
				// The same amount is shown in two formats, while the raw string is kept in
				// totalAmount for the pay request.
				mMoney.setText(optJSONObject.optString("totalAmount") + "元");
				mMoney2.setText("￥" + optJSONObject.optString("totalAmount")
						+ "元");
				mPrice.setText("单价:" + optJSONObject.optString("unitPrice"));
				mTime.setText("时长:" + optJSONObject.optString("workLength"));
				mService.setText("增值服务:"
						+ optJSONObject.optString("addServerType"));
				mDay.setText("服务天数:"
						+ optJSONObject.optString("addServerLength") + "天");
				mJobID = optJSONObject.optString("jobId");
				// Overwrites the shared static flag from the bill, so the pay button follows the
				// server's answer each time this page opens.
				PublishPositionEntity.hasPayPassword = optJSONObject
						.optBoolean("hasPayPassword");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		initTitleBar();
		titleMidtV.setText("确认账单");
		titleLeftBack.setOnClickListener(this);
		mMoney = (TextView) findViewById(R.id.money);
		mMoney2 = (TextView) findViewById(R.id.monty_two);
		mPrice = (TextView) findViewById(R.id.price);
		mTime = (TextView) findViewById(R.id.tiem);
		mService = (TextView) findViewById(R.id.service);
		mDay = (TextView) findViewById(R.id.day);
		mLin = (LinearLayout) findViewById(R.id.details_lin);

		mLinPop = (LinearLayout) findViewById(R.id.lin_pop);
		mPay_type = (TextView) findViewById(R.id.pay_type);
		findViewById(R.id.pay).setOnClickListener(this);
		mLinPop.setOnClickListener(this);
		CheckBox check = (CheckBox) findViewById(R.id.check);
		check.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// GONE removes the details block from the layout instead of leaving an empty gap.
		if (isChecked) {
			mLin.setVisibility(View.VISIBLE);
		} else {
			mLin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.pay:
			// A balance payment needs a password. Without one the user is sent to set it, and must
			// press pay again on returning, because hasPayPassword is only read here.
			if ("1".equals(payType)) {
				if(!PublishPositionEntity.hasPayPassword){
					Intent intent = new Intent(this,PayPassWrodActivity.class);
					startActivity(intent);
				}else{
					showPayDialog();
				}
			} else
				pay("","alipay");
			break;
		case R.id.lin_pop:
			showPopFour(mLinPop);
			break;
		}
	}

	private void showPayDialog() {
		View view = View.inflate(this,R.layout.tz_pay_dialog_layout,null);
		final GridPasswordView mPasView = (GridPasswordView) view.findViewById(R.id.pswView);
		view.findViewById(R.id.forget_password_input).setOnClickListener(this);
		new AlertDialog.Builder(this).setTitle("支付密码")
				.setView(view)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Same presence and six-character rules as PayPassWrodActivity. The
							// AlertDialog closes when a button is pressed either way, so after a
							// failed check the user must reopen it.
							if (!Misc.notNull(mPasView.getPassWord())) {
								Misc.alert("请输入支付密码");
							}else if(mPasView.getPassWord().length() != 6){
								Misc.alert("支付密码只能为六位");
							}else{
								// Balance payments are sent with the "bonus" type and the entered
								// password.
								pay(mPasView.getPassWord(),"bonus");
							}
						}
					}).show();
	}
	private CloseReceiver closeReceiver;
	/**
	 * Finishes this activity on any intent that matches the filter, including the one that pay
	 * broadcasts from this same activity.
	 */
	public class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	private void showPopFour(View v) {
		View inflate = View.inflate(this, R.layout.tz_sort_layout, null);
		ListView listView__order = (ListView) inflate
				.findViewById(R.id.jzpsn_list_find__order);

		final ArrayList<String> arraylist_order = new ArrayList<String>();

		// The entry order defines payType: position 0 is Alipay and position 1 is account balance,
		// which onClick tests for as "1".
		arraylist_order.add("支付宝支付");
		arraylist_order.add("账户余额支付");

		DialogAdapter adapter_order = new DialogAdapter(this, arraylist_order);
		listView__order.setAdapter(adapter_order);

		final PopupWindow popupWindowFour = new PopupWindow(inflate,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindowFour.setFocusable(true);
		popupWindowFour.setOutsideTouchable(true);
		// The background drawable, together with outside-touchable, lets a touch outside the popup
		// dismiss it.
		popupWindowFour.setBackgroundDrawable(new BitmapDrawable());
		popupWindowFour.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindowFour.showAsDropDown(v);

		listView__order
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Stores the tapped index as a string. For example, tapping the second row
						// sets payType to "1".
						payType = position + "";
						mPay_type.setText(arraylist_order.get(position));
						popupWindowFour.dismiss();
					}
				});
		PopuUtils.changeActivity(this);
		PopuUtils.changeActivity(popupWindowFour, this);
	}

	private void pay(String paypassword,String type) {
		// mJobID and totalAmount come from parseBill, and paypassword is empty for the alipay
		// type.
		HttpRequestUtils.doHttpPayJob(mJobID, type, paypassword, totalAmount,new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(), getResources()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(
									responseBody));
							if (jsonO.optBoolean("status")) {
								JSONArray optJSONArray = jsonO
										.optJSONArray("data");
								if (optJSONArray.length() != 0) {
									JSONObject optJSONObject = optJSONArray
											.optJSONObject(0);
									// For any payType other than "0", the server message goes to
									// Misc.alert and the close broadcast is sent, which
									// CloseReceiver turns into finish().
									if (!"0".equals(payType)) {
										Misc.alert(optJSONObject
												.optString("message"));
										Intent intent = new Intent();
										intent.setAction("com.norvelin.weijianzhi");
										sendBroadcast(intent);
									}
								}
							}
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
}
