/*
 * Second step of the profile wizard, which asks for an age range from ten grid options. It keeps
 * the sex received as "make" and passes "sex|age" on to PerfectInfoThreeActivity, which splits the
 * string at the pipe.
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
 *  个人资料 年龄二
 */
public class PerfectInfoTwoActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private String mSex;
	private GridView mGrid;
	private PerfectInfoAdapter mAdapter;
	private String[] strs = { "18岁以下", "19-21岁", "22-24岁","25-27岁", "28-30岁","31-33岁", "34-36岁", "37-40岁", "41-45岁", "45岁以上", };
	private boolean isInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_info_grid_layout);

		mSex = getIntent().getStringExtra("make");
		isInfo = getIntent().getBooleanExtra("isinfo", false);
		mGrid = (GridView) findViewById(R.id.info_grid);
		mAdapter = new PerfectInfoAdapter(strs, this);
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PerfectInfoThreeActivity.class);
		// For example, sex "女" and the fourth cell give "女|25-27岁"; the age labels must match the
		// cases in PerfectInfoThreeActivity.getData.
		intent.putExtra("make", mSex+"|"+strs[position]);
		startActivity(intent);
		// Finishing here means the next step has no earlier wizard screen to go back to.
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
