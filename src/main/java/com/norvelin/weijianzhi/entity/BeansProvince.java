/*
 * Read-only holder of one province's name.
 */
package com.norvelin.weijianzhi.entity;

/**
 * 省份.
 */
public class BeansProvince {

	private String name;

	public String getName() {
		return name;
	}
}
