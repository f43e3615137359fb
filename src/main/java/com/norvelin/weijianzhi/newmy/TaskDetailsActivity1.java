/*
 * Shows one task: a header with title, reward, claimed count and logo, filled from the launching
 * intent or from the server reply, above a WebView of the step page. Each onResume requests the
 * task details. parseData then refills the shared step list, computes the popup hint and sets the
 * progress button. The button opens a popup whose StatusAdapter_ reads that same list and calls
 * back regist, Answer or requestDown. Each of these asks the server first and opens the step URL
 * only when the reply's status is true.
 */
package com.norvelin.weijianzhi.newmy;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;
import com.ihgoo.allinone.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他方式申请
 */
public class TaskDetailsActivity1 extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Logos get rounded corners of radius 90, are cached on disk and cleared before each load, and
	 * fall back to logo_icon when the URL is empty or loading fails.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_icon)
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.showImageOnFail(R.drawable.logo_icon)
				.displayer(new RoundedBitmapDisplayer(90)).build();

	private WebView mWeb;
	private ImageView mImage, iv_bg, refresh_bar;
	private TextView mTitle, mMoneyTv, mApplyNum;
	private ProgressButton mButton;
	private List<DetailBean.DataEntity.StepInfoEntity> list;
	/**
	 * Public so that StatusAdapter_ can dismiss it after running a step; it is replaced on every
	 * openPopupWindow.
	 */
	public SelectPicPopupWindow menuWindow;
	private StatusAdapter_ mAdapter;
	/**
	 * mPackType becomes "Y" when a pending download step's package is already installed and "N"
	 * when it is not. It is reset to "" only after the "Y" case is handled.
	 */
	private String mId, mType, mPackType = "";

	/**
	 * hasNotLoad is set when the reply lacks stepInfo; the button then opens the login screen
	 * instead of the popup.
	 */
	private boolean isFromList, hasNotLoad;
	private String mPackName;

	private TranslateAnimation refreshAnimation;
	/**
	 * The popup's hint, computed by parseData; it is null until a reply with steps arrives.
	 */
	private String step_text;
	private String stepUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_task_details_layout_1);

		((TextView) findViewById(R.id.title_imagetext)).setText("任务详情");
		findViewById(R.id.title_imageback).setOnClickListener(this);

		mImage = (ImageView) findViewById(R.id.task_image);
		mTitle = (TextView) findViewById(R.id.title);
		mMoneyTv = (TextView) findViewById(R.id.money);
		mApplyNum = (TextView) findViewById(R.id.apply_number);

		mId = getIntent().getStringExtra("id");
		// getExtras() returns null for an intent without extras, so the launcher must supply some.
		stepUrl = getIntent().getExtras().getString("stepUrl");
		mPackName = getIntent().getStringExtra("mPackName");
		mType = getIntent().getStringExtra("type");
		// Defaults to true, in which case the header comes from extras; otherwise parseData fills
		// it from the reply's taskInfo.
		isFromList = getIntent().getBooleanExtra("isFromList", true);
		if (isFromList) {
			mTitle.setText(getIntent().getExtras().getString("title"));
			mMoneyTv.setText(getIntent().getExtras().getString("money") + "元");
			mApplyNum.setText("已有"
					+ getIntent().getExtras().getString("application_number")
					+ "人领取奖励");
			ImageLoader
					.getInstance()
					.displayImage(
							"http://images.example/"
									+ getIntent().getExtras().getString(
											"logo_url"), mImage, options);

		}

		refresh_bar = (ImageView) findViewById(R.id.refresh_bar);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		refresh_bar.setVisibility(View.VISIBLE);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The bar slides one screen width to the right in 1.3 s. 30 repeats make 31 runs, about 40
		// s, unless a successful reply cancels it first.
		refreshAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
		refreshAnimation.setDuration(1300);// 设置动画持续时间
		refreshAnimation.setRepeatCount(30);
		// Each cycle starts again from the left.
		refreshAnimation.setRepeatMode(Animation.RESTART);
		refresh_bar.setAnimation(refreshAnimation);
		refreshAnimation.start();
		// WebView网页
		loadWebData();
		mButton = (ProgressButton) findViewById(R.id.button);
		mButton.setOnClickListener(this);
	}

	private void loadWebData() {
		mWeb = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		mWeb.setWebViewClient(new WebViewClient() {
			// Loading each link in the same WebView and returning true keeps navigation inside
			// this page.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWeb.loadUrl(stepUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, so returning from a browser, share or upload screen refreshes the
		// statuses shown in the button and the popup.
		initData(mId, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData(String id, String hasPackage) {
		HttpRequestUtils.doHttpTaskListDetails(id, hasPackage, mType,
				new MyAsyncHttpResponseHandler(this,
						getSupportFragmentManager(), getResources()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						iv_bg.setVisibility(View.GONE);
						refreshAnimation.cancel();
						refresh_bar.setVisibility(View.GONE);
						LogUtils.e("新详情数据:" + new String(responseBody));
						parseData(new String(responseBody));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// A failed request leaves the placeholder and the sliding bar showing.
						super.onFailure(statusCode, headers, responseBody, error);
					}

				});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void parseData(String json) {
		try {
			// The list is kept and refilled, so an adapter built earlier (an open popup's) shows the
			// new steps once it is told below.
			if (list != null) {
				list.clear();
			} else {
				list = new ArrayList<DetailBean.DataEntity.StepInfoEntity>();
			}
			String text = "任务进行中";// 状态
			int num = 0;
			int passNum = 0;
			JSONObject jsonO = new JSONObject(json);
			// getBoolean throws when status is missing, and the catch below only logs it. A false
			// status shows errMessage and closes the screen.
			if (jsonO.getBoolean("status")) {
				JSONObject obData = jsonO.getJSONObject("data");
				if (!isFromList) {
					JSONObject taskInfo = obData.optJSONObject("taskInfo");
					parseDataTaskInfo(taskInfo);
				}
				// This searches the whole text. When the key is absent, getJSONArray below throws,
				// so parsing ends after the button shows the start text with max 1 and progress 0.
				if (json.contains("stepInfo")) {
					hasNotLoad = false;
				} else {
					hasNotLoad = true;
					changeStates(0, 0, "开始任务");
				}
				JSONArray stepArray = obData.getJSONArray("stepInfo");

				if (json.contains("stepInfo") && stepArray.length() != 0) {
					LogUtils.e("不为空");
					int passedSteps = 0;
					// The loop stops at the first empty or rejected step and asks for it; for
					// example, [pass, pass, ""] gives step 3. If no step stops it, every step is
					// pass or wait, and passedSteps equals the length only when all passed, as
					// with [pass, pass].
					for (int i = 0; i < stepArray.length(); i++) {
						JSONObject ob = stepArray.optJSONObject(i);
						if (ob.getString("user_step_status").equals("")
								|| ob.getString("user_step_status").contains(
										"reject")) {
							step_text = "请进行第" + (i + 1) + "步";
							break;
						} else {
							step_text = "您已完成所有步骤\n请耐心等待审核";
							if (ob.getString("user_step_status").equals("pass")) {
								passedSteps++;
							}
							continue;
						}
					}
					if (passedSteps == stepArray.length()) {
						step_text = "您已完成任务";
					}
					// 判断是否是下载app逻辑
					for (int i = 0; i < stepArray.length(); i++) {
						JSONObject ob = stepArray.optJSONObject(i);
						DetailBean.DataEntity.StepInfoEntity stepInfo = new DetailBean.DataEntity.StepInfoEntity();

						// Only a download step not yet started is checked, and a later one
						// overwrites mPackName and mPackType from an earlier one.
						if (ob.getString("action").contains("download_app")
								&& ob.getString("user_step_status").equals("")) {
							JSONObject stepOb = new JSONObject(ob
									.getString("step_data"));
							mPackName = stepOb.getString("package_name");
							if (Misc.checkPackage(TaskDetailsActivity1.this,
									mPackName)) {
								mPackType = "Y";
							} else {
								mPackType = "N";
							}
						}

						stepInfo.action = ob.getString("action");
						stepInfo.action_desc = ob.getString("action_desc");
						stepInfo.stepId = ob.getString("id");
						stepInfo.position = ob.getString("position");
						stepInfo.user_step_status = ob
								.getString("user_step_status");
						stepInfo.user_data = ob.getString("user_data");
						stepInfo.step_data = ob.getString("step_data");
						list.add(stepInfo);
					}
					// The list was refilled in place, so an adapter already built over it only
					// needs notifying.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					// With the app installed, the button is disabled and greyed, and the progress
					// count below is skipped; the step list was already refilled.
					if (mPackType.equals("Y")) {
						mButton.setClickable(false);
						mButton.setBackground(getResources().getDrawable(
								R.drawable.button_bg_gray));
						mButton.setText("已安装相关应用，不可申请该任务!");
						mPackType = "";
						return;
					} else {
						// Pass and wait steps count as progress. With [pass, wait, ""], num is 2,
						// so changeStates sets max 4 and progress 2. When every step passes, num
						// becomes length + 1, which fills the bar, and the text becomes "完成",
						// which onClick reads to open the popup as finished. An empty first step
						// stops the loop at once with the start text and progress 0.
						for (int i = 0; i < stepArray.length(); i++) {
							JSONObject ob = stepArray.optJSONObject(i);
							String status = ob.getString("user_step_status");
							if (i == 0 && status.equals("")) {
								text = "开始任务";
								break;
							}
							if (status.contains("pass")
									|| status.contains("wait")) {
								num++;
								text = "任务进行中";
							}
							if (status.contains("pass")) {
								passNum++;
								if (passNum >= stepArray.length()) {
									text = "完成";
									num = stepArray.length() + 1;
								}
							}
						}
						changeStates(stepArray.length(), num, text);
					}
				} else {
					// 请求没有回来，或者回来是空
				}
			} else {
				Misc.alert(jsonO.optString("errMessage"));
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 加载任务信息
	private void parseDataTaskInfo(JSONObject taskInfo) throws JSONException {
		// Expects the reply to hold taskInfo whenever the header was not filled from extras. Only
		// the exact amounts "0", "0.0" and "0.00" hide the reward.
		mTitle.setText(taskInfo.optString("title"));
		String mMoney = taskInfo.optString("amount");
		if ("0".equals(mMoney) || "0.0".equals(mMoney)
				|| "0.00".equals(mMoney)) {
			mMoneyTv.setVisibility(View.GONE);
		} else {
			mMoneyTv.setText(mMoney + "元");
			mMoneyTv.setVisibility(View.VISIBLE);
		}

		mApplyNum.setText("已有" + taskInfo.optString("application_number_virtual")
				+ "人领取奖励");
		ImageLoader
				.getInstance()
				.displayImage(
						"http://images.example/"
								+ taskInfo.optString("logo_url"), mImage,
						options);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 更新进度按钮的状态
	 */
	private void changeStates(int size, int progress, String text) {
		// Max is one above the step count, so only a fully passed task, with progress length + 1,
		// fills the bar.
		mButton.setMax(size + 1);
		mButton.setText(text);
		mButton.setProgress(progress);
		mButton.refresh();
	}

	private void openPopupWindow(boolean isTaskOver) {
		// A new adapter is built over the shared list each time, so its startTask and click limit
		// come from the latest statuses. isNewUser is false because this activity owns the popup
		// the adapter dismisses.
		mAdapter = null;
		menuWindow = null;
		mAdapter = new StatusAdapter_(this, list, false, isTaskOver);
		menuWindow = new SelectPicPopupWindow(this, mAdapter, this, step_text,
				false);
		menuWindow.showAtLocation((View) findViewById(R.id.mainLayout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageback:
			onBackPressed();
			break;
		case R.id.button:
			// Without step data, the button leads to the login screen and no popup opens.
			if (hasNotLoad) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open, 0);
				break;
			}
			// A button text containing "完成" marks the task finished, and the popup then ignores
			// row taps.
			if (!CommonUtil.isEmepty(mButton.getText())
					&& mButton.getText().contains("完成")) {
				openPopupWindow(true);
			} else {
				openPopupWindow(false);
			}
			break;
		}

	}

	/** 点击注册任务 */
	public void regist(String stepId, final String url) {
		// The step URL opens with a VIEW intent only after the server accepts the request;
		// otherwise errMessage is shown.
		HttpRequestUtils.doHttpTaskRegist(stepId,
				new MyAsyncHttpResponseHandler(this,
						getSupportFragmentManager(), getResources()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(responseBody));
							if (jsonO.optBoolean("status")) {
								Intent intent = new Intent(
										"android.intent.action.VIEW");
								intent.setData(Uri.parse(url));
								startActivity(intent);
							} else {
								Misc.alert(jsonO.optString("errMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}

				});
	}

	/** 安装任务点击数据请求 */
	public void requestDown(String stepId, final String url) {
		// url is the download_url from the step data; it opens only after the server accepts the
		// request.
		HttpRequestUtils.doHttpTaskListDown(stepId,
				new MyAsyncHttpResponseHandler(this,
						getSupportFragmentManager(), getResources()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(responseBody));
							if (jsonO.optBoolean("status")) {
								Uri uri = Uri
										.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(intent);
							} else {
								Misc.alert(jsonO.optString("errMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}

				});
	}

	/** 答题任务点击数据请求 */
	public void Answer(String stepId, final String url) {
		// Question steps follow the same request-then-open sequence as regist, with step_data as
		// the URL.
		HttpRequestUtils.doHttpTaskAnswer(stepId,
				new MyAsyncHttpResponseHandler(this,
						getSupportFragmentManager(), getResources()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(responseBody));
							if (jsonO.optBoolean("status")) {
								Intent intent = new Intent(
										"android.intent.action.VIEW");
								intent.setData(Uri.parse(url));
								startActivity(intent);
							} else {
								Misc.alert(jsonO.optString("errMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}

				});
	}

}
