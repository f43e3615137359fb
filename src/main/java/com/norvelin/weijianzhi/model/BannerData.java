/*
 * Reply holder: a msg string and a list of tasks. Either is null when the source lacks it.
 */
package com.norvelin.weijianzhi.model;

import java.util.List;

/**
 * 任务列表返回(轮播任务 gettoptasklist, 最新任务 getnewtasklist).
 */
public class BannerData {

	private String msg;
	private List<TaskData> data;

	public String getMsg() {
		return msg;
	}

	public List<TaskData> getData() {
		return data;
	}
}
