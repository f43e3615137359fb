/*
 * Shows a paged list of tasks for the category passed in the intent's "type" extra, and opens a
 * task's details when a row is tapped. At start the cached first page stored under "listsort" plus
 * the type is shown; if there is none, the first page is requested from the server. Pulling down
 * reloads page 1, which clears the list and refreshes the cache; pulling up requests the next page
 * and appends it. mPage and entitys are shared by the request callbacks, parseJson and the click
 * handler, so page 1 is the only case that resets the list.
 */
package com.norvelin.weijianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.adapter.SortTaskBaseAdapter;
import com.norvelin.weijianzhi.entity.TaskListEntity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.newmy.CommonUtil;
import com.norvelin.weijianzhi.newmy.TaskDetailsActivity1;
import com.norvelin.weijianzhi.utils.CommonUtils;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ihgoo.allinone.util.LogUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuchOrFastActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
AdapterView.OnItemClickListener {

	@Bind(R.id.title_left_btn_back)
	Button titleLeftBtnBack;
	@Bind(R.id.title_mid_tv)
	TextView titleMidTv;
	@Bind(R.id.title_right_btn1)
	Button titleRightBtn1;
	@Bind(R.id.title_right_btn2)
	Button titleRightBtn2;
	@Bind(R.id.prf_lv)
	PullToRefreshListView mListView;
	@Bind(R.id.image)
	ImageView mImage;

	private SortTaskBaseAdapter mAdapter;
	private String mType = "";
	private int mPage = 1;
	private ArrayList<TaskListEntity> entitys = new ArrayList<TaskListEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_much_money_aty);
		// Needs a non-null extras bundle. If "type" is absent, mType is null and the cache key
		// becomes "listsortnull".
		mType = getIntent().getExtras().getString("type");		
		// Must follow setContentView, since binding looks up views in the inflated layout.
		ButterKnife.bind(this);	
		titleMidTv.setText("高额佣金");
		titleLeftBtnBack.setOnClickListener(this);
		mAdapter = new SortTaskBaseAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);	
		mListView.setOnItemClickListener(this);


		// A new instance starts with an empty list, so this branch loads from the cache or the
		// network.
		if (entitys.size() == 0) {
			entitys.clear();
			initDataCache();
		}else{
			mAdapter.onBoundData(entitys);
		}
	}

	private void initDataCache() {
		String str = sharedUtils.getString("listsort"+mType);
		// A cached page is parsed at once (mPage is still 1) and the list is then put into its
		// refreshing state; only when no cache exists is a request sent here.
		if (!CommonUtil.isEmepty(str)) {
			parseJson(str);
			mListView.setRefreshing(true);
		} else {
			initDataHttp(mType);
		}
	}

	private void initDataHttp(final String type) {
		HttpRequestUtils.doHttpFindTask(type, mPage, new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(), getResources()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				String str = new String(responseBody);
				// Only page 1 clears the list and replaces the cache, so the cache always holds a
				// first page.
				if (mPage == 1) {
					entitys.clear();
					sharedUtils.editor.putString("listsort"+type, str).commit();
				}
				parseJson(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (mPage > 1) {
					mPage--;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mListView.onRefreshComplete();

				// Runs after success or failure, so the empty-state image tracks the list as it
				// stands after each request.
				if (entitys.size() == 0) {
					mImage.setVisibility(View.VISIBLE);
				}else{
					mImage.setVisibility(View.GONE);
				}

			};
		});
	}
	private void parseJson(String st) {
		try {
			JSONObject jsonO = new JSONObject(new String(st));

			if (jsonO.optBoolean("status")) {
				// Page 1 replaces the rows and later pages append. For example, after pages 1 and
				// 2 with 10 rows each, the list holds 20.
				if (mPage == 1) {
					entitys.clear();
				}
				JSONArray dataArray = jsonO.optJSONArray("data");
				// A missing or null "data" (optJSONArray returns null) adds no rows.
				for (int j = 0; dataArray != null && j < dataArray.length(); j++) {
					TaskListEntity entity = new TaskListEntity();
					JSONObject myJobj = dataArray.optJSONObject(j);
					// optString turns a missing key into an empty string. Some entity fields take
					// differently named keys: application_number from
					// "application_number_virtual", money from "amount" and type_name from
					// "typeTag".
					entity.title = myJobj.optString("title");
					entity.logo_url = myJobj.optString("logo_url");
					entity.application_number = myJobj.optString("application_number_virtual");
					entity.id = myJobj.optString("id");
					entity.type = myJobj.optString("type");
					entity.intro_language = myJobj.optString("intro_language");
					entity.money = myJobj.optString("amount");
					entity.point = myJobj.optString("point");
					entity.package_name = myJobj.optString("package_name");
					entity.type_name = myJobj.optString("typeTag");
					entity.taskTag = myJobj.optString("taskTag");
					entity.stepUrl = myJobj.optString("stepUrl");
					entitys.add(entity);
				}
				mAdapter.onBoundData(entitys);
			} else {
				// With a false status the rows are left as they were and only rebound.
				mAdapter.onBoundData(entitys);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes the success handler clear the list and rewrite the cache.
		mPage = 1;
		mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + CommonUtils.getStringDate());
		initDataHttp(mType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number is raised before the request and lowered again if it fails, so a retry
		// asks for the same page.
		mPage++;
		initDataHttp(mType);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		LogUtils.e("点击条目");
		// The pull-to-refresh header takes position 0, so rows are shifted by one: tapping the
		// first task gives position 1 and reads entitys[0].
		TaskListEntity entity = entitys.get(position - 1);
		String mId = entity.id;
		Intent intent = new Intent(this, TaskDetailsActivity1.class);
		intent.putExtra("id", mId);
		intent.putExtra("type", entity.type);
		intent.putExtra("mPackName", entity.package_name);
		intent.putExtra("title", entity.title);
		intent.putExtra("money", entity.money);
		intent.putExtra("application_number",entity.application_number);
		intent.putExtra("logo_url", entity.logo_url);
		intent.putExtra("isFromList", true);
		intent.putExtra("stepUrl", entity.stepUrl);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
