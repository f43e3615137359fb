package com.norvelin.weijianzhi.circle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.circle.bean.SearchAllBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * Receives a list of circles from the launching intent under the "list" extra and binds the shared
 * pull-to-refresh layout's title bar and list.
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

		View.inflate(this, R.layout.layout_join_circle,null);
	}
}
