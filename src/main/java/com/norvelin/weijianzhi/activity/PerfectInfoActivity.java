/*
 * Lets a user fill in or edit a profile (avatar, sex, area, age bracket and job) and sends it to
 * the server. onCreate builds the views and, when opened from the personal centre, loads the
 * stored profile into both the on-screen labels and the net* fields. Tapping a row opens a chooser
 * screen for a request code, and onActivityResult writes the choice back and calls submitData at
 * once, so each change re-sends the whole profile. The avatar goes through camera or gallery, then
 * a crop step, then a JPEG file whose name submitData uploads. getData converts between the server
 * codes and the Chinese labels in both directions.
 */
package com.norvelin.weijianzhi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.adapter.MyArrayApterOne;
import com.norvelin.weijianzhi.entity.BeansCity;
import com.norvelin.weijianzhi.entity.BeansDistrict;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.CommonUtils;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.PopuUtils;
import com.norvelin.weijianzhi.utils.ProvinceCity;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfoActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private ImageView mIcon;
	private TextView mTvSex;
	private TextView mAddTv;
	private TextView mBirTv;
	private TextView mIamTv;
	private TextView nicheng;
	private ListView addressOne_list;
	private ListView addreTwo_list;
	private ListView addreThree_list;
	private List<String> initDataCity; // 获取数据的集合，省市区
	private List<ProvinceCity.ProvinceAndCity> listC;
	/**
	 * Maps each first-level place name to its child entries; showAddress looks it up by the text
	 * shown in the clicked first-level row.
	 */
	private Map<String, List<ProvinceCity.ProvinceAndCity>> initData; // 获取到三个对象，取key或者value就ok
	private String name = "";
	private String Cityname = ""; // 点击listView，进行赋值，，选择的三级名字
	private MyadapterTwo MyAddressadapterTwo; // 第二个adapter
	/**
	 * Place code sent to the server as the area; set from the loaded profile, the address popup,
	 * or the left half of the address chooser's result.
	 */
	private String areaCode = "";
	/** 区域 **/
	private ArrayList<BeansCity> citys; // 所有城市列表
	private ArrayList<BeansDistrict> districts; // 所有区域名称
	/**
	 * Scratch file for the camera shot; it is deleted and recreated before each camera or gallery
	 * pick.
	 */
	private File outputimage = null; // 照相机的图片文件
	/**
	 * Local paths of images to upload; sentPicToNext keeps at most one entry here, in step with
	 * imagenameList.
	 */
	private ArrayList<String> imagelist = new ArrayList<String>(); // 上传服务器的图片行列
	private PopupWindow mPop;
	/**
	 * Names sent as the avatar; submitData uses entry 0. When the profile is loaded it first gets
	 * the server's avatar URL, so re-saving without a new photo keeps that avatar.
	 */
	private ArrayList<String> imagenameList = new ArrayList<String>();
	private String mIdentity = "";
	private CheckBox mCheck;
	private String imageUrl = "";
	private String mSex = "M";
	private String mIconUrl = "";
	private boolean isCenter = false; // 标记是否从个人中心过来的，因为确定和跳过不一样。

	/**
	 * Server-side codes of the current profile, handed to the chooser screens as their
	 * preselection; netSex also serves as a flag, staying null until the profile response arrives
	 * in the personal-centre case.
	 */
	private String netNicheng;
	private String netSex;
	private String netAge;
	private String netJob;
	private String netArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_perfect_info_layout);
		// The personal-centre entry shows a back button and no skip button; the first-run entry
		// does the reverse.
		isCenter = getIntent().getBooleanExtra("iscenter", false);

		initData = ProvinceCity.initData(getResources());
		initDataCity = ProvinceCity.initDataCity(getResources());

		// initView must run before initInfoData, because the response handler writes into the
		// views that initView looks up.
		initView();
		if (isCenter) {
			initInfoData();
			titleRightBtn2.setVisibility(View.GONE);
			titleLeftBack.setVisibility(View.VISIBLE);
		} else {// 不读取资料: 各项从空白开始选择
			// Setting these to empty rather than null lets the chooser rows open right away, since
			// onClick only checks netSex against null.
			netSex = netJob = netArea = "";
		}

	}

	private void initInfoData() {
		// Fetches the stored profile asynchronously; the handler fills the labels and net* fields
		// only when status is true and data holds at least one object.
		HttpRequestUtils.doHttpGetUsetInfo(new MyAsyncHttpResponseHandler(
				this, getSupportFragmentManager(), getResources()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Log.e("执行", "---信息:" + new String(responseBody));
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					if (jsonO.optBoolean("status")) {
						JSONArray optJSONArray = jsonO.optJSONArray("data");
						if (optJSONArray.length() > 0) {
							JSONObject optJSONObject = optJSONArray
									.optJSONObject(0);
							// location is the place code; locationWriting is its display text,
							// kept both on screen and in netArea.
							areaCode = optJSONObject.optString("location");
							mAddTv.setText(optJSONObject
									.optString("locationWriting"));
							netArea = optJSONObject
									.optString("locationWriting");
							mBirTv.setText(optJSONObject
									.optString("age_block"));
							netAge = optJSONObject.optString("age_block");
							String sex = optJSONObject.optString("sex");
							netSex = optJSONObject.optString("sex");
							nicheng.setText(optJSONObject
									.optString("nick_name"));
							// Any sex code other than "M", including an empty one, is shown as
							// female.
							if ("M".equals(sex)) {
								mTvSex.setText("男");
							} else {
								mTvSex.setText("女");
							}
							imageUrl = optJSONObject.optString("avatar");
							imagenameList.add(imageUrl);
							// Besides the library's emptiness check, the literal text "null" is
							// rejected so no image load is attempted for it.
							if (Misc.notNull(imageUrl)
									&& !"null".equals(imageUrl)) {
								CommonUtils.showDfImage(imageUrl, mIcon);
							}
							mIdentity = optJSONObject.optString("identity");
							netJob = optJSONObject.optString("identity");
							// The server's identity code is turned into its label, e.g. "wife"
							// becomes "家庭主妇".
							mIamTv.setText(getData(mIdentity));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// 连接失败时没有返回内容
				if (responseBody == null) {
					return;
				}
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					System.out.println(jsonO.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page resume and pause to the analytics agent so session time is counted.
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	// 界面初始化

	private void initView() {
		initTitleBar();
		// Hidden by default; onCreate shows it again for the personal-centre entry.
		titleLeftBack.setVisibility(View.GONE);
		titleLeftBack.setOnClickListener(this);
		titleMidtV.setText("完善信息");
		titleRightBtn2.setText("跳过");
		// The skip button just opens the main page without saving anything.
		titleRightBtn2.setOnClickListener(this);
		mIcon = (ImageView) findViewById(R.id.icon);
		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mAddTv = (TextView) findViewById(R.id.address_tv);
		mBirTv = (TextView) findViewById(R.id.birthday_tv);
		mIamTv = (TextView) findViewById(R.id.iam_tv);
		mCheck = (CheckBox) findViewById(R.id.check);
		nicheng = (TextView) findViewById(R.id.tv_nicheng);
		mCheck.setOnCheckedChangeListener(this);
		mIcon.setOnClickListener(this);
		findViewById(R.id.address).setOnClickListener(this);
		findViewById(R.id.birthday).setOnClickListener(this);
		findViewById(R.id.iam).setOnClickListener(this);
		findViewById(R.id.affirm).setOnClickListener(this);
		findViewById(R.id.lin_sex).setOnClickListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The placeholder avatar follows the check box only while no photo has been picked and no
		// server avatar exists: checked shows the woman icon, unchecked the man icon.
		if (imagelist.size() == 0 && !Misc.notNull(imageUrl)) {
			if (isChecked) {
				mIcon.setImageResource(R.drawable.selsect_woman_icon);
			} else {
				mIcon.setImageResource(R.drawable.select_man_icon);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon:
			showOpen();
			break;
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.title_right_btn2:
			Intent intent = new Intent(PerfectInfoActivity.this,
					MainPageActivity.class);
			startActivity(intent);
			break;
		case R.id.affirm:
			// isOk alerts on the first empty row, so submitData runs only when all four labels are
			// filled.
			if (isOk()) {
				submitData();
			}
			break;
		case R.id.lin_sex:
			// With an empty netSex, getData finds no case and the chooser receives a null "sex"
			// extra.
			if (netSex != null) {// 资料已读到(或无需读取)
				Bundle bundle = new Bundle();
				bundle.putString("sex", getData(netSex));
				Intent sexIntent = new Intent(PerfectInfoActivity.this,
						PerfectInfoOneListActivity.class);
				sexIntent.putExtras(bundle);
				startActivityForResult(sexIntent, 100);
			}
			break;
		case R.id.birthday:
			if (netSex != null) {
				// 页面跳转
				Bundle bundle = new Bundle();
				// The age code is passed as is, without going through getData.
				bundle.putString("age", netAge);
				Intent ageIntent = new Intent(PerfectInfoActivity.this,
						PerfectInfoTwoListActivity.class);
				ageIntent.putExtras(bundle);
				startActivityForResult(ageIntent, 200);
			}
			break;
		case R.id.iam:
			if (netSex != null) {
				// 页面跳转
				Bundle bundle = new Bundle();
				bundle.putString("job", getData(netJob));
				Intent jobIntent = new Intent(PerfectInfoActivity.this,
						PerfectInfoThreelistActivity.class);
				jobIntent.putExtras(bundle);
				startActivityForResult(jobIntent, 300);
			}
			break;
		case R.id.address:
			if (netSex != null) {
				Bundle bundle = new Bundle();
				bundle.putString("area", getData(netArea));
				Intent areaIntent = new Intent(PerfectInfoActivity.this,
						PerfectInfoAddressActivity.class);

				areaIntent.putExtras(bundle);
				startActivityForResult(areaIntent, 400);
			}

			break;
		// These three ids belong to the popup built by showOpen, which also sets mPop before any
		// of them can be clicked.
		case R.id.camera:
			mPop.dismiss();
			openCamera();
			break;
		case R.id.photo:
			takePhotosFromLocal();
			mPop.dismiss();
			break;
		case R.id.cancel:
			mPop.dismiss();
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showPosiData() {
		View contentView = View.inflate(this, R.layout.tz_doube_picker, null);
		View parentView = View.inflate(this, R.layout.tz_company_info_layout, null);
		final PopupWindow showPou = PopuUtils.showPou(parentView, contentView, this,
				this);
		Button mBack = (Button) contentView
				.findViewById(R.id.title_left_btn_back);
		TextView stop_tv = (TextView) contentView.findViewById(R.id.stop_tv);

		TextView title = (TextView) contentView
				.findViewById(R.id.title_mid_tv);
		title.setText("日期选择");

		stop_tv.setVisibility(View.GONE);
		mBack.setVisibility(View.GONE);

		final DatePicker datePicker = (DatePicker) contentView
				.findViewById(R.id.datePicker);
		final DatePicker datePickertwo = (DatePicker) contentView
				.findViewById(R.id.datePickertwo);
		datePickertwo.setVisibility(View.GONE);
		Button right = (Button) contentView.findViewById(R.id.title_right_btn2);
		right.setVisibility(View.VISIBLE);
		right.setText("确定");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int dayOfMonth = datePicker.getDayOfMonth();
				// DatePicker months are zero-based, so 1 is added; picking January 5 of 2000 gives
				// "2000-1-5".
				mBirTv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
				showPou.dismiss();
			}
		});
	}

	// 选择身份
	private void showIam() {
		final ArrayList<String> arrays = new ArrayList<String>();
		arrays.add("学生党");
		arrays.add("全职太太");
		arrays.add("上班族");
		arrays.add("其他");

		View viewone = View.inflate(this, R.layout.tz_pop_list2_layout, null);
		ListView list = (ListView) viewone.findViewById(R.id.one_list);
		View parentView = View.inflate(this, R.layout.tz_perfect_info_layout, null);
		final PopupWindow showPou = PopuUtils.showPou(parentView, viewone, this,
				this);
		MyArrayApterOne array = new MyArrayApterOne(arrays, this);
		list.setAdapter(Misc.getMyadapter(array, list));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showPou.dismiss();
				mIamTv.setText(arrays.get(position));
				// Rows map by position: 0 to "student", 1 to "wife", 2 to "worker", anything else
				// to "other".
				if (position == 0) {
					mIdentity = "student";
				} else if (position == 1) {
					mIdentity = "wife";
				} else if (position == 2) {
					mIdentity = "worker";
				} else {
					mIdentity = "other";
				}
			}
		});

	}

	// adapter 2
	private class MyadapterTwo extends BaseAdapter {
		private List<ProvinceCity.ProvinceAndCity> ens; // adapter产生的原料，，，，从选中的模块中，去三级联动实现的entity

		public MyadapterTwo(List<ProvinceCity.ProvinceAndCity> entitys) {
			this.ens = entitys;
		}

		@Override
		public int getCount() {
			// Row count comes straight from the list passed in; getItem and getItemId are not used
			// by the callers here.
			return ens.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new centred black TextView for each row instead of reusing convertView.
			TextView tv = new TextView(PerfectInfoActivity.this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColor(R.color.black));
			ProvinceCity.ProvinceAndCity provinceAndCity = ens
					.get(position);
			tv.setText(provinceAndCity.name);
			tv.setPadding(0, 15, 0, 15);
			return tv;
		}
	}

	private class Myadapter extends BaseAdapter {
		private List<String> strings; // adapter产生的原料，，，，从选中的模块中，去三级联动实现的entity
		/**
		 * Index of the highlighted row; starting at 100 means no row is red until seletePosition
		 * is called, unless the list has more than 100 entries.
		 */
		private int posi = 100;

		public Myadapter(List<String> lists) {
			this.strings = lists;
		}

		/**
		 * Storing the index and notifying makes getView redraw so only that row is red.
		 */
		public void seletePosition(int po) {
			posi = po;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return strings.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(PerfectInfoActivity.this);
			if (position == posi) {
				tv.setTextColor(getResources().getColor(R.color.red));
			} else {
				tv.setTextColor(getResources().getColor(R.color.black));
			}
			tv.setText(strings.get(position));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 15, 0, 15);
			return tv;
		}
	}

	// 选择地址的方法
	private void showAddress() {
		View contentView = View.inflate(this, R.layout.tz_three_listview_layout,
				null);
		final PopupWindow window = new PopupWindow(contentView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		View parentView = View.inflate(this, R.layout.tz_company_info_layout, null);
		PopuUtils.addAttriBute(window);
		window.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		PopuUtils.changeActivity(this);
		PopuUtils.changeActivity(window, this);

		addressOne_list = (ListView) contentView.findViewById(R.id.one_list);
		// First column lists every top-level name from initDataCity.
		final Myadapter MyAddressadapterOne = new Myadapter(initDataCity);
		addressOne_list.setAdapter(Misc.getMyadapter(MyAddressadapterOne,
				addressOne_list));
		addressOne_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyAddressadapterOne.seletePosition(position);
				// The clicked row's text is the key into initData, so the list text must match the
				// map keys exactly; a missing key gives a null list here.
				listC = initData.get(((TextView) view).getText().toString()); // 当前item上显示的名字
				MyAddressadapterTwo = new MyadapterTwo(listC);
				addreTwo_list
						.setAdapter(Misc.getMyadapter(MyAddressadapterTwo,
								addreTwo_list));
				// Choosing a new top-level entry invalidates any third-level list, so it is
				// hidden.
				if (addreThree_list.getVisibility() == View.VISIBLE) { // 二级如果点击更新，，第三级也更新
					addreThree_list.setVisibility(View.GONE);
				}
			}
		});

		// These lookups run before any row can be clicked, so the listener above always finds
		// addreTwo_list set.
		addreTwo_list = (ListView) contentView.findViewById(R.id.two_list);
		addreThree_list = (ListView) contentView.findViewById(R.id.three_list);

		addreTwo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A second-level pick ends the flow: it sets both the shown name and areaCode,
				// then closes the popup.
				ProvinceCity.ProvinceAndCity provinceAndCity = listC.get(position);
				mAddTv.setText(provinceAndCity.name);
				areaCode = provinceAndCity.id;
				window.dismiss();
			}
		});

		addreThree_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BeansDistrict beansDistrict = districts.get(position);
				if (name.equals(Cityname)) {
					String s = name + "/" + beansDistrict.getName();
				} else {
					String s = name + "/" + Cityname + "/"
							+ beansDistrict.getName();
				}
				window.dismiss(); // 选择之后就完毕了，
			}
		});
	}

	// 上传服务器
	public void submitData() {
		// The sex code is derived from the label, so any text other than "女" is sent as "M".
		if ("女".equals(mTvSex.getText().toString())) {
			mSex = "W";
		} else {
			mSex = "M";
		}
		// A newly cropped photo is uploaded first; imagenameList then supplies the name sent as
		// the avatar.
		if (imagelist.size() != 0) { // 选择了图片

			CommonUtils.submitImages(this, imagelist, imagenameList);
		}
		if (imagenameList.size() != 0) {
			mIconUrl = imagenameList.get(0);
		}
		// The label is turned back into its code, e.g. "其他" becomes "other"; a label with no case
		// in getData yields null.
		mIdentity = getData(mIamTv.getText().toString());

		// The birthday row holds an age-bracket label, so getData turns e.g. "22-24岁" into
		// "22between24" before sending.
		HttpRequestUtils.doHttpUserPerfect(mIconUrl, areaCode, mIdentity, mSex,
				getData(mBirTv.getText().toString()),
				new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(), getResources()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						try {
							JSONObject jsonO = new JSONObject(new String(responseBody));
							if (jsonO.optBoolean("status")) { // 获取
								JSONArray optJSONArray = jsonO.optJSONArray("data");
								// On success the server's result text is shown and the avatar name
								// is stored locally.
								if (optJSONArray.length() != 0) {
									Misc.alert(optJSONArray.optJSONObject(0).optString("result"));
									sharedUtils.setUserPic(mIconUrl);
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

	// 判断各个条目是否有内容
	public boolean isOk() {
		// Checks run in screen order and stop at the first empty label, so only one alert shows
		// per tap.
		boolean ok = false;
		if (!Misc.notNull(mTvSex.getText().toString())) {
			Misc.alert("请选择你的性别");
		} else if (!Misc.notNull(mAddTv.getText().toString())) {
			Misc.alert("请选择您所在的地区");
		} else if (!Misc.notNull(mBirTv.getText().toString())) {
			Misc.alert("请选择您的出生日期");
		} else if (!Misc.notNull(mIamTv.getText().toString())) {
			Misc.alert("请选择您的的职业");
		} else {
			ok = true;
		}
		return ok;
	}

	// 进行转换
	public String getData(String str) {
		String string = null;
		// Switching on a null string throws NullPointerException, so callers must not pass null.
		switch (str) {
		case "M":
			string = "男";
			break;
		case "W":
			string = "女";
			break;
		case "男":
			string = "M";
			break;
		case "女":
			string = "W";
			break;
		case "中学生":
			string = "student";
			break;
		case "大学生及以上":
			string = "unStudent";
			break;
		case "待业青年":
			string = "wait_job";
			break;
		case "家庭主妇":
			string = "wife";
			break;
		case "公务人员":
			string = "government";
			break;
		case "科研人员":
			string = "researcher";
			break;
		case "教育人员":
			string = "educate";
			break;
		case "医疗人员":
			string = "medical";
			break;
		case "服务人员":
			string = "service";
			break;
		case "艺术人员":
			string = "artist";
			break;
		case "自由职业":
			string = "freelance";
			break;
		case "其他":
			string = "other";
			break;
		case "student":
			string = "中学生";
			break;
		case "unStudent":
			string = "大学生及以上";
			break;
		case "wait_job":
			string = "待业青年";
			break;
		case "wife":
			string = "家庭主妇";
			break;
		case "government":
			string = "公务人员";
			break;
		case "researcher":
			string = "科研人员";
			break;
		case "educate":
			string = "教育人员";
			break;
		case "medical":
			string = "医疗人员";
			break;
		case "service":
			string = "服务人员";
			break;
		case "artist":
			string = "艺术人员";
			break;
		case "freelance":
			string = "自由职业";
			break;
		case "other":
			string = "其他";
			break;
		case "less18":
			string = "18岁以下";
			break;
		case "19between21":
			string = "19-21岁";
			break;
		case "22between24":
			string = "22-24岁";
			break;
		case "25between27":
			string = "25-27岁";
			break;
		case "28between30":
			string = "28-30岁";
			break;
		case "31between33":
			string = "31-33岁";
			break;
		case "34between36":
			string = "34-36岁";
			break;
		case "37between40":
			string = "37-40岁";
			break;
		case "41between45":
			string = "41-45岁";
			break;
		case "higher45":
			string = "45岁以上";
			break;
		case "18岁以下":
			string = "less18";
			break;
		case "19-21岁":
			string = "19between21";
			break;
		case "22-24岁":
			string = "22between24";
			break;
		case "25-27岁":
			string = "25between27";
			break;
		case "28-30岁":
			string = "28between30";
			break;
		case "31-33岁":
			string = "31between33";
			break;
		case "34-36岁":
			string = "34between36";
			break;
		case "37-40岁":
			string = "37between40";
			break;
		case "41-45岁":
			string = "41between45";
			break;
		case "45岁以上":
			string = "higher45";
			break;
		}
		// Mapping works both ways, e.g. "M" gives "男" and "男" gives "M"; any text with no case
		// returns null.
		return string;
	}

	// 照相开始的位置进行打开模块
	private void showOpen() {
		View view = View.inflate(this, R.layout.tz_photo_camera_layout, null);
		View parentView = View.inflate(this, R.layout.main_activity_layout, null);
		// mPop is kept so onClick can dismiss this popup when camera, photo or cancel is tapped.
		mPop = PopuUtils.showPou(parentView, view, this, this);
		view.findViewById(R.id.camera).setOnClickListener(this);
		view.findViewById(R.id.photo).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
	}

	private Uri imageUri;

	// 打开照相机
	private void openCamera() {
		// Removes the previous capture so each shot goes to a fresh file.
		if (outputimage != null && outputimage.exists()) {
			outputimage.delete();
		}
		outputimage = Misc.createFile(0);
		imageUri = Uri.fromFile(outputimage);
		Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
		// EXTRA_OUTPUT makes the camera write the full image to imageUri; onActivityResult code 8
		// then crops that same URI.
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(cameraintent, 8);
	}

	// 选取本地图片
	private void takePhotosFromLocal() {
		try {
			if (outputimage != null && outputimage.exists()) {
				outputimage.delete();
			}
			// The gallery path later crops the picked URI, not this file; it is recreated here
			// only to mirror openCamera.
			outputimage = Misc.createFile(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Request code 10 comes back to onActivityResult, which crops the returned content URI.
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 10);

	}

	// 返回时进行的请求码和返回码的信息的提取
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Image flow is 8 (camera) or 10 (gallery) into 11 (crop), then sentPicToNext; 100 to 400
		// are the sex, age, job and area choosers.
		switch (requestCode) {
		case 10: // 获取本地图片返回的值
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case 8:
			// Cropping is started from imageUri whatever result code the camera returned.
			startPhotoZoom(imageUri); // 拍照裁减
			break;
		case 11: // 裁减完毕，返回图片
			if (data != null) {
				sentPicToNext(data);
			}
			break;
		case 100:
			// Each accepted choice updates the label and net* field, then saves the whole profile
			// at once.
			if (resultCode == RESULT_OK) {
				String sex = data.getStringExtra("sex");
				netSex = getData(sex);
				mTvSex.setText(sex);
				submitData();
			}
			break;
		case 200:
			if (resultCode == RESULT_OK) {
				String age = data.getStringExtra("age");
				netAge = age;
				mBirTv.setText(age);
				submitData();
			}
			break;
		case 300:
			if (resultCode == RESULT_OK) {
				String iam = data.getStringExtra("iam");
				netJob = getData(iam);
				mIamTv.setText(iam);
				submitData();
			}
			break;
		case 400:
			if (resultCode == RESULT_OK) {
				String city = data.getStringExtra("city");
				// The extra has the form "code|name", e.g. "A1|North" gives areaCode "A1" and the
				// label "North"; the pipe is escaped because split takes a regex.
				String[] split = city.split("\\|");
				areaCode = split[0];
				mAddTv.setText(split[1]);
				submitData();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 保存裁剪后的头像并上传
	private void sentPicToNext(Intent picdata) {
		// The crop step returns the image as a Bitmap under "data" because startPhotoZoom asked
		// for return-data.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			mIcon.setImageBitmap(photo);

			System.out.println(outputimage.toString());

			File filemy = null;
			FileOutputStream fh = null;
			try {
				try {
					filemy = Misc.createFile(0);
					filemy.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fh = new FileOutputStream(filemy);
				// Written at JPEG quality 100 into a newly created file, separate from
				// outputimage.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, fh);
				String tempimagename = filemy.toString();

				// Stripping the external storage root and its separator leaves a relative name;
				// "/sd/app/a.jpg" with root "/sd" becomes "app/a.jpg".
				String imageName = tempimagename.replaceAll(Environment
						.getExternalStorageDirectory().getPath() + File.separator, "");

				// Both lists are cleared so only the newest photo is uploaded and used as the
				// avatar.
				imagelist.clear();
				imagenameList.clear();
				imagelist.add(tempimagename);
				imagenameList.add(imageName);

				// Runs while the stream is still open; the finally block closes it afterwards.
				submitData();

				// 将图片提交
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fh != null)
					try {
						fh.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

			}

		}
	}

	// 返回裁剪过的头像
	private void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 square at 300 by 300 pixels, returned inline as a Bitmap;
		// the result arrives under request code 11.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 11);
	}
}
