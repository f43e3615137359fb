/*
 * Builds and sends this app's HTTP requests to its server. Each static method fills a fresh
 * RequestParams with fixed client fields, caller arguments or the access token stored in
 * sharedUtils, then passes it with an HttpUrls constant and the caller's handler to a shared
 * asynchronous client. Most methods first run Misc.mAsynAddHead on mAsyncHttpClient, so the
 * headers that helper sets are on the client before the request leaves. Every method returns at
 * once, and results arrive only through the AsyncHttpResponseHandler callbacks.
 * doHttpPublishPosition reads static fields of PublishPositionEntity, so callers must fill those
 * before calling it.
 */
package com.norvelin.weijianzhi.http;

import android.os.Build;
import android.widget.EditText;

import com.norvelin.weijianzhi.entity.PublishPositionEntity;
import com.norvelin.weijianzhi.newmy.CommonUtil;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HttpRequestUtils {

	/**
	 * Static client used by every request method except doHttpLogin. Headers added through
	 * AsyncHttpClient.addHeader stay on the instance, so they apply to later calls from any screen
	 * in the process.
	 */
	public static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	/**
	 * Built from the scheme registry that Misc.getSchemeRegistry() returns; doHttpLogin is the
	 * only method here that sends through it.
	 */
	public static AsyncHttpClient loginClient = new AsyncHttpClient(Misc.getSchemeRegistry());

	public static void requestHttpLogin(String name, String pas, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("", name);
		params.put("", pas);

	}

	/**
	 * 地域列表
	 *
	 */
	public static void doHttpDateList(AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		// client_id and client_secret identify the app rather than a user, which is why calls made
		// before login, like this one, send them and no access token.
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		mAsyncHttpClient.post(HttpUrls.AREADATALIST, params, Handler);
	}

	/**
	 * banner列表
	 * @param Handler
	 */
	public static void doHttpBanner(AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("position", "index");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		// Because this is a GET, the library encodes the params into the URL query string, not a
		// form body.
		mAsyncHttpClient.get(HttpUrls.BANNERDATALIST, params, Handler);
	}
	/**
	 * 消息通知
	 *
	 */
	public static void doHttpNotifyTask(AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		// The token is read from sharedUtils on each call, so a token saved after login is picked
		// up by the next request without rebuilding anything.
		params.put("access_token", sharedUtils.getAccess_token());
		mAsyncHttpClient.get(HttpUrls.NOTIFYTASKSTATE, params, Handler);
	}

	/**
	 * 登录
	 */
	public static void doHttpLogin(String username, String password, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		// The request combines grant_type client_credentials with response_type code and the
		// user's credentials; the server's reply is what the caller reads from Handler.
		params.put("grant_type", "client_credentials");
		params.put("client_id", "android");

		params.put("client_secret", "YOUR_CLIENT_SECRET");

		params.put("response_type", "code");
		params.put("state", "xyz");
		params.put("authorized", "yes");
		params.put("username", username);
		params.put("password", password);
		// This request uses loginClient, the client built with Misc.getSchemeRegistry(), while the
		// headers above are added to mAsyncHttpClient. The headers only reach this request if loginClient
		// shares them with mAsyncHttpClient.
		loginClient.post(HttpUrls.DOLOGIN, params, Handler);

	}

	public static void doHttpLoginData(String code, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);

		RequestParams params = new RequestParams();
		// grant_type authorization_code with a code parameter is the OAuth 2.0 form for trading a
		// code for a token; the caller must supply the code it received earlier.
		params.put("grant_type", "authorization_code");
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("code", code);
		mAsyncHttpClient.post(HttpUrls.DOLOGINDATA, params, Handler);

	}

	/**
	 * 注册1,获取验证码
	 *
	 * @param tel
	 * @param Handler
	 */
	public static void doHttpRegisterCode(String tel, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);

		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		// The phone number goes as given, with no format check, so any validation has to happen
		// before this call.
		params.put("tel", tel);
		mAsyncHttpClient.post(HttpUrls.DOREGISTERCODE, params, Handler);

	}

	/**
	 * 忘记密码获取验证码
	 *
	 * @param tel
	 * @param Handler
	 */
	public static void doHttpForCode(String tel, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);

		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("tel", tel);
		// Same fields as doHttpRegisterCode; only the target URL differs, so the endpoint alone
		// tells the server which flow the code is for.
		mAsyncHttpClient.post(HttpUrls.FORGETPASSWORD, params, Handler);

	}

	/**
	 * 注册2
	 *
	 * @param tel
	 * @param password
	 * @param messageCode
	 * @param username
	 * @param Handler
	 */
	public static void doHttpRegister(String tel, String password, String messageCode, String username,
			AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);

		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("tel", tel);
		params.put("password", password);
		params.put("username", username);
		// The doc comments number these steps 1 and 2; messageCode is the verification code from
		// the step 1 request.
		params.put("messageCode", messageCode);
		mAsyncHttpClient.post(HttpUrls.DOREGISTER, params, Handler);

	}

	/**
	 * 选择用户类型
	 *
	 * @param access_token
	 * @param userType
	 * @param Handler
	 */
	public static void doHttpRegisterSelect(String access_token, String userType, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);

		RequestParams params = new RequestParams();
		// The token comes from the argument, not from sharedUtils, so this works with a token the
		// caller holds but has not yet stored.
		params.put("access_token", access_token);
		params.put("userType", userType);
		mAsyncHttpClient.post(HttpUrls.RESETUSERTYPE, params, Handler);

	}

	/**
	 * 添加公司
	 *
	 * @param access_token
	 * @param Handler
	 */
	public static void doHttpSubComData(String access_token, String company_name, String type, String vocation,
			String scale, String contacts_name, String contacts_tel, String area, String full_address, String intro,
			String picurl, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);

		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		params.put("company_name", company_name);
		params.put("type", type);
		params.put("vocation", vocation);
		params.put("scale", scale);
		params.put("contacts_name", contacts_name);
		params.put("contacts_tel", contacts_tel);
		params.put("area", area);
		params.put("full_address", full_address);
		params.put("intro", intro);
		// All eleven text fields are sent as given; picurl is a string, so any image must already
		// be uploaded and referenced by that value.
		params.put("picurl", picurl);
		mAsyncHttpClient.post(HttpUrls.ADDCOMPANY, params, Handler);

	}

	/**
	 * 添加公司 图片
	 *
	 * @param access_token
	 * @param Handler
	 */
	public static void doHttpSubComData(String access_token, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);

		RequestParams params = new RequestParams();
		params.put("access_token", access_token);

		// Posts to the same ADDCOMPANY URL as the full overload but with only the token. Java
		// picks the overload by arity: two arguments select this one, twelve select the other.
		mAsyncHttpClient.post(HttpUrls.ADDCOMPANY, params, Handler);

	}

	/**
	 * 热门招聘信息
	 *
	 * @param area
	 * @param page
	 * @param Handler
	 */
	public static void doHttpHotText(String area, int page, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("area", area);
		params.put("select", "index");
		// RequestParams gets text here, so the int page is converted; page 3 is sent as page=3,
		// and select is always index.
		params.put("page", String.valueOf(page));
		mAsyncHttpClient.get(HttpUrls.GETJOBLISTBYOPTION, params, Handler);
	}

	/**
	 * 诚招信息详情
	 *
	 * @param jobId
	 * @param Handler
	 */
	public static void doHttpHotTextDetails(String jobId, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("jobId", jobId);
		mAsyncHttpClient.get(HttpUrls.GETJOBDETAIL, params, Handler);

	}

	/**
	 * 诚招信息 申请职位
	 *
	 * @param jobId
	 * @param access_token
	 * @param Handler
	 */
	public static void doHttpHotTextapply(String jobId, String access_token, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("jobId", jobId);
		params.put("access_token", access_token);
		mAsyncHttpClient.get(HttpUrls.GETJOBDETAIL, params, Handler);

	}

	/**
	 * 意见反馈
	 *
	 * @param access_token
	 * @param content
	 * @param desc_image
	 * @param Handler
	 */
	public static void doHttpSettingOpinion(String access_token, String content, String desc_image,
			AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		// Build.MODEL adds the device's model name, so feedback arrives with the phone type
		// without the user typing it.
		params.put("PhoneModel", Build.MODEL);
		params.put("content", content);
		params.put("desc_image", desc_image);
		mAsyncHttpClient.post(HttpUrls.FEEDBACK, params, Handler);

	}

	/**
	 * 服务条例
	 *
	 * @param Handler
	 */
	public static void doHttpSettingItem(AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		mAsyncHttpClient.get(HttpUrls.GETWEIJOBINFO, params, Handler);

	}

	/**
	 * 企业详情
	 *
	 * @param comapnyId
	 * @param Handler
	 */
	public static void doHttpMianComInfo(String comapnyId, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		// The field name is sent exactly as spelled; changing the spelling changes the field the
		// server receives.
		params.put("comapnyId", comapnyId);
		mAsyncHttpClient.post(HttpUrls.COMPANYDETAIL, params, Handler);
	}

	/**
	 * 账号安全 修改登陆密码 获取手机号
	 *
	 * @param Handler
	 */
	public static void doHttpAlterLoginPassword(AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());

		// Only the token is sent; the doc comment says this step returns the phone number for the
		// password-change screen.
		mAsyncHttpClient.post(HttpUrls.RESETPASSWORD, params, Handler);
	}

	/**
	 * 账号安全 修改登录密码
	 *
	 * @param oldPassword
	 * @param newPassword
	 * @param Handler
	 */
	public static void doHttpAlterLoginPasswordCommit(String oldPassword, String newPassword,
			AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		// Both passwords go as plain form fields in one POST; any check that they differ or match
		// rules must happen in the caller.
		mAsyncHttpClient.post(HttpUrls.RESETPASSWORDCOMMIT, params, Handler);
	}

	/**
	 * 发布招聘信息
	 *
	 * @param depict
	 * @param contacts_name
	 * @param contacts_tel
	 * @param addServerDay
	 * @param add_service
	 * @param Handler
	 */
	public static void doHttpPublishPosition(String depict, String contacts_name, String contacts_tel, String addServerDay, String add_service,
			AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		// These values come from static PublishPositionEntity fields, not from arguments. Whatever
		// they hold at call time is sent, including leftovers from an earlier form if they were
		// not reset.
		params.put("title", PublishPositionEntity.posiName);
		params.put("position", PublishPositionEntity.posiType);
		params.put("employ_num", PublishPositionEntity.posiNumber);
		params.put("bonus", PublishPositionEntity.posiPay);
		params.put("bonus_type", PublishPositionEntity.bouns_type);
		params.put("job_date", PublishPositionEntity.posiData);
		params.put("job_time", PublishPositionEntity.positime);
		params.put("area", PublishPositionEntity.posiArea);
		params.put("full_address", PublishPositionEntity.posiAddress);
		params.put("depict", depict);
		params.put("contacts_name", contacts_name);
		params.put("contacts_tel", contacts_tel);
		// addServerDay and add_service are added or left out together. Only the exact string "0"
		// leaves them out; any other value, null included, sends both. Example: add_service "0"
		// with addServerDay "5" sends neither.
		if(!"0".equals(add_service)){
			params.put("addServerDay", addServerDay);
			params.put("add_service", add_service);//增值服务，0表示不增值服务
		}
		mAsyncHttpClient.post(HttpUrls.PUBLISHJOB, params, Handler);
	}

	/**
	 * 支付密码
	 *
	 * @param PayPassword
	 * @param rePayPassword
	 * @param Handler
	 */
	public static void doHttpSetPassword(String PayPassword, String rePayPassword, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("PayPassword", PayPassword);
		// The two entries are both forwarded; this method does not compare them.
		params.put("rePayPassword", rePayPassword);
		mAsyncHttpClient.post(HttpUrls.SETPAYPASSWORD, params, Handler);
	}

	/**
	 * 头像提交
	 */

	public static void doHttpUserPic(String avatar, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("avatar", avatar); // 头像
		// PERFECT also takes the requests from doHttpUserPerfect, doHttpUserNickname and
		// doHttpUsetInfo, each sending a different set of profile fields to the same URL.
		mAsyncHttpClient.post(HttpUrls.PERFECT, params, Handler);
	}

	/**
	 * 支付
	 *
	 * @param jobId
	 * @param payWay
	 * @param paypassword
	 * @param bonus
	 * @param Handler
	 */
	public static void doHttpPayJob(String jobId, String payWay, String paypassword, String bonus,
			AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("jobId", jobId);
		params.put("payWay", payWay);
		// Only the empty string leaves paypassword out. null is not equal to "", so a null value
		// still goes to params.put.
		if (!"".equals(paypassword)) {
			params.put("paypassword", paypassword);
		}

		params.put("bonus", bonus);
		mAsyncHttpClient.post(HttpUrls.PAYJOB, params, Handler);
	}

	/**
	 * 完善用户资料
	 */
	public static void doHttpUserPerfect(String avatar, String location, String identity, String sex, String birthday,
			AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("avatar", avatar); // 头像
		params.put("location", location); // 所在地
		params.put("identity", identity); // 身份
		params.put("sex", sex); // 性别
		// The argument named birthday is sent under age_block, the same key doHttpUsetInfo fills
		// from its age argument.
		params.put("age_block", birthday); // 年龄段
		mAsyncHttpClient.post(HttpUrls.PERFECT, params, Handler);
	}

	/**
	 * 昵称
	 */
	public static void doHttpUserNickname(String name, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("nick_name", name); // 昵称
		mAsyncHttpClient.post(HttpUrls.PERFECT, params, Handler);
	}

	/**
	 * 忘记密码
	 */
	public static void doHttpUserForgetPassword(String password, String tel, String messageCode,
			AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("password", password);
		params.put("tel", tel);
		params.put("messageCode", messageCode);
		mAsyncHttpClient.post(HttpUrls.USERFORGETPASSWORD, params, Handler);
	}

	/**
	 * 任务广场 列表
	 *
	 * @param type
	 * @param page
	 * @param Handler
	 */
	public static void doHttpTaskList(String type, int page, AsyncHttpResponseHandler Handler) {
		// No Misc.mAsynAddHead call comes first here, so the request goes out with whatever
		// headers the shared client already holds.
		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		// The token is added only while sharedUtils reports a login, so the same list call serves
		// guests and signed-in users.
		if (sharedUtils.isLogin()) {
			params.put("access_token", sharedUtils.getAccess_token());
		}

		params.put("type", type);
		params.put("page", page + "");
		mAsyncHttpClient.get(HttpUrls.TASKLIST, params, Handler);
	}

	/**
	 * 任务广场 详情
	 */
	public static void doHttpTaskListDetails(String id,String hasPackage, String type, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();

		// Unlike doHttpTaskList, the token is added without a login check, and client credentials
		// are sent as well.
		params.put("access_token", sharedUtils.getAccess_token());

		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("client_id", "android");
		params.put("id", id);
		// The Y/N flag is sent only when it is not the empty string.
		if (!"".equals(hasPackage)) {
			params.put("clientHasPackage", hasPackage);
		}
		mAsyncHttpClient.post(HttpUrls.TASKDETAIL, params, Handler);
	}

	/**
	 * 任务广场 领取任务
	 */
	public static void doHttpTaskListDown(String id, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		// The id argument is sent under the key stepId, the key the other task-step methods below
		// also use.
		params.put("stepId", id);
		mAsyncHttpClient.post(HttpUrls.TASKDOWLOAD, params, Handler);
	}

	/**
	 * Generic POST for callers that build their own URL and params; it only adds the shared
	 * headers before sending.
	 */
	public static void doPost(String url, RequestParams params, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		mAsyncHttpClient.post(url, params, Handler);
	}

	private static void addParams(RequestParams params, String... keys) {
	}

	/**
	 * Maps a parameter key to a stored value. Only access_token is mapped, and any other key
	 * returns null.
	 */
	private static String getValue(String key) {
		String value = null;

		switch (key) {
		case "access_token":
			value = sharedUtils.getAccess_token();
			break;

		default:
			break;
		}

		return value;
	}

	/**
	 * 图文认证
	 */
	public static void doHttpTaskPicSubmit(List<EditText> lists, String data, String id, String url,
			AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("stepId", id);
		try {
			if (!CommonUtil.isEmepty(data)) {
				// data must be a JSON array of objects with a key field; the i-th EditText's text
				// is sent under the i-th key. Example: [{"key":"name"},{"key":"phone"}] with two
				// fields sends name=text0 and phone=text1. lists needs at least as many entries as
				// the array, or get(i) throws.
				JSONArray jsonA = new JSONArray(data);
				for (int i = 0; i < jsonA.length(); i++) {
					params.put(jsonA.optJSONObject(i).optString("key"), lists.get(i).getText().toString());
				}
			}

		} catch (JSONException e) {
			// Only the JSONArray constructor throws JSONException here, so malformed data adds no
			// text fields, and the request is still posted with the token and stepId.
			e.printStackTrace();
		}

		// imagePath is added only when Misc.notNull accepts url, so a text-only submission posts
		// without it.
		if (Misc.notNull(url)) {
			params.put("imagePath", url);
		}
		mAsyncHttpClient.post(HttpUrls.UPLOADIMAGEANDTEXT, params, Handler);
	}

	/**
	 * 获取余额
	 *
	 * @param Handler
	 */
	public static void doHttpGetUsetMoney(AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		mAsyncHttpClient.get(HttpUrls.GETUSERBONUS, params, Handler);
	}

	/**
	 * 钱包明细 例表
	 *
	 * @param pageNumber
	 * @param Handler
	 */
	public static void doHttpGetUsetWallet(int pageNumber, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		// This endpoint takes the page as pageNumber, unlike the page key the task list methods
		// use.
		params.put("pageNumber", pageNumber + "");
		mAsyncHttpClient.get(HttpUrls.WITHDRAWRECORDLIST, params, Handler);
	}

	/**
	 * 获取用户信息
	 */
	public static void doHttpGetUsetInfo(AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		mAsyncHttpClient.get(HttpUrls.GETUSERINFO, params, Handler);
	}

	/**
	 * 获取提现页面数据
	 *
	 * @param Handler
	 */
	public static void doHttpGetPayMoney(AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		mAsyncHttpClient.post(HttpUrls.USERWITHDRAW, params, Handler);
	}

	/**
	 * 绑定账户
	 *
	 * @param alipayuser
	 * @param alipayname
	 * @param Handler
	 */
	public static void doHttpBoundPay(String alipayuser, String alipayname, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("alipayuser", alipayuser);
		params.put("alipayname", alipayname);
		// The two account fields are sent as entered; this method does no format check.
		mAsyncHttpClient.post(HttpUrls.BINDALIPAY, params, Handler);
	}

	/**
	 * 任务分享
	 *
	 * @param taskId
	 * @param shareStatus
	 * @param Handle
	 */
	public static void doHttpTaskShare(String taskId, String shareStatus, AsyncHttpResponseHandler Handle) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		// The task id goes under stepId, as in doHttpTaskAnswer and doHttpTaskRegist, so the
		// server sees all three as step actions.
		params.put("stepId", taskId);
		params.put("shareStatus", shareStatus);
		mAsyncHttpClient.post(HttpUrls.TASKSHARE, params, Handle);
	}

	/**
	 * 任务调研
	 *
	 * @param taskId
	 * @param Handle
	 */
	public static void doHttpTaskAnswer(String taskId, AsyncHttpResponseHandler Handle) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("stepId", taskId);
		mAsyncHttpClient.post(HttpUrls.TASKANSWER, params, Handle);
	}

	/**
	 * 注册/登陆/网站
	 *
	 * @param taskId
	 * @param Handle
	 */
	public static void doHttpTaskRegist(String taskId, AsyncHttpResponseHandler Handle) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("stepId", taskId);
		mAsyncHttpClient.post(HttpUrls.TASKOPENURL, params, Handle);
	}

	/**
	 * 任务管理列表
	 *
	 * @param type
	 * @param page
	 * @param Handler
	 */
	public static void doHttpTaskManage(String type, int page, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");

		params.put("access_token", sharedUtils.getAccess_token());

		params.put("type", type);
		params.put("page", page + "");
		mAsyncHttpClient.post(HttpUrls.TASKMANAGERLIST, params, Handler);
	}

	/**
	 * 赚下一单
	 *
	 * @param type
	 * @param page
	 * @param Handler
	 */
	public static void doHttpFindTask(String type, int page, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");

		params.put("access_token", sharedUtils.getAccess_token());
		// type is matched by substring, and muchmoney is tested first. A type containing muchmoney
		// sends property 3, one containing only fastfinish sends 2, and any other type sends no
		// property. A null type throws NullPointerException here.
		if (type.contains("muchmoney")) {
			params.put("property", "3");
		} else if (type.contains("fastfinish")) {
			params.put("property", "2");
		}
		params.put("page", page + "");
		mAsyncHttpClient.post(HttpUrls.TASKFINDTASK, params, Handler);
	}

	/**
	 * 任务通知
	 *
	 * @param page
	 * @param Handler
	 */
	public static void doHttpTaskMessage(int page, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();

		params.put("access_token", sharedUtils.getAccess_token());
		params.put("page", page + "");
		// Only the token and page are sent; there are no client credentials, unlike
		// doHttpTaskManage.
		mAsyncHttpClient.post(HttpUrls.TASKMYNOTICE, params, Handler);
	}

	/**
	 * 退出
	 *
	 * @param Handler
	 */
	public static void doHttpUsetExit(AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		// The logout request sends the stored token; this method does not clear it from
		// sharedUtils.
		mAsyncHttpClient.post(HttpUrls.SITELOGOUT, params, Handler);
	}

	/**
	 * 提交信息
	 *
	 * @param identity
	 * @param sex
	 * @param age
	 * @param Handler
	 */
	public static void doHttpUsetInfo(String identity, String sex, String age, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("identity", identity);
		params.put("sex", sex);
		params.put("age_block", age);
		mAsyncHttpClient.post(HttpUrls.PERFECT, params, Handler);
	}

	/**
	 * 获取版本信息
	 *
	 * @param version
	 * @param Handler
	 */
	public static void doHttpGetVersion(String version, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("client_id", "android");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("version", version);
		// GET request, so version travels in the query string along with the client credentials.
		mAsyncHttpClient.get(HttpUrls.CHECHVERSION, params, Handler);
	}

	/**
	 * 签到
	 */
	public static void doHttpGetSignIn(String url, AsyncHttpResponseHandler Handler) {
		Misc.mAsynAddHead(mAsyncHttpClient);
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		// url is appended to REGISTRATIONINFO by plain string concatenation, so the caller must
		// supply the exact suffix with any separator; an empty suffix requests REGISTRATIONINFO
		// itself.
		mAsyncHttpClient.get(HttpUrls.REGISTRATIONINFO + url, params, Handler);
	}

}
