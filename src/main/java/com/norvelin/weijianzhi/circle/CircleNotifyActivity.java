/*
 * Shows a list of notifications handed over in the launching intent and opens the topic of a
 * tapped row. onCreate lays out the shared pull-to-refresh screen, binds its views, reads the list
 * from the "noitfy" extra and gives it to a CircleNotifyAdapter; a tap starts TopicViewActivity
 * with that notification's id as the topic and the stored user id.
 */
package com.norvelin.weijianzhi.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.circle.adapter.CircleNotifyAdapter;
import com.norvelin.weijianzhi.circle.bean.NotifyBean;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CircleNotifyActivity extends BaseActivity{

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
	private List<NotifyBean.DataEntity> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refreash_listview_back);
		ButterKnife.bind(this);
		titleMidTv.setText("消息列表");
		data = (List<NotifyBean.DataEntity>) getIntent().getExtras().get("noitfy");
		CircleNotifyAdapter adapter = new CircleNotifyAdapter(this,data);
		lvPrf.setAdapter(adapter);
		lvPrf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CircleNotifyActivity.this,TopicViewActivity.class);
				// Position 0 of the pull-to-refresh list is a header row, so the data index is one
				// less: a tap on position 3 reads data.get(2).
				intent.putExtra("topic_id",data.get(position - 1).id);
				intent.putExtra("user_id", sharedUtils.getUserId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks go to BaseActivity's handler first; only the back-button id is handled here, as a
		// back press.
		super.onClick(v);
		switch (v.getId()){
			case R.id.title_left_btn_back:
				this.onBackPressed();
				break;
		}
	}
}
