/*
 * Abstract base for fragment-based screens: onCreate removes the window title and keeps a
 * reference to the activity, onResume and onStop report to TestinAgent, and initTitleBar binds the
 * four shared title-bar views and routes their clicks to onClick. Subclasses supply getValue,
 * which addParams uses to fill request parameters after the access token.
 */
package com.norvelin.weijianzhi.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.testin.agent.TestinAgent;

public abstract class BaseActivity1 extends FragmentActivity implements
		View.OnClickListener {

	public RelativeLayout title;
	public Button titleLeftBack;// 大的返回按钮
	public Button titleRightBtn1;
	public TextView titleMidtV;
	public Button titleRightBtn2;// 右边第二个按钮
	protected Activity activity;
	public RequestParams params;

	/**
	 * Shared image display options: a 50 ms fade-in, RGB_565 bitmaps, exact scaling, and caching
	 * both in memory and on disk.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.displayer(new FadeInBitmapDisplayer(50)).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
			.cacheOnDisk(true).build();;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses have to call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity = this;

	}

	protected void onResume() {
		super.onResume();
		TestinAgent.onResume(this);
	}

	
	public void onStop() {
		super.onStop();
		TestinAgent.onStop(this);
	}

	/**
	 * Must be called after setContentView with a layout that holds all four title ids; a missing
	 * view leaves its field null and the setOnClickListener call on it throws.
	 */
	public void initTitleBar() {
		titleLeftBack = (Button) findViewById(R.id.title_left_btn_back);
		titleRightBtn1 = (Button) findViewById(R.id.title_right_btn1);
		titleMidtV = (TextView) findViewById(R.id.title_mid_tv);
		titleRightBtn2 = (Button) findViewById(R.id.title_right_btn2);
		titleLeftBack.setOnClickListener(this);
		titleRightBtn1.setOnClickListener(this);
		titleMidtV.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	protected abstract Object getValue(String... strings);

	/**
	 * Puts access_token first, then for each key calls getValue with just that key and stores the
	 * result under the same name; with no keys only the token is added.
	 */
	protected void addParams(RequestParams params, String... strings) {
		params.put("access_token", sharedUtils.getAccess_token());
		for (String key : strings) {
			params.put(key, getValue(key));
		}
	}
	
}
