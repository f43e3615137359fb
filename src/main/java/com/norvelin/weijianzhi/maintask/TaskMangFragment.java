/*
 * Hosts four task-status tabs in a ViewPager with a tab indicator, and each page is a
 * SortAllFragment for one status key. CONTENT, STATUS_KEYS, mFragments and list are index-aligned:
 * tab i shows CONTENT[i], loads STATUS_KEYS[i] and uses icon list.get(i). The icons come from
 * cached JSON stored under "notifyTaskData". A status whose value contains "Y" gets the red dot,
 * and every other tab gets the empty one. The goBack2 title button opens MessageListActivity.
 */
package com.norvelin.weijianzhi.maintask;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.context.BaseFragment;
import com.norvelin.weijianzhi.mainsort.MessageListActivity;
import com.norvelin.weijianzhi.mainsort.SortAllFragment;
import com.norvelin.weijianzhi.newmy.CommonUtil;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskMangFragment extends BaseFragment {

	// 标签内容
	private static final String[] CONTENT = new String[] { "继续任务", "等待审核", "审核驳回",
			"已经完成" };

	/**
	 * Generated once when the class loads and shared by every instance, so this pager's id always
	 * differs from R.id.pager.
	 */
	private static final int PAGER_ID = View.generateViewId();

	private static final String[] STATUS_KEYS = new String[] { "in", "wait",
			"reject", "done" };
	
	/**
	 * Built in onCreate rather than onCreateView, so rebuilding the view does not create new page
	 * fragments here.
	 */
	private ArrayList<android.support.v4.app.Fragment> mFragments = new ArrayList<android.support.v4.app.Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SortAllFragment in = SortAllFragment.newInstance(STATUS_KEYS[0]);
		SortAllFragment wait = SortAllFragment.newInstance(STATUS_KEYS[1]);
		SortAllFragment reject = SortAllFragment.newInstance(STATUS_KEYS[2]);
		SortAllFragment done = SortAllFragment.newInstance(STATUS_KEYS[3]);
		mFragments.add(in);
		mFragments.add(wait);
		mFragments.add(reject);
		mFragments.add(done);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = View.inflate(getActivity(),
				R.layout.tz_main_task_layout, null);
		initView(inflate);
		return inflate;
	}

	/**
	 * Holds one icon id per tab, filled in initView. getIconResId reads it by position, so it
	 * needs STATUS_KEYS.length entries.
	 */
	private List<Integer> list = new ArrayList<Integer>();

	private void initView(View view) {
		initLeftImageTitle(view);
		titleTextV.setText("我的任务");
		goBack2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MessageListActivity.class));
			}
		});
		String notifyData =sharedUtils.getString("notifyTaskData");
		if(!CommonUtil.isEmepty(notifyData)){
			try {
				JSONObject notifyJson = new JSONObject(notifyData);
				// data is read as text and parsed again, so it may hold the flags either as an
				// object or as a JSON string. For example, {"data":{"wait":"Y"}} gives a red dot
				// only on the second tab.
				String data = notifyJson.getString("data");
				JSONObject subData = new JSONObject(data);
				for (int i = 0; i < STATUS_KEYS.length; i++) {
					// A missing key shows no dot on its tab.
					if(subData.optString(STATUS_KEYS[i]).contains("Y")){
						list.add(R.drawable.icon_mytask_dian_red);
					}else{
						list.add(R.drawable.icon_mytask_dian_null);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Tabs that the cache did not fill show no dot.
				for (int i = list.size(); i < STATUS_KEYS.length; i++) {
					list.add(R.drawable.icon_mytask_dian_null);
				}
			}
		}else{
			for (int i = 0; i < STATUS_KEYS.length; i++) {
				list.add(R.drawable.icon_mytask_dian_null);
			}
		}
		FragmentPagerAdapter adapter = new MySortFragmentAdapter(getChildFragmentManager());
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		// MianSortFragment's pager is also R.id.pager in the same manager (no child manager in
		// r7), which finds containers and tags fragments by the pager's id: give this one its own.
		pager.setId(PAGER_ID);
		pager.setAdapter(adapter);
		// Keeps one page alive on each side. With four tabs, moving to the third keeps the second
		// and fourth attached.
		pager.setOffscreenPageLimit(1);

		TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	class MySortFragmentAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		public MySortFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index in range. Since getCount equals CONTENT.length, position
			// is already between 0 and 3.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getIconResId(int position) {
			return list.get(position % CONTENT.length);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses the class's simple name, and the start/end and resume/pause calls
		// pair up across onResume and onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(getActivity());
	}
}
