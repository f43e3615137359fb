/*
 * Read-only holder of a city name and its districts. Both stay null unless they are filled in from
 * outside.
 */
package com.norvelin.weijianzhi.entity;

import java.util.ArrayList;

/**
 * 城市和它下面的区县.
 */
public class BeansCity {

	private String name;
	private ArrayList<BeansDistrict> districts;

	public String getName() {
		return name;
	}

	public ArrayList<BeansDistrict> getDistricts() {
		return districts;
	}
}
