/*
 * Shows a paged task list under an auto-switching banner and lets the user switch, through a popup
 * menu, between all tasks, nearby tasks, tasks waiting to be submitted and completed tasks.
 * onCreate requests the banner and the first page, builds the views, and starts location updates;
 * the district from the first fix later becomes the "location" parameter of the nearby query. Each
 * page request sends the current row count as startid, appends the parsed rows to seven parallel
 * string lists, and then refills the adapter from those lists, so the lists must stay the same
 * length and aligned by index. The static TASK_FLAG picks the mode: 1 for all tasks and 2 for
 * nearby. Pending and completed tasks are passed to TaskPointBonusActivity as serializable lists
 * of maps.
 */
package com.norvelin.weijianzhi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.adapter.TaskListAdapter;
import com.norvelin.weijianzhi.api.RequestFactory;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.data.GsonRequest;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.database.TaskDB;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.model.BannerData;
import com.norvelin.weijianzhi.util.AutoSwitchGallery;
import com.norvelin.weijianzhi.util.DialogCreater;
import com.norvelin.weijianzhi.util.Misc;
import com.norvelin.weijianzhi.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//任务列表
public class TaskListActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * The four *_lin views are markers under the popup entries; each mode choice in onClick shows
	 * one marker and hides the other three.
	 */
	private ImageView goBack, wait_lin, carry_lin, nearby_lin, all_lin;
	private TextView titleTxt, downTxt, allTaskTxt, waitTaskTxt, carryTaskTxt,
			nearTaskTxt;
	private PopupWindow pop;
	private Context mContext = this;
	private TaskListAdapter mAdapter;
	/**
	 * Parallel lists where index i in each list describes the same task row; mList holds picture
	 * URLs and its size is the paging offset.
	 */
	private List<String> idList, mList, tnameList, bonusList, isFatherList,
			clickList, allbonusList;
	private XListView mListView;
	private Handler mHandler;
	/**
	 * Filled by MyLocationListener and left at their initial values until the first non-null fix;
	 * area is sent as the nearby filter.
	 */
	private String latitude = "", longitude = "", city = "", area = "";
	/**
	 * Static, so the chosen mode outlives this instance, and initView uses it to pick the title of
	 * a new instance.
	 */
	public static int TASK_FLAG = 1;
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	/**
	 * Cached on first use by getDisplay.
	 */
	public Display display = null;
	private LayoutInflater mInflater;
	private View mHeaderView;
	private AutoSwitchGallery switchGallery;
	/**
	 * Model fields of the most recently fetched task detail; cleared and refilled on each
	 * getTaskInfo reply.
	 */
	private List<Map<String, String>> midList = new ArrayList<Map<String,String>>();
	/**
	 * Rows of the last completed-task reply; cleared before each refill.
	 */
	private List<Map<String, String>> carrOutList = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_list_layout);
		// The banner request only needs settings values, so it can go out before the views exist;
		// its listener uses switchGallery, which initView assigns before any reply is delivered.
		if (Misc.isNetworkConnected()) {
			getBanner();
		} else {
			Toast.makeText(this, "请检查网络环境~", Toast.LENGTH_SHORT).show();
		}

		// initView must run before getImgList, because getImgList reads mList.size() and the lists
		// are created in initView.
		initView();
		onclicklistener();
		if (Misc.isNetworkConnected()) {
			getImgList();
		} else {
			Toast.makeText(this, "请检查网络设置", Toast.LENGTH_SHORT).show();
		}
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_layout,
				null);
		// A full-width popup 100 pixels tall; the background drawable is set so that touches
		// outside the popup can dismiss it.
		pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, 100, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Binds the popup entries and markers that onClick later toggles.
		initPopView(popView);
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

	public Display getDisplay() {
		if (display == null) {
			WindowManager wm = getWindowManager();
			display = wm.getDefaultDisplay();
		}
		return display;
	}

	public int getScreenWidth() {
		return getDisplay().getWidth();
	}

	@Override
	public void onStart() {
		// switchGallery is assigned in initView during onCreate, which always runs before onStart.
		switchGallery.start();
		super.onStart();
	}

	@Override
	public void onStop() {
		switchGallery.stop();
		super.onStop();
	}

	public void getImgList() {
		DialogCreater.showProcessDialog(this, getResources().getString(
				R.string.wait_title), getResources().getString(
				R.string.wait_msg), null, 0);
		// The number of rows already loaded is the server offset: after a first page of 10 rows,
		// startid is 10 and the next page follows; after a refresh clears mList it is 0.
		int startid = mList.size();
		RequestParams rParam = new RequestParams();
		rParam.put("uid", SettingsV2.get("uid"));
		rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
		if (TASK_FLAG == 1) {
			rParam.put("startid", String.valueOf(startid));
		} else if (TASK_FLAG == 2) {
			rParam.put("location", area);
			rParam.put("startid", String.valueOf(startid));
		}
		RequestFactory.getInstance();
		RequestFactory.post("https://api.taskhub.example/v1/gettasklist", rParam,
				new AsyncHttpResponseHandler() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String code = json.getString("msg");
							Misc.log(json + "--json--");
							if ("ok".equals(code)) {
								// A successful reply stops location updates, including those
								// restarted by the nearby entry.
								mLocationClient.stop();
								String data = json.getString("data");
								// A data value of "1" means no further rows, reported by the toast
								// below; any other value is parsed as a JSON array of tasks.
								if (!data.equals("1")) {
									JSONArray jobj = new JSONArray(data);
									if (jobj.length() > 0) {
										// mList needs no clearing here because startid 0 already
										// means it is empty.
										if (startid == 0) {// 从头加载(刷新、切换附近)时清空上次的列表
											idList.clear(); tnameList.clear(); isFatherList.clear(); bonusList.clear(); allbonusList.clear(); clickList.clear();
										}
										// Each object adds one entry to every parallel list, with
										// currency and person suffixes added for display.
										for (int i = 0; i < jobj.length(); i++) {
											String picurl = jobj.getJSONObject(
													i).getString("picurl");
											String taskTitle = jobj
													.getJSONObject(i)
													.getString("tname");
											Misc.log(picurl
													+ "----picurl------->");
											String allBonus = jobj
													.getJSONObject(i)
													.getString("totalbonus");
											String click = jobj
													.getJSONObject(i).getString(
															"click");
											String id = jobj.getJSONObject(i)
													.getString("id");
											String isfather = jobj
													.getJSONObject(i)
													.getString("isfather");
											String bonus = jobj
													.getJSONObject(i)
													.getString("bonus");
											idList.add(id);
											isFatherList.add(isfather);
											mList.add(picurl);
											allbonusList.add("￥" + allBonus);
											clickList.add(click + "人");
											tnameList.add(taskTitle);
											bonusList.add("￥" + bonus);
											mAdapter.notifyDataSetChanged();
										}
										// The adapter is emptied and then given the full
										// accumulated lists, not just the new page, so it always
										// mirrors the parallel lists.
										mAdapter.clearAll();
										mAdapter.addAllBonus(allbonusList);
										mAdapter.addClick(clickList);
										mAdapter.addData(mList);
										mAdapter.addTname(tnameList);
										Misc.log(mList.size()
												+ "-------------is size");
										mAdapter.addId(idList);
										mAdapter.addisfather(isFatherList);
										mAdapter.addBonus(bonusList);
										mAdapter.notifyDataSetChanged();
									}
									// An empty array with data other than "1" adds nothing and
									// only closes the dialog; a JSONException skips every
									// closeDialog call in this handler.
									DialogCreater
											.closeDialog(TaskListActivity.this);
								} else if (data.equals("1")) {
									Toast.makeText(TaskListActivity.this,
											"没有更新的数据啦~", Toast.LENGTH_SHORT)
											.show();
									DialogCreater
											.closeDialog(TaskListActivity.this);
								}
							} else {
								toastUtil(code);
								DialogCreater.closeDialog(TaskListActivity.this);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						Toast.makeText(TaskListActivity.this, "网络不给力，请稍后重试~",
								Toast.LENGTH_SHORT).show();
						DialogCreater.closeDialog(TaskListActivity.this);
					}
				});
	}

	/**
	 * Handles the popup entries, the back button, and the title and arrow views, both of which
	 * open the popup at offset 50,30.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// popView点击事件
		case R.id.allTask:
			TASK_FLAG = 1;
			all_lin.setVisibility(View.VISIBLE);
			titleTxt.setText("所有的任务");
			wait_lin.setVisibility(View.GONE);
			carry_lin.setVisibility(View.GONE);
			nearby_lin.setVisibility(View.GONE);
			pop.dismiss();
			getImgList();
			break;
		// Clearing mList makes startid 0, so the reply clears the other lists too; location is
		// restarted, but the request goes out at once with whatever area currently holds.
		case R.id.nearTask:
			TASK_FLAG = 2;
			mList.clear();
			mLocationClient.start();
			titleTxt.setText("附近的任务");
			getImgList();
			nearby_lin.setVisibility(View.VISIBLE);
			all_lin.setVisibility(View.GONE);
			wait_lin.setVisibility(View.GONE);
			carry_lin.setVisibility(View.GONE);
			pop.dismiss();
			break;
		// Pending tasks come from the local database, so this branch makes no network call.
		case R.id.wait_task:
			titleTxt.setText("待提交任务");
			wait_lin.setVisibility(View.VISIBLE);
			nearby_lin.setVisibility(View.GONE);
			all_lin.setVisibility(View.GONE);
			carry_lin.setVisibility(View.GONE);
			getToBeSubmit();
			pop.dismiss();
			break;
		case R.id.carrytask:
			titleTxt.setText("已完成任务");
			carry_lin.setVisibility(View.VISIBLE);
			wait_lin.setVisibility(View.GONE);
			nearby_lin.setVisibility(View.GONE);
			all_lin.setVisibility(View.GONE);
			// islogin "0" sends the user to log in and closes this list, "1" opens registration
			// with flag "change", and any other value fetches the completed tasks.
			if (SettingsV2.get("islogin").equals("0")) {
				Toast.makeText(this, "请登录微兼职", Toast.LENGTH_SHORT).show();
				Intent completedIntent = new Intent();
				completedIntent.setClass(this, LoginActivity.class);
				startActivity(completedIntent);
				finish();
			} else if (SettingsV2.get("islogin").equals("1")) {
				Intent intent = new Intent(this, RegisterActivity.class);
				intent.putExtra("flag", "change");
				Toast.makeText(this, "请绑定用户信息~", Toast.LENGTH_SHORT).show();
				startActivity(intent);
			} else {
				getCarryOut();
			}
			pop.dismiss();
			break;
		case R.id.goBack:
			finish();
			break;
		case R.id.mainTitile:
			pop.showAsDropDown(v, 50, 30);
			break;
		case R.id.down:
			pop.showAsDropDown(v, 50, 30);
			break;
		default:
			break;
		}
	}

	public void toastUtil(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	// 获取已完成任务列表
	public void getCarryOut() {
		DialogCreater.showProcessDialog(this, getResources().getString(
				R.string.wait_title), getResources().getString(
				R.string.wait_msg), null, 0);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
				RequestFactory.getInstance();
				RequestFactory.post("https://api.taskhub.example/v1/getUserTaskList", rParam,
						new AsyncHttpResponseHandler() {
							@SuppressWarnings("null")
							@Override
							public void onSuccess(String response) {
								try {
									JSONObject json = new JSONObject(response);
									String code = json.getString("msg");
									Misc.log(code + "----user_point_info----->");
									if ("ok".equals(code)) {
										String data = "";
										try {
											data = json.getString("data");
										} catch (JSONException e) {
											Toast.makeText(
													TaskListActivity.this,
													"暂无数据", Toast.LENGTH_SHORT)
													.show();
											DialogCreater
													.closeDialog(TaskListActivity.this);
											Intent bonusIntent = new Intent();
											bonusIntent
													.setClass(
															TaskListActivity.this,
															TaskPointBonusActivity.class);
											bonusIntent.putExtra("flag",
													"carrout");
											bonusIntent.putExtra("carroutList",
													(Serializable) carrOutList);
											startActivity(bonusIntent);
										}
										// Clearing first keeps repeated taps from piling up rows
										// from earlier replies.
										carrOutList.clear();
										JSONArray dataArray = new JSONArray(data);
										Misc.log(dataArray.length() + "-------carry_dataArray.length()------>");
										if (dataArray.length() > 0) {
											// Each row becomes a map of six string fields that the
											// receiving activity reads by key.
											for (int i = 0; i < dataArray.length(); i++) {
												JSONObject o = dataArray.getJSONObject(i);
												Map<String, String> map = new HashMap<String, String>();
												map.put("tname", o.getString("tname"));
												map.put("bonus", o.getString("bonus"));
												map.put("point", o.getString("point"));
												map.put("addtime", o.getString("addtime"));
												map.put("sinfo", o.getString("sinfo"));
												map.put("status", o.getString("status"));
												carrOutList.add(map);
											}
											Misc.log(carrOutList.size()
													+ "--carrOutList.length");
										}
										DialogCreater.closeDialog(TaskListActivity.this);
										// The screen opens even when the array is empty, in which
										// case it gets an empty list.
										Intent bonusIntent = new Intent();
										bonusIntent.setClass(
												TaskListActivity.this,
												TaskPointBonusActivity.class);
										bonusIntent.putExtra("flag", "carrout");
										bonusIntent.putExtra("carroutList",
												(Serializable) carrOutList);
										startActivity(bonusIntent);
									} else {
										Toast.makeText(TaskListActivity.this,
												code, Toast.LENGTH_SHORT).show();
										DialogCreater.closeDialog(TaskListActivity.this);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								Toast.makeText(TaskListActivity.this, "网络不给力，请稍后重试~",
										Toast.LENGTH_SHORT).show();
								DialogCreater.closeDialog(TaskListActivity.this);
							}
						});
			}
		}, 50L);
	}

	/**
	 * Passes the rows TaskDB.searchTask returns for "1" to TaskPointBonusActivity under the flag
	 * "tobesubmit".
	 */
	public void getToBeSubmit() {
		TaskDB db = new TaskDB(this);
		List<Map<String, String>> submitList = db.searchTask("1");
		Intent bonusIntent = new Intent();
		bonusIntent.setClass(this, TaskPointBonusActivity.class);
		bonusIntent.putExtra("flag", "tobesubmit");
		bonusIntent.putExtra("submitList", (Serializable) submitList);
		startActivity(bonusIntent);
	}

	/**
	 * Must run before any popup entry is clicked, because onClick changes the visibility of the
	 * markers found here.
	 */
	public void initPopView(View view) {
		allTaskTxt = (TextView) view.findViewById(R.id.allTask);
		waitTaskTxt = (TextView) view.findViewById(R.id.wait_task);
		carryTaskTxt = (TextView) view.findViewById(R.id.carrytask);
		nearTaskTxt = (TextView) view.findViewById(R.id.nearTask);
		all_lin = (ImageView) view.findViewById(R.id.all_xian);
		wait_lin = (ImageView) view.findViewById(R.id.wait_xian);
		nearby_lin = (ImageView) view.findViewById(R.id.nearby_xian);
		carry_lin = (ImageView) view.findViewById(R.id.carry_xian);
		allTaskTxt.setOnClickListener(this);
		waitTaskTxt.setOnClickListener(this);
		carryTaskTxt.setOnClickListener(this);
		nearTaskTxt.setOnClickListener(this);
	}

	/**
	 * Asks for addresses so that getDistrict has a value, uses bd09ll coordinates, and repeats
	 * fixes every 5000 ms until the listener or a list reply stops the client.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.disableCache(true);
		option.setPoiNumber(5);
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * Creates the parallel lists and the adapter, adds the banner as a list header, wires the list
	 * callbacks, and starts location updates.
	 */
	public void initView() {
		AppManager.getInstance().addActivity(TaskListActivity.this);
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		mList = new ArrayList<String>();
		idList = new ArrayList<String>();
		tnameList = new ArrayList<String>();
		isFatherList = new ArrayList<String>();
		bonusList = new ArrayList<String>();
		allbonusList = new ArrayList<String>();
		clickList = new ArrayList<String>();
		mAdapter = new TaskListAdapter(TaskListActivity.this);
		mListView = (XListView) findViewById(R.id.lv);
		mListView.setPullLoadEnable(true);
		mAdapter.notifyDataSetChanged();
		// The banner header is added before setAdapter, the order ListView needs for header views.
		mHeaderView = mInflater.inflate(R.layout.viewpager_switch, null);
		switchGallery = (AutoSwitchGallery) mHeaderView
				.findViewById(R.id.task_banner1);
		mListView.addHeaderView(mHeaderView);
		mListView.setOnItemClickListener(this);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();
		mLocationClient.start();
		// requestLocation is asked for only once the client reports it has started; otherwise the
		// attempt is just logged.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			Misc.log("locClient is null or not started");
		}
		titleTxt = (TextView) findViewById(R.id.mainTitile);
		titleTxt.setVisibility(View.VISIBLE);
		// The title follows the static mode, which may still be 2 from an earlier instance.
		if (TASK_FLAG == 1) {
			titleTxt.setText("所有的任务");
		} else if (TASK_FLAG == 2) {
			titleTxt.setText("附近的任务");
		}
		downTxt = (TextView) findViewById(R.id.down);
		downTxt.setVisibility(View.VISIBLE);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mAdapter.notifyDataSetChanged();
		mHandler = new Handler();
		goBack = (ImageView) findViewById(R.id.goBack);
		goBack.setVisibility(View.VISIBLE);
	}

	/**
	 * Banner rows come from a separate Volley request with a fixed offset of 0, parsed straight
	 * into BannerData.
	 */
	public void getBanner() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SettingsV2.get("uid"));
		params.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
		params.put("startid", "0");
		GsonRequest<BannerData> gsonRequest;
		gsonRequest = new GsonRequest<BannerData>(Method.POST,
				"https://api.taskhub.example/v1/gettoptasklist", BannerData.class, params,
				responseListener(), errorListener());
		executeRequest(gsonRequest);
	}

	/**
	 * On an "ok" reply each banner item adds its picture to the gallery, and its id, isfather flag
	 * and title go into three parallel lists handed to the gallery; any other msg is ignored.
	 */
	private Response.Listener<BannerData> responseListener() {
		return new Response.Listener<BannerData>() {
			public void onResponse(BannerData response) {
				if (response.getMsg().equals("ok")) {
					List<String> idList = new ArrayList<String>();
					List<String> isFather = new ArrayList<String>();
					List<String> titleList = new ArrayList<String>();
					for (int i = 0; i < response.getData().size(); i++) {
						switchGallery.addPictrue(response.getData().get(i)
								.getPicurl());
						idList.add(response.getData().get(i).getId());
						isFather.add(response.getData().get(i).getIsfather());
						titleList.add(response.getData().get(i).getTname());
					}
					switchGallery.addTaskId(idList);
					switchGallery.addIsFather(isFather);
					switchGallery.addTitle(titleList);
				}
			}
		};
	}

	public void onclicklistener() {
		downTxt.setOnClickListener(this);
		titleTxt.setOnClickListener(this);
		goBack.setOnClickListener(this);
	}

	/**
	 * After 2 s, clearing mList resets startid to 0 so getImgList reloads the first page and
	 * clears the other lists; both modes take the same steps.
	 */
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (TASK_FLAG == 1) {
					mAdapter.clearAll();
					mList.clear();
					getImgList();
				} else if (TASK_FLAG == 2) {
					mList.clear();
					mAdapter.clearAll();
					getImgList();
				}
				mAdapter.notifyDataSetChanged();
				// onLoad runs right after the request is sent, so the pull indicator stops before
				// the reply arrives.
				onLoad();
			}
		}, 2000L);
	}

	/**
	 * After 2 s, mList is kept, so its size makes getImgList fetch the next page after the rows
	 * already shown.
	 */
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (TASK_FLAG == 1) {
					getImgList();
				} else if (TASK_FLAG == 2) {
					getImgList();
				}
				onLoad();
			}
		}, 2000L);
	}

	/**
	 * Stops both the pull-to-refresh and the load-more indicators and sets the refresh label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * The first non-null fix stores coordinates, city and district, stops further updates, and
	 * saves the district and a "lat,long" string, for example "31.2,121.5", in settings.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Misc.log(location + "------location--->");
			if (location != null) {
				latitude = String.valueOf(location.getLatitude());
				longitude = String.valueOf(location.getLongitude());
				city = location.getCity();
				area = location.getDistrict();
				mLocationClient.stop();
				SettingsV2.set("area", area);
				SettingsV2.set("coordinate", latitude + "," + longitude);
				Misc.log(location.getStreet() + "--getStreet->--");
				Misc.log(location.getDistrict() + "---getDistrict---->");
				Misc.log(city + "------city");
				Misc.log(area + "------Area");
				Misc.log(latitude + "-----latitude------>" + longitude);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * The list places two rows ahead of the first task, one of them the banner header, so position
	 * 2 maps to index 0 of the parallel lists.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		String id = idList.get(position - 2);
		// getTaskInfo reads the selected task id back from settings rather than taking it as an
		// argument.
		SettingsV2.set("tid", id);
		// isfather "1" loads the task detail directly; any other value opens SonTaskActivity with
		// the task name.
		if (isFatherList.get(position - 2).equals("1")) {
			getTaskInfo();
		} else {
			Intent intent = new Intent(this, SonTaskActivity.class);
			intent.putExtra("tname", tnameList.get(position - 2));
			startActivity(intent);
		}
	}

	/**
	 * Fetches the selected task, collects its model fields into midList, and opens TaskDetail
	 * according to the task status.
	 */
	public void getTaskInfo() {
		DialogCreater.showProcessDialog(this, getResources().getString(
				R.string.wait_title), getResources().getString(
				R.string.wait_msg), null, 0);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
				rParam.put("tid", SettingsV2.get("tid"));
				RequestFactory.getInstance();
				RequestFactory.post("https://api.taskhub.example/v1/gettaskinfo", rParam,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {
									JSONObject json = new JSONObject(response);
									String code = json.getString("msg");
									Misc.log(json + "------json-----");
									if ("ok".equals(code)) {
										String data = json.getString("data");
										JSONObject obj = new JSONObject(data);
										String mid = obj.getString("model");
										// Each model entry becomes a map of eight string fields,
										// passed to TaskDetail as midList.
										JSONArray midArray = new JSONArray(mid);
										Misc.log(midArray);
										midList.clear();
										if (midArray.length() > 0) {
											for (int i = 0; i < midArray.length(); i++) {
												JSONObject o = midArray.getJSONObject(i);
												Map<String, String> map = new HashMap<String, String>();
												map.put("value",o.getString("value"));
												map.put("field",o.getString("field"));
												map.put("unique",o.getString("unique"));
												map.put("desc",o.getString("desc"));
												map.put("check",o.getString("check"));
												map.put("type",o.getString("type"));
												map.put("tip",o.getString("tip"));
												map.put("photo", o.getString("photo"));
												midList.add(map);
											}
										}
										String status = obj.getString("status");
										// Status "1" opens the detail with flag "needapply" when
										// examine is "2", otherwise "normal"; status "2" shows
										// that the task has ended; status "5" opens it with flag
										// "disable"; other statuses open nothing.
										if (status.equals("1")) {
											Intent intent = new Intent();
											intent.putExtra("tname",obj.getString("tname"));
											intent.putExtra("bonus",obj.getString("bonus"));
											intent.putExtra("point",obj.getString("point"));
											intent.setClass(TaskListActivity.this, TaskDetail.class);
											intent.putExtra("midList",(Serializable) midList);
											if (obj.getString("examine").equals("2")) {
												intent.putExtra("flag", "needapply");
											} else {
												intent.putExtra("flag", "normal");
											}
											startActivity(intent);
											DialogCreater.closeDialog(TaskListActivity.this);
										} else if (status.equals("2")) {
											Toast.makeText(TaskListActivity.this,
													"任务已经结束，请期待下次任务发布",
													Toast.LENGTH_SHORT).show();
										} else if (status.equals("5")) {
											Intent intent = new Intent();
											intent.putExtra("tname",obj.getString("tname"));
											intent.putExtra("bonus",obj.getString("bonus"));
											intent.putExtra("point",obj.getString("point"));
											intent.setClass(TaskListActivity.this, TaskDetail.class);
											intent.putExtra("midList",(Serializable) midList);
											intent.putExtra("flag", "disable");
											startActivity(intent);
											DialogCreater.closeDialog(TaskListActivity.this);
										}
									} else {
										Toast.makeText(TaskListActivity.this,
												code, Toast.LENGTH_SHORT).show();
									}
									// Every reply that parses closes the dialog here, including
									// the branches that already closed it above.
									DialogCreater
											.closeDialog(TaskListActivity.this);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								DialogCreater.closeDialog(TaskListActivity.this);
							}
						});
			}
		}, 50L);
	}

}
