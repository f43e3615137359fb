/*
 * Gives access to the shared utils.AppManager singleton under the name getInstance.
 */
package com.norvelin.weijianzhi.app;

/**
 * 旧界面使用的名字: 与 utils.AppManager 是同一个界面栈.
 */
public class AppManager extends com.norvelin.weijianzhi.utils.AppManager {

	public static com.norvelin.weijianzhi.utils.AppManager getInstance() {
		return getAppManager();
	}
}
