/*
 * Wraps each string-keyed map of a list in a Row, keeping the list's order.
 */
package com.norvelin.weijianzhi.database;

import java.util.ArrayList;
import java.util.HashMap;

public class Rows extends ArrayList<Row> {

	private static final long	serialVersionUID	= 1L;

	public Rows(ArrayList<HashMap<String, String>> result) {
		// A null input gives an empty Rows instead of a NullPointerException.
		result = result == null ? new ArrayList<HashMap<String, String>>() : result;
		for (HashMap<String, String> col : result) {
			add(new Row(col));
		}
	}
}
