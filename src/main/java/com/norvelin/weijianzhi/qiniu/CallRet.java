/*
 * Upload callback base: init, progress and pause hooks default to no-ops; subclasses must handle
 * failure and success.
 */
package com.norvelin.weijianzhi.qiniu;

public abstract class CallRet implements IOnProcess {

    public void onInit(int id){

    }

	@Override
	public void onProcess(long current, long total) {

	}

	public void onPause(Object info) {

	}

	@Override
	public abstract void onFailure(Exception ex);

	public abstract void onSuccess(byte[] body);

}
