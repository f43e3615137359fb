/*
 * Shows a task's detail screen: a header with title, reward, claim count and logo, a WebView with
 * the step instructions, and a progress button. onCreate fills the header from intent extras when
 * opened from a list, starts a sliding loading bar and loads the step page. Each onResume
 * re-requests the task details, and parseData rebuilds the shared step list, the popup heading and
 * the button's text and progress. Tapping the button opens the step popup when steps were loaded
 * and otherwise starts LoginActivity. The regist, requestDown and Answer overrides each report a
 * step to the server and, on success, open that step's URL with ACTION_VIEW.
 */
package com.norvelin.weijianzhi.newmy;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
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

public class NewUserTaskDetailsActivity1 extends TaskDetailsActivity1 implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private WebView mWeb;
	private ProgressButton mButton;//申领按钮
	//以下为顶部详情
	private TextView mTitle;//标题
	private TextView mMoneyTv;//金额
	private TextView mApplyNum;//报名人数
	private ImageView mImage;//左侧图片
	private String mPackName;//要下载的app的包名
	private StatusAdapter_ mAdapter;
	private String mType;
	private String step_text;//步骤提示头
	public SelectPicPopupWindow menuWindow; // 步骤弹框
	/**
	 * Set to Y or N by parseData when an unstarted download step's package is checked, and reset
	 * to empty once the installed case has disabled the button.
	 */
	private String mPackType = "";//安装过要显示的包
	/**
	 * Step list shared with the popup's adapter; it is created once and cleared on every refresh,
	 * never replaced.
	 */
	private List<DetailBean.DataEntity.StepInfoEntity> list;
	private ImageView refresh_bar,iv_bg;
	private TranslateAnimation refreshAnimation;
	private String mId;
	private ImageView iv_tishi;
	private String stepUrl;
	private ImageView iv_shouzhi;
	/**
	 * True when the last details response mentions stepInfo; it decides whether the button opens
	 * the step popup or the login screen.
	 */
	private boolean hasLoad;
	/**
	 * Defaults to true when the extra is absent; when false the header is filled from the
	 * response's taskInfo instead of from intent extras.
	 */
	private boolean isFromList;
	//七牛显示
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.logo_icon)
			.cacheOnDisk(true).resetViewBeforeLoading(true)
			.showImageOnFail(R.drawable.logo_icon)
			.displayer(new RoundedBitmapDisplayer(90)).build();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_task_details_layout_newuser);
		((TextView) findViewById(R.id.title_imagetext)).setText("任务详情");
		findViewById(R.id.title_imageback).setOnClickListener(this);
		mImage = (ImageView) findViewById(R.id.task_image);
		mTitle = (TextView) findViewById(R.id.title);
		mMoneyTv = (TextView) findViewById(R.id.money);
		mApplyNum = (TextView) findViewById(R.id.apply_number);
		//提示图片
		iv_tishi = (ImageView) findViewById(R.id.iv_tishi);
		iv_shouzhi = (ImageView) findViewById(R.id.iv_shouzhi);
		//数据
		mId = getIntent().getStringExtra("id");
		mPackName = getIntent().getStringExtra("mPackName");
		mType = getIntent().getStringExtra("type");
		//开启动画
		beginLoadAnimaton();
		// stepUrl must be read before loadWebData, which loads it into the WebView.
		stepUrl = getIntent().getExtras().getString("stepUrl");
		isFromList = getIntent().getBooleanExtra("isFromList", true);
		// From a list the header shows at once from extras; otherwise parseData fills it from
		// taskInfo after the request returns.
		if (isFromList) {
			mTitle.setText(getIntent().getExtras().getString("title"));
			mMoneyTv.setText(getIntent().getExtras().getString("money")+"元");
			mApplyNum.setText("已有" + getIntent().getExtras().getString("application_number")+ "人领取奖励");
			ImageLoader.getInstance().displayImage("http://images.example/" + getIntent().getExtras().getString("logo_url"), mImage,options);
		}
		
		loadWebData();
	
		mButton = (ProgressButton) findViewById(R.id.button);
		mButton.setOnClickListener(this);
	}

	/**
	 * 加载详情WEB页面
	 * @Title: loadWebData 
	 */
	private void loadWebData() {
		iv_tishi = (ImageView) findViewById(R.id.iv_tishi);
		//任务具体步骤
		mWeb = (WebView) findViewById(R.id.webview);
		//h5注册触摸
		mWeb.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch hides the hint image and starts a fresh pulse on the finger image,
				// scaling 0.5 to 1 around its centre for 1000 ms, 31 runs in all; returning false
				// leaves the event to the WebView so it still scrolls.
				iv_tishi.setVisibility(View.GONE);
				iv_shouzhi.setVisibility(View.VISIBLE);
				
				ScaleAnimation	scaleAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(1000);
				scaleAnimation.setRepeatMode(Animation.RESTART);
				scaleAnimation.setRepeatCount(30);
				iv_shouzhi.setAnimation(scaleAnimation);
				scaleAnimation.start();
				return false;
			}
		});
		WebSettings settings = mWeb.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		mWeb.setWebViewClient(new WebViewClient() {			
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				// Links open inside this WebView; returning true keeps the system from handing
				// them to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWeb.loadUrl(stepUrl);
	}

	/**
	 * 开始加载动画
	 */
	private void beginLoadAnimaton() {
		refresh_bar = (ImageView) findViewById(R.id.refresh_bar);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		refresh_bar.setVisibility(View.VISIBLE);
		int mScreenWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度
		// Slides the bar from x 0 across one screen width; 1300 ms with 30 repeats is 31 passes,
		// about 40 s, unless onSuccess cancels it first.
		refreshAnimation = new TranslateAnimation(0, mScreenWidth, 0,
				0);
		refreshAnimation.setDuration(1300);
		refreshAnimation.setRepeatCount(30);
		refreshAnimation.setRepeatMode(Animation.RESTART);
		refresh_bar.setAnimation(refreshAnimation);
		refreshAnimation.start();
	}
	
	@Override
	protected void onResume() {
		// Details are fetched on every resume, so returning from the browser or the login screen
		// refreshes the step states; the only call passes an empty hasPackage.
		super.onResume();
		MobclickAgent.onResume(this);
		//加载数据
		initData(mId,"");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 对请求数据进行解析初始化
	 * @param id : 任务ID
	 * @param hasPackage
	 */
	private void initData(String id, String hasPackage) {
		HttpRequestUtils.doHttpTaskListDetails(id, hasPackage, mType, new MyAsyncHttpResponseHandler(
				NewUserTaskDetailsActivity1.this, getSupportFragmentManager(),
				getResources()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// The loading bar and background are hidden only on success; onFailure does
				// nothing beyond the base handler.
				iv_bg.setVisibility(View.GONE);
				refreshAnimation.cancel();
				refresh_bar.setVisibility(View.GONE);
				LogUtils.e("新详情数据:"+new String(responseBody));
				parseData(new String(responseBody));
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	
	/**
	 * 对响应数据进行处理
	 * @param response : 响应结果
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void parseData(String response) {
		try {
			// The list is kept and refilled, so an open popup's adapter shows the new steps once it
			// is told below.
			if(list != null) {
				list.clear();
			}else {
				list = new ArrayList<DetailBean.DataEntity.StepInfoEntity>();
			}
			// A first step sent back for redoing still means the task is under way.
			String text = "继续任务";
			int num = 0;
			int passNum = 0;
			JSONObject jsonO = new JSONObject(response);
			if (jsonO.getBoolean("status")) {
				JSONObject obData = jsonO.getJSONObject("data");
				//下载详情数据
				if (!isFromList) {
					JSONObject taskInfo = obData.optJSONObject("taskInfo");
					parseDataTaskInfo(taskInfo);
				}
				//下载httml步骤数据
				if (response.contains("stepInfo")) {
					// This is a substring test on the raw response text, not a lookup of the JSON
					// key.
					hasLoad = true;
				}else {
					hasLoad = false;
					// With no steps the button reads start task with max 1 and progress 0.
					changeStates(0,0,"开始任务");
				}
				// getJSONArray throws JSONException when stepInfo is absent, so that case ends in
				// the catch below after the reset above.
				JSONArray stepArray = obData.getJSONArray("stepInfo");
				if (!response.contains("stepInfo") || stepArray.length() == 0) {
					return ;
				}else {
					LogUtils.e("不为空");
					// step_text, the popup heading, names the first step whose status is empty or
					// contains reject; e.g. statuses pass, reject, empty give step 2, and with no
					// such step it is the generic task-steps heading.
					for (int i = 0; i < stepArray.length(); i++) {
						JSONObject ob = stepArray.optJSONObject(i);
						if (ob.getString("user_step_status").equals("") || ob.getString("user_step_status").contains("reject")) {
							step_text = "请进行第" + (i + 1) + "步";
							break;
						}else {
							step_text = "任务步骤";
						}
					}
					//弹框数据
					for (int i = 0; i < stepArray.length(); i++) {
						JSONObject ob = stepArray.optJSONObject(i);
						DetailBean.DataEntity.StepInfoEntity stepInfo = new DetailBean.DataEntity.StepInfoEntity();
						//安装过之后要显示的包
						if (ob.getString("action").contains("download_app")
								&& ob.getString("user_step_status").equals("")) {
							// Only a download step the user has not started is checked; if several
							// qualify, the last one sets mPackName and mPackType.
							JSONObject stepOb = new JSONObject(ob.getString("step_data"));
							mPackName = stepOb.getString("package_name");
							if (Misc.checkPackage(NewUserTaskDetailsActivity1.this, mPackName)) {
								mPackType = "Y";
							} else {
								mPackType = "N";
							}
						}
						// getString throws for any missing key, which aborts the rest of the parse
						// with the list only partly filled.
						stepInfo.action = ob.getString("action");
						stepInfo.action_desc = ob.getString("action_desc");
						stepInfo.stepId = ob.getString("id");
						stepInfo.position = ob.getString("position");
						stepInfo.user_step_status = ob.getString("user_step_status");
						stepInfo.user_data = ob.getString("user_data");
						stepInfo.step_data = ob.getString("step_data");
						list.add(stepInfo);
					}
					// Non-null only after the popup has been opened; it wraps this same list
					// object, so notifying is enough to show the new steps.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					//安装过同包跳出逻辑
					if(mPackType.equals("Y"))
					{
						// An installed app disables the button and returns before its progress is
						// set; the step list and adapter were already refreshed.
						mButton.setClickable(false);
						mButton.setBackground(getResources().getDrawable(R.drawable.button_bg_gray));
						mButton.setText("已安装相关应用，不可申请该任务!");
						mPackType = "";//状态还原
						return;
					}
					//显示条与按钮文字逻辑
					for(int i = 0; i < stepArray.length(); i ++)
					{
						// num counts passed or waiting steps; e.g. 3 steps with pass, wait, empty
						// give num 2 and continue task, so changeStates(3, 2, ...) draws 2 of max
						// 4; three passes set num to 4, a full bar, with complete task; an empty
						// first step breaks at once with start task and 0.
						JSONObject ob = stepArray.optJSONObject(i);
						String status = ob.getString("user_step_status");
						if(i == 0 && status.equals(""))
						{
							text = "开始任务";
							break;
						}
						else if(status.contains("pass") || status.contains("wait"))
						{
							num++;
							text = "继续任务";
						}
						if(status.contains("pass"))
						{
							passNum++;
							if(passNum >= stepArray.length())
							{
								text = "完成任务";
								num = stepArray.length() + 1;
								break;
							}
							
						}
					}
					changeStates(stepArray.length(),num,text);
				}
			} else {
				// A false status shows the server's errMessage and closes the screen.
				Misc.alert(jsonO.optString("errMessage"));
				finish();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 *  解析数据
	 * @param taskInfo
	 * @throws JSONException
	 */
	private void parseDataTaskInfo(JSONObject taskInfo) throws JSONException {
		mTitle.setText(taskInfo.optString("title"));
		String mMoney = taskInfo.optString("amount");
		// Zero written as 0, 0.0 or 0.00 hides the reward; other text is shown with the yuan
		// suffix, and a missing amount, empty from optString, shows only the suffix.
		if("0".equals(mMoney) || "0.0".equals(mMoney) || "0.00".equals(mMoney)){
			mMoneyTv.setVisibility(View.GONE);
		}else{
			mMoneyTv.setText(mMoney+"元");	
			mMoneyTv.setVisibility(View.VISIBLE);
		}
		mApplyNum.setText("已有" + taskInfo.optString("application_number_virtual")+ "人领取奖励");
		ImageLoader.getInstance().displayImage("http://images.example/" + taskInfo.optString("logo_url"), mImage,options);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	private void changeStates(int size,int progress,String text)
	{
		// max is size + 1 so only the all-passed case, where parseData sets progress to size + 1,
		// fills the bar; size waiting or passed steps stop one unit short.
		mButton.setMax(size+1);
		mButton.setText(text);
		mButton.setProgress(progress);
		// The setters only store values; refresh schedules the redraw.
		mButton.refresh();
	}

	/**
	 * 打开弹出窗口
	 */
	private void openPopupWindow() {
		// A new adapter and popup are built over the shared list on every tap; keeping mAdapter
		// lets later parseData calls notify it.
		mAdapter = null;
		menuWindow = null;
		mAdapter = new StatusAdapter_(
				NewUserTaskDetailsActivity1.this, list,true,false);
		menuWindow = new SelectPicPopupWindow(NewUserTaskDetailsActivity1.this,
				mAdapter, this, step_text, true);
		// 显示窗口  
        menuWindow.showAtLocation((View) findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置  
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_imageback:
			onBackPressed();
			break;
		case R.id.button:
			// hasLoad is false when the last response had no stepInfo, and then the tap opens
			// LoginActivity instead.
			if (hasLoad) {
				openPopupWindow();
			}else {
				intent = new Intent(NewUserTaskDetailsActivity1.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open, 0);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void regist(String stepId, final String url) {
		// On a true status the step URL opens in whichever app handles ACTION_VIEW; a false status
		// alerts errMessage, and a parse error is only logged.
		HttpRequestUtils.doHttpTaskRegist(stepId,
				new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(), getResources()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					if (jsonO.optBoolean("status")) {
						//打开浏览器	
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}else {
						Misc.alert(jsonO.optString("errMessage"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			};		
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	@Override
	public void requestDown(String stepId, final String url) {
		// Same flow as regist, sent through the down request.
		HttpRequestUtils.doHttpTaskListDown(stepId,
				new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(), getResources()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
			try {
				JSONObject jsonO = new JSONObject(new String(responseBody));
				
				if (jsonO.optBoolean("status")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}else {
					Misc.alert(jsonO.optString("errMessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			};
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	@Override
	public void Answer(String stepId, final String url) {
		// Same flow as regist, sent through the answer request.
		HttpRequestUtils.doHttpTaskAnswer(stepId,
				new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(), getResources()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
			try {
				JSONObject jsonO = new JSONObject(new String(responseBody));
				if (jsonO.optBoolean("status")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}else {
					Misc.alert(jsonO.optString("errMessage"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			};
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	

}
