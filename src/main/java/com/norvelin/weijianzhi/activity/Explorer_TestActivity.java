/*
 * File picker that starts at the external storage root. open lists a directory through
 * FileUtil.sort and keeps the sorted array in files so that list positions map back to File
 * objects; it fills the adapter with names, adding '/' to directories. A tap on a directory
 * reopens the list there, and a tap on a file returns its absolute path. Back, from the key or the
 * title button, climbs one level through current until it reaches root, where the screen closes.
 */
package com.norvelin.weijianzhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.file.utils.FileUtil;

import java.io.File;

/**
 * 选择文件: 从存储卡根目录开始浏览(目录在前), 点目录进入, 点文件返回其路径(extra "path").
 * 返回键回到上一级目录, 在根目录时关闭.
 */
public class Explorer_TestActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private File root;
	private File current;
	/**
	 * Row i of the adapter is always files[i]; onItemClick depends on this shared order.
	 */
	private File[] files = new File[0];
	private TextView titleTxt;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_layout);
		titleTxt = (TextView) findViewById(R.id.mainTitile);
		View goBack = findViewById(R.id.goBack);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.explorer_list);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		root = Environment.getExternalStorageDirectory();
		open(root);
	}

	private void open(File dir) {
		current = dir;
		File[] list = dir.listFiles();
		// listFiles returns null for a directory it cannot read, and the empty array keeps the
		// list empty instead of failing.
		files = FileUtil.sort(list == null ? new File[0] : list);
		// The root shows the picker title; deeper levels show the folder name.
		titleTxt.setText(dir.equals(root) ? "选择文件" : dir.getName());
		// Cleared first so that rows from the previous directory do not remain.
		mAdapter.clear();
		for (File f : files) {
			mAdapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = files[position];
		if (f.isDirectory()) {
			open(f);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("path", f.getAbsolutePath()));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// File.equals compares paths, so only the starting directory ends the screen.
		if (current.equals(root)) {
			super.onBackPressed();
		} else {
			open(current.getParentFile());
		}
	}
}
