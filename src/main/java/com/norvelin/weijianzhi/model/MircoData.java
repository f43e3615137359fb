/*
 * Read-only holder of one content item. Every value is a string, counts and flags included, so
 * callers must parse praise, pricing or reward before doing arithmetic.
 */
package com.norvelin.weijianzhi.model;

/**
 * 一条微内容(笑话, 梦想, 创意). praised 为 "2" 表示当前用户已赞过, fileurl 为 "null" 表示没有附件.
 */
public class MircoData {

	private String id;
	private String title;
	private String content;
	private String addtime;
	private String fileurl;
	private String praise;
	/**
	 * A String, so compare it with equals rather than ==.
	 */
	private String praised;
	private String pricing;
	private String reward;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getFileurl() {
		return fileurl;
	}

	public String getPraise() {
		return praise;
	}

	public String getPraised() {
		return praised;
	}

	public String getPricing() {
		return pricing;
	}

	public String getReward() {
		return reward;
	}
}
