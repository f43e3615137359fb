/*
 * Reply holder pairing msg with a list of content items; data is null if the reply has no list.
 */
package com.norvelin.weijianzhi.model;

import java.util.List;

/**
 * 微内容列表返回(gettmlist); 没有更多时 data 为空.
 */
public class TMData {

	private String msg;
	private List<MircoData> data;

	public String getMsg() {
		return msg;
	}

	public List<MircoData> getData() {
		return data;
	}
}
