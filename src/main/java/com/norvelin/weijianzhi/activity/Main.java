/*
 * Builds the sliding-menu main screen in code. It first stores the device's ANDROID_ID under
 * "imei" in SettingsV2 and defaults "islogin" to "0". It then makes one empty frame the
 * SlidingMenu content and another the menu, and commits LeftFragment into the menu frame. Every
 * SlidingActivityBase method delegates to mSlidingMenu, which exists only once onCreate has
 * created it.
 */
package com.norvelin.weijianzhi.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.fragment.LeftFragment;
import com.norvelin.weijianzhi.slidingmenu.SlidingActivityBase;
import com.norvelin.weijianzhi.slidingmenu.SlidingMenu;

/**
 * 侧滑菜单主界面: 菜单是 LeftFragment, 内容区 main_center_fragment 由 LeftFragment 放入 IndexFragment 等.
 */
public class Main extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册、绑定帐号时上报的设备标识; 第一次打开时为未登录
		SettingsV2.set("imei", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "");
		// An empty value means the key was never set; any existing value is left as it is.
		if (SettingsV2.get("islogin").equals("")) {
			SettingsV2.set("islogin", "0");
		}
		mSlidingMenu = new SlidingMenu(this);
		FrameLayout center = new FrameLayout(this);
		// The ids let fragment transactions target these frames built in code, such as the replace
		// below.
		center.setId(R.id.main_center_fragment);
		mSlidingMenu.setContent(center);
		setContentView(mSlidingMenu);
		FrameLayout menu = new FrameLayout(this);
		menu.setId(R.id.main_left_fragment);
		// Must follow the creation of mSlidingMenu, because it only hands the frame to the menu.
		setBehindContentView(menu);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_left_fragment, new LeftFragment()).commit();
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(View.inflate(this, layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		// The layout params are set on the view itself, because setMenu takes only the view.
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * LeftFragment 用这个名字取侧滑菜单.
	 */
	public SlidingMenu getSlideMenu() {
		return mSlidingMenu;
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/**
	 * 只有左侧一个菜单.
	 */
	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	/**
	 * 界面没有 ActionBar(主题 NoTitleBar), 无需处理.
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}
}
