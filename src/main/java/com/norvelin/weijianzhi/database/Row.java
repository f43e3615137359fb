/*
 * Query result row mapping column names to values. The given map is copied, and null gives an
 * empty row.
 */
package com.norvelin.weijianzhi.database;

import java.util.HashMap;

/**
 * 查询结果的一行：列名到值
 */
public class Row extends HashMap<String, String> {

	private static final long	serialVersionUID	= 1L;

	public Row(HashMap<String, String> col) {
		super(col == null ? new HashMap<String, String>() : col);
	}
}
