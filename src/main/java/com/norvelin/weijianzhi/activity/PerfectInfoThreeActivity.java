/*
 * Last step of the profile wizard: picks an occupation, then sends occupation, sex and age to the
 * server in one request. Sex and age arrive together as "make", in the "sex|age" form built by
 * PerfectInfoTwoActivity. getData turns each Chinese label into the code the request carries. A
 * loading dialog is shown before the request and dismissed on every outcome. A reply with status
 * true and a non-empty data array stores a flag and moves on to MainPageActivity, while status
 * false shows the server's errMessage.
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
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.utils.AppManager;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.LodingFragmentDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  个人资料 职业
 */
public class PerfectInfoThreeActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private String[] strs = { "中学生", "大学生及以上", "待业青年","家庭主妇", "公务人员","科研人员", "教育人员", "医疗人员", "服务人员", "艺术人员", "自由职业", "其他", };
	private String sex;
	private String age;
	private boolean isInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_info_grid_layout);
		isInfo = getIntent().getBooleanExtra("isinfo", false);
		String sexAndAge = getIntent().getStringExtra("make");
		if (Misc.notNull(sexAndAge)) {
			// split takes a regex, so the pipe is escaped; for example, "男|19-21岁" gives sex "男"
			// and age "19-21岁".
			String[] split = sexAndAge.split("\\|");
			sex = split[0];
			age = split[1];
		}
		
		GridView mGrid = (GridView) findViewById(R.id.info_grid);
		PerfectInfoAdapter mAdapter = new PerfectInfoAdapter(strs, this);
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(),getResources());
		// Continuing that example with "中学生" tapped, the three arguments are "student", "M" and
		// "19between21".
		HttpRequestUtils.doHttpUsetInfo(getData(strs[position]), getData(sex), getData(age), new AsyncHttpResponseHandler() {// 返回接口数据
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject jsonO = new JSONObject(new String(responseBody));
							if (jsonO.optBoolean("status")) {
								JSONArray optJSONArray = jsonO.optJSONArray("data");
								// MainPageActivity opens only when data is non-empty; a success
								// with an empty array opens nothing and this screen stays.
								if (optJSONArray.length() != 0) {
									// commit writes the flag to storage synchronously, so it is
									// saved before MainPageActivity starts.
									sharedUtils.editor.putString("openMengbanHome", "yes").commit();
									finish();
									AppManager.getAppManager().finishActivity();
									Intent intent = new Intent(PerfectInfoThreeActivity.this, MainPageActivity.class);
									PerfectInfoThreeActivity.this.startActivity(intent);
								}	
							} else {
								Misc.alert(jsonO.optString("errMessage"));
							}
							// Dismissed after both status branches; the catch repeats the call
							// because a parse error skips this line.
							LodingFragmentDialog.dismiss(getSupportFragmentManager());
						} catch (JSONException e) {
							e.printStackTrace();
							LodingFragmentDialog.dismiss(getSupportFragmentManager());
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						LodingFragmentDialog.dismiss(getSupportFragmentManager());
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the dialog is dismissed
						// here again on every path.
						LodingFragmentDialog.dismiss(getSupportFragmentManager());
					}
				});
	}
	
	
	/**
	 * Maps an occupation, age or sex label to the code the server expects, and any other string
	 * gives "" through the default branch. The labels must match the strs arrays of the wizard
	 * screens character for character.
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
		case "男":
			s = "M";
			break;
		case "女":
			s = "W";
			break;
		default:
			break;
		}
		return s;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning false without calling super skips the default back handling, so the back key
		// cannot leave the wizard at its last step.
		case KeyEvent.KEYCODE_BACK://返回键
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
