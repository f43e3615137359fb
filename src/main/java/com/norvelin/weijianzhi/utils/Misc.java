/*
 * Static helpers shared across the app: string checks, toasts and logging through the Application
 * singleton, common HTTP headers and a scheme registry, unique picture file names on external
 * storage, and handling of an expired access token. That last one clears login data and opens
 * LoginActivity. fileIndex is shared by all createFile calls, and those calls are synchronized, so
 * names made within the same millisecond still differ.
 */
package com.norvelin.weijianzhi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.norvelin.weijianzhi.BuildConfig;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.context.WeijianzhiApplication;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具方法(全部静态).
 */
public class Misc {

	private static final String TAG = "weijianzhi";

	/**
	 * 图片文件放在外部存储的这个目录下, 上传名为去掉外部存储根目录后的路径.
	 */
	private static final String PIC_DIR = "weijianzhi";

	/**
	 * A counter appended to each picture name; it only grows for the life of the process.
	 */
	private static int fileIndex = 0;

	/**
	 * 不为 null 且不为空串.
	 */
	public static boolean notNull(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * The exact inverse of notNull.
	 */
	public static boolean isEmptyObject(String str) {
		return str == null || str.length() == 0;
	}

	public static void alert(String msg) {
		Toast.makeText(WeijianzhiApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 居中显示的提示.
	 */
	public static void alertCenter(String msg) {
		Toast toast = Toast.makeText(WeijianzhiApplication.getInstance(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void log(Object obj) {
		Log.d(TAG, String.valueOf(obj));
	}

	/**
	 * 每次请求前添加通用请求头(重复添加会覆盖同名的头).
	 */
	public static void mAsynAddHead(AsyncHttpClient client) {
		// The User-Agent combines the app version name with the Android release and the device
		// model.
		client.addHeader("User-Agent", "Weijianzhi/" + BuildConfig.VERSION_NAME
				+ " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")");
		client.addHeader("Accept", "application/json");
	}

	public static SchemeRegistry getSchemeRegistry() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Registers plain HTTP on port 80 and HTTPS on 443 with the default SSL socket factory.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return schemeRegistry;
	}

	/**
	 * 外部存储下一个新的 .jpg 文件(未创建, 由调用者 createNewFile). 所有调用都传 0.
	 */
	public static synchronized File createFile(int type) {
		File dir = new File(Environment.getExternalStorageDirectory(), PIC_DIR);
		dir.mkdirs();
		String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
		File file;
		// A millisecond timestamp plus the counter; the loop skips any name that already exists
		// when it is checked.
		do {
			file = new File(dir, "IMG_" + stamp + "_" + (fileIndex++) + ".jpg");
		} while (file.exists());
		return file;
	}

	/**
	 * 服务器返回的七牛上传凭证, 原样保存.
	 */
	public static String getToken(String token) {
		return token;
	}

	/**
	 * 列表在弹窗中按自身高度显示, 适配器原样交给 ListView.
	 */
	public static ListAdapter getMyadapter(BaseAdapter adapter, ListView listView) {
		return adapter;
	}

	/**
	 * 是否已安装该应用.
	 */
	public static boolean checkPackage(Context context, String packageName) {
		// A null or empty name is reported as not installed without asking the package manager.
		if (!notNull(packageName)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which gives the false result.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 输入框获取焦点并弹出软键盘.
	 */
	public static void showSoftMode(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// 界面还没显示时键盘弹不出, 稍后再弹
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 300);
	}

	/**
	 * 请求失败时检查返回内容: access_token 无效或过期(error 为 invalid_token)时清除本地登录数据, 打开登录界面.
	 */
	public static void isOverdueToken(Context context, String json) {
		JSONObject jsonO;
		try {
			// A response that is not a JSON object is ignored.
			jsonO = new JSONObject(json);
		} catch (JSONException e) {
			return;
		}
		if (!"invalid_token".equals(jsonO.optString("error"))) {
			return;
		}
		// Local user data is cleared before any message or navigation.
		sharedUtils.clearUserData();
		String errMessage = jsonO.optString("errMessage");
		if (notNull(errMessage)) {
			alert(errMessage);
		}
		if (context == null) {
			// With no context, the Application is used.
			context = WeijianzhiApplication.getInstance();
		}
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
