/*
 * Contract for types that expose a string key through getKey.
 */
package com.norvelin.weijianzhi.database;

public interface ISetable {
	public String getKey();
}
