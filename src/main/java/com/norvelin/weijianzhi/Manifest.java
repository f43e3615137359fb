/*
 * Holds string constants for the two permission names declared in the app manifest, grouped under
 * the nested permission class.
 */
package com.norvelin.weijianzhi;

/**
 * 自动生成的帮助类，用于引用AndroidManifest.xml中的条目
 */
public final class Manifest {
	public static final class permission {
		public static final java.lang.String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
		public static final java.lang.String JPUSH_MESSAGE="com.norvelin.weijianzhi.permission.JPUSH_MESSAGE";
	}
}
