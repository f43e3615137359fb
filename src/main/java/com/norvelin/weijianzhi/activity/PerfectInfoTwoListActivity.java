/*
 * Age-picker screen: lists fixed age ranges, and tapping one returns that label to the caller as
 * the "age" result extra and closes; the back button leaves without setting a result.
 */
package com.norvelin.weijianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.adapter.PerfectInfolistAdapter;

/**
 * 填写基本信息-ListView
 */
public class PerfectInfoTwoListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private String mMake;
	private boolean isInfo;
	private String[] strs = { "18岁以下", "19-21岁", "22-24岁", "25-27岁", "28-30岁", "31-33岁", "34-36岁", "37-40岁", "41-45岁",
			"45岁以上" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_list_layout);
		initTitleBar();
		titleMidtV.setText("年龄");
		titleLeftBack.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.perfect_list);
		// The caller's current "age" extra goes to the adapter with the labels; the launching
		// Intent is expected to carry extras, since getExtras() is read without a check.
		PerfectInfolistAdapter mAdapter = new PerfectInfolistAdapter(strs, PerfectInfoTwoListActivity.this, getIntent()
				.getExtras().getString("age"));
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(PerfectInfoTwoListActivity.this, PerfectInfoActivity.class);
		// position indexes strs directly because the adapter was built from the same array, e.g.
		// tapping the third row (position 2) returns "22-24岁".
		intent.putExtra("age", strs[position]);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();

	}
}
