/*
 * Builds the left sliding-menu panel of the main screen: it shows the stored user name, phone,
 * points, bonus balance and city, and routes each menu row either to a fragment swap in the center
 * container or to another activity. The "islogin" value read from SettingsV2 gates most rows: "0"
 * leads to LoginActivity, "1" leads to binding through RegisterActivity, and any other value opens
 * the feature. Profile, point, bonus and task data arrive through asynchronous POSTs scheduled on
 * a Handler, whose callbacks fill shared lists and TextViews that are later passed on as
 * Serializable extras. Tapping the avatar starts a chain driven by request codes in
 * onActivityResult: pick or capture, then crop, save locally and upload as multipart.
 */
package com.norvelin.weijianzhi.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.CooperSuggestActivity;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.activity.Main;
import com.norvelin.weijianzhi.activity.MessageListActivity;
import com.norvelin.weijianzhi.activity.RegisterActivity;
import com.norvelin.weijianzhi.activity.TaskListActivity;
import com.norvelin.weijianzhi.activity.TaskPointBonusActivity;
import com.norvelin.weijianzhi.api.RequestFactory;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.database.TaskDB;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.slidingmenu.SlidingMenu;
import com.norvelin.weijianzhi.util.DialogCreater;
import com.norvelin.weijianzhi.util.Misc;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick with a switch on view id handles every menu row. Points, bonus and completed-task
 * lists are kept as fields so a later tap can pass what the last response produced.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LeftFragment extends Fragment implements View.OnClickListener {
	private View view;
	/**
	 * Center fragment installed by initView. onClick hides it when another fragment is shown; no
	 * branch of onClick reassigns it.
	 */
	private Fragment mFrag;
	/**
	 * Fetched from the Main host right before each showContent call, which closes the menu and
	 * reveals the content area.
	 */
	protected SlidingMenu mSlidingMenu;
	private TextView nickNameTxt, phoneTxt, pointTxt, cityTxt, newMessage,
			bonusTxt, toBeSubmitCount;
	private RelativeLayout pointLayout, messageLayout, bonusLayout,
			tobesubmittedlayout;
	private LinearLayout completedLayout, allTaskLayout, personalLayout, homeLayout,
			cooperLayout, suggestLayout, hotlineLayout;
	/**
	 * Holds the most recent transaction. The Home and personal branches of onClick replace it with
	 * a fresh transaction before committing.
	 */
	private FragmentTransaction ft;
	private Activity activity;
	private ImageView icon;
	public FragmentManager fragmentManager = getFragmentManager();
	/**
	 * Created and started in onCreateView; the listener stops it after the first non-null fix.
	 */
	private LocationClient mLocationClient = null;
	/**
	 * Filled by the location listener as strings; only city is shown, in cityTxt.
	 */
	String latitude="",longitude="", city="";
	private BDLocationListener myListener = new MyLocationListener();
	/**
	 * Each list is cleared and refilled on every "ok" response of its request, and the same
	 * instance is handed to TaskPointBonusActivity as an extra.
	 */
	List<Map<String, String>> pointList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> bonusList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> carrOutList = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Order matters: initView must run before onclicklistener because the listeners are attached
	 * to the views it looks up. The location client must get its listener and options before
	 * start(), and network loading runs only for an "islogin" value of "2".
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sliding_menu_left_layout, container,
				false);
		initView(view);
		onclicklistener();
		// For "1" the phone line is blanked and only the user name shows; every other value shows
		// both the stored user name and the phone.
		if (SettingsV2.get("islogin").equals("1")) {
			phoneTxt.setText("");
			nickNameTxt.setText(SettingsV2.get("username"));
		} else {
			nickNameTxt.setText(SettingsV2.get("username"));
			phoneTxt.setText(SettingsV2.get("phone"));
		}

		mLocationClient = new LocationClient(getActivity()
				.getApplicationContext());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setLocationOption();

		mLocationClient.start();

		// A location request is issued only if the client reports it has started; otherwise the
		// case is just logged.
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.requestLocation();
		else
			Misc.log("locClient is null or not started");

		// Only "2" fetches points, bonus and avatar; other states keep the layout defaults and the
		// default avatar set in initView.
		if (SettingsV2.get("islogin").equals("2")) {
			getUserPointInfo();
			getUserBonusInfo();
			getInfoIcon();
		}  

		return view;
	}

	/**
	 * Runs on every return to this fragment, so the red dot and the bonus balance are refreshed
	 * after other screens. Points and the avatar are loaded only in onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SlidingMenuFragment");

		// A missing key defaults to "0", which hides the dot.
		if (SettingsV2.get("new_message_red_point", "0").equals("1")) {
			newMessage.setVisibility(View.VISIBLE);
		} else {
			newMessage.setVisibility(View.INVISIBLE);
		}
		if (SettingsV2.get("islogin").equals("2")) {
			getUserBonusInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SlidingMenuFragment");
	}

	/**
	 * Besides looking up views, this replaces the center container with a new IndexFragment and
	 * commits it. As a result, each new creation of this menu's view also installs a fresh home
	 * fragment.
	 */
	public void initView(View view) {
		personalLayout = (LinearLayout) view.findViewById(R.id.personal_layout);
		nickNameTxt = (TextView) view.findViewById(R.id.NicknameTxt);
		phoneTxt = (TextView) view.findViewById(R.id.phoneTxt);
		cityTxt = (TextView) view.findViewById(R.id.city_txt);
		pointTxt = (TextView) view.findViewById(R.id.pointTxt);
		bonusTxt = (TextView) view.findViewById(R.id.bonusTxt);
		homeLayout = (LinearLayout) view.findViewById(R.id.Home_layout);
		messageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
		pointLayout = (RelativeLayout) view.findViewById(R.id.point_layout);
		bonusLayout = (RelativeLayout) view.findViewById(R.id.bonus_layout);
		tobesubmittedlayout = (RelativeLayout) view
				.findViewById(R.id.to_be_submitted_layout);
		icon = (ImageView) view.findViewById(R.id.iconImg);
		 icon.setImageResource(R.drawable.default_profile_image);
		newMessage = (TextView) view.findViewById(R.id.new_message);
		// Same check as onResume, so the dot is correct before the first resume.
		if (SettingsV2.get("new_message_red_point", "0").equals("1")) {
			newMessage.setVisibility(View.VISIBLE);
		} else {
			newMessage.setVisibility(View.INVISIBLE);
		}
		allTaskLayout = (LinearLayout) view.findViewById(R.id.all_task_layout);
		completedLayout = (LinearLayout) view.findViewById(R.id.completed_layout);
		cooperLayout = (LinearLayout) view.findViewById(R.id.cooperation_layout);
		suggestLayout = (LinearLayout) view.findViewById(R.id.suggestion_layout);
		hotlineLayout = (LinearLayout) view.findViewById(R.id.hotline_layout);
		// The host's support FragmentManager is used, not a child manager, because
		// main_center_fragment belongs to the host's layout.
		this.activity = getActivity();
		ft = ((FragmentActivity) this.activity).getSupportFragmentManager()
				.beginTransaction();
		mFrag = new IndexFragment();
		ft.replace(R.id.main_center_fragment, mFrag);
		ft.commit();
	}

	/**
	 * Routes all twelve clickable views to onClick. It must run after initView, or the fields are
	 * still null.
	 */
	public void onclicklistener() {
		personalLayout.setOnClickListener(this);
		allTaskLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		pointLayout.setOnClickListener(this);
		bonusLayout.setOnClickListener(this);
		icon.setOnClickListener(this);
		completedLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		tobesubmittedlayout.setOnClickListener(this);
		cooperLayout.setOnClickListener(this);
		suggestLayout.setOnClickListener(this);
		hotlineLayout.setOnClickListener(this);
	}

	/**
	 * GPS and address lookup are on, coordinates come back in the bd09ll type, and cache use is
	 * disabled. Because the listener stops the client after the first fix, the 5000 ms scan span
	 * only matters while no fix has arrived yet.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息

		mLocationClient.setLocOption(option);
	}

	// 实现实位回调监听
	public class MyLocationListener implements BDLocationListener {

		/**
		 * A null result returns while leaving the client running, so a later scan can still
		 * deliver a fix. A non-null one stores the coordinates, shows the city and stops the
		 * client, so each onCreateView yields one usable fix.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			Misc.log(location+"------location--->");
			// Receive Location
			if (location == null) {
				return;
			} else {		
			latitude = location.getLatitude() + " "; 
			longitude = location.getLongitude() +"";		
			city = location.getCity();		
			cityTxt.setText(city);
			String area = location.getAddrStr();
			mLocationClient.stop();// stop locating
			Misc.log(city+"------city");
			Misc.log(area+"------Area");
			Misc.log(latitude+"-----latitude------>"+longitude);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poi) {

		}
	}
	
	
	/**
	 * Posts a runnable that runs after 50 ms on the calling thread's looper; it then sends uid and
	 * the encrypted ukey to the user-data endpoint. On msg "ok" it reads data.avatar. The literal
	 * "null", which org.json's getString returns for a JSON null, shows the default image. Any
	 * other value is stored as "avatar" and loaded with ImageLoader. A non-ok msg also resets to
	 * the default image, while JSON errors and network failures leave the icon as it was.
	 */
	public void getInfoIcon() {
		Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				RequestParams rParam = new RequestParams();
					rParam.put("uid", SettingsV2.get("uid"));
				rParam.put("ukey",
						Encrypt.getEncrypt(SettingsV2.get("ukey")));
				RequestFactory.getInstance();
				RequestFactory.post("https://api.jobportal.example/v1/getUserData", rParam,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {
									JSONObject json = new JSONObject(response);
									Misc.log(json+"----json------->");
									String code = json.getString("msg");
									if ("ok".equals(code)) {
										String data = json.getString("data");
										Misc.log(data+"----data------img----->");
										JSONObject obj = new JSONObject(data);
										String iconImg=obj.getString("avatar");
							
										Misc.log(iconImg+"----iconPic------>");
										if(iconImg.equals("null")){
											icon.setImageResource(R.drawable.default_profile_image);
										}else {
											SettingsV2.set("avatar", iconImg);
											// An empty avatar string is still stored, but nothing
											// is displayed for it, so the icon keeps its current
											// image.
											if (!(iconImg.isEmpty())) {
												ImageLoader
												.getInstance()
												.displayImage(iconImg,
														icon);}
										}
										
							
									} else {
										icon .setImageResource(R.drawable.default_profile_image); 
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
							}
						});
			}
		};
		mHandler.postDelayed(mRunnable, 50);
	}
	

	/**
	 * Same scheduling as getInfoIcon, against the point-list endpoint. On "ok" the list is
	 * cleared, pointTxt gets the point value with the "分" suffix, the point is stored in
	 * SettingsV2, and each element of data.list becomes a map with tname, point and addtime. For
	 * example, {"point":120,"list":[a,b]} shows "120分" and leaves two maps. A non-ok msg is shown
	 * raw in a toast.
	 */
	public void getUserPointInfo() {
		Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				rParam.put("ukey",
						Encrypt.getEncrypt(SettingsV2.get("ukey")));
				RequestFactory.getInstance();
				RequestFactory.post("https://api.jobportal.example/v1/getuserpointlist", rParam,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {
									JSONObject json = new JSONObject(response);
									String code = json.getString("msg");
									Misc.log(response+"--bonus---json---");
									Misc.log(code+"----user_bonus_info----->");
									if ("ok".equals(code)) {
										pointList.clear();
										String data = json.getString("data");
										JSONObject obj = new JSONObject(data);
										// getString also accepts numeric JSON values and returns
										// their text form.
										pointTxt.setText(obj.getString("point") + "分");
										SettingsV2.set("point", obj.getString("point"));
										String list = obj.getString("list");
										JSONArray listArray = new JSONArray(list);
										Misc.log(listArray.length()+"---listArray length----");
										// An empty list array leaves pointList empty, because it
										// was already cleared above.
										if (listArray.length() > 0) {
											for (int i = 0; i < listArray.length(); i++) {
												JSONObject o = listArray
														.getJSONObject(i);
												Map<String, String> map = new HashMap<String, String>();
												map.put("tname", o.getString("tname"));
												map.put("point", o.getString("point"));
												map.put("addtime", o.getString("addtime"));									
												pointList.add(map);

											}
											Misc.log(pointList.size()+"--pointlist.length");
											
										}
									} else {
										Toast.makeText(getActivity(), code, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
							}
						});
			}
		};
		mHandler.postDelayed(mRunnable, 50);
	}
	
/**
 * Mirrors getUserPointInfo for the bonus endpoint. The balance is shown after "￥", and bonus,
 * checkoutAmount and checkoutTotal are stored in SettingsV2. If checkoutAmount or checkoutTotal is
 * missing, the JSONException fires after bonusTxt is updated, so bonusList stays cleared and the
 * list is not parsed.
 */
public void getUserBonusInfo() {
	Handler mHandler = new Handler();
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			RequestParams rParam = new RequestParams();
			rParam.put("uid", SettingsV2.get("uid"));
			rParam.put("ukey",
					Encrypt.getEncrypt(SettingsV2.get("ukey")));
			RequestFactory.getInstance();
			RequestFactory.post("https://api.jobportal.example/v1/getuserbonuslist", rParam,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								JSONObject json = new JSONObject(response);
								String code = json.getString("msg");
								Misc.log(response+"--bonus---json---");
								Misc.log(code+"----user_bonus_info----->");
								if ("ok".equals(code)) {
									bonusList.clear();
									String data = json.getString("data");
									JSONObject obj = new JSONObject(data);
									bonusTxt.setText("￥" + obj.getString("bonus"));
									SettingsV2.set("bonus", obj.getString("bonus"));
									SettingsV2.set("checkoutAmount", obj.getString("checkoutAmount"));
									SettingsV2.set("checkoutTotal", obj.getString("checkoutTotal"));
									String list = obj.getString("list");
									JSONArray listArray = new JSONArray(list);
									Misc.log(listArray.length()+"---listArray length----");
									if (listArray.length() > 0) {
										for (int i = 0; i < listArray.length(); i++) {
											JSONObject o = listArray
													.getJSONObject(i);
											Map<String, String> map = new HashMap<String, String>();
											map.put("tname", o.getString("tname"));
											map.put("bonus", o.getString("bonus"));
											map.put("addtime", o.getString("addtime"));										
											bonusList.add(map);

										}
										// Each map holds tname, bonus and addtime; the log label
										// says pointlist but the count is of bonusList.
										Misc.log(bonusList.size()+"--pointlist.length");
										
									}
								} else {
									Toast.makeText(getActivity(), code, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
						}
					});
		}
	};
	mHandler.postDelayed(mRunnable, 50);
}


	/**
	 * Every click first queues a remove of mFrag on whatever transaction ft currently holds, then
	 * branches on the view id.
	 */
	@Override
	public void onClick(View v) {
		ft.remove(mFrag);
		switch (v.getId()) {
		// Shows a new IndexFragment over the hidden mFrag without a back-stack entry. Repeated
		// taps add another instance each time, and mFrag itself is not replaced.
		case R.id.Home_layout: {
			Main homeMain = (Main) getActivity();
			ft = ((FragmentActivity) this.activity)
					.getSupportFragmentManager().beginTransaction();
			Fragment setting = new IndexFragment();
			ft.add(R.id.main_center_fragment, setting);
			ft.hide(mFrag);
			ft.show(setting);
			ft.commit();
			mSlidingMenu = homeMain.getSlideMenu();
			mSlidingMenu.showContent();
			break;
		}
		case R.id.personal_layout:
			
			Main personalMain = (Main) getActivity();
			Misc.log(SettingsV2.get("islogin")+"----islogin-->");
			// Opens login and closes the menu; unlike the message, point, bonus and task rows,
			// this branch does not finish the host activity.
			if (SettingsV2.get("islogin").equals("0")) {//未登录
					Intent allTaskIntent = new Intent();
				allTaskIntent.setClass(getActivity(),
						LoginActivity.class);
				startActivity(allTaskIntent);
				
				mSlidingMenu = ((Main) getActivity()).getSlideMenu();
				mSlidingMenu.showContent();//显示mian 
			} else if (SettingsV2.get("islogin").equals("1")) {//注册未邦定
				Intent intent = new Intent(getActivity(),
						RegisterActivity.class);
				intent.putExtra("flag", "change");
				Toast.makeText(getActivity(),
						"请绑定用户信息~", Toast.LENGTH_SHORT)
						.show();
				startActivity(intent);
			} else {
				// AccountSettingFragment is added with addToBackStack(null), so Back pops it and
				// shows mFrag again.
				ft = ((FragmentActivity) this.activity)
						.getSupportFragmentManager().beginTransaction();
				Fragment setting = new AccountSettingFragment();
				ft.add(R.id.main_center_fragment, setting);
				ft.addToBackStack(null);
				ft.hide(mFrag);
				ft.show(setting);
				ft.commit();
				mSlidingMenu = personalMain.getSlideMenu();
				mSlidingMenu.showContent();
			}
			break;
		case R.id.iconImg:
			// Only "0" is refused here; "1" and every other value open the avatar chooser.
			if(SettingsV2.get("islogin").equals("0")){
				Toast.makeText(getActivity(),
						"请先登录您的微兼职", Toast.LENGTH_SHORT)
						.show();
			}else{
				showDialog();
			}
			
			break;
		case R.id.message_layout:			
			if (SettingsV2.get("islogin").equals("0")) {
				Toast.makeText(getActivity(),
						"请登录微兼职", Toast.LENGTH_SHORT)
						.show();
							
				Intent msgIntent = new Intent();
				msgIntent.setClass(getActivity(),
						LoginActivity.class);
				startActivity(msgIntent);
				// finish() only asks for the host to close, so getActivity() still returns Main
				// for the slide-menu call that follows.
				getActivity().finish();
				mSlidingMenu = ((Main) getActivity()).getSlideMenu();
				mSlidingMenu.showContent();
			} else if (SettingsV2.get("islogin").equals("1")) {//注册未邦定
				Intent intent = new Intent(getActivity(),
						RegisterActivity.class);
				intent.putExtra("flag", "change");
				Toast.makeText(getActivity(),
						"请绑定用户信息~", Toast.LENGTH_SHORT)
						.show();
				startActivity(intent);
			} else {
			Intent messageIntent = new Intent();
			messageIntent.setClass(getActivity(), MessageListActivity.class);
			startActivity(messageIntent);}
			break;
		case R.id.point_layout:			
			Main activity = (Main) getActivity();
			if (SettingsV2.get("islogin").equals("0")) {				
				Toast.makeText(getActivity(),
						"请登录微兼职", Toast.LENGTH_SHORT)
						.show();
					Intent allTaskIntent = new Intent();
				allTaskIntent.setClass(getActivity(),
						LoginActivity.class);
				startActivity(allTaskIntent);
				getActivity().finish();
				mSlidingMenu = ((Main) getActivity()).getSlideMenu();
				mSlidingMenu.showContent();//显示mian 
			} else if (SettingsV2.get("islogin").equals("1")) {//注册未邦定
				Intent intent = new Intent(getActivity(),
						RegisterActivity.class);
				intent.putExtra("flag", "change");
				Toast.makeText(getActivity(),
						"请绑定用户信息~", Toast.LENGTH_SHORT)
						.show();
				startActivity(intent);
			} else {
			// getUserPointInfo only schedules a request, so the extra below carries pointList as
			// filled by an earlier response, such as the one from onCreateView, and not by this
			// refresh.
			getUserPointInfo();
			Intent pointIntent = new Intent();
			pointIntent.setClass(getActivity(),
					TaskPointBonusActivity.class);
			pointIntent.putExtra("flag", "point");
			pointIntent.putExtra("pointList", (Serializable) pointList);
			Misc.log(pointList.size()+"----pointList-------size-->");
			startActivity(pointIntent);}
			break;
		case R.id.bonus_layout:
			Main bonusMain = (Main) getActivity();
			if (SettingsV2.get("islogin").equals("0")) {	
				Toast.makeText(getActivity(),
						"请登录微兼职", Toast.LENGTH_SHORT)
						.show();
					Intent allTaskIntent = new Intent();
				allTaskIntent.setClass(getActivity(),
						LoginActivity.class);
				startActivity(allTaskIntent);
				getActivity().finish();
				// Re-reads the host after finish(); it is the same Main instance that bonusMain
				// already held.
				bonusMain = (Main) getActivity();
				mSlidingMenu = bonusMain.getSlideMenu();
				mSlidingMenu.showContent();//显示mian 
			} else if (SettingsV2.get("islogin").equals("1")) {//注册未邦定
				Intent intent = new Intent(getActivity(),
						RegisterActivity.class);
				intent.putExtra("flag", "change");
				Toast.makeText(getActivity(),
						"请绑定用户信息~", Toast.LENGTH_SHORT)
						.show();
				startActivity(intent);
			} else {
			// As with points, the extra carries bonusList from an earlier response, because this
			// refresh completes later.
			getUserBonusInfo();
			Intent bonusIntent = new Intent();
			bonusIntent.setClass(getActivity(),
					TaskPointBonusActivity.class);
			bonusIntent.putExtra("flag", "bonus");
			bonusIntent.putExtra("bonusList", (Serializable) bonusList);
			startActivity(bonusIntent);}
			break;
		// No login check for the full task list; TaskListActivity's static TASK_FLAG is set to 1
		// right after startActivity.
		case R.id.all_task_layout:
			Intent allTaskIntent = new Intent();
			allTaskIntent.setClass(getActivity(), TaskListActivity.class);
			startActivity(allTaskIntent);
			TaskListActivity.TASK_FLAG = 1;
			mSlidingMenu = ((Main) getActivity()).getSlideMenu();
			mSlidingMenu.showContent();
			break;
		case R.id.to_be_submitted_layout:
			Main toSubmitActivity = (Main) getActivity();
			if (SettingsV2.get("islogin").equals("0")) {
				
				Toast.makeText(getActivity(),
						"请登录微兼职", Toast.LENGTH_SHORT)
						.show();
				Toast.makeText(getActivity(),
						"请登录微兼职", Toast.LENGTH_SHORT)
						.show();
				Intent toBeSubmitIntent = new Intent();
				toBeSubmitIntent.setClass(getActivity(),
						LoginActivity.class);
				startActivity(toBeSubmitIntent);
				
				
				getActivity().finish();
				mSlidingMenu = ((Main) getActivity())
						.getSlideMenu();
				mSlidingMenu.showContent();
			} else if (SettingsV2.get("islogin").equals("1")) {//注册未邦定
				Intent intent = new Intent(getActivity(),
						RegisterActivity.class);
				intent.putExtra("flag", "change");
				Toast.makeText(getActivity(),
						"请绑定用户信息~", Toast.LENGTH_SHORT)
						.show();
				startActivity(intent);
			} else {
			// Reads tasks from the local TaskDB, with no network request.
			getToBeSubmit();}
			break;
		case R.id.completed_layout:
			Main completedActivity = (Main) getActivity();
			if (SettingsV2.get("islogin").equals("0")) {
					
				Toast.makeText(getActivity(),
						"请登录微兼职", Toast.LENGTH_SHORT)
						.show();
				Intent completedIntent = new Intent();
				completedIntent.setClass(getActivity(),
						LoginActivity.class);
				startActivity(completedIntent);
					
				getActivity().finish();
					mSlidingMenu = ((Main) getActivity())
						.getSlideMenu();
				mSlidingMenu.showContent();
			} else if (SettingsV2.get("islogin").equals("1")) {//注册未邦定
				Intent intent = new Intent(getActivity(),
						RegisterActivity.class);
				intent.putExtra("flag", "change");
				Toast.makeText(getActivity(),
						"请绑定用户信息~", Toast.LENGTH_SHORT)
						.show();
				startActivity(intent);
			} else {
			// Loads completed tasks from the server and opens the result screen when the response
			// arrives.
			getCarryOut();}
			break;
		case R.id.cooperation_layout:
			// The cooperation, suggestion and hotline rows all open CooperSuggestActivity and
			// differ only in the "flag" extra; only this one also sets TaskListActivity.TASK_FLAG.
			Intent cooperIntent=new Intent(getActivity(),CooperSuggestActivity.class);
			cooperIntent.putExtra("flag", "cooper");
			startActivity(cooperIntent);
			TaskListActivity.TASK_FLAG = 1;
			mSlidingMenu = ((Main) getActivity()).getSlideMenu();
			mSlidingMenu.showContent();
			break;
		case R.id.suggestion_layout:
			
			Intent suggestIntent=new Intent(getActivity(),CooperSuggestActivity.class);
			suggestIntent.putExtra("flag", "suggest");
			startActivity(suggestIntent);
			mSlidingMenu = ((Main) getActivity()).getSlideMenu();
			mSlidingMenu.showContent();
			break;
		case R.id.hotline_layout:
			Intent hotlineIntent=new Intent(getActivity(),CooperSuggestActivity.class);
			hotlineIntent.putExtra("flag", "hotline");
			startActivity(hotlineIntent);
			mSlidingMenu = ((Main) getActivity()).getSlideMenu();
			mSlidingMenu.showContent();
			break;
		}

	}

	/**
	 * Synchronous on the calling thread: TaskDB.getAllTask supplies the rows, and they are passed
	 * as "submitList" with flag "tobesubmit".
	 */
	public void getToBeSubmit() {
		TaskDB tDb = new TaskDB(getActivity());
		List<Map<String, String>> submitList = tDb.getAllTask();
		Intent bonusIntent = new Intent();
		bonusIntent.setClass(getActivity(),
				TaskPointBonusActivity.class);
		bonusIntent.putExtra("flag", "tobesubmit");
		bonusIntent.putExtra("submitList", (Serializable) submitList);
		startActivity(bonusIntent);
	}

	/**
	 * Shows a progress dialog before scheduling the request to the user-task endpoint. Each exit
	 * path closes it: non-ok msg, JSON error, network failure and normal success. Each element of
	 * data becomes a map of tname, bonus, point, addtime, sinfo and status, sent as "carroutList"
	 * with flag "carrout".
	 */
	public void getCarryOut() {
		DialogCreater.showProcessDialog(getActivity(), getResources()
				.getString(R.string.wait_title), getResources().getString(
				R.string.wait_msg), null, 0);
		Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				rParam.put("ukey",
						Encrypt.getEncrypt(SettingsV2.get("ukey")));
				RequestFactory.getInstance();
				RequestFactory.post("https://api.jobportal.example/v1/getUserTaskList",
						rParam, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {
									JSONObject json = new JSONObject(response);
									String code = json.getString("msg");
										Misc.log(json+"----user_point_info----->");
									if ("ok".equals(code)) {
									
												String data="";
												// If data is missing, the catch shows a toast and
												// opens the result screen with carrOutList not yet
												// cleared, so it still holds the previous response's
												// items.
												try{
												data = json
															.getString("data");
												}catch(JSONException e ){
													
													
													Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
													DialogCreater.closeDialog(getActivity());
													
													Intent bonusIntent = new Intent();
													bonusIntent.setClass(getActivity(),
													TaskPointBonusActivity.class);
													bonusIntent.putExtra("flag", "carrout");
													bonusIntent.putExtra("carroutList", (Serializable) carrOutList);
													startActivity(bonusIntent);
													
												}
												carrOutList.clear();
												// After that fallback, data is "", so new JSONArray
												// throws here and the outer catch runs; the screen
												// is therefore started only once.
												JSONArray dataArray = new JSONArray( data);
												Misc.log(dataArray.length()+"-------carry_dataArray.length()------>");
												if(dataArray.length() > 0){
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
													Misc.log(carrOutList.size()+"--carrOutList.length");
											}			
											
											DialogCreater.closeDialog(getActivity());
											Intent bonusIntent = new Intent();
											bonusIntent.setClass(getActivity(),
											TaskPointBonusActivity.class);
											bonusIntent.putExtra("flag", "carrout");
											bonusIntent.putExtra("carroutList", (Serializable) carrOutList);
											startActivity(bonusIntent);
										
									} else {
										Toast.makeText(getActivity(), code, Toast.LENGTH_SHORT).show();
										DialogCreater.closeDialog(getActivity());
									}
								} catch (JSONException e) {
									e.printStackTrace();
									DialogCreater.closeDialog(getActivity());
								}

							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								DialogCreater.closeDialog(getActivity());
							}
						});
			}
		};
		mHandler.postDelayed(mRunnable, 50);
	}

	/**
	 * The leading slash lets the name be appended directly to a directory path by string
	 * concatenation, as in the camera and cache paths below.
	 */
	private static final String IMAGE_FILE_NAME = "/faceImage.jpg";
	/**
	 * Request codes: 0 for gallery, 1 for camera, 2 for crop; onActivityResult switches on them.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Rebuilt by buildClient on every sendPhoto.
	 */
	private DefaultHttpClient client;
	private int connectTimeout;
	/**
	 * 1 means upload filePath; 2 means upload faceImage.jpg under external storage.
	 */
	public int fileFlag;
	public String filePath;
	/**
	 * 显示选择对话框
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };

	private void showDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:

							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							if (Misc.checkSDCard()) {

								// The camera writes the full-size photo to this file; the camera
								// result branch and sendPhoto rebuild the same path.
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												IMAGE_FILE_NAME)));
							}
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						default:
							break;
						}
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results skip all handling, but the call still reaches super.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				fileFlag = 1;
				// managedQuery resolves the picked content URI to a file path through the DATA
				// column. The crop step later overwrites filePath in getImageToView.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().managedQuery(data.getData(),
						proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				filePath = cursor.getString(column_index);
				Misc.log(filePath + "-----path-123------>");
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				fileFlag = 2;
				if (Misc.checkSDCard()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory()
									+ IMAGE_FILE_NAME);
					Misc.log(Environment.getExternalStorageDirectory()
							+ IMAGE_FILE_NAME + "--IMAGE_FILE_NAME---->");
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				// getImageToView must run first: it writes the cropped file and sets fileFlag and
				// filePath, which sendPhoto then reads.
				if (data != null) {
					getImageToView(data);
					sendPhoto();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks a crop activity for a square crop scaled to 320×320, so a 4000×3000 photo comes back as
	 * 320×320. "return-data" puts the bitmap into the "data" extra that getImageToView reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 设置裁剪框的宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪后返回的图片大小
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	@SuppressLint("NewApi")
	public void sendPhoto() {
		// Picks the file by fileFlag and uploads it on a new thread, because post blocks on the
		// network. The body that post returns is not used here; the outcome reaches the user
		// through handler.
		buildClient();
		List<NameValuePair> imageNameValuePairs = new ArrayList<NameValuePair>();
		BasicNameValuePair pair = null;
		if (fileFlag == 1) {
			pair = new BasicNameValuePair("file", filePath);
		} else if (fileFlag == 2) {
			pair = new BasicNameValuePair("file",
					Environment.getExternalStorageDirectory()
							+ "/faceImage.jpg");
		}

		imageNameValuePairs.add(pair);
		new Thread(new Runnable() {
			@Override
			public void run() {
				post("https://api.jobportal.example/v1/fileUpload", imageNameValuePairs);

			}
		}).start();
	}

	/**
	 * The connection-pool wait is 10 s, the connect timeout 50 s and the socket read timeout 20 s.
	 * http on 80 and https on 443 are registered, and a thread-safe manager is used because the
	 * client runs on sendPhoto's worker thread.
	 */
	public void buildClient() {
		connectTimeout = 5000;
		HttpParams params = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		ConnManagerParams.setTimeout(params, 10 * 1000);
		HttpConnectionParams.setConnectionTimeout(params, 50 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
				443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		client = new DefaultHttpClient(conMgr, params);
	}

	/**
	 * For each pair, the multipart body gets a file part named after the pair plus uid, the
	 * encrypted ukey and type "1". With the single pair sendPhoto passes, that makes four parts.
	 * Status 200 with msg "ok" sends 1 to handler; any other msg or status sends 0. Any exception,
	 * for example from file, network or JSON, is only printed, so no message is sent and no toast
	 * appears. The result is the response body, or null.
	 */
	public String post(String url, List<NameValuePair> nameValuePairs) {
		String result = null;
		HttpPost request = new HttpPost(url);
		Misc.log(url + "----url----->");
		try {
			MultipartEntity entity = new MultipartEntity();
			for (int index = 0; index < nameValuePairs.size(); index++) {
				FileBody fileBody = new FileBody(new File(nameValuePairs
						.get(index).getValue()));
				entity.addPart(nameValuePairs.get(index).getName(), fileBody);
				entity.addPart("uid",
						new StringBody(SettingsV2.get("uid")));
				entity.addPart("ukey", new StringBody(Encrypt.getEncrypt(SettingsV2
						.get("ukey"))));
				entity.addPart("type", new StringBody("1"));
			}
			entity.getContentLength();
			request.setEntity(entity);
			HttpResponse response = client.execute(request);
			int httpStatusCode = response.getStatusLine().getStatusCode();
			Misc.log(httpStatusCode + "==httpStatusCode==");
			if (httpStatusCode == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
				Misc.log(result + "----result----->");
				JSONObject json = new JSONObject(result);
				String msg = json.getString("msg");
				Misc.log(msg + "------picmsg----->");
				handler.sendEmptyMessage("ok".equals(msg) ? 1 : 0);
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Created at field initialization, so it is bound to the looper of the thread that constructs
	 * the fragment. That lets post() on the worker thread deliver its 0/1 result there as a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getActivity(), "上传图片失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(getActivity(), "头像设置成功",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Shows the cropped bitmap from the "data" extra and writes it to faceImage.jpg in the cache
	 * directory as JPEG at quality 100. It sets fileFlag to 1 and filePath to that file, so the
	 * upload sends the cropped image. With no extras nothing changes, and sendPhoto reuses the
	 * earlier flag and path. An IOException is only printed, so the file may be absent or partial.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			icon.setImageDrawable(drawable);
			// 上传裁剪后的图片
			fileFlag = 1;
			filePath = getActivity().getCacheDir() + IMAGE_FILE_NAME;
			try {
				FileOutputStream out = new FileOutputStream(filePath);
				photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
}
