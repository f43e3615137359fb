/*
 * First step of the profile wizard, which asks for sex in a grid with two options. A tap passes
 * the chosen label to PerfectInfoTwoActivity as "make" and finishes this screen, so the wizard
 * only moves forward.
 */
package com.norvelin.weijianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.adapter.PerfectInfoAdapter;

/**
 *  个人资料 性别一
 */
public class PerfectInfoOneActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private GridView mGrid;
	private PerfectInfoAdapter mAdapter;
	private String[] strs = { "男", "女"};
	private boolean isInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_info_grid_layout);
		isInfo = getIntent().getBooleanExtra("isinfo", false);
		mGrid = (GridView) findViewById(R.id.info_grid);
		mAdapter = new PerfectInfoAdapter(strs, this);
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PerfectInfoTwoActivity.class);
		intent.putExtra("make", strs[position]);
		startActivity(intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning false without calling super skips the default back handling, so the back key
		// does not close this step.
		case KeyEvent.KEYCODE_BACK://返回键
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
