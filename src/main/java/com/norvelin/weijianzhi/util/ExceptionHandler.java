/*
 * Records crashes and other reported exceptions as one JSON array per file in a local directory,
 * then reads those files back for upload. uncaughtException funnels into doException with the
 * uncaught level, and other callers can pass a lower level and a prefix string. doException first
 * trims the directory, then builds the record and writes it through writeToFile. For uncaught
 * crashes only, it then hands the throwable to the handler that was the default when this object
 * was built. sendToServer and isDirty read the same directory through getCrashDir, and
 * sendToServer relies on the field order that doException writes.
 */
package com.norvelin.weijianzhi.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Handler that was the process default when this object was built; uncaught crashes are passed
	 * on to it after logging so the platform's usual crash handling still runs.
	 */
	private Thread.UncaughtExceptionHandler defaultUEH;
	private String localPath;
	
	/**
	 * Built lazily from localPath by getCrashDir and reused afterwards.
	 */
	File crashDir = null;

	// 此处示例仅处理(未捕获)UncaughtException，当然也能够处理已捕获Exception
	public ExceptionHandler(String localPath, String url,Context context) {

		this.localPath = localPath;
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		this.context = context;
	}


	private Context context = null;
	/**
	 * The context supplies the activity name and the package version in doException and
	 * sendToServer, so it must be non-null before either runs.
	 */
	public void setContext(Context context){
		this.context = context;
	}

	// 这是最关健的函数。当程序中有未被捕获的异常，系统将会自动调用本函数。

	// 所以我们在这里实现我们自己的逻辑
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		doException(t, e, Level.UnCaughtException, null);
	}

	/**
	 * Severity values stored as the last array element; only UnCaughtException makes doException
	 * forward to the previous default handler.
	 */
	public static class Level {
		public static final int UnCaughtException = 0;
		public static final int CaughtException = 10;
		public static final int Warning = 20;
	}
	
	public class WARNING {
		public static final String DIALOG_TOKEN = "DIALOG_TOKEN";  // application token is null
		public static final String DB_LOCK = "DB_LOCK";            // unlock database when no lock
		public static final String NORMAL = "NORMAL";
		public static final String BAD_RESUME_PAUSE_COUNT = "BAD_RESUME_PAUSE_COUNT";  //resumecount++
		public static final String PROCESS_DIALOG_DISMISS = "PROCESS_DIALOG_DISMISS";  // the Dialog dismiss Method has be invoked
		public static final String CONTEXT_NULL = "CONTEXT_NULL";  // context is null
		public static final String UNABLE_REGEIST_TO_ALARM = "UNABLE_REGEIST_TO_ALARM";  // when the knockUserID is null
		public static final String NOTIFY = "NOTIFY";  // something happen in notify
		public static final String DB_CLOSE_EXCEPTION = "DB_CLOSE_EXCEPTION";  // database did not add to closeable resource
		public static final String DB_CURSOR_EXCEPTION = "DB_CURSOR_EXCEPTION";  // cursor exception
		public static final String CONCURRENT_ERROR = "CONCURRENT_ERROR";  // concurrent exception
		public static final String EXIT_ERROR = "EXIT_ERROR";  // exit exception
		public static final String LINE1 = "LINE1"; 
		public static final String LINE2 = "LINE2"; 
		public static final String LINE3 = "LINE3"; 
		public static final String LINE4 = "LINE4"; 
		public static final String LINE5 = "LINE5";
	}

	/**
	 * When preStr is non-empty it is placed above the stack trace with a newline between them. Any
	 * exception in the recording block is printed and swallowed, which also skips the file write
	 * and the hand-off to the previous handler.
	 */
	public void doException(Thread t, Throwable e, int level , String preStr) {
		
		// 崩溃日志超过100个时，只保留最新的50个
		try{
			File[] files = getCrashDir().listFiles();
			// With more than 100 entries, they are sorted oldest first by modification time and
			// all but the newest 50 are deleted; with 130 files, indices 0 to 79 go and 50 remain.
			// A null listing throws here and is caught, so recording still continues.
			if(files.length > 100) {
				Arrays.sort(files, new Comparator<File>() {
		  			@Override
		  			public int compare(File f1, File f2) {
		  			    return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
		  			}
		  	    });
				int n = files.length;
		  	    for (int i = 0; i < n - 50; i++) {
		  	        files[i].delete();
		  	    }
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		try {
			// Whole seconds since the epoch, used as the file name, so reports made within the
			// same second map to the same path.
			String timestamp = System.currentTimeMillis() / 1000
					+ "";
			// Here you should have a more robust, permanent record of problems
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			String filename = timestamp + ".stacktrace";
			
			e.printStackTrace(printWriter);
			String stacktrace = "";
			String stackTrace = result.toString();
			if(stackTrace.length() > 0) {
				// Caps the trace at 4000 characters; a 6500-character trace keeps only its first
				// 4000 before any prefix is added.
				stackTrace = stackTrace.substring(0, Math.min(4000, stackTrace.length()));
				if(preStr != null && preStr.length() > 0 )
					stacktrace = Misc.concat(preStr,"\n",stackTrace);
				else 
					stacktrace = stackTrace;
			}
			String activityName = Misc.concat(context.getClass().getName());
			
			String crashtype = "";
			// Uses the class of the direct cause when there is one, so a RuntimeException wrapping
			// an IOException is filed as IOException; deeper causes are not followed.
			if (e.getCause() == null) {
				crashtype = Misc.concat(e.getClass().getSimpleName());
			} else {
				crashtype = Misc.concat(e.getCause().getClass().getSimpleName());
			}
			long dateline = System.currentTimeMillis() / 1000;

			int versionCode = 0;
			String versionName = "";
			try {
				ComponentName comp = new ComponentName(context, context.getClass().getName());
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
				versionCode = pinfo.versionCode;
				versionName = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			String model = "";
			String sdkver = "";
			String releasever = "";
			try {
				model = android.os.Build.MODEL;
				sdkver = android.os.Build.VERSION.SDK;        // 版本号
				releasever = android.os.Build.VERSION.RELEASE;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// Positions 0 to 9 are read back by index in sendToServer, so the order here and there
			// must stay the same.
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(stacktrace);jsonArray.put(crashtype);jsonArray.put(activityName);jsonArray.put(dateline);
			jsonArray.put(versionCode);jsonArray.put(versionName);jsonArray.put(model);jsonArray.put(sdkver);
			jsonArray.put(releasever);jsonArray.put(level);
			String content = jsonArray.toString();
			printWriter.close();
			
			// Nothing is written without a directory or when the trace, crash type or activity
			// name is empty, so an exception that prints no trace leaves no file.
			if (localPath != null && !stacktrace.equals("") && !crashtype.equals("") && !activityName.equals("")) {
				writeToFile(content, filename);
			}
			// Only uncaught crashes are forwarded; caught exceptions and warnings are logged and
			// the thread carries on.
			if(level == Level.UnCaughtException){
				defaultUEH.uncaughtException(t, e);
			}
			
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private File getCrashDir() {
		try {
			if(crashDir == null) 
				crashDir = new File(localPath);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crashDir;
	}
	
	/**
	 * True when the crash directory has any entry; if listing fails, the exception is caught and
	 * false is returned.
	 */
	public boolean isDirty() {
		boolean b = false;
		try {
			File[] list = getCrashDir().listFiles();
			if(list.length > 0) {
				b = true;
			}else {
				b = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Reads each stored record and keeps only the first file for each distinct text. It deletes
	 * later duplicates, empty records and files that cannot be opened or parsed. For each kept
	 * record it collects the fields as named parameters.
	 */
	public void sendToServer() throws UnsupportedEncodingException {
		try {

			ArrayList<String> arr = new ArrayList<String>();
			File[] list = getCrashDir().listFiles();
			if (list == null) {
				return;
			}
			for (File file : list) {
				try {
					String crashJsonStr = Misc.toString(new FileInputStream(file));

					String content;int versionCode;String crashtype;String activityName;String versionName;String model;
					String sdkver;String releasever;long datelineStr = 0;int level=0;
					try {
						// Current versionCode of the installed package, left at 0 if the lookup
						// fails; it is compared with the stored one below.
						int newVersion = 0;
						try {
						ComponentName comp = new ComponentName(context, context.getClass().getName());
						PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
						newVersion = pinfo.versionCode;
						} catch (PackageManager.NameNotFoundException e1) {
							e1.printStackTrace();
						}
						JSONArray crashJson = new JSONArray(crashJsonStr);
						content = crashJson.getString(0);crashtype = crashJson.getString(1);
						activityName = crashJson.getString(2);
						// A missing or non-numeric timestamp at position 3 leaves 0 rather than
						// discarding the record; level at position 9 is handled the same way.
						try{
							datelineStr = crashJson.getLong(3);
						}catch(Exception ex){}
						versionCode = crashJson.getInt(4);
						// Marks reports from another build: stored 12 with current 15 gives a
						// first line of newVersion:15oldVersion:12 above the trace.
						if(versionCode != newVersion){
							content = "newVersion:" + newVersion + "oldVersion:" + versionCode + "\n" + content;
						}
						versionName =crashJson.getString(5);
						model = crashJson.getString(6);
						sdkver = crashJson.getString(7);releasever = crashJson.getString(8);
						try{
							level = crashJson.getInt(9);
						}catch(Exception ex){
							
						}
					} catch (Exception e) {
						file.delete();
						e.printStackTrace();
						continue;
					}
					
					// arr holds texts already seen in this call, so a second file with identical
					// content, after any version prefix, is deleted while the first is kept.
					if (!arr.contains(content) && !content.equals("")) {
						arr.add(content);
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("content", content));//错误日志
						params.add(new BasicNameValuePair("dateline", datelineStr + ""));
						params.add(new BasicNameValuePair("activityname", activityName));//activity name 
						params.add(new BasicNameValuePair("versionname",  versionName));// version name
						params.add(new BasicNameValuePair("versioncode",  Misc.toString(Integer.valueOf(versionCode)))); // version code
						params.add(new BasicNameValuePair("model",  model));//telephone model
						params.add(new BasicNameValuePair("sdkver",  sdkver));//sdk version
						params.add(new BasicNameValuePair("releasever",  releasever));// android version
						params.add(new BasicNameValuePair("crashtype", crashtype));// crash type
						params.add(new BasicNameValuePair("level",level+""));
					} else {
						file.delete();
					}

				} catch (FileNotFoundException e) {
					file.delete();
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the JSON record built by doException and stores it under localPath; any write
	 * failure is printed and ignored.
	 */
	private void writeToFile(String stacktrace, String filename) {
		try {
			BufferedWriter bos = new BufferedWriter(new FileWriter(localPath + "/" + filename));
			bos.write(stacktrace);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
