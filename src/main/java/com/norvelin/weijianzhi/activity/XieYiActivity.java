/*
 * Agreement screen. It sets a fixed title on the inherited title bar, makes the back button act
 * like the system back key, and loads the agreement path under HttpUrls.switchs into a WebView.
 * Analytics are told of each resume and pause.
 */
package com.norvelin.weijianzhi.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.http.HttpUrls;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议: 注册页的协议链接打开, 显示服务器上的协议网页.
 */
public class XieYiActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_webview_layout);
		// Must come after setContentView and before the two lines below, which use the title-bar
		// fields.
		initTitleBar();
		titleMidtV.setText("用户协议");
		titleLeftBack.setOnClickListener(this);
		WebView mWeb = (WebView) findViewById(R.id.setting_webview);
		// 协议里的链接也在本页打开
		mWeb.setWebViewClient(new WebViewClient());
		mWeb.loadUrl(HttpUrls.switchs + "Setup/Agreement");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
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
}
