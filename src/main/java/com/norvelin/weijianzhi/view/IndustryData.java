package com.norvelin.weijianzhi.view;

/**
 * 行业数据 (MyIndustryadapterTwo 的列表项).
 */
public class IndustryData {

	/**
	 * 一个行业, 列表里显示 name.
	 */
	public static class ProvinceAndCity {
		/**
		 * A type of its own, unrelated to ProvinceCity.ProvinceAndCity despite the name.
		 */
		public String name;
	}
}
