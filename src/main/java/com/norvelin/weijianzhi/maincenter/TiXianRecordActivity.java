/*
 * Lists the user's withdrawal records page by page in a pull-to-refresh list. Each request appends
 * its parsed records to one shared list and rebinds that whole list to the adapter. Pulling down
 * resets to page 1 and empties the list first; pulling up asks for the next page. When a request
 * finishes, the refresh indicator stops, and an empty-state image is shown if the list holds no
 * rows.
 */
package com.norvelin.weijianzhi.maincenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.adapter.MyWalletAdapter;
import com.norvelin.weijianzhi.entity.MyWalletEntity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiXianRecordActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private PullToRefreshListView mListView;
	private ImageView mImage;
	/**
	 * Collects rows across pages; only onPullDownToRefresh empties it.
	 */
	private ArrayList<MyWalletEntity> entitys = new ArrayList<MyWalletEntity>();
	/**
	 * Page number sent with each request, starting at 1; two pull-ups from the start request page
	 * 2 and then page 3.
	 */
	private int pageNumber = 1;
	private MyWalletAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_tx_layout);
		initView();
		// initView must run first, because the request callbacks use mAdapter, mListView and
		// mImage.
		initData();
	}

	private void initView() {
		initTitleBar();
		titleLeftBack.setOnClickListener(this);
		titleMidtV.setText("提现记录");
		mImage = (ImageView) findViewById(R.id.image);
		mListView = (PullToRefreshListView) findViewById(R.id.prf_lv);
		mAdapter = new MyWalletAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
	}

	private void initData() {
		HttpRequestUtils.doHttpGetUsetWallet(pageNumber,
				new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(),
						getResources()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(
									responseBody));
							if (jsonO.optBoolean("status")) {
								JSONArray jsonArray = jsonO.optJSONArray("data");
								// The null check turns a missing "data" array into zero rows
								// instead of an exception. optString gives "" for any absent key.
								for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
									MyWalletEntity entity = new MyWalletEntity();
									JSONObject itemObject = jsonArray
											.optJSONObject(i);
									entity.amount = itemObject.optString("amount");
									entity.apply_time = itemObject
											.optString("apply_time");
									entity.status = itemObject.optString("status");
									entity.desc = itemObject.optString("desc");
									entitys.add(entity);
								}
								// Binds the full collected list, not just this page's rows.
								mAdapter.onBoundData(entitys);
							} else {
								Misc.alert(jsonO.optString("errMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mListView.onRefreshComplete();
						if (entitys.size() == 0) {
							mImage.setVisibility(View.VISIBLE);
						} else {
							mImage.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNumber = 1;
		// Emptied before the request, so page 1 replaces the old rows instead of adding to them.
		entitys.clear();
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances before the request; from page 1 this asks for page 2 and appends its rows.
		pageNumber = pageNumber + 1;
		initData();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

}
