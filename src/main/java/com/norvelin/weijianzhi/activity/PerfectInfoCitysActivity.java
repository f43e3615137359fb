/*
 * Lists the cities of one province, received in the "citys" extra, and returns the tapped city to
 * the screen that started it. onCreate stores the list in listObj, and that same field feeds both
 * the adapter and onItemClick, so a row's position is also its index in the list. The result is a
 * single "id|name" string under the "city" key with RESULT_OK, after which the screen finishes.
 */
package com.norvelin.weijianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.utils.ProvinceCity;

import java.util.ArrayList;
import java.util.List;

/**
 *  个人资料地址
 */
public class PerfectInfoCitysActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ArrayList<ProvinceCity.ProvinceAndCity> listObj;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_info_address_layout);
		// The extra was put by PerfectInfoAddressActivity as a List, so this unchecked cast is why
		// the warning is suppressed on onCreate.
		listObj = (ArrayList<ProvinceCity.ProvinceAndCity>) getIntent().getSerializableExtra("citys");
		initView(listObj);
	}
	private void initView(ArrayList<ProvinceCity.ProvinceAndCity> cities) {
		initTitleBar();
		titleLeftBack.setOnClickListener(this);
		titleMidtV.setText("选择城市");
		// Reuses the province layout, so only its first list is filled here.
		ListView addressOne_list = (ListView) findViewById(R.id.one_list);
		MyadapterTwo MyAddressadapterTwo = new MyadapterTwo(cities);
		addressOne_list.setAdapter(MyAddressadapterTwo);
		addressOne_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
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
			TextView tv = new TextView(PerfectInfoCitysActivity.this);
			tv.setTextColor(getResources().getColor(R.color.black));
			ProvinceCity.ProvinceAndCity provinceAndCity = ens.get(position);
			tv.setText(provinceAndCity.name);
			tv.setPadding(50, 15, 0, 15);
			return tv;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(PerfectInfoCitysActivity.this, PerfectInfoAddressActivity.class);
		// Joins id and name with a pipe; for example, id 12 and name "A" give "12|A".
		intent.putExtra("city", listObj.get(position).id+"|"+listObj.get(position).name);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
