/*
 * Holds the server endpoint addresses and sends HTTP traffic through one static AsyncHttpClient
 * shared by every caller. Callers pass a URL constant, RequestParams and a response handler to
 * post, fetch raw bytes such as images with getPic, and cancel requests for an Android Context
 * with cancel. getPic swaps the shared client for a new one, so post and cancel calls made after
 * it go through that replacement. getInstance lazily builds a single RequestFactory object, though
 * every request method is static and needs no instance.
 */
package com.norvelin.weijianzhi.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RequestFactory {

	/**
	 * Stays null until the first getInstance call creates it.
	 */
	private static RequestFactory instance = null;
	
	/**
	 * Shared by post, cancel and getPic; it is not final because getPic reassigns it.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Base path; the endpoint constants below spell it out in full rather than build on it.
	 */
	public static final String URL_SERVER = "https://api.taskapp.example/v1";

	public static final String URL_CHECK = "https://api.taskapp.example/v1/check";

	public static final String URL_AUTO_REG = "https://api.taskapp.example/v1/autoreg";

	public static final String URL_REGISTER = "https://api.taskapp.example/v1/reg";
	
	public static final String URL_VERIFICATION = "https://api.taskapp.example/v1/sendMessage";

	public static final String URL_APPLY_TASK = "https://api.taskapp.example/v1/applytask";

	public static final String URL_LOGIN = "https://api.taskapp.example/v1/login";

	public static final String URL_GET_USER_TASK_LIST = "https://api.taskapp.example/v1/getUserTaskList";

	public static final String URL_GET_INFO = "https://api.taskapp.example/v1/getUserData";

	public static final String URL_PHOTO_UPLOAD = "https://api.taskapp.example/v1/fileUpload";

	public static final String URL_GET_UPLOAD_TOKEN = "https://api.taskapp.example/v1/getUploadToken";

	public static final String URL_SEND_INFO = "https://api.taskapp.example/v1/editUserDetailData";

	public static final String URL_GET_UTID = "https://api.taskapp.example/v1/createusertask";

	public static final String URL_TASK_SUBMIT = "https://api.taskapp.example/v1/taskSubmit";// taskSubmit

	public static final String URL_GET_TM_LIST = "https://api.taskapp.example/v1/gettmlist";

	public static final String URL_GETPUSH_LIST = "https://api.taskapp.example/v1/getPushList";

	public static final String URL_GETTASK_TITLELIST = "https://api.taskapp.example/v1/gettoptasklist";

	public static final String URL_GET_TASK_LIST = "https://api.taskapp.example/v1/gettasklist";

	public static final String URL_GET_NEW_TASKLIST = "https://api.taskapp.example/v1/getnewtasklist";

	public static final String URL_GET_SUB_TASKLIST = "https://api.taskapp.example/v1/getsubtasklist";

	public static final String URL_GET_TASK_INFO = "https://api.taskapp.example/v1/gettaskinfo";

	public static final String URL_TM_SUBMIT = "https://api.taskapp.example/v1/tmsubmit";// tm提交

	public static final String URL_TM_ACTION = "https://api.taskapp.example/v1/tmaction";// 微创返利操作

	public static final String URL_TMSUBMIT_FEEDBACK = "https://api.taskapp.example/v1/tmfeedbacksubmit";// 微创返利反馈信息

	public static final String URL_FORGET_PASSWORD = "https://api.taskapp.example/v1/forgetpassword";// 忘记密码

	public static final String URL_CHANGE_PASSWORD = "https://api.taskapp.example/v1/editpassword";// 修改密码

	public static final String URL_SUBMIT_FEEDBACK = "https://api.taskapp.example/v1/feedbacksubmit";// 意见反馈

	public static final String URL_VERSION_CHECK = "https://api.taskapp.example/v1/versioncheck";// 版本检查

	public static final String URL_CHECK_OUT = "https://api.taskapp.example/v1/checkout";// 签出提交

	public static final String URL_CHANGE_PAYPAL = "https://api.taskapp.example/v1/editUserAlipay";// 修改支付宝账号

	public static final String URL_GET_INFORMATION = "https://api.taskapp.example/v1/getUserDetailData";// 获得个人信息

	public static final String URL_DELETE_MESSAGE = "https://api.taskapp.example/v1/pushDelete";// 删除信息

	public static final String URL_GET_RANKING_LIST = "https://api.taskapp.example/v1/getrankinglist";// 排行榜

	public static final String URL_GET_USER_BONUS_INFO = "https://api.taskapp.example/v1/getuserbonuslist";// 获得奖金信息

	public static final String URL_GET_USER_POINT_LIST = "https://api.taskapp.example/v1/getuserpointlist";// 获得积分信息

	/**
	 * Ends in /task/id/ and uses http rather than the https of the other addresses.
	 */
	public static final String TASK_URL = "http://api.taskapp.example/task/id/";// 分享任务详情

	/**
	 * Sends the parameters as a POST body asynchronously; the outcome reaches respHandler through
	 * its callbacks, not as a return value.
	 */
	public static void post(String url, RequestParams rParam,
			AsyncHttpResponseHandler respHandler) {
		client.post(url, rParam, respHandler);
	}

	/**
	 * The null test is repeated inside the class lock so that two threads passing the first test
	 * together still create only one object.
	 */
	public static RequestFactory getInstance() {
		if ("null".equals(instance) || null == instance) {
			synchronized (RequestFactory.class) {
				if ("null".equals(instance) || null == instance) {
					instance = new RequestFactory();

				}
			}
		}
		return instance;
	}

	/**
	 * Asks the shared client to cancel requests registered with this Context; the true flag lets
	 * requests already running be interrupted.
	 */
	public static void cancel(Context mcontext) {
		if (client != null) {
			client.cancelRequests(mcontext, true);
		}
	}
	/**
	 * Downloads the URL with a GET whose body reaches the BinaryHttpResponseHandler as raw bytes.
	 */
	public static void getPic(String url,BinaryHttpResponseHandler respHandler){
		// Earlier requests stay on the old client, and every later post, cancel or getPic call
		// uses this new one.
		client= new AsyncHttpClient();
		client.get(url, respHandler);
	}
	
}
