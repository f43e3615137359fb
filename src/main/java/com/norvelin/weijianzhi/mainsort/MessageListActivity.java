/*
 * Pages through task messages. pageNumber is the one shared cursor: set to 1 on pull-down,
 * incremented on pull-up, and read by initData both when sending and when the reply arrives. A
 * reply for page 1 replaces the messages list, and later pages append to it. The adapter renders
 * straight from that list. A page with no items steps pageNumber back, so the next pull-up asks
 * for it again. onFinish ends the refresh animation once the request completes.
 */
package com.norvelin.weijianzhi.mainsort;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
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

/**
 * 任务消息: 分页列出任务通知 (标题、内容、时间); 下拉重新加载第一页, 上拉加载下一页.
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mListView;
	/**
	 * Starts at 1 and never drops below it: the decrement only happens when the page is above 1.
	 */
	private int pageNumber = 1;// 当前页数
	/**
	 * Raw JSON items from all loaded pages, in order. The adapter reads this list directly, so
	 * change it on the main thread and then call notifyDataSetChanged.
	 */
	private ArrayList<JSONObject> messages = new ArrayList<JSONObject>();
	private MessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_message_done_layout);
		initView();
		// The dialog covers only the first load; pull refreshes rely on the list's own indicator.
		LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), getResources());
		initData();
	}

	private void initView() {
		initTitleBar();
		titleMidtV.setText("任务消息");
		titleLeftBack.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.prf_lv);
		mAdapter = new MessageAdapter();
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
		HttpRequestUtils.doHttpTaskMessage(pageNumber, new MyAsyncHttpResponseHandler(this,
				getSupportFragmentManager(), getResources()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					if (jsonO.optBoolean("status")) {
						JSONArray data = jsonO.optJSONArray("data");
						// A missing data array counts as an empty page.
						int count = data == null ? 0 : data.length();
						// 第一页替换列表, 之后的页接在后面
						if (pageNumber == 1) {
							messages.clear();
						}
						for (int i = 0; i < count; i++) {
							JSONObject item = data.optJSONObject(i);
							// Entries that are not objects are skipped, so the list can gain fewer
							// rows than count.
							if (item != null) {
								messages.add(item);
							}
						}
						// Also called on an empty first page, so a cleared list shows empty.
						mAdapter.notifyDataSetChanged();
						// For example, with pages 1 and 2 loaded, a pull-up asks for page 3. If it
						// comes back empty, pageNumber goes from 3 back to 2, and the next pull-up
						// asks for 3 again.
						if (count == 0) {
							if (pageNumber == 1) {
								Misc.alert("暂无消息");
							} else {
								// 没有下一页: 页码退回, 下次上拉还取这一页
								pageNumber--;
								Misc.alert("没有更多消息了");
							}
						}
					} else {
						// A false status leaves the list unchanged.
						Misc.alert(jsonO.optString("errMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, ending the pull indicator either way.
				mListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts from the first page, which replaces the list.
		pageNumber = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request; the reply handler undoes this if the page is empty.
		pageNumber++;
		initData();
	}

	/**
	 * 每行显示服务器给出的 title、content 和 create_time.
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change when the list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field is set below on each call. optString turns missing
			// keys into empty text, so no stale text remains.
			if (convertView == null) {
				convertView = View.inflate(MessageListActivity.this, R.layout.task_message_item, null);
			}
			JSONObject message = messages.get(position);
			((TextView) convertView.findViewById(R.id.message_title)).setText(message.optString("title"));
			((TextView) convertView.findViewById(R.id.message_content)).setText(message.optString("content"));
			((TextView) convertView.findViewById(R.id.message_time)).setText(message.optString("create_time"));
			return convertView;
		}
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
}
