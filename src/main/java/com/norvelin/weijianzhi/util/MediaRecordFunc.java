/*
 * Process-wide singleton that records microphone audio as AMR narrowband to the single path given
 * by AudioFileFunc.getAMRFilePath. startRecordAndFile checks storage and the isRecord flag, then
 * creates, configures, prepares and starts a MediaRecorder. stopRecordAndFile stops and releases
 * it. Every recording targets that same path, and getRecordFileSize reads that file's size.
 */
package com.norvelin.weijianzhi.util;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音(AMR), 文件写到 AudioFileFunc.getAMRFilePath(). 结果码见 ErrorCode.
 */
public class MediaRecordFunc {

	private static MediaRecordFunc mInstance;
	private MediaRecorder mMediaRecorder;
	private boolean isRecord = false;

	private MediaRecordFunc() {
	}

	public synchronized static MediaRecordFunc getInstance() {
		if (mInstance == null) {
			mInstance = new MediaRecordFunc();
		}
		return mInstance;
	}

	public int startRecordAndFile() {
		if (!AudioFileFunc.isSdcardExit()) {
			return ErrorCode.E_NOSDCARD;
		}
		if (isRecord) {
			return ErrorCode.E_STATE_RECODING;
		}
		String path = AudioFileFunc.getAMRFilePath();
		// Creates any missing parent directories so that prepare can open the output file.
		new File(path).getParentFile().mkdirs();
		mMediaRecorder = new MediaRecorder();
		// Source, output format and encoder are set in this order, as MediaRecorder requires,
		// before setOutputFile and prepare.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setOutputFile(path);
		try {
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			Misc.warning("RECORD", e);
			// A failed prepare or start releases the recorder, and isRecord stays false so a later
			// call can try again.
			mMediaRecorder.release();
			mMediaRecorder = null;
			return ErrorCode.E_UNKOWN;
		}
		isRecord = true;
		return ErrorCode.SUCCESS;
	}

	public void stopRecordAndFile() {
		if (mMediaRecorder != null) {
			// isRecord is cleared before stop, so a failing stop still leaves the object ready for
			// a new start.
			isRecord = false;
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// 录音时间太短时 stop 会失败, 文件无效
				Misc.warning("RECORD", e);
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * 录音文件的大小, 没有文件时为 -1.
	 */
	public long getRecordFileSize() {
		return AudioFileFunc.getFileSize(AudioFileFunc.getAMRFilePath());
	}
}
