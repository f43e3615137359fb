/*
 * Builds the settings screen. On create it asks the server for two chat numbers, then wires each
 * row to one click handler and shows the installed version name and the cache size. A click may
 * open another activity, start a chat intent with a fetched number, check for an update, clear the
 * cache or log out. The two chat fields stay empty until the settings request succeeds, so taps on
 * those rows do nothing before then. Logging out clears stored user data, sends a broadcast and
 * returns to the login screen.
 */
package com.norvelin.weijianzhi.maincenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.AlterUserPassWordActivity;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.http.NoLodingAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.DataCleanManagerUtils;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.sweetalert.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Shows the cache size; clear() also reads this text to build its confirmation message.
	 */
	private TextView mClearText;
	/**
	 * Written only by the success callback in initData; the chat rows check it with Misc.notNull
	 * before using it.
	 */
	private String busines_qq = "";
	private String customer_qq = "";
	/**
	 * Cache size as text; clear() treats "0k" and "0kb" as nothing to clear and sets "0kb" after
	 * clearing.
	 */
	private String folderSize = "0k";
	private TextView mJiance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_com_setting_layout);
		// The request runs asynchronously and its callback only writes the two chat fields, so it
		// does not need the views bound in initView.
		initData();
		initView();
	}

	private void initView() {
		initTitleBar();
		titleMidtV.setText("设置");
		findViewById(R.id.pass_setting).setOnClickListener(this);
		findViewById(R.id.clear_layout).setOnClickListener(this);
		findViewById(R.id.shangwu_setting).setOnClickListener(this);
		findViewById(R.id.suggest_setting).setOnClickListener(this);
		findViewById(R.id.service_setting).setOnClickListener(this);
		findViewById(R.id.notice_setting).setOnClickListener(this);
		findViewById(R.id.clera_setting).setOnClickListener(this);
		findViewById(R.id.wjz_setting).setOnClickListener(this);
		findViewById(R.id.explain).setOnClickListener(this);
		findViewById(R.id.exit_app).setOnClickListener(this);
		mJiance = (TextView) findViewById(R.id.jiance);
		findViewById(R.id.lin_jiance).setOnClickListener(this);
		// Looking up the version can throw; if it does, the label keeps the text set by the
		// layout.
		try {
			mJiance.setText(getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		titleLeftBack.setOnClickListener(this);
		mClearText = (TextView) findViewById(R.id.clear_text);
		// If measuring the cache fails, folderSize stays "0k", so clear() will report that there
		// is nothing to clear.
		try {
			folderSize = DataCleanManagerUtils.getTotalCacheSize(this);
			mClearText.setText(folderSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		HttpRequestUtils
				.doHttpSettingItem(new NoLodingAsyncHttpResponseHandler(this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(
									responseBody));
							// Only a true "status" fills the fields, from the first element of the
							// "data" array; any other reply leaves them empty.
							if (jsonO.optBoolean("status")) {
								JSONObject optJSONObject = jsonO.optJSONArray(
										"data").optJSONObject(0);
								busines_qq = optJSONObject
										.optString("busines_qq");
								customer_qq = optJSONObject
										.optString("customer_qq");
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

	@Override
	public void onClick(View v) {
		// Each row id maps to one action; clera_setting and clear_layout both lead to clear().
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		// 联系客服
		case R.id.service_setting:
			// Builds a chat URI from the fetched number; if no app can handle it, startActivity
			// throws and a toast is shown instead.
			if (Misc.notNull(customer_qq)) {
				try {
					String url = "mqqwpa://im/chat?chat_type=wpa&uin="
							+ customer_qq + "&version=1";
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				} catch (Exception e) {
					Toast.makeText(SettingActivity.this, "未找到QQ程序，请提前安装~", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		// 修改密码
		case R.id.pass_setting:
			Intent intent = new Intent(this, AlterUserPassWordActivity.class);
			startActivity(intent);
			break;
		// 商务QQ
		case R.id.shangwu_setting:
			if (Misc.notNull(busines_qq)) {
				try {
					String url = "mqqwpa://im/chat?chat_type=wpa&uin="
							+ busines_qq + "&version=1";
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				} catch (Exception e) {
					Toast.makeText(SettingActivity.this, "未找到QQ程序，请提前安装~", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		// 意见
		case R.id.suggest_setting:
			Intent intents = new Intent(this, EdittextActivity.class);
			intents.putExtra("name", "4");
			startActivity(intents);
			break;
		// 清空缓存
		case R.id.clera_setting:
		case R.id.clear_layout:
			clear();
			break;
		// 版本检测
		case R.id.lin_jiance:
			getNewVersion();
			break;
		case R.id.wjz_setting:
			startActivity(new Intent(this, WJZActivity.class));
			break;
		// 退出
		case R.id.exit_app:
			exitApp();
			break;
		default:
			break;
		}
	}

	// 检测更新
	public void getNewVersion() {
		// Sends the installed version name to the server. A true "status" passes the "download"
		// value of the first data item to upDateVersion; any other reply shows the server's
		// errMessage.
		try {
			HttpRequestUtils.doHttpGetVersion(getVersionName(),
					new MyAsyncHttpResponseHandler(this,
							getSupportFragmentManager(), getResources()) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							try {
								JSONObject jsonO = new JSONObject(new String(
										responseBody));
								if (jsonO.optBoolean("status")) {
									JSONObject jsonObject = jsonO.optJSONArray(
											"data").optJSONObject(0);
									upDateVersion(jsonObject
											.optString("download"));
								} else {
									Misc.alert(jsonO.optString("errMessage"));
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation; confirming opens the URL with a VIEW intent, so whichever app handles
	 * that URI does the download.
	 */
	private void upDateVersion(final String url) {
		new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
				.setTitleText("提示")
				.showCancelButton(true)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						sweetAlertDialog.dismiss();
					}
				}).setContentText("是否升级最新版本？").show();
	}

	private void exitApp() {
		// The "list" entry is cleared before the logout request is sent, so it is gone even if the
		// request fails.
		sharedUtils.clear("list");
		HttpRequestUtils.doHttpUsetExit(new MyAsyncHttpResponseHandler(this,
				getSupportFragmentManager(), getResources()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					// Local user data is wiped only after the server confirms. Receivers of the
					// "com.norvelin.weijianzhi.main" action are then notified, the login screen
					// opens with "isalter" set to true, and this screen finishes.
					if (jsonO.optBoolean("status")) {
						sharedUtils.clearUserData();
						sharedUtils.claearPass();
						sharedUtils.editor.putString("join_circle", "").commit();
						Intent intent = new Intent();
						intent.setAction("com.norvelin.weijianzhi.main");
						sendBroadcast(intent);
						Intent loginIntent = new Intent(SettingActivity.this,
								LoginActivity.class);
						loginIntent.putExtra("isalter", true);
						startActivity(loginIntent);
						finish();
					} else {
						Misc.alert(jsonO.optString("errMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	private void clear() {
		// "0k" is the field's starting value and "0kb" is the value set after a successful clear;
		// both count as empty.
		if ("0k".equals(folderSize) || "0kb".equals(folderSize)) {
			Toast.makeText(activity, "无需清空", Toast.LENGTH_SHORT).show();
		} else {
			new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
					.setTitleText("提示")
					.showCancelButton(true)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							// A failure in clearAllCache is only logged; the "list" entry is still
							// cleared and the label is still set to "0kb".
							try {
								DataCleanManagerUtils.clearAllCache(SettingActivity.this);
							} catch (Exception e) {
								e.printStackTrace();
							}
							sharedUtils.clear("list");
							Toast.makeText(activity, "缓存已经清除",
									Toast.LENGTH_SHORT).show();
							folderSize = "0kb";
							mClearText.setText(folderSize);
							sweetAlertDialog.dismiss();
						}
					})
					.setContentText(
							"已占用" + mClearText.getText().toString() + "内存，您确定要清理缓存吗?")
					.show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reports the new checked state through Misc.alert.
		if (isChecked) {
			Misc.alert("通知已打开");
		} else {
			Misc.alert("通知已关闭");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so that MobclickAgent records each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 获取当前版本
	private String getVersionName() throws Exception {
		// Reads versionName from this app's own package. getPackageInfo can throw
		// NameNotFoundException, which is why the method declares throws Exception.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

}
