/*
 * Read-only holder of one district's name.
 */
package com.norvelin.weijianzhi.entity;

/**
 * 区县.
 */
public class BeansDistrict {

	private String name;

	public String getName() {
		return name;
	}
}
