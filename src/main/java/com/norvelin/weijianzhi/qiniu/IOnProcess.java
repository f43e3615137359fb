/*
 * Minimal listener for byte progress reports and a failure outcome.
 */
package com.norvelin.weijianzhi.qiniu;

public interface IOnProcess {

	void onProcess(long current, long total);

	void onFailure(Exception ex);
}
