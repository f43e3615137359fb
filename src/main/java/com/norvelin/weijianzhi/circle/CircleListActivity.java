package com.norvelin.weijianzhi.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.circle.bean.SearchAllBean;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.HttpUrls;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * Receives a list of circles from the launching intent under the "list" extra and shows them in the
 * shared pull-to-refresh layout's list; a row opens that circle.
 */
public class CircleListActivity extends Activity{

	@Bind(R.id.title_left_btn_back)
	Button titleLeftBtnBack;
	@Bind(R.id.title_mid_tv)
	TextView titleMidTv;
	@Bind(R.id.title_right_btn1)
	Button titleRightBtn1;
	@Bind(R.id.title_right_btn2)
	Button titleRightBtn2;
	@Bind(R.id.lv_prf)
	PullToRefreshListView lvPrf;
	private List<SearchAllBean.DataEntity.CircleEntity> circleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refreash_listview_back);
		ButterKnife.bind(this);
		// getExtras() must be non-null and "list" must hold a List of CircleEntity; the unchecked
		// cast fails only when an element is used.
		circleList = (List<SearchAllBean.DataEntity.CircleEntity>) getIntent().getExtras().get("list");

		titleMidTv.setText("相关圈子");
		titleLeftBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lvPrf.setAdapter(new CircleAdapter());
		lvPrf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts a header row at position 0, so the data index is
				// position minus one. The extras are the ones TopicSearchDetailActivity sends.
				SearchAllBean.DataEntity.CircleEntity circle = circleList.get(position - 1);
				Intent intent = new Intent(CircleListActivity.this, CircleViewActivity.class);
				intent.putExtra("circle_id", circle.id);
				intent.putExtra("desc", circle.desc);
				intent.putExtra("title", circle.title);
				intent.putExtra("logo", circle.logo);
				startActivity(intent);
			}
		});
	}

	/**
	 * One circle card (layout_join_circle, as in CircleViewActivity's header) per circle: logo,
	 * name, description and a follow button.
	 */
	private class CircleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return circleList == null ? 0 : circleList.size();
		}

		@Override
		public Object getItem(int position) {
			return circleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CircleListActivity.this, R.layout.layout_join_circle, null);
			}
			final SearchAllBean.DataEntity.CircleEntity circle = circleList.get(position);
			// Same image host as the circle tiles of the search results.
			ImageLoader.getInstance().displayImage("http://img-cdn.example/" + circle.logo,
					(ImageView) convertView.findViewById(R.id.logo));
			((TextView) convertView.findViewById(R.id.name)).setText(circle.title);
			((TextView) convertView.findViewById(R.id.content)).setText(circle.desc);
			convertView.findViewById(R.id.follow).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same request as the follow button of CircleViewActivity.
					RequestParams params = new RequestParams();
					params.put("circle_id", circle.id);
					params.put("access_token", sharedUtils.getAccess_token());
					HttpRequestUtils.doPost(HttpUrls.FocusCircle, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							Misc.alert("关注成功");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

						}
					});
				}
			});
			return convertView;
		}
	}
}
