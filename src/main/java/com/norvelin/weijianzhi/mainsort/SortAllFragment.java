/*
 * Shows a pull-to-refresh, paged list of tasks for one type taken from the fragment arguments, and
 * opens a task detail screen when a row is tapped. On first creation it fills the list from a
 * cached JSON string stored under "listsort" plus the type, or else requests page 1 from the
 * server, and every page-1 response overwrites that cache. Pulling down resets mPage to 1 and
 * pulling up increments it. parseJson either replaces or extends the shared entitys list and
 * rebinds it to the adapter. After each request, mImage is shown only while the list is empty.
 */
package com.norvelin.weijianzhi.mainsort;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.adapter.SortTaskBaseAdapter;
import com.norvelin.weijianzhi.context.BaseFragment;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortAllFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	/**
	 * Read from the "type" argument in onCreate and used both as the request parameter and as the
	 * suffix of the cache key.
	 */
	private String mType = "";
	private PullToRefreshListView mListView;
	private SortTaskBaseAdapter mAdapter;
	/**
	 * One-based page counter: page 1 means parseJson replaces the list and the response is cached,
	 * while higher pages append.
	 */
	private int mPage = 1;
	/**
	 * Backing list for the adapter, shared by every response. It is held by the fragment rather
	 * than the view, so onActivityCreated can rebind it when the view is rebuilt.
	 */
	private ArrayList<TaskListEntity> entitys = new ArrayList<TaskListEntity>();
	private ImageView mImage;

	/**
	 * Stores the type in the arguments bundle so it survives fragment recreation; onCreate reads
	 * it back, so instances need those arguments set.
	 */
	public static SortAllFragment newInstance(String type){
		SortAllFragment newFragment = new SortAllFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType =  getArguments().getString("type");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.tz_pullto_refresh_layout, null);
		initView(view);
		return view;
	}
	
	private void initView(View inflate) {
		mImage = (ImageView) inflate.findViewById(R.id.image);
		mListView = (PullToRefreshListView) inflate.findViewById(R.id.prf_lv);
		mListView.setOnItemClickListener(this);
		mAdapter = new SortTaskBaseAdapter(getActivity());
		ListView mList = mListView.getRefreshableView();
		// The footer goes in before setAdapter, since older ListView versions accept footers only
		// before an adapter is set; onItemClick ignores taps on this row.
		mList.addFooterView(View.inflate(getActivity(), R.layout.tz_list_lin_layout, null));
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
		MobclickAgent.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An empty list means nothing has loaded yet, so data is fetched; otherwise the view was
		// rebuilt over existing entities and only needs rebinding.
		if (entitys.size() == 0) {
			entitys.clear();
			initDataCache();
		} else {
			mAdapter.onBoundData(entitys);
		}
	}
	
	/**
	 * mPage is still 1 here, so parsing the cached string replaces the list; the list is then put
	 * into its refreshing state while showing the cached rows.
	 */
	private void initDataCache(){
		String cached = sharedUtils.getString("listsort"+mType);
		if (!CommonUtil.isEmepty(cached)) {
			parseJson(cached);
			mListView.setRefreshing(true);
		} else {
			initDataHttp(mType);
		}
	}
	
	private void initDataHttp(final String taskType) {
		// On a page-1 success the list is cleared and the raw response is cached under this type's
		// key before parsing; onFinish runs after success or failure, ending the refresh animation
		// and toggling the empty-state image.
		HttpRequestUtils.doHttpTaskManage(taskType,mPage, new MyAsyncHttpResponseHandler(getActivity(), getActivity().getSupportFragmentManager(), getResources()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				String jsonStr = new String(responseBody);
				LogUtils.e("任务完成度:"+jsonStr);
				if (mPage == 1) {
					entitys.clear();
					sharedUtils.editor.putString("listsort"+taskType, jsonStr).commit();
				}
				parseJson(new String(responseBody));
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
			@Override
			public void onFinish() {
				super.onFinish();
				mListView.onRefreshComplete();
				if (entitys.size() == 0) {
					mImage.setVisibility(View.VISIBLE);
				}else{
					mImage.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Parses items only when "status" is true, mapping each element of "data" to a TaskListEntity.
	 * Some keys are renamed, for example application_number_virtual becomes application_number and
	 * amount becomes money. A false status rebinds the unchanged list, and malformed JSON is
	 * logged without touching the adapter.
	 */
	private void parseJson(String jsonStr){
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(new String(jsonStr));
			if (jsonO.optBoolean("status")) {
				if (mPage == 1) {
					entitys.clear();
				}
				JSONArray optJSONArray = jsonO.optJSONArray("data");
				for (int j = 0; j < optJSONArray.length(); j++) {
					TaskListEntity entity = new TaskListEntity();
					JSONObject optJSONObject = optJSONArray.optJSONObject(j);
					entity.title = optJSONObject.optString("title");
					entity.logo_url = optJSONObject.optString("logo_url");
					entity.application_number = optJSONObject.optString("application_number_virtual");
					entity.id = optJSONObject.optString("id");
					entity.type = optJSONObject.optString("type");
					entity.intro_language = optJSONObject.optString("intro_language");
					entity.money = optJSONObject.optString("amount");
					entity.point = optJSONObject.optString("point");
					entity.package_name = optJSONObject.optString("package_name");
					entity.type_name = optJSONObject.optString("typeTag");
					entity.taskTag = optJSONObject.optString("taskTag");
					entity.stepUrl = optJSONObject.optString("stepUrl");
					entitys.add(entity);
				}
				mAdapter.onBoundData(entitys);
			}else {
				mAdapter.onBoundData(entitys);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes the next response replace the list and refresh the cache.
		mPage = 1;
		mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+CommonUtils.getStringDate());
		initDataHttp(mType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the next page; for example, after page 1 this requests page 2, whose items
		// parseJson appends after the existing ones.
		mPage= mPage + 1;
		initDataHttp(mType);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list reports positions with its header counted, so position 1 maps
		// to entitys[0].
		// The footer row (没有更多了) comes after the last entity and opens nothing.
		if (position > entitys.size()) {
			return;
		}
		// For example, tapping position 3 opens entitys[2].
		TaskListEntity entity = entitys.get(position-1);
		Intent intent = new Intent(getActivity(), TaskDetailsActivity1.class);
		intent.putExtra("id", entity.id);
		intent.putExtra("type", entity.type);
		intent.putExtra("mPackName", entity.package_name);
		intent.putExtra("title", entity.title);
		intent.putExtra("money", entity.money);
		intent.putExtra("application_number", entity.application_number);
		intent.putExtra("logo_url",entity.logo_url);
		intent.putExtra("isFromList", true);
		intent.putExtra("stepUrl", entity.stepUrl);
		startActivity(intent);
	}

}
