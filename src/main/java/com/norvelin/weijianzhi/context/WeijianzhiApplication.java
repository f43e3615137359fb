/*
 * Holds process-wide state: the Application instance recorded in onCreate, a weak reference to the
 * screen now shown, and a Volley queue built on first use. It also wipes the signed-in user's
 * local data. The static getters return null until onCreate has run, so they must not be called
 * earlier.
 */
package com.norvelin.weijianzhi.context;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.database.TaskDB;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 应用类: 全局 Context, 当前界面, Volley 请求队列, 图片加载初始化.
 */
public class WeijianzhiApplication extends Application {

	private static WeijianzhiApplication instance;

	/**
	 * 当前显示的界面(界面 onResume 时设置).
	 */
	public static WeakReference<Activity> activityRef;

	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static WeijianzhiApplication getInstance() {
		return instance;
	}

	public static Activity getActivity() {
		// A WeakReference lets a closed Activity be garbage-collected. get() then yields null, and
		// so does a reference that was never set.
		return activityRef == null ? null : activityRef.get();
	}

	/**
	 * 全进程一个 Volley 请求队列, 第一次用时创建.
	 */
	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	/**
	 * 清除本地用户数据(退出登录).
	 */
	public static void cleanDb() {
		// Preferences are cleared first, then each stored task that has a tid is deleted. Rows
		// without a tid stay. TaskDB is opened on the static instance, so this needs onCreate to
		// have run.
		sharedUtils.clearUserData();
		SettingsV2.clear();
		TaskDB taskDB = new TaskDB(instance);
		List<Map<String, String>> tasks = taskDB.getAllTask();
		for (Map<String, String> task : tasks) {
			if (task.get("tid") != null) {
				taskDB.delete(task.get("tid"));
			}
		}
	}
}
