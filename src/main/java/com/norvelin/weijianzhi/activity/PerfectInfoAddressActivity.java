/*
 * Shows the province names as the first step of picking an address and hands the chosen province's
 * city list to PerfectInfoCitysActivity. Province names come from ProvinceCity.initDataCity, and
 * each name is the key into the map from ProvinceCity.initData, so both must be loaded before
 * initView runs. Tapping a province highlights its row, puts that province's city list into the
 * "citys" extra and starts the city screen with request code 100. When that screen returns
 * RESULT_OK, onActivityResult passes its "city" string on as this activity's own result and
 * finishes, so the caller gets the city without coming back to this screen.
 */
package com.norvelin.weijianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.entity.BeansDistrict;
import com.norvelin.weijianzhi.utils.ProvinceCity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  个人资料地址
 */
public class PerfectInfoAddressActivity extends BaseActivity implements View.OnClickListener {
	private ListView addressOne_list;
	private MyadapterTwo MyAddressadapterTwo;
	private ListView addreTwo_list;
	private ListView addreThree_list;
	/**
	 * Maps a province name, exactly as shown in the first list, to that province's cities; it is
	 * looked up with the tapped row's text.
	 */
	private Map<String, List<ProvinceCity.ProvinceAndCity>> initData;
	private List<ProvinceCity.ProvinceAndCity> listC;
	private ArrayList<BeansDistrict> districts;
	private List<String> initDataCity;
	private String name = "";
	private String Cityname = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_info_address_layout);
		// Both tables are loaded before initView, because initView builds the adapter from
		// initDataCity and its click handler looks up initData.
		initData = ProvinceCity.initData(getResources());
		initDataCity = ProvinceCity.initDataCity(getResources());
		initView();
	}
	private void initView() {
		initTitleBar();
		titleLeftBack.setOnClickListener(this);
		titleMidtV.setText("选择省份");
		addressOne_list = (ListView) findViewById(R.id.one_list);
		final Myadapter MyAddressadapterOne = new Myadapter(initDataCity);
		addressOne_list.setAdapter(MyAddressadapterOne);
		addressOne_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the tapped row by storing its position in the adapter and redrawing
				// the list.
				MyAddressadapterOne.seletePosition(position);
				// The key is the row's displayed text, because Myadapter.getItem returns null for
				// every position.
				listC = initData.get(((TextView)view).getText().toString());
				Intent intent = new Intent(PerfectInfoAddressActivity.this, PerfectInfoCitysActivity.class);
				intent.putExtra("citys", (Serializable)listC);//把城市列表序列化后放进intent中
				// Request code 100 is the value onActivityResult checks before it passes the
				// result on.
				startActivityForResult(intent, 100);
			}
		});
		
		addreTwo_list = (ListView) findViewById(R.id.two_list);
		addreThree_list = (ListView) findViewById(R.id.three_list);
		
		addreTwo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProvinceCity.ProvinceAndCity provinceAndCity = listC.get(position);
				String name = provinceAndCity.name;
			}
		});
		addreThree_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BeansDistrict beansDistrict = districts.get(position);
				if(name.equals(Cityname)){
					String s = name + "/" + beansDistrict.getName();
				}else {
					String s = name + "/" + Cityname +"/"+beansDistrict.getName();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	/**
	 * Single-column adapter for the province names that draws the selected row in red and every
	 * other row in black.
	 */
	private class Myadapter extends BaseAdapter{
		private List<String> strings ;
		/**
		 * Starts at 100 so that no row is highlighted before the first tap, as long as the list
		 * has no more than 100 entries.
		 */
		private int posi = 100;
		public Myadapter(List<String> strings) {
			super();
			this.strings = strings;
		}
		public void seletePosition(int i){
			posi = i;
			// notifyDataSetChanged makes the list call getView again, which repaints the colors.
			notifyDataSetChanged();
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
			// A new TextView is built for every row and convertView is ignored, so each row's
			// color always follows the current posi.
			TextView tv = new TextView(PerfectInfoAddressActivity.this);
			if(position == posi){
				tv.setTextColor(getResources().getColor(R.color.red));
			}else {
				tv.setTextColor(getResources().getColor(R.color.black));
			}
			tv.setText(strings.get(position));
			tv.setPadding(30, 15, 0, 15);
			return tv;
		}
		
	}
	private class MyadapterTwo extends BaseAdapter{
		private List<ProvinceCity.ProvinceAndCity> ens ;
		public MyadapterTwo(List<ProvinceCity.ProvinceAndCity> entitys) {
			super();
			ens = entitys;
		}
		@Override
		public int getCount() {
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
			TextView tv = new TextView(PerfectInfoAddressActivity.this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColor(R.color.black));
			ProvinceCity.ProvinceAndCity provinceAndCity = ens.get(position);
			tv.setText(provinceAndCity.name);
			tv.setPadding(0, 15, 0, 15);
			return tv;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the city screen returns RESULT_CANCELED, so this screen stays open for
		// another choice.
		if(resultCode == RESULT_OK && requestCode == 100){
			// The value has the form "id|name", as built by PerfectInfoCitysActivity.
			String city = data.getStringExtra("city");
			Intent intent = new Intent(PerfectInfoAddressActivity.this, PerfectInfoActivity.class);
			intent.putExtra("city", city);
			// The intent is only the result payload; setResult delivers it to whichever activity
			// started this one.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
