/*
 * Lets the user change sex from a list and returns the choice to the screen that started it, as
 * the "sex" extra with RESULT_OK.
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
 *  个人资料 性别下
 */
public class PerfectInfoOneListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private PerfectInfolistAdapter mAdapter;
	private String[] strs = { "男", "女"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_list_layout);
		initTitleBar();
		titleMidtV.setText("性别");
		titleLeftBack.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.perfect_list);
		// The current value comes from the "sex" extra and goes to the adapter; getExtras must be
		// non-null, so the caller has to pass at least one extra.
		mAdapter = new PerfectInfolistAdapter(strs, this, getIntent().getExtras().getString("sex"));
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PerfectInfoActivity.class);
		// The Chinese label itself is returned, not a code.
		intent.putExtra("sex", strs[position]);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
