/*
 * Callback that receives progress as a done count out of a total.
 */
package com.norvelin.weijianzhi.newmy;

public interface QiNiuProgressInterface {

	 void getProgress(int done,int total);
}
