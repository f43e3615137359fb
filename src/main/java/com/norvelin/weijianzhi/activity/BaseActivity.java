/*
 * Base screen that adds each instance to the AppManager stack in onCreate and removes it in
 * onDestroy. On resume it records itself as the application's current activity. It also supplies
 * the access token for request parameters, sends Volley requests to the application's shared
 * queue, and offers a ready-made error listener that logs the failure and shows a network alert.
 */
package com.norvelin.weijianzhi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.context.WeijianzhiApplication;
import com.norvelin.weijianzhi.utils.AppManager;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;

import java.lang.ref.WeakReference;

/**
 * 界面基类: BaseActivity1 的标题栏和图片选项, 加上 AppManager 的界面栈和 Volley 请求.
 * onCreate 不设置界面, 子类在 super.onCreate 之后仍可 requestWindowFeature.
 */
public class BaseActivity extends BaseActivity1 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added after super.onCreate, so the stack entry is in place while the rest of a
		// subclass's onCreate runs.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 记录当前界面, WeijianzhiApplication.getActivity() 读取
		WeijianzhiApplication.activityRef = new WeakReference<Activity>(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, the mirror of onCreate, where the screen is added after
		// super.
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * addParams 的取值: 目前只有 access_token.
	 */
	@Override
	protected Object getValue(String... strings) {
		// Only the first key is checked; any other key, or an empty argument list, yields null.
		if (strings.length > 0 && "access_token".equals(strings[0])) {
			return sharedUtils.getAccess_token();
		}
		return null;
	}

	/**
	 * 只给标题栏的按钮设置点击监听(界面自己绑定了标题栏控件时用).
	 */
	public void titleBarOnclick() {
		int[] ids = { R.id.title_left_btn_back, R.id.title_right_btn1,
				R.id.title_mid_tv, R.id.title_right_btn2 };
		for (int id : ids) {
			View view = findViewById(id);
			// Controls missing from a layout are skipped rather than causing a failure.
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	/**
	 * 把 Volley 请求加入应用的请求队列.
	 */
	protected void executeRequest(Request<?> request) {
		WeijianzhiApplication.getInstance().getRequestQueue().add(request);
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Logs under the concrete subclass name, for example XieYiActivity, not
				// BaseActivity.
				Log.e(BaseActivity.this.getClass().getSimpleName(), "request failed", error);
				Misc.alert("网络不给力，请稍后重试~");
			}
		};
	}
}
