/*
 * Shows one of four lists handed in through the launching Intent (points, commission, completed
 * tasks or tasks awaiting submission), chosen by the "flag" extra, which also sets the static
 * ADAPTER_FLAG. In the awaiting list, the rows' "bonus" values are totalled, and a row click
 * either loads the task through getTaskInfo or, after confirmation, reads stored file paths and
 * names from TaskDB, passes them to doResumableUpload and submits the task content through
 * CollectionAdapter. The cash button calls application, which posts a checkout request and, when
 * the server reports an unfinished task, opens TaskDetail for it. Both network methods fill the
 * shared midList and show a wait dialog that their callbacks close.
 */
package com.norvelin.weijianzhi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.adapter.CollectionAdapter;
import com.norvelin.weijianzhi.adapter.MyTaskPointBonusAdapter;
import com.norvelin.weijianzhi.api.RequestFactory;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.database.TaskDB;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.qiniu.JSONObjectRet;
import com.norvelin.weijianzhi.qiniu.PutExtra;
import com.norvelin.weijianzhi.qiniu.ResumableIO;
import com.norvelin.weijianzhi.util.DialogCreater;
import com.norvelin.weijianzhi.util.Misc;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own header and cash button clicks in onClick, after onclicklistener registers them.
 */
public class TaskPointBonusActivity extends Activity implements
		View.OnClickListener {
	private TextView titleTxt;
	private RelativeLayout cashLayout;
	private Button cashBtn;
	private ListView point_bonus_listView;
	private TextView allPoint, allBonusText, checkoutText, checkoutTotalText;
	private ImageView leftBtn;
	private TextView rightBtn;
	/**
	 * Static, so every instance shares it and it outlives this screen; initView sets 0 for points,
	 * 1 for bonus, 2 for completed and 3 for awaiting submission, and leaves it unchanged for any
	 * other flag.
	 */
	public static int ADAPTER_FLAG;

	/**
	 * Cleared and refilled from the reply's "model" array by both application and getTaskInfo,
	 * then passed to TaskDetail as a Serializable extra, so each request overwrites the rows of
	 * the one before.
	 */
	private List<Map<String, String>> midList = new ArrayList<Map<String, String>>();
	private MyTaskPointBonusAdapter mAdapter;
	private List<HashMap<String, String>> mylist;
	public String flag = "";
	/**
	 * Built during field initialization, before onCreate runs; queried by task id for status rows,
	 * stored file paths, upload names and submit content.
	 */
	private TaskDB tDb = new TaskDB(this);
/**
 * File paths and upload names for a submit, paired by index with nameList; the shown code only
 * adds to them and never clears them.
 */
public	List<String>applyList = new ArrayList<String>();
	public List<String>nameList = new ArrayList<String>();
	/**
	 * Holds the value returned by the last ResumableIO.putFile call in doResumableUpload.
	 */
	private int taskId = -1;
	/**
	 * Running sum of the awaiting rows' "bonus" fields, starting at 0.
	 */
	public float allBonus;
	/**
	 * Shared index: the submit dialog sets it to 0 to pick the first JSON object, and
	 * doResumableUpload uses it as its loop counter.
	 */
	int i = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_point_bonus_layout);

		initView();
		onclicklistener();

	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		AppManager.getInstance().addActivity(this);
		titleTxt = (TextView) findViewById(R.id.mainTitile);

		titleTxt.setVisibility(View.VISIBLE);

		cashLayout = (RelativeLayout) findViewById(R.id.cash_layout);
		cashBtn = (Button) findViewById(R.id.ApplyToCashBtn);
		allPoint = (TextView) findViewById(R.id.pointTxt);
		allBonusText = (TextView) findViewById(R.id.allbonus_bonus);
		checkoutText = (TextView) findViewById(R.id.allbonus_check_out);
		checkoutTotalText = (TextView) findViewById(R.id.allbonus_checkout_total);

		leftBtn = (ImageView) findViewById(R.id.goBack);
		leftBtn.setVisibility(View.VISIBLE);

		rightBtn = (TextView) findViewById(R.id.saveBtn);
		rightBtn.setVisibility(View.VISIBLE);

		point_bonus_listView = (ListView) findViewById(R.id.point_bonuts_listview);

		mAdapter = new MyTaskPointBonusAdapter(this);
		point_bonus_listView.setAdapter(mAdapter);
		// Both the extras bundle and the "flag" string are dereferenced without checks, so the
		// launching Intent must supply them.
		flag = this.getIntent().getExtras().getString("flag");
		Intent intent = this.getIntent();
		if (flag.equals("point")) {
			titleTxt.setText("我的积分");
			allPoint.setText("总计：" + SettingsV2.get("point"));
			mylist = (List<HashMap<String, String>>) intent
					.getSerializableExtra("pointList");
			ADAPTER_FLAG = 0;
			mAdapter.addPointTask(mylist);
			Misc.log(mylist + "-----mylist-------");
		} else if (flag.equals("bonus")) {
			titleTxt.setText("我的佣金");
			rightBtn.setText("排行榜");
			// Commission totals come from the SettingsV2 keys bonus, checkoutAmount and
			// checkoutTotal; only this branch makes the cash layout visible, so only this mode
			// offers checkout.
			allPoint.setText("￥：" + SettingsV2.get("bonus"));
			allBonusText.setText(SettingsV2.get("bonus") + "元");
			checkoutText.setText(SettingsV2.get("checkoutAmount") + "元");
			checkoutTotalText.setText(SettingsV2.get("checkoutTotal") + "元");

			mylist = (List<HashMap<String, String>>) intent
					.getSerializableExtra("bonusList");
			cashLayout.setVisibility(View.VISIBLE);
			ADAPTER_FLAG = 1;
			mAdapter.addPointTask(mylist);
			Misc.log(mylist + "-----mylist-------");
		} else if (flag.equals("carrout")) {
		
			titleTxt.setText("已完成任务");
			ADAPTER_FLAG = 2;
			mylist = (List<HashMap<String, String>>) intent
					.getSerializableExtra("carroutList");
			mAdapter.addPointTask(mylist);
		
			// The completed list shows no total, so the total view is hidden.
			allPoint.setVisibility(View.GONE);
		} else if (flag.equals("tobesubmit")) {
			titleTxt.setText("待提交任务");
			ADAPTER_FLAG = 3;
			mylist = (List<HashMap<String, String>>) intent
					.getSerializableExtra("submitList");
			mAdapter.addPointTask(mylist);
			// Each row's "bonus" must parse as a float, or parseFloat throws; for example, rows
			// "1.5" and "2" give allBonus 3.5, shown as 总计：3.50元.
			for(int i=0;i<mylist.size();i++){
				
			
				allBonus=allBonus+Float.parseFloat(mylist.get(i).get("bonus"));
				
			}
		
			allPoint.setText("总计："+String.format("%.2f", allBonus)+"元");
			// Only the awaiting-submission list handles row clicks.
			point_bonus_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// the clicked row's view id selects the action: 0 opens the task, 1 submits it
					switch (v.getId()) {
					case 0:
						
						// Reads the row from the adapter's static pointList, while the submit case
						// reads mylist, both at the same position.
						getTaskInfo(MyTaskPointBonusAdapter.pointList.get(position).get("tid"));
						SettingsV2.set("tid",
								MyTaskPointBonusAdapter.pointList.get(position).get("tid"));
						break;

					case 1:
						new AlertDialog.Builder(TaskPointBonusActivity.this)
								.setTitle("提示")
								.setMessage("是否提交<"+ mylist.get(position).get("tname")+">?")
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// One set of upload options is shared by every file
												// of this submission; its notify callback calls
												// toJSON only while ex.isFinishAll() is false.
												final PutExtra e = new PutExtra();
												
												e.notify = new PutExtra.INotify() {
													@Override
													public void onSuccessUpload(
															PutExtra ex) {
													
														
														if (!ex.isFinishAll()) {
															try {
																ex.toJSON();
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													
														
													}
												};
												// tid is stored first because the lookups below and
												// the upload keys in doResumableUpload read it back
												// from SettingsV2; utid comes from the first status
												// row, so searchStatus must return at least one row.
												SettingsV2.set("tid", mylist.get(position).get("tid"));
												SettingsV2.set("utid", tDb.searchStatus(SettingsV2.get("tid")).get(0).get("utid"));
												String applyString=tDb.searchApplyList(SettingsV2.get("tid"));
												String nameString=tDb.searchNameList(SettingsV2.get("tid"));
													// Only applyString is null-checked; both strings are
													// parsed as arrays of objects keyed "0", "1" and so
													// on. For example, {"0":"/a.jpg","1":"/b.jpg"} with
													// names {"0":"x","1":"y"} adds two paths and two
													// names in order, and a missing name key throws and
													// stops the loop, keeping the pairs already added.
													if(applyString!=null){
														JSONArray applyArray;
														JSONArray nameArray;
														try {
															applyArray = new JSONArray(applyString);
															nameArray = new JSONArray(nameString);
															Misc.log(applyArray.length());
															
															// Resets the shared field so that the first object
															// of each array is taken.
															i =0;
															
															JSONObject apply = applyArray.getJSONObject(i);
															JSONObject name = nameArray.getJSONObject(i);
															// This local i shadows the field; keys are the
															// decimal index, so an object of length 3 must hold
															// "0" to "2".
															for( int i=0;i<apply.length();i++){
															
															
															
															applyList.add(apply.getString(i+""));
															nameList.add(name.getString(i+""));
				
															
														}
														} catch (JSONException e1) {
															e1.printStackTrace();
														}
														
														

														
													}
													// Uploads start only when at least one path was
													// collected; the content submit below runs either
													// way and does not wait for uploads.
													if(applyList.size()>0){
														doResumableUpload(false, applyList,nameList,e);

													}
												String content=tDb.searchContent(SettingsV2.get("tid"));
												
												// Submits the stored content through a
												// CollectionAdapter made with this activity and a
												// null list.
												CollectionAdapter tdv = new CollectionAdapter(TaskPointBonusActivity.this, null);
												tdv.TaskSubmit(false, content);
												
											
											finish();	

											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

											}
										}).show();
						break;

					}
				}
			});
		}
	}

	/**
	 * Paired with onPause, so the analytics agent sees when this screen is shown and hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化点击事件
	 */
	public void onclicklistener() {
		leftBtn.setOnClickListener(this);
		cashBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	/**
	 * saveBtn is labelled 排行榜 only in bonus mode, but it opens RankingListActivity in every mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.ApplyToCashBtn:
			application();
			break;
		case R.id.saveBtn:
			Intent intent=new Intent(this,RankingListActivity.class);
			startActivity(intent);
			
			
			break;
		}

	}

	/**
	 * 申请提现
	 */
	public void application() {
		// Shows the wait dialog, then posts the request 50 ms later on a Handler made on the
		// calling thread; each handled reply and the failure callback close the dialog.
		DialogCreater.showProcessDialog(this, getResources().getString(
				R.string.wait_title), getResources().getString(
				R.string.wait_msg), null, 0);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				// The stored key is sent through Encrypt.getEncrypt rather than as stored.
				rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));

				RequestFactory.getInstance();
				RequestFactory.post("https://api.parttime.example/v1/checkout", rParam,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String content) {

								try {
									JSONObject json = new JSONObject(content);
									// "msg" selects the outcome: "ok" confirms the request,
									// "error" carries an unfinished task in "data", and any other
									// text is shown as a toast.
									String code = json.getString("msg");
									Misc.log(json + "==========");
									Misc.log(code + "---getInfomation------");
									if ("ok".equals(code)) {
										Toast.makeText(
												TaskPointBonusActivity.this,
												"申请提现成功，请耐心等待", Toast.LENGTH_SHORT)
												.show();
										DialogCreater
												.closeDialog(TaskPointBonusActivity.this);
									} else if ("error".equals(code)) {// 有未完成的任务
										String data = json.getString("data");
										JSONObject obj = new JSONObject(data);
										String id = obj.getString("id");
										// The unfinished task's id becomes the current tid in
										// SettingsV2.
										SettingsV2.set("tid", id);
										String mid = obj.getString("model");
										JSONArray midArray = new JSONArray(mid);
										midList.clear();
										if (midArray.length() > 0) {
											for (int i = 0; i < midArray
													.length(); i++) {
												JSONObject o = midArray
														.getJSONObject(i);
												// Each model entry must hold all eight keys;
												// getString throws on a missing one, and the
												// JSONException ends handling of this reply.
												Map<String, String> map = new HashMap<String, String>();
												map.put("value",
														o.getString("value"));
												map.put("field",
														o.getString("field"));
												map.put("unique",
														o.getString("unique"));
												map.put("desc",
														o.getString("desc"));
												map.put("check",
														o.getString("check"));
												map.put("type",
														o.getString("type"));
												map.put("tip",
														o.getString("tip"));
												map.put("photo",
														o.getString("photo"));
												midList.add(map);
											}
										}

										String status = obj.getString("status");

										// Status "1" opens TaskDetail with the task's fields,
										// using "needapply" when examine is "2" and "normal"
										// otherwise, then finishes this screen; status "2" only
										// shows a toast, and other statuses only close the dialog.
										if (status.equals("1")) {// 未完成

											Intent intent = new Intent();
											intent.putExtra("tname",
													obj.getString("tname"));
											intent.putExtra("bonus",
													obj.getString("bonus"));
											intent.putExtra("point",
													obj.getString("point"));
											intent.setClass(
													TaskPointBonusActivity.this,
													TaskDetail.class);
											intent.putExtra("midList",
													(Serializable) midList);

											if (obj.getString("examine")
													.equals("2")) {
												intent.putExtra("flag",
														"needapply");
											} else {
												intent.putExtra("flag",
														"normal");
											}
											// A duration of 1 is Toast.LENGTH_LONG.
											Toast.makeText(
													TaskPointBonusActivity.this,
													"提现前请先完成该任务~", 1).show();
											TaskPointBonusActivity.this
													.startActivity(intent);
											TaskPointBonusActivity.this
													.finish();
											DialogCreater
													.closeDialog(TaskPointBonusActivity.this);
										} else if (status.equals("2")) {// 该任务已结束
											Toast.makeText(
													TaskPointBonusActivity.this,
													"任务已经结束，请期待下次任务发布",
													Toast.LENGTH_SHORT).show();
										}
										DialogCreater
												.closeDialog(TaskPointBonusActivity.this);
									} else {
										Toast.makeText(
												TaskPointBonusActivity.this,
												code, Toast.LENGTH_SHORT)
												.show();
										DialogCreater
												.closeDialog(TaskPointBonusActivity.this);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable error) {
								// A transport failure shows a retry toast and closes the wait
								// dialog.
								super.onFailure(error);
								Toast.makeText(TaskPointBonusActivity.this,
										"网络不给力，请稍后重试~", Toast.LENGTH_SHORT).show();
								DialogCreater
										.closeDialog(TaskPointBonusActivity.this);
							}
						});

			}
		}, 50);

	}
	
	
	/**
	 * Starts one ResumableIO.putFile per path in applyList, paired with nameList at the same
	 * index, so nameList must be at least as long. Each object key is data_<tid>_<uid>_<name>,
	 * built from SettingsV2 at call time, with the token taken from the "uptoken" setting.
	 */
	public void doResumableUpload(final Boolean flag,final List<String> applyList, List<String> nameList, PutExtra extra) {
		final NotificationManager manager = (NotificationManager) this.
				getSystemService(this.NOTIFICATION_SERVICE);

		// Both notifications use id 0: the ongoing n is reposted on each progress callback, and
		// the auto-cancelling n1 replaces it on success, because notify with the same id
		// overwrites.
		Notification n = new Notification(R.drawable.applogo, "文件正在上传，请勿关闭APP。",
				System.currentTimeMillis());
		n.flags = Notification.FLAG_ONGOING_EVENT;
		n.vibrate = new long[]{1000, 200, 1000};
		Intent intent = new Intent();
		PendingIntent ontentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		n.setLatestEventInfo(this, "文件正在上传中~", "上传完毕后，自动消除通知。", ontentIntent);

		Notification n1 = new Notification(R.drawable.applogo, "上传成功~", System.currentTimeMillis());
		n1.flags = Notification.FLAG_AUTO_CANCEL;
		n1.vibrate = new long[]{1000, 200, 1000};
		Intent intent1 = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent1, 0);
		n1.setLatestEventInfo(this, "上传成功~", "上传成功~", contentIntent);
		
		// The field i is the counter, so after this loop i equals applyList.size().
		for( i =0;i<applyList.size();i++){
			String key="data_"+SettingsV2.get("tid")+"_"+SettingsV2.get("uid")+"_"+nameList.get(i);
			String token=SettingsV2.get("uptoken");
			
			// A fresh params map replaces the previous one on the same PutExtra for each file, so
			// all the uploads share one options object.
			extra.params = new HashMap<String, String>();
			extra.params.put("x:a", "bb");
			
			taskId = ResumableIO.putFile(this, token, key, applyList.get(i), extra, new JSONObjectRet() {
					
				@Override
				public void onSuccess(JSONObject obj) {
					Misc.log("okok===okok");
					
				
					manager.notify(0, n1);
				
					
				}

				@Override
				public void onProcess(long current, long total) {		
					// Percent with two decimals: 512 of 2048 gives 10000*512/2048 = 2500 by long
					// division, then 25.0; a total of 0 throws on the long division.
					float percent = 10000L * current / total / 100.0F;
					Misc.log("upupup===upupup");
				
					manager.notify(0, n);
				}

				@Override
				public void onFailure(Exception ex) {
					// The ongoing notification goes and the user is told.
					manager.cancel(0);
					Toast.makeText(TaskPointBonusActivity.this, "上传失败~", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onPause(Object tag) {}
			});
		}
		// Finishes once every upload has started; completion is reported only through the
		// notifications and the failure toast.
		finish();

		}

	 
	
	/**
	 * 获取任务信息
	 * @param tid
	 */
	public void getTaskInfo(final String tid) {
		

		// Uses the same delayed-request pattern as application, but for the task id passed in.
		DialogCreater.showProcessDialog(this, getResources().getString(
				R.string.wait_title), getResources().getString(
				R.string.wait_msg), null, 0);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				rParam.put("ukey",
						Encrypt.getEncrypt(SettingsV2.get("ukey")));
				rParam.put("tid", tid);
				RequestFactory.getInstance();
				RequestFactory.post(
						"https://api.parttime.example/v1/gettaskinfo", rParam,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {

								try {
									JSONObject json = new JSONObject(content);
									String code = json.getString("msg");
									Misc.log(json + "------json-----");
									// On "ok", status "1" opens TaskDetail with "needapply" or
									// "normal" from examine, "5" opens it with "disable", and "2"
									// only shows a toast; any other msg is shown as text.
									if ("ok".equals(code)) {// 获取成功
										String data = json.getString("data");
										JSONObject obj = new JSONObject(data);
										String mid = obj.getString("model");
										JSONArray midArray = new JSONArray(mid);
										Misc.log(midArray);
										midList.clear();
										if (midArray.length() > 0) {
											for (int i = 0; i < midArray
													.length(); i++) {
												JSONObject o = midArray
														.getJSONObject(i);
												Map<String, String> map = new HashMap<String, String>();
												map.put("value",
														o.getString("value"));
												map.put("field",
														o.getString("field"));
												map.put("unique",
														o.getString("unique"));
												map.put("desc",
														o.getString("desc"));
												map.put("check",
														o.getString("check"));
												map.put("type",
														o.getString("type"));
												map.put("tip",
														o.getString("tip"));
												map.put("photo",
														o.getString("photo"));

												midList.add(map);
											}
										}

										String status = obj.getString("status");
										if (status.equals("1")) {// 未完成
											Intent intent = new Intent();
											intent.putExtra("tname",
													obj.getString("tname"));
											intent.putExtra("bonus",
													obj.getString("bonus"));
											intent.putExtra("point",
													obj.getString("point"));
											intent.setClass(
													TaskPointBonusActivity.this,
													TaskDetail.class);
											
											
											intent.putExtra("midList",
													(Serializable) midList);
											if (obj.getString("examine")
													.equals("2")) {
												intent.putExtra("flag",
														"needapply");
											} else {
												intent.putExtra("flag",
														"normal");
											}

											TaskPointBonusActivity.this
													.startActivity(intent);
										
											DialogCreater
													.closeDialog(TaskPointBonusActivity.this);
										} else if (status.equals("2")) {// 该任务已结束
											Toast.makeText(
													TaskPointBonusActivity.this,
													"任务已经结束，请期待下次任务发布",
													Toast.LENGTH_SHORT).show();
										} else if (status.equals("5")) {// 任务已经下架
											Intent intent = new Intent();
											intent.putExtra("tname",
													obj.getString("tname"));
											intent.putExtra("bonus",
													obj.getString("bonus"));
											intent.putExtra("point",
													obj.getString("point"));
											intent.setClass(
													TaskPointBonusActivity.this,
													TaskDetail.class);
											intent.putExtra("midList",
													(Serializable) midList);

											intent.putExtra("flag", "disable");
											TaskPointBonusActivity.this
													.startActivity(intent);

											DialogCreater
													.closeDialog(TaskPointBonusActivity.this);
										}
									} else {// 获取失败
										Toast.makeText(
												TaskPointBonusActivity.this,
												code, Toast.LENGTH_SHORT).show();
									}

									// Closes the dialog for every parsed reply, including statuses
									// that match no branch above.
									DialogCreater
											.closeDialog(TaskPointBonusActivity.this);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable error) {
								// Like the checkout request, a failed task request closes the
								// wait dialog.
								super.onFailure(error);
								
								DialogCreater
										.closeDialog(TaskPointBonusActivity.this);
							}
						});

			}
		}, 50);

	}


	
	
}
