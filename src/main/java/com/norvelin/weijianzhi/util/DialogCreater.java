/*
 * Builds and shows Android AlertDialogs and tracks at most one dialog per Context in static maps
 * keyed by context.toString(). There are two separate sets of state: the outer class uses
 * sDialogMap and sDialogCode with PDialogCallback, and GateWayDialog uses dialogMap and dialogFlag
 * with IDialogCallback. Most show methods first close the dialog tracked for the context, then
 * build the new one, attach listeners that forward clicks, keys and dismissals to the callback,
 * and register it in the map. Dismiss listeners drop the entry again. The progress variants add a
 * Timer that dismisses the dialog after a timeout and can notify a caller's Handler.
 */
package com.norvelin.weijianzhi.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DialogCreater {
    /**
     * Value that closeDialog restores after it dismisses a showing dialog.
     */
    private static final int DEFAULT_FLAG_CODE = 0;
	/**
	 * A later put for the same context string replaces the earlier entry. Entries leave only
	 * through closeDialog or, for dialogs from showDialog, through their dismiss listener.
	 */
	private static HashMap<String, Dialog> sDialogMap = new HashMap<String, Dialog>();
	private static int sDialogCode = DEFAULT_FLAG_CODE;

	/**
	 * Returns null and shows nothing when context is null. No listeners are attached, so the map
	 * entry stays until closeDialog runs for the same context.
	 */
	public static Dialog showProcessDialog(Context context, String title, String msg, PDialogCallback dialogCallback, int dialogFlag) {
		Dialog dialog = null;
		if (context != null) {

			// sDialogCode is shared by every dialog in this class. Callbacks read it when they
			// fire, not when they are created, so they report whatever flag was set most recently.
			// closeDialog() resets sDialogCode to 0 when it dismisses a showing dialog, so the
			// flag is assigned after it.
			closeDialog(context);
			sDialogCode = dialogFlag;

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			// The message is shown in the inflated layout's pg_message view instead of the
			// builder's message area.
			builder.setMessage(null);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout view = (LinearLayout) inflater.inflate(
					R.layout.progress_dialog_view, null);
			TextView msgView = (TextView) view
					.findViewById(R.id.pg_message);
			msgView.setText(msg);
			builder.setView(view);
			dialog = builder.create();
			// Registered before show so that a later closeDialog for this context can find it.
			sDialogMap.put(context.toString(), dialog);
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Same progress layout as showProcessDialog, but setCancelable(false) stops BACK and outside
	 * touches from closing it. Only closeDialog or other code that dismisses it can close it.
	 */
	public static Dialog showNoCancelDialog(Context context, String title, String msg, PDialogCallback dialogCallback, int dialogFlag) {
		Dialog dialog = null;
		if (context != null) {

			closeDialog(context);
			sDialogCode = dialogFlag;

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(null);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout view = (LinearLayout) inflater.inflate(
					R.layout.progress_dialog_view, null);
			TextView msgView = (TextView) view
					.findViewById(R.id.pg_message);
			msgView.setText(msg);
			builder.setView(view);
			dialog = builder.create();
			sDialogMap.put(context.toString(), dialog);
			dialog.setCancelable(false);
			dialog.show();
		}
		return dialog;
	}

	public static Dialog showDialog(Context context, String title, String msg, View view, PDialogCallback dialogCallback, int dialogFlag, String positiveButton, String negativeButton) {
		Dialog dialog = null;
		// Both context and callback are required. Without either, null is returned and nothing is
		// shown or closed.
		if (context == null || dialogCallback == null) return dialog;

		closeDialog(context);
		sDialogCode = dialogFlag;

		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setView(view);
		// A button is added only for a non-null, non-empty label. For example, positive "OK" with
		// negative "" gives a single button, and two empty labels give no buttons.
		if (positiveButton != null && !"".equals(positiveButton)) {
			builder.setPositiveButton(positiveButton, getOnClickListener(dialogCallback, view));
		}
		if (negativeButton != null && !"".equals(negativeButton)) {
			builder.setNegativeButton(negativeButton, getOnClickListener(dialogCallback, view));
		}
		// builder.show() creates and shows the dialog, and the listeners below are attached to
		// that same instance afterwards.
		dialog = builder.show();
		dialog.setOnKeyListener(getOnKeyListener(dialogCallback, view));
		dialog.setOnDismissListener(getOnDissmissListener(dialogCallback, view));
		// A cancel, for example BACK when onDialogKey does not consume it, reaches the callback's
		// cancel and then, through the dismissal that follows, its onDismiss.
		dialog.setOnCancelListener(getOnCancelListener(dialogCallback, view));
		sDialogMap.put(context.toString(), dialog);
		return dialog;
	}

	/**
	 * The view passed to showDialog is handed back unchanged and may be null.
	 */
	private static OnCancelListener getOnCancelListener(final PDialogCallback dialogCallback, final View view) {
		return new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogCallback.cancel(sDialogCode, view);
			}
		};
	}

	private static OnClickListener getOnClickListener(final PDialogCallback dialogCallback, final View view) {
		return new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses before reporting the click, so the dismiss listener also runs. which
				// is the DialogInterface constant, for example BUTTON_POSITIVE (-1) or
				// BUTTON_NEGATIVE (-2).
				dialog.dismiss();
				dialogCallback.onDialogClick(sDialogCode, which, view);
			}
		};
	}

	private static OnKeyListener getOnKeyListener(final PDialogCallback dialogCallback, final View view) {
		return new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The callback's return value decides whether the key is consumed. Returning false
				// leaves default handling such as BACK-to-cancel in place.
				return dialogCallback.onDialogKey(sDialogCode, event, view);
			}
		};
	}

	private static OnDismissListener getOnDissmissListener(final PDialogCallback dialogCallback, final View view) {
		return new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Removes the mapping whose value is this dialog. If closeDialog already removed
				// it, this changes nothing.
				sDialogMap.values().remove(dialog);
				dialogCallback.onDismiss(sDialogCode, view);
			}
		};
	}

	/**
	 * Does nothing when the context has no entry. A null context throws NullPointerException at
	 * toString. The entry is removed even if its dialog is no longer showing.
	 */
	public static void closeDialog(Context context) {
		String key = context.toString();
		if (sDialogMap.containsKey(key)) {
			Dialog dialog = sDialogMap.get(key);
			sDialogMap.remove(key);
			if (dialog != null && dialog.getWindow() != null && dialog.isShowing()) {
				dialog.dismiss();
				sDialogCode = DEFAULT_FLAG_CODE;
			}
		}
	}

	/**
	 * Callbacks for dialogs from showDialog. Implementers must also provide onKey from
	 * OnKeyListener, but the listeners here call only the four methods below.
	 */
	public interface PDialogCallback extends OnKeyListener {
		/**
		 * dialog点击回调
		 * @param dialogFlag
		 * @param which
		 * @param view
		 */
		void onDialogClick(int dialogFlag, int which, View view);
		/**
		 * dialog按键回调
		 * @param dialogFlag
		 * @param event
		 * @param view
		 * @return
		 */
		boolean onDialogKey(int dialogFlag, KeyEvent event, View view);
		/**
		 * dialog被销毁时回调
		 * @param dialogFlag
		 * @param view
		 */
		void onDismiss(int dialogFlag, View view);
		/**
		 * dialog取消回调
		 * @param dialogFlag
		 * @param view
		 */
		void cancel(int dialogFlag, View view);
	}

	/**
	 * Separate from the outer class: the outer closeDialog never touches dialogMap, and this
	 * closeDialog never touches sDialogMap. Its listeners report the flag captured from the call
	 * that built the dialog, not a shared static.
	 */
	public static class GateWayDialog {
		private static final String TAG = DialogCreater.class.getSimpleName();

		/**
		 * Value closeDialog passes to setDialogFlag after it dismisses a showing dialog.
		 */
		public static final int DEFAULT_FLAG_CODE = 0;

		/**
		 * 进度框超时
		 */
		public static final int LOGIC_SERVICE_TIMEOUT = 2000;

		/**
		 * 提示框 一个按钮
		 */
		public static final int ONE_BUTTON = 1;

		/**
		 * 提示框 两个按钮
		 */
		public static final int TWO_BUTTON = 2;

		/**
		 * 提示框 三个按钮
		 */
		public static final int THREE_BUTTON = 3;

		/**
		 * Keys are context.toString(). The map holds strong references to dialogs until
		 * closeDialog() removes them or they are dismissed.
		 */
		private static HashMap<String, Dialog> dialogMap = new HashMap<String, Dialog>();

		/**
		 * Last flag stored by a showDialog variant, setDialogFlag or closeDialog. The listeners
		 * never read it.
		 */
		private static int dialogFlag = DEFAULT_FLAG_CODE;

		/**
		 * Returns the map itself, so changes the caller makes are seen by getDialog and
		 * closeDialog.
		 */
		public static HashMap<String, Dialog> getDialogMap() {
			return dialogMap;
		}

		public static void setDialogFlag(int mDialogFlag) {
			dialogFlag = mDialogFlag;
		}

		/**
		 * Returns null when nothing is registered for the context.
		 */
		public static Dialog getDialog(Context mContext){
			String key = mContext.toString();
			if(!dialogMap.containsKey(key)){
				return null;
			}

			return dialogMap.get(key);
		}

		/**
		 * 获取对应的对话框标记
		 */
		public static int getDialogFlag() {
			return dialogFlag;
		}

		/**
		 * Does not call closeDialog, so a dialog already stored for the same context loses its
		 * entry but stays on screen. No dismiss listener is attached, so this entry stays until
		 * closeDialog runs. A null dialog is ignored.
		 */
		public static void showDialog(final Context mContext, Dialog mDialog){
			if(mDialog != null){
				String key = mContext.toString();
				if (dialogMap != null) {
					dialogMap.put(key, mDialog);
				}
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}

		/**
		 * @param mContext
		 * @param mTitle
		 * @param mMsg
		 * @param callback
		 * @param dialogFlag
		 * @param bNum   (1,2,3)：一个按钮，两个按钮，三个按钮
		 */
		public static void showDialog(final Context mContext, String mTitle, String mMsg, final IDialogCallback callback, int dialogFlag, int bNum) {

			// A null callback throws before any state changes.
			if (callback == null) {
				throw new RuntimeException("callback is null!");
			}
			// Stored before closeDialog, which resets it to DEFAULT_FLAG_CODE when it dismisses a
			// showing dialog. So getDialogFlag afterwards returns this flag only if no tracked
			// dialog was showing.
			DialogCreater.GateWayDialog.dialogFlag = dialogFlag;
			closeDialog(mContext);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// dialogFlag here is the method parameter captured for this dialog, so later
					// calls that change the static field do not affect what this dialog reports.
					// dialogView is null because this variant has no custom view.
					callback.processDialog(dialogFlag, null, which);
				}
			};
			OnKeyListener onKeyListener = new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean ret = false;
					// Consumes BACK and SEARCH so neither key cancels the dialog. Other keys keep
					// default handling.
					if(KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode){
						ret = true;
					}
					return ret;
				}
			};
			OnDismissListener dismissListener = new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogMap.values().remove(dialog);
					callback.onDismiss(dialogFlag);
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
					.setTitle(mTitle).setMessage(mMsg);
			// Values outside 1 to 3 are refused; 3 gives the same two buttons as 2.
			if (bNum < ONE_BUTTON || THREE_BUTTON < bNum) {
				throw new RuntimeException("parameter bNum is error!");
			}
			// bNum 1 gives only the system OK label, and 2 or more also add Cancel. Both buttons
			// share one listener, so processDialog can tell them apart only by which.
			if (ONE_BUTTON <= bNum) {
				builder.setPositiveButton(mContext.getResources().getString(android.R.string.ok), listener);
			}
			if (TWO_BUTTON <= bNum) {
				builder.setNegativeButton(mContext.getResources().getString(android.R.string.cancel), listener);
			}
			AlertDialog dialog = builder.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(onKeyListener);
			dialog.setOnDismissListener(dismissListener);
			dialogMap.put(mContext.toString(), dialog);
		}

		/**
		 * @param mContext
		 * @param mTitle
		 * @param mMsg
		 * @param callback
		 * @param onKeyListener
		 * @param dialogFlag
		 * @param bNum   (1,2,3)：一个按钮，两个按钮，三个按钮
		 */
		public static void showDialog(Context mContext, String mTitle, String mMsg , final IDialogCallback callback, final OnKeyListener onKeyListener, int dialogFlag, int bNum) {

			if (callback == null) {
				throw new RuntimeException("callback is null!");
			}
			DialogCreater.GateWayDialog.dialogFlag = dialogFlag;
			closeDialog(mContext);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.processDialog(dialogFlag, null, which);
				}
			};
			OnDismissListener dismissListener = new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogMap.values().remove(dialog);
					callback.onDismiss(dialogFlag);
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
					.setTitle(mTitle).setMessage(mMsg);
			// The bNum check runs after closeDialog, so an out-of-range value still closes the
			// context's current dialog before throwing.
			if (bNum < ONE_BUTTON || THREE_BUTTON < bNum) {
				throw new RuntimeException("parameter bNum is error!");
			}
			if (ONE_BUTTON <= bNum) {
				builder.setPositiveButton(mContext.getResources().getString(android.R.string.ok), listener);
			}
			if (TWO_BUTTON <= bNum) {
				builder.setNegativeButton(mContext.getResources().getString(android.R.string.cancel), listener);
			}
			AlertDialog dialog = builder.show();
			// A caller's key listener replaces this default. The default consumes every key except
			// HOME, so BACK cannot cancel the dialog.
			dialog.setOnKeyListener(onKeyListener != null ? onKeyListener : new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean ret = true;
					if(KeyEvent.KEYCODE_HOME==keyCode)
					{
						ret = false;
					}
					return ret;
				}
			});
			dialog.setOnDismissListener(dismissListener);
			dialog.setCanceledOnTouchOutside(false);
			dialogMap.put(mContext.toString(), dialog);
		}

		/**
		 * Takes caller labels instead of bNum. A null label omits that button, and an empty label
		 * falls back to the system OK or Cancel string. For example, positive "" with negative
		 * null gives a single OK button.
		 */
		public static void showDialog(final Context mContext, String mTitle, String mMsg , final IDialogCallback callback,final OnKeyListener onKeyListener, int dialogFlag, String positiveButton, String negativeButton) {

			if (callback == null) {
				throw new RuntimeException("callback is null!");
			}
			DialogCreater.GateWayDialog.dialogFlag = dialogFlag;
			closeDialog(mContext);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.processDialog(dialogFlag, null, which);
				}
			};
			// Without a caller listener, BACK and SEARCH are consumed as in the bNum variant.
			OnKeyListener defOnKeyListener = onKeyListener != null ? onKeyListener : new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean ret = false;
					if(KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode){
						ret = true;
					}
					return ret;
				}
			};
			OnDismissListener dismissListener = new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogMap.values().remove(dialog);
					callback.onDismiss(dialogFlag);
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(mTitle).setMessage(mMsg);
			if (positiveButton != null) {
				builder.setPositiveButton("".equals(positiveButton) ? mContext.getResources().getString(android.R.string.ok) : positiveButton, listener);
			}
			if (negativeButton != null) {
				builder.setNegativeButton("".equals(negativeButton) ? mContext.getResources().getString(android.R.string.cancel) : negativeButton, listener);
			}
			AlertDialog dialog = builder.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(defOnKeyListener);
			dialog.setOnDismissListener(dismissListener);
			dialogMap.put(mContext.toString(), dialog);
		}

		/**
		 * @param mContext
		 * @param mTitle
		 * @param callback
		 * @param onKeyListener
		 * @param dialogFlag
		 */
		public static Dialog showDialog(Context mContext, String mTitle,
				View dialogView, final IDialogCallback callback,
				final OnKeyListener onKeyListener, int dialogFlag, String positiveButton, String negativeButton) {

			// Shows dialogView with no message and returns the dialog. Unlike the text variant
			// with labels, an empty label here omits the button rather than falling back to a
			// system string.
			if (callback == null) {
				throw new RuntimeException("callback is null!");
			}
			DialogCreater.GateWayDialog.dialogFlag = dialogFlag;
			closeDialog(mContext);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Passes the custom view back so the callback can reach its content.
					callback.processDialog(dialogFlag, dialogView, which);
				}
			};
			OnDismissListener dismissListener = new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogMap.values().remove(dialog);
					callback.onDismiss(dialogFlag);
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
					.setTitle(mTitle)
					.setView(dialogView);
			if (positiveButton != null && !"".equals(positiveButton)) {
				builder.setPositiveButton(positiveButton, listener);
			}
			if (negativeButton != null && !"".equals(negativeButton)) {
				builder.setNegativeButton(negativeButton, listener);
			}
			AlertDialog dialog = builder.show();
			// With no caller listener, no key listener is set. Default handling then applies, and
			// BACK cancels the dialog, which runs the dismiss listener.
			if (onKeyListener != null) {
				dialog.setOnKeyListener(onKeyListener);
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(dismissListener);
			dialogMap.put(mContext.toString(), dialog);
			return dialog;
		}

		public static void showDialog(Context mContext, String mTitle,
				View dialogView, final IDialogCallback callback,
				int dialogFlag, String positiveButton, String negativeButton) {
			// Passes no key listener and discards the returned dialog.
			showDialog(mContext, mTitle, dialogView, callback, null, dialogFlag, positiveButton, negativeButton);
		}

		/**
		 * View-based counterpart of the bNum text variant. It sets no key listener, so default key
		 * handling applies.
		 */
		public static void showDialog(Context mContext, String mTitle,
									  View dialogView, final IDialogCallback callback, int dialogFlag,int bNum) {

			if (callback == null) {
				throw new RuntimeException("callback is null!");
			}
			DialogCreater.GateWayDialog.dialogFlag = dialogFlag;
			closeDialog(mContext);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.processDialog(dialogFlag, dialogView, which);
				}
			};
			OnDismissListener dismissListener = new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogMap.values().remove(dialog);
					callback.onDismiss(dialogFlag);
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
					.setTitle(mTitle).setView(dialogView);
			if (bNum < ONE_BUTTON || THREE_BUTTON < bNum) {
				throw new RuntimeException("parameter bNum is error!");
			}
			if (ONE_BUTTON <= bNum) {
				builder.setPositiveButton(mContext.getResources().getString(android.R.string.ok), listener);
			}
			if (TWO_BUTTON <= bNum) {
				builder.setNegativeButton(mContext.getResources().getString(android.R.string.cancel), listener);
			}
			AlertDialog dialog = builder.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(dismissListener);
			dialogMap.put(mContext.toString(), dialog);
		}

		/**
		 * 显示进度条，在60秒内未收到响应消息，将发送LOGIC_SERVICE_TIMEOUT消息 <p>
		 *
		 * @param mTitle
		 * @param mMsg
		 * @param callback
		 * @param dialogFlag
		 */
		public static void showProgressDialog(Context mContext, String mTitle, String mMsg, IDialogCallback callback, int dialogFlag) {
			// Uses a 60-second timeout, no key listener, no Handler and msgFlag 0. On timeout the
			// dialog is dismissed, but no message is forwarded.
			showProgressDialog(mContext, mTitle, mMsg, callback, null, dialogFlag, 60, null);
		}

		public static void showProgressDialog(Context mContext, String mTitle, String mMsg, IDialogCallback callback, OnKeyListener onKeyListener, int dialogFlag) {
			showProgressDialog(mContext, mTitle, mMsg, callback, onKeyListener, dialogFlag, 60, null);
		}

		public static void showProgressDialog(Context mContext, String mTitle, String mMsg, IDialogCallback callback, OnKeyListener onKeyListener, int dialogFlag, Handler handler) {
			showProgressDialog(mContext, mTitle, mMsg, callback, onKeyListener, dialogFlag, 60, handler);
		}

		public static void showProgressDialog(Context mContext, String mTitle, String mMsg, IDialogCallback callback, int dialogFlag, Handler handler) {
			showProgressDialog(mContext, mTitle, mMsg, callback, null, dialogFlag, 60, handler);
		}

		/**
		 * 显示进度条，在timeOut(秒)内未收到响应消息，将发送LOGIC_SERVICE_TIMEOUT消息 <p>
		 *
		 * @param mTitle
		 * @param mMsg
		 * @param callback
		 * @param dialogFlag
		 * @param timeOut
		 */
		public static void showProgressDialog(Context mContext, String mTitle, String mMsg, IDialogCallback callback, OnKeyListener onKeyListener, int dialogFlag, int timeOut, Handler handler) {
			// Uses msgFlag 0, so a forwarded timeout message carries arg1 0.
			showProgressDialog(mContext, mTitle, mMsg, callback, onKeyListener, dialogFlag, timeOut, handler, 0);
		}

		/**
		 * Unlike the showDialog variants, a null callback is allowed here and the static
		 * dialogFlag is not updated. The callback receives the parameter instead.
		 */
		public static void showProgressDialog(Context mContext, String mTitle, String mMsg, IDialogCallback callback, OnKeyListener onKeyListener, int dialogFlag, int timeOut, Handler handler, int msgFlag) {
			// Created on every call and cancelled by the dismiss listener, whether or not a task
			// was scheduled.
			final Timer timer = new Timer();

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(null);
			builder.setTitle(mTitle);
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout view = (LinearLayout) inflater.inflate(
					R.layout.progress_dialog_view, null);
			TextView messageView = (TextView) view
					.findViewById(R.id.pg_message);
			messageView.setText(mMsg);
			builder.setView(view);

			final Dialog progressDialog = builder.create();
			progressDialog.setCanceledOnTouchOutside(false);

			@SuppressLint("HandlerLeak")
			final Handler mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						// LOGIC_SERVICE_TIMEOUT is the message code on both the internal handler
						// and the caller's handler.
						case LOGIC_SERVICE_TIMEOUT:
							if (progressDialog != null && progressDialog.isShowing()) {
								// Dismissing here also triggers dismissListener, which cancels the
								// timer and calls callback.onDismiss.
								progressDialog.dismiss();
							}
							if (handler != null) {
								// arg1 carries msgFlag when it is positive, otherwise 0. For
								// example, msgFlag 5 gives arg1 5, and msgFlag -1 gives arg1 0.
								// arg2 is always 0.
								Message msgUI = handler.obtainMessage(LOGIC_SERVICE_TIMEOUT,msgFlag > 0 ? msgFlag : 0, 0);
								handler.sendMessage(msgUI);
							}
							break;
					}
				}
			};
			// A timeOut of zero or less schedules nothing, so the dialog stays until dismissed
			// some other way. The delay is in milliseconds: timeOut 60 gives 60000. Above 2147483
			// seconds the int product overflows to a negative delay, which Timer.schedule rejects.
			if (timeOut > 0) {
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = LOGIC_SERVICE_TIMEOUT;
						mHandler.sendMessage(msg);
					}
				}, timeOut * 1000);
			}

			OnDismissListener dismissListener = new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogMap.values().remove(dialog);
					if (timer != null) {
						// Cancelling stops a pending timeout, so a dialog dismissed early by BACK
						// or closeDialog never reaches the caller's handler.
						timer.cancel();
					}
					if (callback != null) {
						callback.onDismiss(dialogFlag);
					}
				}
			};
			// Closing the previous dialog happens after building but before registering, so the
			// entry removed is the old one and not the new one.
			closeDialog(mContext);
			// The default dismisses the dialog on BACK and consumes the key. That dismissal runs
			// dismissListener and cancels the timer. Other keys are not consumed.
			progressDialog.setOnKeyListener(onKeyListener != null ? onKeyListener : new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					boolean result = false;
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						dialog.dismiss();
						result = true;
					}
					return result;
				}
			});
			progressDialog.setOnDismissListener(dismissListener);
			progressDialog.setCanceledOnTouchOutside(false);
			// Registered before show so closeDialog can reach it as soon as it is visible.
			dialogMap.put(mContext.toString(), progressDialog);
			progressDialog.show();
		}

		/**
		 * button is the DialogInterface constant for the pressed button, for example
		 * BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2). dialogView is null for text-only dialogs.
		 */
		public interface IDialogCallback {
			/**
			 * @param dialogFlag
			 * @param button       ：button 添加按钮后标记的ID
			 */
			public void processDialog(int dialogFlag, View dialogView, int button);

			/**
			 * Called on each dismissal of a dialog built by the variants here, including
			 * dismissals from closeDialog, a button press or a timeout.
			 */
			public void onDismiss(int dialogFlag);

		}

		/**
		 * Plain holder pairing a button id with its label, with public mutable fields.
		 */
		public static class DialogButton {
			public int mButtonId;
			public String mButtonValue;

			public DialogButton(int buttonId, String buttonValue) {
				this.mButtonId = buttonId;
				this.mButtonValue = buttonValue;
			}
		}

		/**
		 * Removes the entry even when its dialog is no longer showing. The flag is reset only when
		 * a showing dialog is dismissed here, and that dismissal still runs the dialog's dismiss
		 * listener and callback.
		 */
		public static void closeDialog(Context mContext) {
			String key = mContext.toString();
			if (dialogMap.containsKey(key)) {
				Dialog dialog = dialogMap.get(key);
				dialogMap.remove(key);
				if (dialog != null && dialog.getWindow() != null && dialog.isShowing()) {
					dialog.dismiss();
					setDialogFlag(DEFAULT_FLAG_CODE);
				}
			}
		}

		/**
		 * Uses reflection to write flag into a field named mShowing declared on the dialog's
		 * direct superclass, which is Dialog for an AlertDialog. Any failure is ignored without
		 * notice, such as the field being absent there, a null dialog, or a null flag.
		 */
		public static void setShowing(Dialog dialog, Boolean flag) {
			try {
				Field field = null;
				Class<?> superClass = dialog.getClass().getSuperclass();
				if (superClass != null) {
					field = superClass.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, flag);
				}
			} catch (Exception ex) {
			}
		}
	}

}
