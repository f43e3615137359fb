/*
 * Process-wide stack of activities kept by explicit calls: screens add and remove themselves, and
 * finishActivity finishes the topmost one that is not already finishing.
 */
package com.norvelin.weijianzhi.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈: 打开的界面依次入栈, 栈顶是最后加入的界面. 全进程一个实例.
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	protected AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 加入栈顶; 已在栈中的界面移到栈顶, 不重复加入.
	 */
	public void addActivity(Activity activity) {
		// Removing first keeps each activity in the stack at most once; re-adding one moves it to
		// the top.
		activityStack.remove(activity);
		activityStack.push(activity);
	}

	/**
	 * 从栈中移除(界面销毁时).
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束栈顶的界面. 没有自行移除的旧界面若已在结束中, 跳过它们.
	 */
	public void finishActivity() {
		while (!activityStack.isEmpty()) {
			// Entries that are already finishing are dropped without being finished again; the
			// loop stops after the first real finish.
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
				return;
			}
		}
	}
}
