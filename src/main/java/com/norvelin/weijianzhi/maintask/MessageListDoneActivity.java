/*
 * Shows a paged, pull-to-refresh list of tasks fetched from the task-manage request with the
 * status key "done", and opens a task's details when a row is tapped. A pull-down resets
 * pageNumber to 1 and a pull-up increments it. Both then call initData, which requests the current
 * page. A successful response clears entitys only when pageNumber is 1 and otherwise appends to
 * it, then rebinds the adapter with the whole list, so entitys holds every loaded page in order.
 * onFinish ends the refresh state and calls LodingFragmentDialog.dismiss.
 */
package com.norvelin.weijianzhi.maintask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.adapter.SortTaskBaseAdapter;
import com.norvelin.weijianzhi.entity.TaskListEntity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.mainsort.TaskDetailsActivity;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.view.LodingFragmentDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListDoneActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,  PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView mListView;
	/**
	 * This 1-based page number is sent with each request. Its value when the response arrives
	 * decides whether entitys is replaced (1) or appended to (greater than 1).
	 */
	private int pageNumber = 1;//当前页数
	private SortTaskBaseAdapter mAdapter;
	/**
	 * Backs both the adapter and onItemClick's position lookup, and accumulates every loaded page.
	 */
	private ArrayList<TaskListEntity> entitys = new ArrayList<TaskListEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_message_done_layout);
		initView();
		initData();
	}

	private void initView() {
		initTitleBar();
		titleMidtV.setText("历史任务");
		titleLeftBack.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.prf_lv);
		mListView.setOnItemClickListener(this);
		mAdapter = new SortTaskBaseAdapter(this);
		ListView mList = mListView.getRefreshableView();
		// The footer is added to the inner ListView before setAdapter, so it sits below the rows.
		// With 3 entities the footer is at position 4, and since 4 > 3, onItemClick returns early.
		mList.addFooterView(View.inflate(this, R.layout.tz_list_lin_layout,
				null));
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		}
	}

	private void initData() {
		// pageNumber is read here for the request and again inside onSuccess, so a pull that
		// changes it before the response arrives also changes whether that response clears the
		// list.
		HttpRequestUtils.doHttpTaskManage("done",pageNumber,new MyAsyncHttpResponseHandler(this,getSupportFragmentManager(),getResources()){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					if(jsonO.optBoolean("status")){
						// Only a first-page response replaces the list. For example, after two
						// pull-ups (pageNumber 3) the new rows are appended after pages 1 and 2.
						if (pageNumber == 1) {
							entitys.clear();
						}
						JSONArray optJSONArray = jsonO.optJSONArray("data");
						// Each array element becomes one TaskListEntity, and optString gives an
						// empty string for any missing field.
						for (int j = 0; j < optJSONArray.length(); j++) {
							TaskListEntity entity = new TaskListEntity();
							JSONObject optJSONObject = optJSONArray.optJSONObject(j);
							entity.title = optJSONObject.optString("title");
							entity.logo_url = optJSONObject.optString("logo_url");
							// application_number is taken from the server's
							// application_number_virtual field, and money (below) from amount.
							entity.application_number = optJSONObject.optString("application_number_virtual");
							entity.id = optJSONObject.optString("id");
							entity.type = optJSONObject.optString("type");
							entity.intro_language = optJSONObject.optString("intro_language");
							
							entity.package_name = optJSONObject.optString("package_name");
							entity.money = optJSONObject.optString("amount");
							entity.point = optJSONObject.optString("point");
							entitys.add(entity);
						}
						// The adapter always receives the whole accumulated list, not just this
						// page.
						mAdapter.onBoundData(entitys);
					}else{
						Misc.alert(jsonO.optString("errMessage"));
						// When status is false, the error message is passed to Misc.alert and the
						// already loaded list is rebound unchanged.
						mAdapter.onBoundData(entitys);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull-to-refresh state so that another pull can start a new request.
				mListView.onRefreshComplete();
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
			}
		});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNumber = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up asks for the next page, e.g. from 1 to 2, and that response is appended to the
		// list.
		pageNumber++;
		initData();
	}
	//详情页

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list puts its own header at position 0, so list position 1 maps to
		// entity 0; the footers below the rows have no entity.
		if (position > entitys.size()) {
			return;
		}
		TaskListEntity entity = entitys.get(position-1);
         Intent intent = new Intent(this, TaskDetailsActivity.class);
		 intent.putExtra("id", entity.id);
		 intent.putExtra("type",entity.type);
		 intent.putExtra("mPackName",entity.package_name);
		 intent.putExtra("isFromList", false);
		 startActivity(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the Umeng analytics library can time each
		// visit to this page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
