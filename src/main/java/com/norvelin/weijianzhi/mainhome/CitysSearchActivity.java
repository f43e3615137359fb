/*
 * Builds a city picker: it parses a bundled XML city list, groups cities by first letter, and
 * shows them in a list under a header of fixed hot-city buttons and a located-city button.
 * initData fills 26 per-letter lists, onCreate joins them in A–Z order into entityss and records
 * where each letter group starts, and the side letter bar uses those start positions to scroll the
 * list. Picking a hot city or a list row returns a name and code to the caller under result code
 * 200 and finishes. A location client runs in the background and, on its first non-null result,
 * puts the city name on the header button and stops.
 */
package com.norvelin.weijianzhi.mainhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.activity.MainPageActivity;
import com.norvelin.weijianzhi.adapter.SimpleBaseAdapter;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.view.MyLetterListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CitysSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	/**
	 * Per-letter buckets filled by initData, one list for each of A–Z; their contents are later
	 * copied in alphabetical order into entityss.
	 */
	private ArrayList<CitysSearchEntity> entitya = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityb = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityc = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityd = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entitye = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityf = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityg = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityh = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityi = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityj = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityk = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityl = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entitym = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityn = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityo = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityp = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityq = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityr = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entitys = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityt = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityu = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityv = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityw = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityx = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityy = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private ArrayList<CitysSearchEntity> entityz = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	/**
	 * Maps a letter from the side bar to a ListView position, which counts the header view as
	 * position 0.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();
	private TextView overlay;
	private ListView mListView;
	private Myadapter mAdapter;
	/**
	 * Cursor for the city being parsed; set when a c element opens and cleared when it closes.
	 */
	private CitysSearchEntity entity;
	/**
	 * Flattened A–Z city list; it backs the adapter, and onItemClick indexes into it with position
	 * - 1.
	 */
	private ArrayList<CitysSearchEntity> entityss = new ArrayList<CitysSearchActivity.CitysSearchEntity>();
	private MyHandle handle;
	private RadioButton mCitys;

	/**
	 * initView must run first because it creates mAdapter, and initData must fill the buckets
	 * before they are merged here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citys_search_layout);
		initView();
		initData();

		// 记录每个首字母分组在列表中的起始位置（位置0为列表头）
		map.put("A", 1);
		entityss.addAll(entitya);
		// Each letter's start is the count of cities already merged plus one for the header; with
		// 3 A cities and 2 B cities, A maps to 1, B to 4 and C to 6.
		map.put("B", entityss.size() + 1);
		entityss.addAll(entityb);
		map.put("C", entityss.size() + 1);
		entityss.addAll(entityc);
		map.put("D", entityss.size() + 1);

		entityss.addAll(entityd);
		map.put("E", entityss.size() + 1);
		entityss.addAll(entitye);
		map.put("F", entityss.size() + 1);
		entityss.addAll(entityf);
		map.put("G", entityss.size() + 1);

		entityss.addAll(entityg);
		map.put("H", entityss.size() + 1);
		entityss.addAll(entityh);
		// A letter with no cities gets the same start as the next letter, so touching it scrolls
		// to the next non-empty group.
		map.put("I", entityss.size() + 1);
		entityss.addAll(entityi);
		map.put("J", entityss.size() + 1);

		entityss.addAll(entityj);
		map.put("K", entityss.size() + 1);
		entityss.addAll(entityk);
		map.put("L", entityss.size() + 1);
		entityss.addAll(entityl);
		map.put("M", entityss.size() + 1);

		entityss.addAll(entitym);
		map.put("N", entityss.size() + 1);
		entityss.addAll(entityn);
		map.put("O", entityss.size() + 1);
		entityss.addAll(entityo);
		map.put("P", entityss.size() + 1);

		entityss.addAll(entityp);
		map.put("Q", entityss.size() + 1);
		entityss.addAll(entityq);
		map.put("R", entityss.size() + 1);
		entityss.addAll(entityr);
		map.put("S", entityss.size() + 1);

		entityss.addAll(entitys);
		map.put("T", entityss.size() + 1);
		entityss.addAll(entityt);
		map.put("U", entityss.size() + 1);
		entityss.addAll(entityu);
		map.put("V", entityss.size() + 1);

		entityss.addAll(entityv);
		map.put("W", entityss.size() + 1);
		entityss.addAll(entityw);
		map.put("X", entityss.size() + 1);
		entityss.addAll(entityx);
		map.put("Y", entityss.size() + 1);

		entityss.addAll(entityy);
		map.put("Z", entityss.size() + 1);
		entityss.addAll(entityz);
		// Binding happens only once, after all 26 groups are merged, so the adapter sees the final
		// order.
		mAdapter.onBoundData(entityss);

	}

	private void initView() {
		initTitleBar();
		titleLeftBack.setOnClickListener(this);
		titleMidtV.setText("位置检索");

		mListView = (ListView) findViewById(R.id.city_list);
		mAdapter = new Myadapter(this);
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		addHead(mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		handle = new MyHandle();
		MyLetterListView letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		overlay = (TextView) findViewById(R.id.overlay);
		letterListView
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						overlay.setVisibility(View.VISIBLE);
						overlay.setText(s);
						// The map stays empty until onCreate has merged the groups, so touches
						// made before that neither scroll nor queue a hide message.
						if (map.size() != 0) {
							if (map.get(s) != null) {
								mListView.setSelection(map.get(s));
							}
							// Each letter change posts its own delayed message and earlier ones
							// are not removed, so the overlay is hidden 2000 ms after the earliest
							// pending change.
							Message msg = new Message();
							msg.what = 1000;
							handle.sendMessageDelayed(msg, 2000);
						}
					}
				});

		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setLocationOption();
		mLocationClient.start(); // 启动定位SDK
		// requestLocation is asked for only once start has taken effect; results arrive through
		// MyLocationListener.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}

	private void addHead(ListView listView) {
		View inflate = View.inflate(CitysSearchActivity.this,
				R.layout.tz_city_head_layout, null);
		inflate.findViewById(R.id.city_beijing).setOnClickListener(this);
		inflate.findViewById(R.id.city_shanghai).setOnClickListener(this);
		inflate.findViewById(R.id.city_guangzhou).setOnClickListener(this);
		inflate.findViewById(R.id.city_shenzhen).setOnClickListener(this);
		inflate.findViewById(R.id.city_hangzhou).setOnClickListener(this);
		inflate.findViewById(R.id.city_nanjing).setOnClickListener(this);
		inflate.findViewById(R.id.city_tianjin).setOnClickListener(this);
		inflate.findViewById(R.id.city_wuhan).setOnClickListener(this);
		inflate.findViewById(R.id.city_chongqing).setOnClickListener(this);
		// Kept so the location listener can later write the located city name onto this header
		// button.
		mCitys = (RadioButton) inflate.findViewById(R.id.posi_city);
		listView.addHeaderView(inflate);
	}

	/**
	 * Pull-parses the raw XML resource; each c element becomes one entity whose fields come from
	 * its child elements.
	 */
	private void initData() {
		InputStream inputStream = getResources().openRawResource(
				R.raw.locationare);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(inputStream, "utf-8");// 设置输入源
			int eventType = parser.getEventType(); // 获取用当前事件对象的类型标识
			while (eventType != XmlPullParser.END_DOCUMENT) {

				String tag = parser.getName();// 获取当前产生事件的元素名称。
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: // 文档开始
					break;
				case XmlPullParser.START_TAG: // 元素开始
					// Fields are only set while a c element is open, since the child tags below
					// write into the entity created here.
					if ("c".equals(tag)) {
						entity = new CitysSearchEntity();
					}
					if ("id".equals(tag)) {
						// The id element is stored as pCode, and pCode is the value later returned
						// as "code"; provinceId goes to cCode.
						entity.pCode = parser.nextText();
					}
					if ("provinceId".equals(tag)) {
						entity.cCode = parser.nextText();
					}
					if ("engf".equals(tag)) {
						entity.engf = parser.nextText();
					}
					if ("name".equals(tag)) {
						entity.name = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG: // 元素结束
					// Routes the finished city into the bucket named by its engf letter; a value
					// outside the single capitals A–Z matches no branch and the city is not added.
					if ("c".equals(tag)) {
						String engf = entity.engf;
						if ("A".equals(engf)) {
							entitya.add(entity);
						} else if ("B".equals(engf)) {
							entityb.add(entity);
						} else if ("C".equals(engf)) {
							entityc.add(entity);
						} else if ("D".equals(engf)) {
							entityd.add(entity);
						} else if ("E".equals(engf)) {
							entitye.add(entity);
						} else if ("F".equals(engf)) {
							entityf.add(entity);
						} else if ("G".equals(engf)) {
							entityg.add(entity);
						} else if ("H".equals(engf)) {
							entityh.add(entity);
						} else if ("I".equals(engf)) {
							entityi.add(entity);
						} else if ("J".equals(engf)) {
							entityj.add(entity);
						} else if ("K".equals(engf)) {
							entityk.add(entity);
						} else if ("L".equals(engf)) {
							entityl.add(entity);
						} else if ("M".equals(engf)) {
							entitym.add(entity);
						} else if ("N".equals(engf)) {
							entityn.add(entity);
						} else if ("O".equals(engf)) {
							entityo.add(entity);
						} else if ("P".equals(engf)) {
							entityp.add(entity);
						} else if ("Q".equals(engf)) {
							entityq.add(entity);
						} else if ("R".equals(engf)) {
							entityr.add(entity);
						} else if ("S".equals(engf)) {
							entitys.add(entity);
						} else if ("T".equals(engf)) {
							entityt.add(entity);
						} else if ("U".equals(engf)) {
							entityu.add(entity);
						} else if ("V".equals(engf)) {
							entityv.add(entity);
						} else if ("W".equals(engf)) {
							entityw.add(entity);
						} else if ("X".equals(engf)) {
							entityx.add(entity);
						} else if ("Y".equals(engf)) {
							entityy.add(entity);
						} else if ("Z".equals(engf)) {
							entityz.add(entity);
						}

						// Cleared so no later element can write into a city that has already been
						// bucketed.
						entity = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, MainPageActivity.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.city_beijing:
			bundle.putString("name", "北京");
			bundle.putString("code", "100000");
			break;
		case R.id.city_shanghai:
			bundle.putString("name", "上海");
			bundle.putString("code", "110000");
			break;
		case R.id.city_guangzhou:
			bundle.putString("name", "广州");
			bundle.putString("code", "151800");
			break;
		case R.id.city_shenzhen:
			bundle.putString("name", "深圳");
			bundle.putString("code", "151900");
			break;
		case R.id.city_hangzhou:
			bundle.putString("name", "杭州");
			bundle.putString("code", "141500");
			break;
		case R.id.city_nanjing:
			bundle.putString("name", "南京");
			bundle.putString("code", "161600");
			break;
		case R.id.city_tianjin:
			bundle.putString("name", "天津");
			bundle.putString("code", "120000");
			break;
		case R.id.city_wuhan:
			bundle.putString("name", "武汉");
			bundle.putString("code", "212100");
			break;
		case R.id.city_chongqing:
			bundle.putString("name", "重庆");
			bundle.putString("code", "130000");
			break;
		}
		intent.putExtra("bund", bundle);
		setResult(200, intent);
		finish();
	}

	/**
	 * Adapter positions count only data rows, not the list header, so index 0 here is the first
	 * city.
	 */
	private class Myadapter extends SimpleBaseAdapter<CitysSearchEntity> {

		public Myadapter(Context context) {
			super(context);
		}

		@Override
		public int getItemResource() {
			return R.layout.tz_citys_search_item_layout;
		}

		@Override
		public View getItemView(int position, View convertView,
				com.norvelin.weijianzhi.adapter.SimpleBaseAdapter.ViewHolder holder) {
			TextView alpha = holder.getView(R.id.alpha);
			TextView name = holder.getView(R.id.name);
			// The letter heading shows only where engf differs from the previous row; for rows A1,
			// A2, B1, row 0 and row 2 show a heading and row 1 hides it.
			String str = position == 0 ? "" : getDatas().get(position - 1).engf;
			if (str.equals(getDatas().get(position).engf)) {
				// At position 0 the comparison value is the empty string, so this branch is
				// reached only if the first city's engf is also empty.
				if (position == 0) {
					alpha.setVisibility(View.VISIBLE);
					alpha.setText(getDatas().get(position).engf);
				} else {
					alpha.setVisibility(View.GONE);
				}
			} else {
				alpha.setVisibility(View.VISIBLE);
				alpha.setText(getDatas().get(position).engf);
			}

			name.setText(getDatas().get(position).name);
			return convertView;
		}

	}

	/**
	 * pCode holds the XML id value and cCode holds provinceId.
	 */
	private class CitysSearchEntity {
		public String engf;
		public String name;
		public String cCode;
		public String pCode;

	}

	/**
	 * Created on the UI thread in initView, so it runs there and may change overlay visibility
	 * directly.
	 */
	class MyHandle extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				overlay.setVisibility(View.GONE);
				break;

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 位置0是列表头
		if (position < 1) {
			return;
		}
		// Subtracting one maps the ListView position, which counts the header, back to the
		// entityss index.
		String name = entityss.get(position - 1).name;
		String pCode = entityss.get(position - 1).pCode;
		Intent intent = new Intent(this, MainPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("code", pCode);
		intent.putExtra("bund", bundle);
		setResult(200, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without a fix the client would keep scanning after the screen is gone.
		mLocationClient.stop();
	}

	/**
	 * Asks for GPS, an address and coordinates of type bd09ll, with caching off and up to 5 POIs
	 * within 1000.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Repeats every 5000 ms until the first non-null fix, when the listener stops the client,
		// or until the screen is destroyed.
		option.setScanSpan(5000);
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Misc.log(location + "------location--->");
		
			if (location != null) {
				// Only the city name is shown; the client is stopped right after the first
				// non-null result.
				mCitys.setText(location.getCity());
				String addrStr = location.getAddrStr();
				String cityCode = location.getCityCode();
				String district = location.getDistrict();
				mLocationClient.stop();
			}

		}

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}
	}

}
