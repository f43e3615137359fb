/*
 * Holds the server endpoint addresses used by the HTTP layer, as public static strings. Nearly
 * every endpoint is built by appending a path to the base address in switchs, so the whole set
 * follows that one value. DOLOGIN is written out in full, and URL_QINIU names a separate media
 * host. The concatenations run once, when the class is initialized, so assigning a new value to
 * switchs later does not change fields already built from it. The circle section at the end groups
 * the interest circle, topic, comment, message and search calls, each under the Circle/ path.
 */
package com.norvelin.weijianzhi.http;

public  class HttpUrls {
	/**
	 * This is the only final field. Every other address here is a non-final static field and can
	 * be reassigned at run time.
	 */
	public static final String URL_QINIU= "http://media.example/";

	/**
	 * Base address for the derived fields below. It must end with a slash because paths are
	 * appended without one; for example, this base plus "site/Logout" gives the logout address.
	 */
	public static String switchs = "https://api.example/";
	
	//接口地址
	public static String DOLOGIN = "https://api.example/site/login";

	/**
	 * Built from switchs, whereas DOLOGIN above is a fixed literal. A change to the base address
	 * in switchs would move this call but not DOLOGIN.
	 */
	public static String DOLOGINDATA = switchs+"site/GetAccessToken";
	
	//注册
	public static String DOREGISTER = switchs+"site/Registered";
	
	//注册发送验证码
	public static String DOREGISTERCODE = switchs+"ShortMessage/Reg";
	
	//忘记密码
	public static String FORGETPASSWORD = switchs+"ShortMessage/ForgetPassword";
	/**
	 * Shares its last path segment with FORGETPASSWORD but sits under User/ rather than
	 * ShortMessage/, so the two are separate server calls.
	 */
	public static String USERFORGETPASSWORD = switchs+"User/ForgetPassword";
	//个人_设置用户类型
	public static String RESETUSERTYPE = switchs+"user/ResetUserType";
	//企业_添加企业
	public static String ADDCOMPANY = switchs+"Company/AddCompany";
	//公共_幻灯片广告
	public static String BANNERDATALIST = switchs+"Spread/BannerDataList";
	//公共_任务提示
	public static String NOTIFYTASKSTATE = switchs+"Prompt/TaskPrompt";
	//公共_地区
	public static String AREADATALIST = switchs+"Area/AreaDataList";

	
	//个人_按条件筛选兼职
	public static String GETJOBLISTBYOPTION = switchs+"job/GetJobListByOption";
	
	//兼职详情
	public static String GETJOBDETAIL = switchs+"job/GetJobDetail";
	
	//兼职报名权限
	public static String APPLICATIONJOB = switchs+"job/ApplicationJob";
	
	//用户反馈意见
	public static String FEEDBACK = switchs+"Setup/Feedback";
	
	//微兼职信息
	public static String GETWEIJOBINFO = switchs+"Setup/GetWeiJobInfo";
	
	//公共_公司详情
	public static String COMPANYDETAIL = switchs+"company/CompanyDetail";
	
	//修改密码发送短信
	public static String RESETPASSWORD = switchs+"ShortMessage/ResetPassword";
	
	//修改密码提交到服务器
	public static String RESETPASSWORDCOMMIT = switchs+"User/ResetPassword";
	
	//发布和编辑
	public static String PUBLISHJOB = switchs+"Job/PublishJob";

	//设置交易密码
	public static String SETPAYPASSWORD = switchs+"User/SetPayPassword";

	 //购买
	public static String PAYJOB = switchs+"Pay/Job";

	//完善认证信息
	public static String PERFECT = switchs+"User/Perfect";
	
	//个人_任务列表
	public static String TASKLIST = switchs+"Task/List";
	
	//任务详情
	public static String TASKVIEW = switchs+"Task/View";
	
	//我发布的任务
	public static String TASKMANAGERLIST = switchs+"Task/ManagerList";
	
	//任务搜索
	public static String TASKFINDTASK = switchs+"Task/FindTask";
	
	//APP下载
	public static String TASKDOWLOAD = switchs+"Task/Dowload";
	
	//提交上传的图片和文字
	public static String UPLOADIMAGEANDTEXT = switchs+"Task/UploadImageAndText";
	
	//获取用户红包数
	public static String GETUSERBONUS = switchs+"User/GetUserBonus";
	
	//用户提现记录
	public static String WITHDRAWRECORDLIST = switchs+"User/WithdrawRecordList";
	
	//获取用户信息
	public static String GETUSERINFO = switchs+"User/GetUserInfo";
	
	//用户申请提现
	public static String USERWITHDRAW = switchs+"User/UserWithdraw";

	//绑定支付宝
	public static String BINDALIPAY = switchs+"User/BindAlipay";
	//分享
	public static String TASKSHARE = switchs+"Task/Share";
	//答题
	public static String TASKANSWER = switchs+"Task/Answer";
	//发送验证码验证
	public static String TASKOPENURL = switchs+"Task/Openurl";
	//首页消息推送
	public static String TASKMYNOTICE = switchs+"Task/MyNotice";
	
	
	/**
	 * REGISTRATIONINFO below adds no path at all, so it is equal to the base address itself.
	 */
	public static String SITELOGOUT = switchs+"site/Logout"; 
	
	//检测版本更新
	public static String CHECHVERSION = switchs+"Site/CheckVersion";
	//注册协议
	public static String REGISTRATIONINFO = switchs;
	//任务详情
	public static String TASKDETAIL = switchs+"Task/taskDetail";




	



	/*-------------------------------圈子---------------------------------*/
	/*------------------------*\
	  | 兴趣圈 |
	 \*------------------------*/
	/**
	 * 所有兴趣圈话题
	 */
	public static String ListCircleTopic = switchs+"Circle/ListCircleTopic";

	/**
	 * 推荐圈子话题
	 */
	public static String RecommendCircle = switchs+"Circle/RecommendCircle";

	/**
	 * 加入兴趣圈
	 */
	public static String JoinCircle = switchs+"Circle/JoinCircle";

	/**
	 * 关注兴趣圈
	 */
	public static String FocusCircle = switchs+"Circle/FocusCircle";

	/**
	 * 所有已加入兴趣圈
	 */
	public static String ListCircle = switchs+"Circle/ListCircle";
	
	
	/*------------------------*\
	   | 话题    |
	  \*------------------------*/
	  /**
	   * 圈子下话题列表
	   */
	  public static String ListTopic = switchs+"Circle/ListTopic";
	  
	  /**
	   * 创建话题
	   */
	  public static String CreateTopic = switchs+"Circle/CreateTopic";
	  
	  /**
	   * 查看话题
	   */
	  public static String ViewTopic = switchs+"Circle/ViewTopic";
	  
	  /**
	   * 删除话题
	   */
	  public static String DeleteTopic = switchs+"Circle/DeleteTopic";
	  
	  /**
	   * 给话题点赞
	   */
	  public static String LikeTopic = switchs+"Circle/LikeTopic";
	  
	  /**
	   * 取消给话题点赞
	   */
	  public static String UnLikeTopic = switchs+"Circle/UnLikeTopic";
	  
	  /**
	   * 查看热门搜索
	   */
	  public static String HotKey = switchs+"Circle/HotKey";

	  
	  /*------------------------*\
	  | 评论 |
	 \*------------------------*/
	 /**
	  * 发表评论
	  */
	 public static String CreateComment = switchs+"Circle/CreateComment";

	 /**
	  * 删除评论
	  */
	 public static String DeleteComment = switchs+"Circle/DeleteComment";

	 /**
	  * 给评论点赞
	  */
	 public static String LikeComment = switchs+"Circle/LikeComment";

	 /**
	  * 取消给评论点赞
	  */
	 public static String UnLikeComment = switchs+"Circle/UnLikeComment";

	  /*------------------------*\
	  | 我的圈子 |
	 \*------------------------*/
	 
	 /**
	  * 我的消息
	  */
	 public static String MsgList = switchs+"Circle/MsgList";

	  
	  /*------------------------*\
	  | 搜索 |
	 \*------------------------*/
	 
	 /**
	  * 搜索全部
	  */
	 public static String SearchAll = switchs+"Circle/SearchAll";
	 
	 /**
	  * 按类型搜索
	  */
	 public static String Search = switchs+"Circle/Search";

	
	
	
	
}
