/*
 * Shows the weekly ranking: the user's own bonus total and rank at the top and a paged list of
 * ranked entries below. Pages come from a Volley GsonRequest sent through the inherited
 * executeRequest, with a start id of "0" for a fresh load or the current row count for the next
 * page. The response listener fills the header and appends rows to rankingList, which
 * RankingListAdapter reads directly, so each change must be followed by notifyDataSetChanged.
 * Pull-to-refresh and load-more both wait 2000 ms on mHandler before requesting.
 */
package com.norvelin.weijianzhi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.data.GsonRequest;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.model.RankingMsg;
import com.norvelin.weijianzhi.util.Misc;
import com.norvelin.weijianzhi.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankingListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private ImageView leftBtn;
	private TextView mainText;
	 private TextView rankingBonus;
	 private TextView rankingRank;
	 
	 private XListView rankingListView;
	 private RankingListAdapter mAdapter;
	 public List<RankingMsg.RankingData.RankingList> rankingList;
	 
	 private Handler mHandler;
	 //排行榜获取起始id
	 private String next="0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rankinglistactivity);
		initView();
		setOnClickListener();
		// Without a connection nothing is requested and the list stays empty until the user pulls
		// to refresh.
		if(Misc.isNetworkConnected()){
			loadFirst();
		}else{
			Toast.makeText(this, "请检查网络环境~", Toast.LENGTH_SHORT).show();
		}
	}

	public void initView(){
		AppManager.getInstance().addActivity(this);
		leftBtn=(ImageView) findViewById(R.id.goBack);
		leftBtn.setVisibility(View.VISIBLE);
		mainText=(TextView) findViewById(R.id.mainTitile);
		mainText.setText("本周排行榜");
		
		mHandler=new Handler();
		
		rankingBonus=(TextView) findViewById(R.id.ranking_bonus);
		rankingRank=(TextView) findViewById(R.id.ranking_rank);
		rankingListView=(XListView) findViewById(R.id.rankinglist);
		// Enabling pull-load is what lets XListView call onLoadMore on this listener.
		rankingListView.setPullLoadEnable(true);
		
		rankingList=new ArrayList<RankingMsg.RankingData.RankingList>();
		mAdapter=new RankingListAdapter();
		rankingListView.setAdapter(mAdapter);
		
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    //umeng模块统计
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    //umeng模块统计
	    MobclickAgent.onPause(this);
	}

	public void setOnClickListener(){
		leftBtn.setOnClickListener(this);
		rankingListView.setXListViewListener(this);
	}
	public void loadFirst() {
		next = "0";
		getRakningData(next);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The parameter hides the field of the same name, so the start id sent is whatever the caller
	 * passes.
	 */
	public void getRakningData(String next){
		// A start id of "0" means a fresh load, so earlier rows are dropped (and the list told)
		// before the new page is appended.
		if("0".equals(next)){
			rankingList.clear();
			mAdapter.notifyDataSetChanged();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SettingsV2.get("uid"));
		params.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
		params.put("startid", next);
		// The map is posted as form parameters and the reply is parsed into RankingMsg before
		// reaching responseListener(); errors go to errorListener().
		GsonRequest<RankingMsg> mRequest = new GsonRequest<RankingMsg>(
				Request.Method.POST, "https://api.jobapp.example/v1/getrankinglist", RankingMsg.class, params,
				responseListener(), errorListener());

		executeRequest(mRequest);
	}
	private Response.Listener<RankingMsg> responseListener() {
		return new Response.Listener<RankingMsg>() {
			@Override
			public void onResponse(RankingMsg data) {
				// Replies with any other "msg" are dropped without feedback, leaving header and
				// list unchanged.
				if(data.getMsg().equals("ok")){
					rankingBonus.setText(data.getData().getUserInfo().getBonus_total()+"元");
					rankingRank.setText(data.getData().getUserInfo().getRank());
					// A null list marks the end of the data; the header is still refreshed from
					// the same reply before the toast.
					if(data.getData().getList()==null){
						Toast.makeText(RankingListActivity.this, "没有更多数据啦~", Toast.LENGTH_SHORT).show();
					}else{
						rankingList.addAll(data.getData().getList());
					}
					
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	}
	
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getRakningData("0");
				// onLoad runs right after the request is queued, not when its reply arrives, so
				// the pull indicator stops before the new rows appear.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The next start id is the number of rows already held, e.g. after two pages of 20
				// rows the request sends startid "40".
				next = (rankingList.size())+"";
				getRakningData(next);
				onLoad();
			}
		}, 2000);
	}
	
	private void onLoad() {
		rankingListView.stopRefresh();
		rankingListView.stopLoadMore();
		// Labels the last refresh as "刚刚" (just now).
		rankingListView.setRefreshTime("刚刚");
	}
	
	public class RankingListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public RankingListAdapter() {
			inflater = LayoutInflater.from(RankingListActivity.this);
		}

		@Override
		public int getCount() {
			return rankingList.size();
		}

		@Override
		public Object getItem(int position) {
			return rankingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.rankinglistitem, null);
				mHolder.rankingImg=(ImageView) convertView.findViewById(R.id.rank_top_img);
				mHolder.rankingText=(TextView) convertView.findViewById(R.id.rank_top_text);
				mHolder.rankingName=(TextView) convertView.findViewById(R.id.rank_name_text);
				mHolder.rankingMoney=(TextView) convertView.findViewById(R.id.rank_money_text);
				mHolder.rankingItem=(RelativeLayout) convertView.findViewById(R.id.rankinglistitem);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Ranks are compared as strings; "1" to "3" get medal images, others show the rank
			// text, and both visibilities are set every time because a recycled row may carry the
			// other state.
			if(rankingList.get(position).getRank().equals("1")){
				mHolder.rankingText.setVisibility(View.GONE);
				mHolder.rankingImg.setVisibility(View.VISIBLE);
				mHolder.rankingImg.setBackgroundResource(R.drawable.comm_rank_top1);
			}else if(rankingList.get(position).getRank().equals("2")){
				mHolder.rankingText.setVisibility(View.GONE);
				mHolder.rankingImg.setVisibility(View.VISIBLE);
				mHolder.rankingImg.setBackgroundResource(R.drawable.comm_rank_top2);
			}else if(rankingList.get(position).getRank().equals("3")){
				mHolder.rankingText.setVisibility(View.GONE);
				mHolder.rankingImg.setVisibility(View.VISIBLE);
				mHolder.rankingImg.setBackgroundResource(R.drawable.comm_rank_top3);
			}else{
				mHolder.rankingText.setVisibility(View.VISIBLE);
				mHolder.rankingImg.setVisibility(View.GONE);
				mHolder.rankingText.setText(rankingList.get(position).getRank());
			}
			
			// Rows alternate backgrounds by position parity: positions 0, 2, 4 get gray_11 and 1,
			// 3, 5 get gray_12.
			if(position%2==0){
				mHolder.rankingItem.setBackgroundResource(R.color.gray_11);
			}else{
				mHolder.rankingItem.setBackgroundResource(R.color.gray_12);
			}
			mHolder.rankingName.setText(rankingList.get(position).getName());
			mHolder.rankingMoney.setText(rankingList.get(position).getAmount()+"元");
			return convertView;
		}

		class ViewHolder {
			private ImageView rankingImg;
			private TextView rankingText;
			private TextView rankingName;
			private TextView rankingMoney;
			private RelativeLayout rankingItem;
		}

	}
	
}
