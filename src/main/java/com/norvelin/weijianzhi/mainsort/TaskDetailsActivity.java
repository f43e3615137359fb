/*
 * Shows one task's detail page. onCreate fills the header from intent extras when the task comes
 * from a list, and starts a sliding loading bar. Each onResume binds the title-bar views and the
 * action button, then asks the server for the task details. The response fills points, review
 * period, the step web page and the button, and stores share, download, open and step values in
 * fields. Button clicks dispatch on the stored showButton value to upload, share, download, answer
 * or register flows, several of which call the server before opening a URL with an ACTION_VIEW
 * intent.
 */
package com.norvelin.weijianzhi.mainsort;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;
import com.ihgoo.allinone.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener {

	private Button mButton;
	private JSONArray mUserData;
	private String shareDesc;
	private String shareImage;
	private String shareTitle;
	private String shareUrl;
	private TextView mApplyNum;
	private String image_number;
	private String mDesc;
	private String reUrl;
	private String title;
	private ImageView mDownImage;
	private ImageView mTitleImage2;
	private String mId;
	private String mType;
	private String openUrl;
	private WebView mWeb;
	private ImageView mImage;
	private TextView mTitle;
	private TextView mJifen;
	private TextView mMoneyTv;
	private TextView mPeriod;
	private String mPackName;
	/**
	 * Sent as the package flag in the details request. It stays empty unless the task type is app,
	 * in which case onResume sets it to Y or N.
	 */
	private String mPackType = "";
	private String mUserName;
	private String mUserTel;
	private String mUserEmail;
	private String mButtonType;
	private String mDownUrl;
	private String stepId;
	private boolean isFromList;
	/**
	 * Rounds loaded logos with a corner radius of 90 and shows logo_icon when the logo URI is
	 * empty or loading fails.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.logo_icon).cacheOnDisk(true)
			.resetViewBeforeLoading(true).showImageOnFail(R.drawable.logo_icon)
			.displayer(new RoundedBitmapDisplayer(90)).build();
	private ImageView refresh_bar;
	private ImageView iv_bg;
	private TranslateAnimation refreshAnimation;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_task_details_layout);
		((TextView) findViewById(R.id.title_imagetext)).setText("任务详情");
		
		mImage = (ImageView) findViewById(R.id.task_image);
		mTitle = (TextView) findViewById(R.id.title);
		mMoneyTv = (TextView) findViewById(R.id.money);
		mApplyNum = (TextView) findViewById(R.id.apply_number);
		
		// Defaults to true, so an intent without this extra is treated as coming from a list, and
		// its extras must then carry title, money, application_number and logo_url.
		isFromList = getIntent().getBooleanExtra("isFromList",true);
		if(isFromList){
			mTitle.setText(getIntent().getExtras().getString("title"));
			mMoneyTv.setText(getIntent().getExtras().getString("money") + "元");
			mApplyNum.setText("已有"+getIntent().getExtras().getString("application_number")+"人领取奖励");
			ImageLoader.getInstance().displayImage(
					"http://cdn.example/"
							+ getIntent().getExtras().getString(
									"logo_url"), mImage,
					options);
		}
		mWeb = (WebView) findViewById(R.id.webview);
		final WebSettings settings = mWeb.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		// Returning true after loading the URL in the same view keeps link navigation inside this
		// WebView instead of handing it to another app.
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// mId and mType go with every details request, while mPackName is checked only for app
		// tasks.
		mId = getIntent().getStringExtra("id");
		mPackName = getIntent().getStringExtra("mPackName");
		mType = getIntent().getStringExtra("type");

		refresh_bar = (ImageView) this.findViewById(R.id.refresh_bar);
		iv_bg=(ImageView) findViewById(R.id.iv_bg);
		refresh_bar.setVisibility(View.VISIBLE);

		// loading bar slides across the screen width until the data arrives
		int width = getResources().getDisplayMetrics().widthPixels;
		// Moves the bar from x 0 to the full screen width. A repeat count of 30 gives 31 runs of
		// 1300 ms, about 40.3 seconds, unless initData's success branch cancels it first.
		refreshAnimation = new TranslateAnimation(0f, width, 0f, 0f);
		refreshAnimation.setDuration(1300);
		refreshAnimation.setRepeatCount(30);
		refreshAnimation.setRepeatMode(TranslateAnimation.RESTART);
		refresh_bar.setAnimation(refreshAnimation);
		refreshAnimation.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-evaluated on each resume, so returning from an installer changes the flag sent with
		// the next request.
		if ("app".equals(mType)) {
			if (Misc.checkPackage(TaskDetailsActivity.this, mPackName)) {
				mPackType = "Y";
			} else {
				mPackType = "N";
			}
		}
		// initView must run before initData, because the response handler writes to mJifen,
		// mPeriod, mButton and the title images, which are only looked up there. The request
		// repeats on every resume, so the page refreshes after returning from any launched
		// activity.
		initView();
		initData(mId, mPackType);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData(final String id, String hasPackage) {
		HttpRequestUtils.doHttpTaskListDetails(id, hasPackage, mType,
				new MyAsyncHttpResponseHandler(TaskDetailsActivity.this,
						getSupportFragmentManager(), getResources()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						LogUtils.e(new String(responseBody));
						try {
							JSONObject jsonO = new JSONObject(new String(
									responseBody));
							// A false status shows errMessage and closes the screen. A true status
							// with an empty data array leaves the loading bar running and every
							// task field unset.
							if (jsonO.optBoolean("status")) {
								JSONArray optJSONArray = jsonO.optJSONArray("data");
								if (optJSONArray.length() > 0) {
									final JSONObject optJSONObject = optJSONArray.optJSONObject(0);
									final String reType = optJSONObject.optString("reType");
									// With reShow Y, question and registered tasks reveal
									// title_rightimage2, and any other reType reveals
									// title_rightimage; both open reUrl when clicked.
									if (optJSONObject.has("reShow")) {
										String reShow = optJSONObject.optString("reShow");
										if ("Y".equals(reShow)) {
											if ("question".equals(reType)
													|| "registered".equals(reType)) {
												mTitleImage2.setVisibility(View.VISIBLE);
											} else {
												mDownImage.setVisibility(View.VISIBLE);
											}
										}
									}
									// When the intent did not bring the header, the response fills
									// it, and the claim count comes from
									// application_number_virtual rather than an intent extra.
									if(!isFromList){
										title = optJSONObject.optString("title");
										mTitle.setText(title);
	
										String money = optJSONObject
												.optString("amount");
										// Only the exact strings 0, 0.0 and 0.00 hide the amount;
										// for example 0.000 still shows as 0.000元.
										if (!"0".equals(money) && !"0.0".equals(money)&& !"0.00".equals(money)) {
											mMoneyTv.setText(money + "元");
											mMoneyTv.setVisibility(View.VISIBLE);
										} else {
											mMoneyTv.setVisibility(View.GONE);
										}
										mApplyNum.setText("已有"+optJSONObject
												.optString("application_number_virtual")+"人领取奖励");
										ImageLoader.getInstance().displayImage(
												"http://cdn.example/"
														+ optJSONObject
																.optString("logo_url"), mImage,options);
									}
									// Points, review period and the step page come only from the answer, also when the
									// intent brought the header.
									String point = optJSONObject
											.optString("point");
									// Same zero rule as the amount: 0.00 hides the points line,
									// while 5 shows as 5积分.
									if (!"0".equals(point) && !"0.0".equals(point)&& !"0.00".equals(point)) {
										mJifen.setText(point + "积分");
										mJifen.setVisibility(View.VISIBLE);
									} else {
										mJifen.setVisibility(View.GONE);
									}
									mPeriod.setText("审核周期"
											+ optJSONObject
													.optString("review_time")
											+ "天");
									mWeb.loadUrl(optJSONObject
											.optString("stepUrl"));
									
									iv_bg.setVisibility(View.GONE);

									// Kept in a field so onclickButton later dispatches on the
									// same value that chose the button's label.
									mButtonType = optJSONObject
											.optString("showButton");
									switchBuType(mButtonType);

									mDownUrl = optJSONObject
											.optString("download_url");
									shareTitle = optJSONObject.optString("shareTitle");
									shareImage = optJSONObject.optString("shareImage");
									shareDesc = optJSONObject.optString("shareDesc");
									shareUrl = optJSONObject.optString("shareUrl");
									openUrl = optJSONObject.optString("openUrl");
									mUserTel = optJSONObject.optString("user_info_tel");
									mUserName = optJSONObject.optString("user_info_name");
									mUserEmail = optJSONObject.optString("user_info_email");
									image_number = optJSONObject.optString("image_num_limit");
									mDesc = optJSONObject.optString("user_info_desc");
									stepId = optJSONObject.optString("stepId");
									reUrl = optJSONObject.optString("reUrl");
									// optJSONArray yields null when collectUserInfo is absent or
									// not an array, which onclickButton checks before passing it
									// on.
									mUserData = optJSONObject.optJSONArray("collectUserInfo");
									// Only reached when data held at least one entry, so failures
									// and empty answers keep the bar animating until its repeats
									// run out.
									refreshAnimation.cancel();
									refresh_bar.setVisibility(View.GONE);
								}
							} else {
								Misc.alert(jsonO.optString("errMessage"));
								LogUtils.e("错误类型:"
										+ jsonO.optString("errMessage"));
								finish();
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
						LogUtils.e("数据失败");
					}
				});
	}

	/**
	 * Sets the label, and for some types the background and clickability, from the showButton
	 * value. wait_review, disable and done grey out the button and make it unclickable. Other
	 * types leave background and clickable state as they were, and an unrecognised value changes
	 * nothing. The disable alert appears only for app tasks.
	 */
	protected void switchBuType(String mButtonType) {
		if ("download".equals(mButtonType)) {
			mButton.setText("下	载");
		} else if ("upload_image".equals(mButtonType)) {
			mButton.setBackgroundResource(R.drawable.regi_bu_bg);
			mButton.setText("上传截图");
		} else if ("wait_review".equals(mButtonType)) {
			mButton.setText("待审核");
			mButton.setBackgroundResource(R.drawable.login_bu_bg_gray);
			mButton.setClickable(false);
		} else if ("report".equals(mButtonType)) {
			mButton.setText("提交报告");
		} else if ("disable".equals(mButtonType)) {
			mButton.setText("开始任务");
			mButton.setBackgroundResource(R.drawable.login_bu_bg_gray);
			mButton.setClickable(false);
			if ("app".equals(mType)) {
				Misc.alert("已安装相关应用，不可申请该任务!");
			}
		} else if ("display".equals(mButtonType)) {
			mButton.setText("查看内容");
		} else if ("anwser".equals(mButtonType)) {
			mButton.setText("开始答题");
		} else if ("done".equals(mButtonType)) {
			mButton.setText("完	成");
			mButton.setBackgroundResource(R.drawable.login_bu_bg_gray);
			mButton.setClickable(false);
		} else if ("regist".equals(mButtonType)) {
			mButton.setText("开始注册");
		}
	}

	/**
	 * Runs on every resume. setOnClickListener makes the button clickable again, so a button
	 * greyed out by switchBuType accepts clicks until the next response sets its state.
	 */
	private void initView() {
		mDownImage = (ImageView) findViewById(R.id.title_rightimage);
		mDownImage.setOnClickListener(this);
		mTitleImage2 = (ImageView) findViewById(R.id.title_rightimage2);
		mTitleImage2.setOnClickListener(this);
		findViewById(R.id.title_rightimage3).setOnClickListener(this);
		findViewById(R.id.title_imageback).setOnClickListener(this);
		mJifen = (TextView) findViewById(R.id.jifen);
		mPeriod = (TextView) findViewById(R.id.period);
		mButton = (Button) findViewById(R.id.button);
		mButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			onclickButton();
			break;
		case R.id.title_imageback:
			onBackPressed();
			break;
		// Both title images open reUrl with ACTION_VIEW. reUrl is set only once details load,
		// which is also when one of the images becomes visible.
		case R.id.title_rightimage:
			Uri uri = Uri.parse(reUrl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case R.id.title_rightimage2:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(reUrl));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only for download, report, upload_image, display, anwser and regist. wait_review,
	 * disable, done and unknown types do nothing even while the button is clickable.
	 */
	private void onclickButton() {
		if ("download".equals(mButtonType)) {
			requestDown();
		} else if ("report".equals(mButtonType)) {
			// report passes only the step id and image limit, whereas upload_image below also
			// passes collectUserInfo as a JSON string when it has entries.
			Intent i = new Intent(TaskDetailsActivity.this,
					SubmitPicActivity.class);
			i.putExtra("id", stepId);
			i.putExtra("image_number", image_number);
			startActivity(i);
		} else if ("upload_image".equals(mButtonType)) {
			Intent i = new Intent(TaskDetailsActivity.this,
					SubmitPicActivity.class);
			i.putExtra("id", stepId);
			if (mUserData != null && mUserData.length() != 0) {
				i.putExtra("userdata", mUserData.toString());
			}
			i.putExtra("image_number", image_number);
			
			startActivity(i);
		} else if("display".equals(mButtonType)){
			// The share screen receives shareUrl under the task_data key and the step id as
			// taskid.
			Intent i = new Intent(TaskDetailsActivity.this,TaskShareAcrivity.class);
			i.putExtra("task_data", shareUrl);
			i.putExtra("taskid",stepId);
			i.putExtra("shareTitle",shareTitle);
			i.putExtra("shareImage",shareImage);
			i.putExtra("shareDesc",shareDesc);
			startActivity(i);
		}else if("anwser".equals(mButtonType)){
			answer();
		}else if ("regist".equals(mButtonType)) {
			regist();
		}
	}

	/**
	 * Tells the server about the registration step first, and opens openUrl only when the reply's
	 * status is true; otherwise it shows errMessage. Failures go only to the base handler.
	 */
	private void regist() {
		HttpRequestUtils.doHttpTaskRegist(stepId,
				new MyAsyncHttpResponseHandler(TaskDetailsActivity.this,
						getSupportFragmentManager(), getResources()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(
									responseBody));
							if (jsonO.optBoolean("status")) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(openUrl));
								startActivity(intent);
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
	}

	/**
	 * Same pattern as regist, but on success it opens download_url from the details response in
	 * whatever viewer the system picks for that URI.
	 */
	public void requestDown() {
		HttpRequestUtils.doHttpTaskListDown(stepId,
				new MyAsyncHttpResponseHandler(TaskDetailsActivity.this,
						getSupportFragmentManager(), getResources()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(
									responseBody));
							if (jsonO.optBoolean("status")) {
								Uri uri = Uri.parse(mDownUrl);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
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
	}
	/**
	 * Same pattern as regist with the answer request, opening openUrl on success.
	 */
	public void answer() {
		HttpRequestUtils.doHttpTaskAnswer(stepId,
				new MyAsyncHttpResponseHandler(TaskDetailsActivity.this,
						getSupportFragmentManager(), getResources()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(
									responseBody));
							if (jsonO.optBoolean("status")) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(openUrl));
								startActivity(intent);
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
	}
}
