/*
 * Hosts the app's four main screens in a pager that cannot be swiped and is driven only by the
 * bottom radio group. onCreate starts the sharing and push SDKs and wires the first-use guide
 * overlay. It then registers the push alias and tags, fills the fragment list, builds the views
 * and adapter, and registers a receiver that closes the screen. onResume picks the visible page
 * from the login token and the checked tab, and may show the guide overlay. The overlay is shown
 * while the "openMengbanHome" preference contains "yes"; the "new_task" image switches it off.
 * Pressing back twice within two seconds leaves to the home screen and kills the process.
 */
package com.norvelin.weijianzhi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.HttpUrls;
import com.norvelin.weijianzhi.maincenter.MainCenterFragment;
import com.norvelin.weijianzhi.mainhome.FinderFragment;
import com.norvelin.weijianzhi.mainsort.MianSortFragment;
import com.norvelin.weijianzhi.maintask.TaskMangFragment;
import com.norvelin.weijianzhi.newmy.NewUserTaskDetailsActivity1;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.CustomViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives tab changes itself; the listener is only attached in onResume, after initView has found
 * mGroup.
 */
public class MainPageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	private RadioGroup mGroup;
	private RadioButton mRadio_one, mRadio_two, mRadio_three, mRadio_four;
	private CustomViewPager mViewPager;

	// 记录上次返回键被点击的系统时间
	private long mkeyTime = 0;
	/**
	 * Runs the delayed update check on the main thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Pager order; each index matches a tab, radio_one to radio_four giving pages 0 to 3, as
	 * filled by addFragment.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	// 四大页面
	private FinderFragment finderFragment = new FinderFragment();
	private MianSortFragment taskFragment = new MianSortFragment();
	private TaskMangFragment mangFragment = new TaskMangFragment();
	private MainCenterFragment centerFragment = new MainCenterFragment();

	private FrameLayout frame_mengban;
	private ImageView new_task,iv_yuanquan;

	private MyAdapter mAdapter;

	/**
	 * Reused holder for the push tags; cleared before each fill so tags from an earlier pass don't
	 * linger.
	 */
	private Set<String> mSet = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_mainpage_layout);

		ShareSDK.initSDK(this);

		//初始化推送设备	
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush

		// Must run before onResume, because openNewUserHelp and openNewUserTaskDetailAy use the
		// views found here.
		JudgeMengban();

		// When Misc.notNull rejects the stored tag string, only the alias is registered with the
		// push service.
		if (!Misc.notNull(sharedUtils.getTags())) {
			JPushInterface.setAliasAndTags(this, sharedUtils.getAlias(), null);
		}else{
			// Tags are stored joined by "|"; the bar is escaped because split takes a regex.
			// Duplicates collapse in the set, so "a|b|a" registers {a, b}.
			String[] split = sharedUtils.getTags().split("\\|");
			mSet.clear();
			for (int j = 0; j < split.length; j++) {
				mSet.add(split[j]);
			}
			JPushInterface.setAliasAndTags(this, sharedUtils.getAlias(), mSet, null);
		}
		// addFragment must come before initView, which hands the filled list to the adapter.
		addFragment();
		initView();
		registerCloseReceiver();
	}

	//初始化新手引导遮罩，遮罩拦截所有触摸事件
	private void JudgeMengban() {
		frame_mengban = (FrameLayout) findViewById(R.id.frame_mengban);
		iv_yuanquan = (ImageView) findViewById(R.id.iv_yuanquan);
		new_task = (ImageView) findViewById(R.id.new_task);

		new_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNewUserTaskDetailAy();
			}
		});
		// Consuming every touch stops taps from reaching the screen under the overlay while it is
		// visible.
		frame_mengban.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	private void openNewUserTaskDetailAy(){

		// Writing "no" makes the "yes" check in openNewUserHelp fail, so the overlay is not shown
		// again on later resumes.
		frame_mengban.setVisibility(View.GONE);
		/*
		 * 判断是否还显示新用户提示
		 */
		sharedUtils.editor.putString("openMengbanHome", "no").commit();

		Intent intent = new Intent(this, NewUserTaskDetailsActivity1.class);
		String mStepUrl = "";
		String id = "";
		// The step URL is built on the current base URL, and the id sent with it always matches
		// the id at the end of that URL.
		if (HttpUrls.switchs.contains("weijianzhi")) {
			mStepUrl = HttpUrls.switchs + "Task/Step/id/1011";
			id = "1011";
		}else{
			mStepUrl = HttpUrls.switchs + "Task/Step/id/600";
			id = "600";
		}
		intent.putExtra("stepUrl", mStepUrl);
		intent.putExtra("id", id);
		intent.putExtra("isFromList", false);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {

		initUpdateAgent();

		mRadio_one = (RadioButton) findViewById(R.id.radio_one);
		mRadio_two = (RadioButton) findViewById(R.id.radio_two);
		mRadio_three = (RadioButton) findViewById(R.id.radio_three);
		mRadio_four = (RadioButton) findViewById(R.id.radio_four);
		if (sharedUtils.isLogin()) {
			notifyTaskData();
		}		
		mViewPager = (CustomViewPager) findViewById(R.id.vPager);
		mViewPager.setScrollble(false);
		mGroup = (RadioGroup) findViewById(R.id.main_group);

		// Uses the support FragmentManager, so the fragments are restored and reused by the pager
		// under its own tags.
		mAdapter = new MyAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		mAdapter.onBundleData(fragments);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// 设置点击点击监听
		mGroup.setOnCheckedChangeListener(this);

		// Without a token the screen falls back to the first tab. With one, a checked third tab
		// shows page 2; otherwise a checked fourth tab shows page 3 and the guide overlay is
		// considered, so the overlay never appears while the third tab is selected.
		if (!Misc.notNull(sharedUtils.getAccess_token())) {
			mViewPager.setCurrentItem(0);
			mGroup.check(R.id.radio_one);
		}else if (mRadio_three.isChecked()) {
			mViewPager.setCurrentItem(2);
		}else {
			if (mRadio_four.isChecked()) {
				mViewPager.setCurrentItem(3);
			}
			openNewUserHelp();
		}
	}

	/**
	 * 第一次登录，进入主界面后判断是否需要显示为第一次用户或老用户设计帮助界面，并设置样式和加载动画
	 */
	private void openNewUserHelp() {
		if (sharedUtils.getString("openMengbanHome").contains("yes")) {
			frame_mengban.setVisibility(View.VISIBLE);
			iv_yuanquan.setVisibility(View.VISIBLE);
			// Grows the circle from half size to full size around its own centre. It plays for
			// 1000 ms and restarts 30 more times, about 31 seconds in all.
			Animation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f,1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f); 
			scaleAnimation.setDuration(1000); 
			scaleAnimation.setRepeatMode(Animation.RESTART);
			scaleAnimation.setRepeatCount(30);
			iv_yuanquan.setAnimation(scaleAnimation);
		}else{
			frame_mengban.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the server whether the task tab has news. When status is true and "data" contains "Y",
	 * the third tab gets the red-marked icon, and any response with a true status is cached raw
	 * under "notifyTaskData". A malformed body is only printed, and a failed request leaves the
	 * icon as it was.
	 */
	private void notifyTaskData() {
		HttpRequestUtils.doHttpNotifyTask(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				JSONObject json;
				try {
					json = new JSONObject(str);
					if (json.getBoolean("status")) {
						String content = json.getString("data");
						if(content.contains("Y")){
							mRadio_three.setCompoundDrawablesWithIntrinsicBounds(null,
									getResources().getDrawable(R.drawable.tab_icon_task_black_red), null, null);
						}
					}
					//保存检查最新状态数据
					if (json.getBoolean("status")) {
						sharedUtils.editor.putString("notifyTaskData", str).commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}						
			}		

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only if onCreate never reached registerCloseReceiver; unregistering a receiver that was
		// never registered would throw.
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
	}

	/**
	 * Set by registerCloseReceiver during onCreate and checked in onDestroy.
	 */
	private CloseReceiver closeReceiver;

	private void registerCloseReceiver() {
		closeReceiver = new CloseReceiver();
		IntentFilter filter = new IntentFilter("com.norvelin.weijianzhi.main");
		registerReceiver(closeReceiver, filter);
	}

	/**
	 * Any broadcast with the action "com.norvelin.weijianzhi.main" closes this screen.
	 */
	public class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainPageActivity.this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mkeyTime starts at 0, so the first press always shows the hint. Example: a press at
			// 10000 ms records the time; a second press at 11500 ms (gap 1500) exits, while one at
			// 12500 ms (gap 2500) shows the hint again.
			if ((System.currentTimeMillis() - mkeyTime) > 2000) {
				mkeyTime = System.currentTimeMillis();
				Crouton.makeText(MainPageActivity.this, "再次点击，退出微兼职", Style.ALERT,
						R.id.toast_conten).show();
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				android.os.Process.killProcess(android.os.Process
						.myPid());
				System.exit(0);

				finish();
			}
			// Returning here without calling super means the default back handling never starts,
			// so back does not simply finish this screen.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void addFragment() {
		// Cleared first so that a repeat call does not add the four fragments twice.
		fragments.clear();	
		fragments.add(taskFragment);
		fragments.add(finderFragment);
		fragments.add(mangFragment);
		fragments.add(centerFragment);	
	}

	private class MyAdapter extends FragmentPagerAdapter {
		/**
		 * The adapter's own copy of the pages; onBundleData replaces it in full.
		 */
		private ArrayList<Fragment> lists = new ArrayList<Fragment>();

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The pager calls this only for positions whose fragment it does not yet hold, so the
			// list order fixes which fragment each page shows.
			return lists.get(position);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		public void onBundleData(ArrayList<Fragment> list) {
			lists.clear();
			lists.addAll(list);
			// Tells the pager that the page count changed after the list was replaced.
			notifyDataSetChanged();
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_one:
			if (mViewPager != null) {
				mViewPager.setCurrentItem(0, true);
			}
			break;
		case R.id.radio_two:
			if (mViewPager != null) {
				mViewPager.setCurrentItem(1, true);
			}

			break;
		case R.id.radio_three:
			// Selecting the third tab resets its icon to the normal selector, which clears the red
			// mark set by notifyTaskData.
			mRadio_three.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.main_msg_selector), null, null);
			if (mViewPager != null) {
				if (Misc.notNull(sharedUtils.getAccess_token())) {
					mViewPager.setCurrentItem(2, true);
				} else {
					// Without a token, the third and fourth tabs open the login screen instead of
					// changing page. The isChecked test limits this to the button actually being
					// selected.
					if (mRadio_three.isChecked()) {
						Intent intent = new Intent(MainPageActivity.this,
								LoginActivity.class);
						intent.putExtra("isPage", "3");
						startActivity(intent);
						overridePendingTransition(R.anim.activity_open, 0);
					}
				}
			}
			break;
		case R.id.radio_four:
			if (Misc.notNull(sharedUtils.getAccess_token())) {
				mViewPager.setCurrentItem(3, true);
			} else {
				if (mRadio_four.isChecked()) {
					Intent intent = new Intent(MainPageActivity.this,
							LoginActivity.class);
					intent.putExtra("isPage", "3");
					startActivity(intent);
					overridePendingTransition(R.anim.activity_open, 0);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Builds a small shake: two 2-degree rotations pivoted at the view's top centre.
	 * CycleInterpolator(3) makes the 500 ms set swing back and forth three times.
	 */
	private void startRt(View v) {
		int time = 500;
		float degree = 2;
		AnimationSet set = new AnimationSet(true);

		set.setInterpolator(new CycleInterpolator(3));

		RotateAnimation rotateOut = new RotateAnimation(0, degree,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0f);

		RotateAnimation rotateIn = new RotateAnimation(-degree, 0,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0f);
		set.addAnimation(rotateOut);
		set.addAnimation(rotateIn);

		set.setDuration(time);
		v.startAnimation(set);
	}

	// 启动软件时检查更新
	private void initUpdateAgent() {
		// Posted with a 500 ms delay from initView, so the update check runs on the main thread
		// shortly after the screen is built.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UmengUpdateAgent.update(MainPageActivity.this);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
			}
		}, 500);
	}	
}
