package com.norvelin.weijianzhi.model;

/**
 * 只关心 msg 的接口返回: "ok" 表示成功, 否则是错误提示.
 */
public class MsgData {

	/**
	 * "ok" means success. Any other value is the message to show.
	 */
	private String msg;

	public String getMsg() {
		return msg;
	}
}
