/*
 * Shows one task's details and drives the next step for it. initView reads the name, bonus, point,
 * intent flag and midList from the launching Intent, and the task id from SettingsV2 "tid". It
 * then loads the task page into a WebView and picks the main button's label and mode from the
 * local TaskDB status row for that task. onClick relies on the field flag that initView set, and
 * either submits stored content and uploads, reopens SubmitTaskActivity, or calls one of two
 * server endpoints. createUserTask and applyTask show a progress dialog, send their request 50 ms
 * later, and close the dialog in the response callbacks.
 */
package com.norvelin.weijianzhi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.adapter.CollectionAdapter;
import com.norvelin.weijianzhi.api.RequestFactory;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.database.TaskDB;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.qiniu.PutExtra;
import com.norvelin.weijianzhi.util.DialogCreater;
import com.norvelin.weijianzhi.util.Misc;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetail extends Activity implements View.OnClickListener {
	private TextView taskNameTxt, manyTxt, pointTxt, mainTitle;
	private WebView introTxt;
	private Button previewBtn, applicationBtn;
	private ImageView leftBtn;
	/**
	 * Built during field initialisation with this Activity as context, before onCreate runs.
	 */
	private TaskDB tDb = new TaskDB(this);
	/**
	 * flag stays "" unless a stored status row sets "submit" or "apply"; "" sends clicks to the
	 * branch that reads the intent's own "flag" extra.
	 */
	private String status, bonus, point, utid, flag = "", tName;

	/**
	 * Replaced in initView by the Intent's serializable "midList" extra and passed on to
	 * SubmitTaskActivity by both the preview and continue paths.
	 */
	List<Map<String, String>> midList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> statusList = new ArrayList<Map<String, String>>();

	/**
	 * Filled in onClick from two stored JSON arrays, one element from each per index, so equal
	 * positions belong together.
	 */
	public List<String> applyList = new ArrayList<String>();
	public List<String> nameList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_details_layout);
		// initView must come first because onclicklistener attaches listeners to the views it
		// looks up.
		initView();
		onclicklistener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; the onResume and onPause calls are paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressLint("NewApi")
	public void initView() {
		AppManager.getInstance().addActivity(this);
		statusList = tDb.searchStatus(SettingsV2.get("tid"));
		taskNameTxt = (TextView) findViewById(R.id.task_name_txt);
		manyTxt = (TextView) findViewById(R.id.many);
		pointTxt = (TextView) findViewById(R.id.jifen);
		introTxt = (WebView) findViewById(R.id.introTxt);
		introTxt.setVerticalScrollBarEnabled(false);
		leftBtn = (ImageView) findViewById(R.id.goBack);
		leftBtn.setVisibility(View.VISIBLE);
		mainTitle = (TextView) findViewById(R.id.mainTitile);
		previewBtn = (Button) findViewById(R.id.previewBtn);
		applicationBtn = (Button) findViewById(R.id.applicationBtn);
		tName = getIntent().getExtras().getString("tname");
		mainTitle.setText(tName);
		taskNameTxt.setText(tName);
		bonus = getIntent().getExtras().getString("bonus");
		point = getIntent().getExtras().getString("point");
		manyTxt.setText("￥" + bonus);
		pointTxt.setText(point);
		applicationBtn.setBackgroundResource(R.drawable.application);
		applicationBtn.setText("立即申请");
		// A non-null list means TaskDB holds a row for this tid, and only the first row is read.
		// Status "1" switches to submit mode; any other value, such as the "0" written by
		// createUserTask, switches to continue mode.
		if (statusList != null) {
			status = statusList.get(0).get("status");
			utid = statusList.get(0).get("utid");
			if (status.equals("1")) {
				applicationBtn.setText("立即提交");
				flag = "submit";
			} else {
				applicationBtn.setText("继续任务");
				flag = "apply";
			}

		} else {
			// With no stored row, the intent's "flag" picks only the label: "needapply" asks for
			// approval, and "disable" greys the button as already applied. Any other value keeps
			// the default label. The field flag stays "" in every case.
			if (getIntent().getExtras().getString("flag").equals("needapply")) {
				applicationBtn.setText("申请任务");
			} else if (getIntent().getExtras().getString("flag")
					.equals("disable")) {
				applicationBtn.setBackgroundResource(R.drawable.comm_disable_apply);
				applicationBtn.setText("已申请");
			}
		}
		introTxt.loadUrl("http://api.parttime.example/task/id/"
				+ SettingsV2.get("tid"));
		introTxt.getSettings().setJavaScriptEnabled(true);
		Misc.log("http://api.parttime.example/task/id/" + SettingsV2.get("tid")
				+ "-----uidUrl------>");
		// Unchecked cast of the Intent extra; midList becomes whatever the caller put under
		// "midList".
		midList = (List<Map<String, String>>) getIntent().getSerializableExtra(
				"midList");

	}

	public void onclicklistener() {
		previewBtn.setOnClickListener(this);
		applicationBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previewBtn:
			Intent intent = new Intent(this, SubmitTaskActivity.class);
			intent.putExtra("flag", "preview");
			intent.putExtra("tName", tName);
			intent.putExtra("midList", (Serializable) midList);
			startActivity(intent);
			Misc.setActivityAnimation(this);
			break;
		case R.id.applicationBtn:
			// When "islogin" is "1", the user is sent to RegisterActivity in "change" mode to bind
			// account details, and this screen closes without any task action.
			if (SettingsV2.get("islogin").equals("1")) {
				Intent i = new Intent(this, RegisterActivity.class);
				i.putExtra("flag", "change");
				Toast.makeText(this, "请绑定用户信息~", Toast.LENGTH_SHORT).show();
				startActivity(i);
				this.finish();
			} else {
				if (flag.equals("submit")) {
					PutExtra e = new PutExtra();
					// The upload callback calls toJSON only while the extra reports that not all
					// parts are finished.
					e.notify = new PutExtra.INotify() {
						@Override
						public void onSuccessUpload(PutExtra extra) {
							if (!extra.isFinishAll()) {
								try {
									extra.toJSON();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					};
					String applyString = tDb.searchApplyList(SettingsV2
							.get("tid"));
					String nameString = tDb
							.searchNameList(SettingsV2.get("tid"));
					JSONArray array;
					JSONArray nameArray;
					try {
						// The loop runs over array's length. If nameArray is shorter, getString
						// throws, the catch below handles it, and both lists keep the pairs added
						// so far.
						array = new JSONArray(applyString);
						nameArray = new JSONArray(nameString);
						for (int i = 0; i < array.length(); i++) {
							applyList.add(array.getString(i));
							nameList.add(nameArray.getString(i));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					SubmitTaskActivity sb = new SubmitTaskActivity();
					// The upload starts only when neither list has exactly one element. For
					// example, sizes 3 and 3 upload, while sizes 1 and 1 skip straight to the
					// content submit.
					if (applyList.size() != 1 && nameList.size() != 1) {
						sb.doResumableUpload(false, applyList, nameList, e);
					}
					String content = tDb.searchContent(SettingsV2.get("tid"));// 提交数据库content内容
					// A CollectionAdapter is built with this Activity and a null second argument
					// before the static TaskSubmit call, which is given false and the stored
					// content.
					new CollectionAdapter(this, null);
					CollectionAdapter.TaskSubmit(false, content);
					finish();
				} else if (flag.equals("apply")) {
					Intent i = new Intent(this, SubmitTaskActivity.class);
					i.putExtra("flag", flag);
					i.putExtra("tName", tName);
					// The utid from the stored row is written to SettingsV2 before
					// SubmitTaskActivity starts in "apply" mode.
					SettingsV2.set("utid", utid);
					i.putExtra("midList", (Serializable) midList);
					startActivity(i);
					this.finish();
					Misc.setActivityAnimation(this);
				} else {
					// Reached when no stored row exists. "needapply" tasks request approval first;
					// all others create the user task directly.
					if (getIntent().getExtras().getString("flag")
							.equals("needapply")) {
						applyTask();
					} else {
						createUserTask();
					}
				}
			}
			break;
		case R.id.goBack:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Registers this user for the current tid. On a "ok" reply it stores the returned utid in
	 * SettingsV2 and adds a local TaskDB row, then opens SubmitTaskActivity in "apply" mode and
	 * closes this screen.
	 */
	public void createUserTask() {
		DialogCreater.showProcessDialog(TaskDetail.this, getResources()
				.getString(R.string.wait_title), getResources().getString(
				R.string.wait_msg), null, 0);
		// The request is built and sent 50 ms after the dialog is shown, on the thread that owns
		// this Handler.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				// ukey goes through Encrypt.getEncrypt before it is sent, while uid and tid are
				// sent as stored.
				rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
				rParam.put("tid", SettingsV2.get("tid"));
				RequestFactory.getInstance();
				RequestFactory.post("https://api.parttime.example/v1/createusertask",
						rParam, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								JSONObject jo;
								String msg = "";
								try {
									jo = new JSONObject(response);
									msg = jo.getString("msg");
									// Only msg "ok" counts as success. Its "data" field is itself
									// a JSON string, so it is parsed a second time to read utid.
									if ("ok".equals(msg)) {
										String data = jo.getString("data");
										jo = new JSONObject(data);
										String utid = jo.getString("utid");
										SettingsV2.set("utid", utid);

										Intent i = new Intent(
												TaskDetail.this,
												SubmitTaskActivity.class);
										i.putExtra("flag", "apply");
										i.putExtra("tName", tName);
										i.putExtra(
												"midList",
												(Serializable) midList);
										// The row is saved with status "0", so the next initView
										// for this tid finds it and labels the button "继续任务".
										TaskDB tDb = new TaskDB(
												TaskDetail.this);
										tDb.addTask(SettingsV2.get("uid"),
												SettingsV2.get("tid"), utid,
												tName, bonus, point, "0");
										startActivity(i);
										Misc.setActivityAnimation(TaskDetail.this);
										TaskDetail.this.finish();
										DialogCreater
												.closeDialog(TaskDetail.this);
									} else {
										Toast.makeText(TaskDetail.this, msg,
												Toast.LENGTH_SHORT).show();
										DialogCreater
												.closeDialog(TaskDetail.this);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								DialogCreater.closeDialog(TaskDetail.this);
							}
						});
			}
		}, 50);
	}

	/**
	 * Sends the same uid, ukey and tid to the applytask endpoint. On "ok" it shows a toast saying
	 * the application awaits review and stays on this screen; unlike createUserTask, it writes
	 * nothing to TaskDB or SettingsV2.
	 */
	public void applyTask() {
		DialogCreater.showProcessDialog(TaskDetail.this, getResources()
				.getString(R.string.wait_title), getResources().getString(
				R.string.wait_msg), null, 0);
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
				rParam.put("tid", SettingsV2.get("tid"));
				RequestFactory.getInstance();
				RequestFactory.post("https://api.parttime.example/v1/applytask",
						rParam, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								JSONObject jo;
								String msg = "";
								try {
									jo = new JSONObject(response);
									msg = jo.getString("msg");
									if ("ok".equals(msg)) {
										Toast.makeText(TaskDetail.this,
												"已经提交申请，请等待审核通过~",
												Toast.LENGTH_SHORT).show();
										DialogCreater
												.closeDialog(TaskDetail.this);
									} else {
										Toast.makeText(TaskDetail.this, msg,
												Toast.LENGTH_SHORT).show();
										DialogCreater
												.closeDialog(TaskDetail.this);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								DialogCreater.closeDialog(TaskDetail.this);
							}
						});
			}
		}, 50);
	}
}
