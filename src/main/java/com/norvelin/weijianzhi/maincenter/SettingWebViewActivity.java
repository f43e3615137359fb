/*
 * Shows a web page in a WebView. The "Url" extra is loaded under a loading dialog that is
 * dismissed when the page finishes. When Misc.notNull rejects that extra, a fixed default page
 * loads instead. JavaScript alerts from the page appear as long toasts.
 */
package com.norvelin.weijianzhi.maincenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.view.LodingFragmentDialog;
import com.umeng.analytics.MobclickAgent;

public class SettingWebViewActivity extends BaseActivity implements
		View.OnClickListener {
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_webview_layout);
		String type = getIntent().getStringExtra("type");
		 // Read before initView, because initView chooses the page to load from this field.
		 url = getIntent().getStringExtra("Url");
		initView(type);
	}

	private void initView(final String type) {
		initTitleBar();
		titleMidtV.setText("活动详情");
		titleLeftBack.setOnClickListener(this);
		WebView mWeb = (WebView) findViewById(R.id.setting_webview);
		WebSettings settings = mWeb.getSettings();
		// JavaScript is enabled and file access is disabled. Wide viewport together with overview
		// mode fits the page to the screen width, and zoom is allowed with on-screen controls.
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setUseWideViewPort(true);
		settings.setDisplayZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		// Only the extra URL path shows the loading dialog; onPageFinished dismisses it whichever
		// page loads.
		if (!Misc.notNull(url)) {
			mWeb.loadUrl("http://www.app.example/Setup/NoviceTask");
		} else {
			mWeb.loadUrl(url);
			LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(),
					getResources());
		}
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				LodingFragmentDialog
						.dismiss(getSupportFragmentManager());
			}
		});

		mWeb.setWebChromeClient(webchromeclient);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Returning true after result.confirm() marks the alert as handled, so the WebView shows no
	 * native dialog and the page's script continues.
	 */
	WebChromeClient webchromeclient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Toast.makeText(SettingWebViewActivity.this, message,
					Toast.LENGTH_LONG).show();
			result.confirm();
			return true;
		}
	};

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
