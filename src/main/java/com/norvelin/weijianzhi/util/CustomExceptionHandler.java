/*
 * Implements Thread.UncaughtExceptionHandler and holds constants for exception levels and warning
 * tags. The constructor records a local path and whatever default uncaught-exception handler was
 * installed at that moment. The uncaughtException body is empty.
 */
package com.norvelin.weijianzhi.util;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Captured at construction, so it is the handler installed before this one, provided this
	 * object is created before it is registered.
	 */
	private Thread.UncaughtExceptionHandler defaultUEH;

	private String localPath;

	/**
	 * 异常级别
	 * 
	 */
	public static class Level {

		/**
		 * 未捕捉到的异常
		 */
		public final static int UnCaughtException = 0;
		/**
		 * 已捕捉到的异常
		 */
		public final static int CaughtException = 10;

		/**
		 * 警告
		 */
		public final static int Warning = 20;

	}

	/**
	 * 警告
	 * 
	 */
	public static class WARNING {

		public static final String NORMAL = "NORMAL";
	
		/**
		 * 上下文为null
		 */
		public static final String CONTEXT_NULL = "CONTEXT_NULL";

		/**
		 * 数据库锁死
		 */
		public static final String DB_LOCK = "DB_LOCK";

		/**
		 * 闹钟提醒注册失败
		 */
		public static final String UNABLE_REGEIST_TO_ALARM = "UNABLE_REGEIST_TO_ALARM";
		/**
		 * 出错时不断展开关闭进度条
		 */
		public static final String PROCESS_DIALOG_DISMISS = "PROCESS_DIALOG_DISMISS";

		public static final String EXIT_ERROR = "EXIT_ERROR";

		public static final String DIALOG_TOKEN = "DIALOG_TOKEN";
		/**
		 * notify更新错误
		 */
		public static final String NOTIFY = "NOTIFY";

		public static final String CONCURRENT_ERROR = "CONCURRENT_ERROR";

		/**
		 * 无效的恢复/暂停计数
		 */
		public static final String BAD_RESUME_PAUSE_COUNT = "BAD_RESUME_PAUSE_COUNT";

		public static final String DB_CLOSE_EXCEPTION = "DB_CLOSE_EXCEPTION";
		
		public static final String DB_CURSOR_EXCEPTION = "DB_CURSOR_EXCEPTION";

		public static final String LINE1 = "LINE1";

		public static final String LINE2 = "LINE2";
		public static final String LINE3 = "LINE3";
		public static final String LINE4 = "LINE4";
		public static final String LINE5 = "LINE5";

	}

	public CustomExceptionHandler(String localPath, String url) {
		this.localPath = localPath;
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();

	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
	}



}
