/*
 * Home screen fragment that shows a banner gallery, four entry images, a menu button and a list of
 * new tasks. The banner is filled once per view creation by an asynchronous POST in
 * getTitlePicture. The task list is loaded through a Volley GsonRequest into mTaskDataList, which
 * the inner adapter reads directly. Tapping a task stores its id under "tid" in SettingsV2. Tasks
 * whose isfather is "1" then go through getTaskInfo, which reads that tid back, fetches details
 * and opens TaskDetail; other tasks open SonTaskActivity. Gallery auto-switching follows
 * onStart/onStop.
 */
package com.norvelin.weijianzhi.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.AllMircoActivity;
import com.norvelin.weijianzhi.activity.Main;
import com.norvelin.weijianzhi.activity.SonTaskActivity;
import com.norvelin.weijianzhi.activity.TaskDetail;
import com.norvelin.weijianzhi.activity.TaskListActivity;
import com.norvelin.weijianzhi.api.RequestFactory;
import com.norvelin.weijianzhi.data.GsonRequest;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.model.BannerData;
import com.norvelin.weijianzhi.model.TaskData;
import com.norvelin.weijianzhi.slidingmenu.SlidingMenu;
import com.norvelin.weijianzhi.util.AutoSwitchGallery;
import com.norvelin.weijianzhi.util.DialogCreater;
import com.norvelin.weijianzhi.util.Misc;
import com.norvelin.weijianzhi.view.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Static, so it is shared by all instances; it is taken from the host Main activity each time
	 * the menu button is tapped.
	 */
	protected static SlidingMenu mSlidingMenu;

	private TextView mTitle;
	private ImageView mMenu;//个人信息
	private AutoSwitchGallery switchGallery;
	private ImageView mCreativeImg;//创意帖
	private ImageView mJokeImg;//搞笑帖
	private ImageView mDreamImg;//心愿帖
	private ImageView mTaskImg;//更多任务
	//自定义ListView
	public ListViewForScrollView mList;
    private IndexTaskAdapter mAdapter;
    private ScrollView mSv;
    /**
     * Backing data for mAdapter and for onItemClick, both indexed by list position; it is replaced
     * on each task-list response.
     */
    private List<TaskData> mTaskDataList = new ArrayList<TaskData>();
    /**
     * Input fields of the last task fetched by getTaskInfo, one map per field; it is passed to
     * TaskDetail as a Serializable extra.
     */
    private List<Map<String,String>> midList = new ArrayList<Map<String,String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.main_activity, container, false);
		
		// The order matters: init assigns the view fields that onclicklistener and getTitlePicture
		// use.
		init(view);
		onclicklistener();
		getTitlePicture();

		return view;
	}

	public void onStart() {
		// switchGallery is assigned in onCreateView, which runs before onStart in the fragment
		// lifecycle.
		switchGallery.start();
		super.onStart();
	}

	public void onStop() {
		switchGallery.stop();
		super.onStop();
	}
	
	public void onResume(){
		super.onResume();
		// Reloads the list each time the fragment becomes visible, so on first display the list is
		// requested twice, once here and once from init.
		loadTaskData();
		MobclickAgent.onPageStart("IndexFragment");
	}
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("IndexFragment");
	}
	
	public void init(View view) {
		mCreativeImg = (ImageView) view.findViewById(R.id.index_creative);
		mJokeImg = (ImageView) view.findViewById(R.id.index_joke);
		mDreamImg = (ImageView) view.findViewById(R.id.index_dream);
		mTaskImg = (ImageView) view.findViewById(R.id.index_task);
		mMenu = (ImageView) view.findViewById(R.id.menuButton);
		mTitle = (TextView) view.findViewById(R.id.mainTitile);
		switchGallery = (AutoSwitchGallery) view.findViewById(R.id.index_banner);
		
		mMenu.setVisibility(View.VISIBLE);
		mTitle.setText("首页");

		mSv = (ScrollView) view.findViewById(R.id.index_scrollview);
		//设置listView adapter
		mAdapter = new IndexTaskAdapter(getActivity());
		mList = (ListViewForScrollView) view.findViewById(R.id.newtasklist);
		// The adapter is attached before any data arrives; it starts empty and is refreshed by
		// notifyDataSetChanged.
		mList.setAdapter(mAdapter);
		loadTaskData();
		
		mSv.smoothScrollTo(0, 0);
	}

	public void onclicklistener() {
		mCreativeImg.setOnClickListener(this);
		mJokeImg.setOnClickListener(this);
		mDreamImg.setOnClickListener(this);
		mTaskImg.setOnClickListener(this);
		mMenu.setOnClickListener(this);
		mList.setOnItemClickListener(this);
	}

	/**
	 * The flag is sent as the "type" extra; onClick maps joke to "1", dream to "2" and creative to
	 * "3".
	 */
	public void inMirco(String flag) {
		Intent intent = new Intent(getActivity(), AllMircoActivity.class);
		intent.putExtra("type", flag);
		startActivity(intent);
	}

	public void inTaskList() {
		Intent intent = new Intent(getActivity(), TaskListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.index_task:
			inTaskList();
			break;
		case R.id.index_joke:
			inMirco("1");
			break;
		case R.id.index_creative:
			inMirco("3");
			break;
		case R.id.index_dream:
			inMirco("2");
			break;
		case R.id.menuButton:
			// The cast assumes the host activity is Main; any other host throws
			// ClassCastException.
			mSlidingMenu = ((Main) getActivity()).getSlidingMenu();
			mSlidingMenu.showMenu(true);
			break;
		default:
			break;
		}
	}

	public void getTitlePicture() {
		RequestParams rParam = new RequestParams();
		// Only when both uid and ukey are empty are single-space placeholders sent. Otherwise the
		// stored uid is sent with ukey passed through Encrypt.
		if (SettingsV2.get("uid").equals("")
				&& SettingsV2.get("ukey").equals("")) {
			rParam.put("uid", " ");
			rParam.put("ukey", " ");
		} else {
			rParam.put("uid", SettingsV2.get("uid"));
			rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
		}
		RequestFactory.getInstance();
		RequestFactory.post("https://api.taskapp.example/v1/gettoptasklist", rParam,
				new AsyncHttpResponseHandler() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(String response) {
						try {
							Misc.log("http://api.taskapp.example/v1/gettoptasklist"
									+ "----RequestFactory.URL_GET_TASK_LIST------>");
							JSONObject json = new JSONObject(response);
							// The server status is read from the "msg" field, and only "ok" is
							// handled as success.
							String code = json.getString("msg");
							Misc.log(json + "-----URL_GETTASK_TITLELIST_code------>");
							if ("ok".equals(code)) {

								String data = json.getString("data");
								JSONArray taskArray = new JSONArray(data);
								Misc.log(taskArray.length()
										+ "----GETTASK_TITLELIST.length");
								List<String> idList = new ArrayList<String>();
								List<String> isFather = new ArrayList<String>();
								List<String> titleList = new ArrayList<String>();
								Map<String, String> map = new HashMap<String, String>();
								// Each element must have picurl, id, isfather and tname, or
								// getString throws and the loop stops partway. The three lists are
								// handed over after the loop, so they stay index-aligned with the
								// pictures added one by one.
								if (taskArray.length() > 0) {
									for (int i = 0; i < taskArray.length(); i++) {
										String picurl = taskArray.getJSONObject(i)
												.getString("picurl");
										Misc.log(picurl
												+ "----GETTASK_TITLELIST------->");
										String id = taskArray.getJSONObject(i)
												.getString("id");
										idList.add(id);
										String isfather = taskArray
												.getJSONObject(i).getString(
														"isfather");
										isFather.add(isfather);
										String title = taskArray.getJSONObject(i)
												.getString("tname");
										titleList.add(title);
										switchGallery.addPictrue(picurl);
									}
									switchGallery.addIsFather(isFather);
									switchGallery.addTitle(titleList);
									switchGallery.addTaskId(idList);
								}
							} else {
								Misc.log(code + "--code--");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						// Failure is only passed to the superclass, so the banner stays empty.
						super.onFailure(error);
					}

				});

	}
		   
	
	/** 加载任务列表数据 */
	private void loadTaskData(){
		// The request carries the stored uid and encrypted ukey. The response is parsed into
		// BannerData and handled by responseListener, or by errorListener, which is inherited from
		// BaseFragment.
		HashMap<String, String> params = new HashMap<String, String>();
    	params.put("uid", SettingsV2.get("uid"));
    	params.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
		
		executeRequest(new GsonRequest<BannerData>(Request.Method.POST, "https://api.taskapp.example/v1/getnewtasklist", BannerData.class, params,
				responseListener(), errorListener()));
	}
	
	private Response.Listener<BannerData> responseListener(){
		return new Response.Listener<BannerData>() {

			@Override
			public void onResponse(BannerData response) {
				// The list is cleared on every response and refilled only when msg is "ok" and
				// data is non-null.
				mTaskDataList.clear();
				if (response.getMsg().equals("ok") && response.getData() != null) {
					mTaskDataList.addAll(response.getData());
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	}
	
	/**
	 * Inner class reading the fragment's mTaskDataList directly rather than keeping its own copy,
	 * so any change to that list must be followed by notifyDataSetChanged.
	 */
	public class IndexTaskAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private Context context;
		
		public IndexTaskAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mTaskDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTaskDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they change whenever the list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// View-holder pattern: child views are looked up once per inflated row and then reused
			// through the tag when the row is recycled.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.new_tasklist_item, null);
				holder.taskName = (TextView) convertView.findViewById(R.id.index_task_name);
				holder.taskInfo = (TextView) convertView.findViewById(R.id.index_task_sinfo);
				holder.taskBonus = (TextView) convertView.findViewById(R.id.index_task_bonus);
				holder.taskClick = (TextView) convertView.findViewById(R.id.index_task_clicknum);
				holder.taskIcon = (ImageView) convertView.findViewById(R.id.index_task_logo);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.taskName.setText(mTaskDataList.get(position).getTname());
			holder.taskInfo.setText(mTaskDataList.get(position).getSinfo());
			// U+FFE5 is the fullwidth yen sign, put before the bonus; for example, a bonus of "5"
			// shows as "￥5". The click count on the next line gets the suffix 人.
			holder.taskBonus.setText("\uffe5"+mTaskDataList.get(position).getBonus());
			holder.taskClick.setText(mTaskDataList.get(position).getClick()+"人");
			// Universal Image Loader fetches the icon asynchronously into the row's recycled
			// ImageView.
			ImageLoader.getInstance().displayImage(mTaskDataList.get(position).getMicropic(), holder.taskIcon);
			
			return convertView;
		}
		
		class ViewHolder {
			TextView taskName;
			TextView taskInfo;
			TextView taskBonus;
			TextView taskClick;
			ImageView taskIcon;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String tid = mTaskDataList.get(position).getId();
		// The tid is saved before branching because getTaskInfo reads it from SettingsV2 rather
		// than taking a parameter.
		SettingsV2.set("tid", tid);
		// Only isfather "1" fetches task details; any other value opens SonTaskActivity with the
		// task name.
		if(mTaskDataList.get(position).getIsfather().equals("1")){
			getTaskInfo();
		}else{
			Intent intent = new Intent(getActivity(), SonTaskActivity.class);
			intent.putExtra("tname", mTaskDataList.get(position).getTname());
			startActivity(intent);
		}
	}
	
		public void getTaskInfo() {
			// The progress dialog is shown first and closed on the success path and on failure.
			DialogCreater.showProcessDialog(getActivity(),
					getResources().getString(R.string.wait_title),
					getResources().getString(R.string.wait_msg), null, 0);
			
			// The request is built and sent 50 ms later on the thread whose looper the Handler
			// binds to, which is the main thread when called from a click.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					RequestParams rParam = new RequestParams();
					rParam.put("uid", SettingsV2.get("uid"));
					rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
					rParam.put("tid", SettingsV2.get("tid"));
					RequestFactory.getInstance();
					RequestFactory.post("https://api.taskapp.example/v1/gettaskinfo",
							rParam, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(String response) {
									// 已离开本页面
									if (getActivity() == null) return;
									try {
										JSONObject json = new JSONObject(response);
										String code = json.getString("msg");
										Misc.log(json + "------json-----");
										if ("ok".equals(code)) {
											String data = json.getString("data");
											JSONObject obj = new JSONObject(data);
											// "model" is an array of field descriptions, each
											// copied into a map with eight string keys; a missing
											// key throws JSONException.
											String mid = obj.getString("model");
											JSONArray midArray = new JSONArray(mid);
											Misc.log(midArray);
											// Cleared before refilling so fields from a previously
											// opened task do not carry over.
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
													map.put("tip", o.getString("tip"));
													map.put("photo",
															o.getString("photo"));
													midList.add(map);
												}
											}
											String status = obj
													.getString("status");
											// Status "1" opens TaskDetail with flag "needapply"
											// when examine is "2", otherwise "normal". Status "2"
											// only shows an ended-task toast, and status "5" opens
											// TaskDetail with flag "disable". Any other status
											// just closes the dialog.
											if (status.equals("1")) {
												Intent intent = new Intent();
												intent.putExtra("tname",
														obj.getString("tname"));
												intent.putExtra("bonus",
														obj.getString("bonus"));
												intent.putExtra("point",
														obj.getString("point"));
												intent.setClass(getActivity(),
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
												getActivity().startActivity(intent);
												DialogCreater
														.closeDialog(getActivity());
											} else if (status.equals("2")) {
												Toast.makeText(getActivity(),
														"任务已经结束，请期待下次任务发布",
														Toast.LENGTH_SHORT).show();
											} else if (status.equals("5")) {
												Intent intent = new Intent();
												intent.putExtra("tname",
														obj.getString("tname"));
												intent.putExtra("bonus",
														obj.getString("bonus"));
												intent.putExtra("point",
														obj.getString("point"));
												intent.setClass(getActivity(),
														TaskDetail.class);
												intent.putExtra("midList",
														(Serializable) midList);
												intent.putExtra("flag", "disable");
												getActivity().startActivity(intent);
												DialogCreater
														.closeDialog(getActivity());
											}
										} else {
											Toast.makeText(getActivity(), code,
													Toast.LENGTH_SHORT).show();
										}
										// Closes the dialog for every parsed response, including
										// non-ok msg and statuses that open no screen.
										DialogCreater.closeDialog(getActivity());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable error) {
									super.onFailure(error);
									// Closes the dialog only while the fragment is still attached,
									// since closeDialog needs the activity.
									if (getActivity() != null) DialogCreater.closeDialog(getActivity());
								}
							});

				}
			}, 50);
		}

}
