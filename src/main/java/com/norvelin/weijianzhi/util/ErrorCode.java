/*
 * Maps the recording result codes returned by MediaRecordFunc.startRecordAndFile to user-facing
 * messages; E_UNKOWN and any unlisted code share the microphone message through the default
 * branch.
 */
package com.norvelin.weijianzhi.util;

import android.content.Context;

/**
 * 录音的结果码(MediaRecordFunc)与提示文字.
 */
public class ErrorCode {

	public final static int SUCCESS = 1000;
	public final static int E_NOSDCARD = 1001;
	public final static int E_STATE_RECODING = 1002;
	public final static int E_UNKOWN = 1003;

	public static String getErrorInfo(Context vContext, int vType) {
		switch (vType) {
		case SUCCESS:
			return "成功";
		case E_NOSDCARD:
			return "没有存储卡，无法录音";
		case E_STATE_RECODING:
			return "正在录音中，请先停止录音";
		default:
			return "无法录音，请检查麦克风";
		}
	}
}
