/*
 * Read-only holder of one task's fields, all kept as strings.
 */
package com.norvelin.weijianzhi.model;

/**
 * 一个任务. isfather 为 "1" 时直接打开任务详情, 否则打开它的子任务列表.
 */
public class TaskData {

	private String id;
	private String tname;
	private String sinfo;
	/**
	 * bonus and click are text; parse them before comparing numerically.
	 */
	private String bonus;
	private String click;
	/**
	 * micropic and picurl are separate image fields; each screen picks the one it shows.
	 */
	private String micropic;
	private String picurl;
	private String isfather;

	public String getId() {
		return id;
	}

	public String getTname() {
		return tname;
	}

	public String getSinfo() {
		return sinfo;
	}

	public String getBonus() {
		return bonus;
	}

	public String getClick() {
		return click;
	}

	public String getMicropic() {
		return micropic;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getIsfather() {
		return isfather;
	}
}
