/*
 * Lists the sub-tasks of the task whose id is stored under SettingsV2 "tid", titled with the
 * "tname" extra. onCreate fetches the list once and fills five parallel string lists that the
 * adapter reads by position. Tapping a row overwrites "tid" with that sub-task's id and calls
 * getTaskInfo, which posts that id and rebuilds midList from the returned "model" array. Depending
 * on the task's status, getTaskInfo then opens TaskDetail with a flag or shows a toast. Every
 * request sends uid and the ukey read back through Encrypt.getEncrypt.
 */
package com.norvelin.weijianzhi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.api.RequestFactory;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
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

public class SonTaskActivity extends Activity implements View.OnClickListener{
	
	private ListView mListView;
	private sonListAdapter mAdapter;
	/**
	 * Parallel lists: index i in each refers to the same sub-task, so rows must be appended to all
	 * five together or getView will mismatch or go out of range.
	 */
	private List<String> idList,tnameList,bonusList,pointsList,sinfoList;
	private TextView title;
	private ImageView leftBtn;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sontaskactivity);
		initView();
		onclicklistener();
		getSubList();
	}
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
	public void initView(){
		
		AppManager.getInstance().addActivity(SonTaskActivity.this);
		title = (TextView) findViewById(R.id.mainTitile);
        // Concatenating with "" turns the stored extra into text; if the key is missing, the title
        // reads "null". getExtras() itself must not be null.
        title.setText( getIntent().getExtras().get("tname")+"");
		mListView = (ListView)findViewById(R.id.lv_sontask);
		
		leftBtn = (ImageView) findViewById(R.id.goBack);
		leftBtn.setVisibility(View.VISIBLE);
		
		mAdapter = new sonListAdapter();
		idList = new ArrayList<String>();
		tnameList = new ArrayList<String>();
		pointsList = new ArrayList<String>();
		bonusList = new ArrayList<String>();
		sinfoList = new ArrayList<String>();
		
		// The lists are created above before this call, because the adapter's getCount reads
		// idList.size() as soon as the ListView asks for it.
		mListView.setAdapter(mAdapter);
	}
	
	public void onclicklistener(){
		leftBtn.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new listItem());
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			
			finish();
			break;

		default:
			break;
		}

	}
	//子任务列表
	public void getSubList(){
		DialogCreater.showProcessDialog(this,
				this.getResources().getString(R.string.wait_title),
				this.getResources().getString(R.string.wait_msg), null, 0);
		RequestParams rParam = new RequestParams();
		rParam.put("uid", SettingsV2.get("uid"));

		rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
		rParam.put("tid", SettingsV2.get("tid"));
		RequestFactory.getInstance().post("https://api.taskhub.example/v1/getsubtasklist",
				rParam, new AsyncHttpResponseHandler() {
					@SuppressLint("NewApi")
					public void onSuccess(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String code = json.getString("msg");
							Misc.log(json + "--subjson--");
							if ("ok".equals(code)) {
								String data = json.getString("data");
								// A "data" value of exactly "1" means there are no rows and gets
								// its own toast; anything else must be a JSON array string, or the
								// parse throws.
								if(!data.equals("1")){
									JSONArray jobj = new JSONArray(data);
									if (jobj.length() > 0) {
										for (int i = 0; i < jobj.length(); i++) {
											String taskTitle = jobj.getJSONObject(i)
											.getString("tname");
											String id = jobj.getJSONObject(i)
											.getString("id");
											String bonus = jobj.getJSONObject(i)
											.getString("bonus");
											String points = jobj.getJSONObject(i)
											.getString("point");
											String sinfo = jobj.getJSONObject(i)
											.getString("sinfo");

											idList.add(id);
											tnameList.add(taskTitle);
											// Display formatting is baked into the stored strings:
											// bonus "5" becomes "￥5", and point "10" becomes
											// "10分".
											bonusList.add("￥" + bonus);
											pointsList.add(points + "分");
											sinfoList.add(sinfo);
											// The adapter is refreshed after every appended row,
											// not once after the loop.
											mAdapter.notifyDataSetChanged();
										}
									}
									DialogCreater.closeDialog(SonTaskActivity.this);
								}else if(data.equals("1")){
									DialogCreater.closeDialog(SonTaskActivity.this);
									// A duration of 0 is the value of Toast.LENGTH_SHORT.
									Toast.makeText(SonTaskActivity.this, "没有更新的数据啦~", 0).show();
								}
							} else {
								Toast.makeText(SonTaskActivity.this, code,
										Toast.LENGTH_SHORT).show();
								DialogCreater.closeDialog(SonTaskActivity.this);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						Misc.alert("网络不给力，请稍后重试~");
						DialogCreater.closeDialog(SonTaskActivity.this);
					}
				});
	}
	
	/**
	 * Reads "tid" from SettingsV2, so it fetches whichever sub-task the last tap stored. The
	 * request runs 50 ms later on the main thread.
	 */
	public void getTaskInfo() {

		DialogCreater.showProcessDialog(this,
				SonTaskActivity.this.getResources().getString(R.string.wait_title),
				SonTaskActivity.this.getResources().getString(R.string.wait_msg), null, 0);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {

				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
				rParam.put("tid", SettingsV2.get("tid"));
				RequestFactory factory = RequestFactory.getInstance();
				factory.post("https://api.taskhub.example/v1/gettaskinfo", rParam,
						new AsyncHttpResponseHandler() {

							public void onSuccess(String response) {
								try {
									JSONObject json = new JSONObject(response);
									String code = json.getString("msg");
									Misc.log(json+"------json-----");
									if ("ok".equals(code)) {
										String data = json.getString("data");
										JSONObject obj = new JSONObject(data);

										String mid = obj.getString("model");
										JSONArray midArray = new JSONArray(mid);
										Misc.log(midArray);
										// Cleared first so midList holds only the model fields of
										// the latest task tapped.
										midList.clear();
										if (midArray.length() > 0) {
											for (int i = 0; i < midArray
											.length(); i++) {
												JSONObject o = midArray
												.getJSONObject(i);
												// Each model entry becomes a map with eight string
												// keys; a missing key throws JSONException and
												// aborts the whole response.
												Map<String, String> map = new HashMap<String, String>();
												map.put("value", o.getString("value"));
												map.put("field", o.getString("field"));
												map.put("unique", o.getString("unique"));
												map.put("desc", o.getString("desc"));
												map.put("check", o.getString("check"));
												map.put("type", o.getString("type"));
												map.put("tip", o.getString("tip"));
												map.put("photo", o.getString("photo"));
												midList.add(map);
											}
										}

										// Status "1" opens TaskDetail as a normal or
										// needs-approval task, "2" only shows an ended toast, and
										// "5" opens TaskDetail with flag "disable"; any other
										// status opens nothing.
										String status = obj.getString("status");
										if (status.equals("1")) {
											Intent intent = new Intent();
											intent.putExtra("tname", obj.getString("tname"));
											intent.putExtra("bonus", obj.getString("bonus"));
											intent.putExtra("point", obj.getString("point"));
											intent.setClass(SonTaskActivity.this, TaskDetail.class);

											// ArrayList and HashMap both implement Serializable,
											// so the cast holds for midList.
											intent.putExtra("midList",
													(Serializable) midList);
											String needApply = obj.getString("examine");
											// An "examine" value of "2" marks the task as needing
											// an application first; any other value means it can
											// be done directly.
											if (needApply.equals("2")) {
												intent.putExtra("flag", "needapply");
											} else {
												intent.putExtra("flag", "normal");
											}
											startActivity(intent);
											DialogCreater.closeDialog(SonTaskActivity.this);

										} else if (status.equals("2")) {
											Toast.makeText(
													SonTaskActivity.this,
													"任务已经结束，请期待下次任务发布",
													Toast.LENGTH_SHORT).show();
										} else if (status.equals("5")) {
											Intent intent = new Intent();
											intent.putExtra("tname",
													obj.getString("tname"));
											intent.putExtra("bonus", obj.getString("bonus"));
											intent.putExtra("point", obj.getString("point"));
											intent.setClass(SonTaskActivity.this, TaskDetail.class);
											intent.putExtra("midList",(Serializable) midList);
											intent.putExtra("flag", "disable");
											startActivity(intent);
											DialogCreater.closeDialog(SonTaskActivity.this);
										}
									}
									// Runs for every parsed response, so the dialog also closes
									// for status "2", unmatched statuses and non-ok msg values; a
									// non-ok msg shows no toast here.
									DialogCreater.closeDialog(SonTaskActivity.this);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								DialogCreater.closeDialog(SonTaskActivity.this);
							}
						});
			}
		}, 50);
	}
	
	/**
	 * Declared below its first use, but as an instance field with an initializer it already exists
	 * before any method runs.
	 */
	private List<Map<String, String>> midList = new ArrayList<Map<String, String>>();
	
	//点击子任务，获取任务详情
	public class listItem implements AdapterView.OnItemClickListener{
		
		/**
		 * position is used directly as an index into idList, which stays in step with the rows the
		 * adapter shows.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			SettingsV2.set("tid",idList.get(position));
			Misc.log(idList.get(position));
			getTaskInfo();
			
		}
		
	}
	//子任务适配器
	private class sonListAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		public sonListAdapter()
		{
			inflater = LayoutInflater.from(SonTaskActivity.this);
		}
			
		@Override
		public int getCount() {
			
			return idList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return idList.get(position);
		}

		@Override
		public long getItemId(int position) {
		
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled row views keep their ViewHolder in the tag, so the four findViewById
			// lookups happen only when a new row view is inflated.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.sontasklistactivity_item, null);
				holder = new ViewHolder();
				
				holder.tname = (TextView)convertView.findViewById(R.id.tv_tname);
				holder.bonus = (TextView)convertView.findViewById(R.id.tv_bonus);
				holder.point = (TextView)convertView.findViewById(R.id.tv_point);
				holder.sinfo = (TextView)convertView.findViewById(R.id.tv_sinfo);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.tname.setText(tnameList.get(position));
			holder.bonus.setText(bonusList.get(position));
			holder.point.setText(pointsList.get(position));
			holder.sinfo.setText(sinfoList.get(position));
		
			
			return convertView;
		}
		

		class ViewHolder
		{
			
			TextView tname;
			TextView bonus;
			TextView point;
			TextView sinfo;
			
		}
		
	}

}
