/*
 * Lets the user change occupation from the same twelve labels the wizard uses and returns the
 * chosen label to its caller as the "iam" extra with RESULT_OK. The current occupation, from the
 * "job" extra, is passed to the adapter to mark it, and getExtras must be non-null for onCreate to
 * succeed.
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
 *  个人资料 职业
 */
public class PerfectInfoThreelistActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private PerfectInfolistAdapter mAdapter;
	private String[] strs = { "中学生", "大学生及以上", "待业青年","家庭主妇", "公务人员","科研人员", "教育人员", "医疗人员", "服务人员", "艺术人员", "自由职业", "其他", };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_list_layout);
		initTitleBar();
		titleMidtV.setText("职业");
		titleLeftBack.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.perfect_list);
		mAdapter = new PerfectInfolistAdapter(strs, this, getIntent().getExtras().getString("job"));
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PerfectInfoActivity.class);
		// The label is returned as shown, without passing it through getData.
		intent.putExtra("iam", strs[position]);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * Maps an occupation or age label to its server code, with "" for anything else. Unlike the
	 * copy in PerfectInfoThreeActivity, it has no sex cases, so "男" gives "".
	 */
	public String getData(String str){
		String s ="";
		switch (str) {
		case "中学生":
			s = "student";
			break;
		case "大学生及以上":
			s = "unStudent";
			break;
		case "待业青年":
			s = "wait_job";
			break;
		case "家庭主妇":
			s = "wife";
			break;
		case "公务人员":
			s = "government";
			break;
		case "科研人员":
			s = "researcher";
			break;
		case "教育人员":
			s = "educate";
			break;
		case "医疗人员":
			s = "medical";
			break;
		case "服务人员":
			s = "service";
			break;
		case "艺术人员":
			s = "artist";
			break;
		case "自由职业":
			s = "freelance";
			break;
		case "其他":
			s = "other";
			break;
		case "18岁以下":
			s = "less18";
			break;
		case "19-21岁":
			s = "19between21";
			break;
		case "22-24岁":
			s = "22between24";
			break;
		case "25-27岁":
			s = "25between27";
			break;
		case "28-30岁":
			s = "28between30";
			break;
		case "31-33岁":
			s = "31between33";
			break;
		case "34-36岁":
			s = "34between36";
			break;
		case "37-40岁":
			s = "37between40";
			break;
		case "41-45岁":
			s = "41between45";
			break;
		case "45岁以上":
			s = "higher45";
			break;
		default:
			break;
		}
		return s;
	}
	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
