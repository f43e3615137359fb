package com.norvelin.weijianzhi;

/**
 * 自动生成的帮助类，包含编译信息.
 */
public final class BuildConfig {

	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.norvelin.weijianzhi";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "c360";
	public static final int VERSION_CODE = 3006;
	public static final String VERSION_NAME = "3.0.6";
}
