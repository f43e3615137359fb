/*
 * Cancellation hook whose signature mirrors java.util.concurrent.Future.cancel.
 */
package com.norvelin.weijianzhi.qiniu;

public interface ICancel {

    boolean cancel(boolean mayInterruptIfRunning);
}
