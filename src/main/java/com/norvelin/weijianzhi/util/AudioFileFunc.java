/*
 * Builds absolute paths for audio files under the external storage root and reports file sizes.
 * Each path getter returns an empty string when storage is not mounted, so callers should check
 * for that before opening the path. The size helper returns -1 for a missing file.
 */
package com.norvelin.weijianzhi.util;

import android.os.Environment;

import java.io.File;

public class AudioFileFunc {
	
	public final static int AUDIO_INPUT=1;
	public final static int AUDIO_SAMPLE_RATE=44100;   //44.1KHz,普遍使用的频率
	private final static String AUDIO_RAW_FILENAME="RawAudiowav.pcm";
	private final static String AUDIO_WAV_FILENAME="weijianzhi/Record/FinalAudio_wav.pcm";
	public final static String AUDIO_AMR_FILENAME="weijianzhi/Record/FinalAudio.amr";
	public final static String AUDIO_AMR_FILEFOLDER="weijianzhi/Record/";

	/**
	 * True only when the state is exactly MEDIA_MOUNTED, so a read-only mount also counts as
	 * unavailable.
	 */
	public static boolean isSdcardExit(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

//	获取原始文件
	public static String getRawFilePath(){
		// Stays empty unless storage is mounted; the same pattern is repeated in the WAV and AMR
		// getters below.
		String mAudioRawPath="";
		if(isSdcardExit()){
			String fileBasePath=Environment.getExternalStorageDirectory().getAbsolutePath();
			mAudioRawPath=fileBasePath+"/"+AUDIO_RAW_FILENAME;
		}

		return mAudioRawPath;
	}

    //获取wav文件


	public static String getWavFilePath(){
		String mAudioWavPath="";
		if(isSdcardExit()){
			String fileBasePath=Environment.getExternalStorageDirectory().getAbsolutePath();
			mAudioWavPath=fileBasePath+"/"+AUDIO_WAV_FILENAME;
		}
		return mAudioWavPath;
	}

	//获取amr文件


	public static String getAMRFilePath(){
		String mAudioAMRPath="";
		if(isSdcardExit()){
			String fileBasePath=Environment.getExternalStorageDirectory().getAbsolutePath();
			mAudioAMRPath=fileBasePath+"/"+AUDIO_AMR_FILENAME;
		}
		return mAudioAMRPath;

	}

//获取文件大小，文件不存在时返回-1
	public static long getFileSize(String filePath){
		File mFile=new File(filePath);
		// -1 keeps a missing file apart from an existing empty file, which returns 0.
		if(!mFile.exists())
			return -1;
		return mFile.length();
	}
}
