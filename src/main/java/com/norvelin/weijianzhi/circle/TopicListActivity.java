/*
 * List of circle topics with pull-to-refresh paging and an unread-notification banner. onCreate
 * requests the notifications and page 1. Pull-down starts again from page 1, and pull-up asks for
 * the next page. Each response is appended to listTopicBean.data, which feeds the adapter and is
 * used to open a tapped topic. Tapping the banner hides it and passes the notification data on to
 * the notification screen.
 */
package com.norvelin.weijianzhi.circle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.circle.adapter.TopicListAdapter;
import com.norvelin.weijianzhi.circle.bean.ListTopicBean;
import com.norvelin.weijianzhi.circle.bean.NotifyBean;
import com.norvelin.weijianzhi.circle.bean.TopicEntitys;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.HttpUrls;
import com.norvelin.weijianzhi.utils.CommonUtils;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TopicListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{
	
	private PullToRefreshListView topicLv;
	/**
	 * Adapter-bound copy of the accumulated topics, rebuilt from listTopicBean.data after each
	 * response.
	 */
	private List<TopicEntitys> list = new ArrayList<TopicEntitys>();
	private TopicListAdapter adapter;
	/**
	 * Next page to request; reset to 1 on pull-down and increased by one on pull-up.
	 */
	private int page = 1;
	/**
	 * Topics from all pages loaded since the last page-1 request.
	 */
	private ListTopicBean listTopicBean;
	/**
	 * Parsed body of the latest response only.
	 */
	private ListTopicBean listTopicBeanNet;
	private TextView tvNotify;
	/**
	 * Notification entries from getNotify, passed as a Serializable extra when the banner is
	 * tapped.
	 */
	public List<NotifyBean.DataEntity> notifyData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_topic_list);
		initTitleBar();
		titleMidtV.setText("微友圈");
		titleRightBtn1.setBackgroundResource(R.drawable.icon_friends_seach);
		titleRightBtn2.setBackgroundResource(R.drawable.icon_friends_edit);
		tvNotify = ButterKnife.findById(TopicListActivity.this, R.id.tv_notify);
		tvNotify.setOnClickListener(this);
		topicLv = (PullToRefreshListView) findViewById(R.id.prf_lv);
		topicLv.setOnRefreshListener(this);
		getNotify();
		getHttpData(page);
		topicLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TopicListActivity.this,TopicViewActivity.class);
				// Row positions are one ahead of data indexes, so position 1 opens topic 0.
				intent.putExtra("topic_id", listTopicBean.data.get(position -1).id);
				intent.putExtra("user_id", listTopicBean.data.get(position -1).user_id);
				startActivity(intent);
			}
		});
		
	}
	/**
	 * 获取系统通知
	 */
	private void getNotify(){
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		HttpRequestUtils.doPost(HttpUrls.MsgList, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.e("执行", "---msg:"+new String(responseBody));
				Gson gson = new Gson();
				NotifyBean notifyBean = gson.fromJson(new String(responseBody), NotifyBean.class);
				notifyData = notifyBean.data;
				// The banner only appears when status is true, and shows the number of entries,
				// e.g. "您有3条未读消息".
				if (notifyBean.status) {
					tvNotify.setVisibility(View.VISIBLE);
					tvNotify.setText("您有"+notifyBean.data.size()+"条未读消息");
				}
			}
		});
	}
	/**
	 * 获取帖子列表数据
	 */
	private void getHttpData(int pageNumber) {
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("page", String.valueOf(pageNumber));
		// Page 1 makes fresh containers, so a pull-down drops earlier pages before the new data is
		// appended.
		if (pageNumber == 1) {
			listTopicBean = new ListTopicBean();
			listTopicBeanNet = new ListTopicBean();
			listTopicBean.data = new ArrayList<ListTopicBean.DataEntitys>();
			listTopicBeanNet.data = new ArrayList<ListTopicBean.DataEntitys>();
		}
		HttpRequestUtils.doPost(HttpUrls.ListTopic, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.e("执行", "---topicList数据:"+new String(responseBody));
				Gson gson = new Gson();
				if (listTopicBeanNet.data.size() != 0) {
					listTopicBeanNet.data = null;
				}
				listTopicBeanNet = gson.fromJson(new String(responseBody),ListTopicBean.class);
				// Appends this page's topics to those already loaded.
				listTopicBean.data.addAll(listTopicBeanNet.data);
				// list is refilled with the whole accumulated data on every response, so it holds
				// each topic once.
				list.clear();
				for (int i = 0; i < listTopicBean.data.size(); i++) {
					list.add(listTopicBean.data.get(i));
				}
				// The first response creates the adapter, and later responses rebind it with the
				// accumulated data.
				if (adapter == null) {
					adapter = new TopicListAdapter(TopicListActivity.this, list);
					topicLv.setAdapter(adapter);
				}
				else {
					adapter.onBind(listTopicBean.data);
				}
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so the refresh indicator is always cleared.
				topicLv.onRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.title_right_btn1:
			startActivity(new Intent(this, TopicSearchActivity.class));
			break;
		case R.id.title_right_btn2:
			startActivity(new Intent(this, TopicCreateActivity.class));
			break;
		case R.id.tv_notify:
			tvNotify.setVisibility(View.GONE);
			Intent intent = new Intent(this, CircleNotifyActivity.class);
			// The key "noitfy" must match the key the notification screen reads.
			intent.putExtra("noitfy", (Serializable)notifyData);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		topicLv.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + CommonUtils.getStringDate());
		getHttpData(page);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Requests the next page, whose topics are appended to the current ones.
		page += 1;
		getHttpData(page);
	}
	
}
