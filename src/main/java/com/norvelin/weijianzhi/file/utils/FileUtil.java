/*
 * Sorts file arrays with FileComparator and copies a single file or a whole directory tree,
 * walking directories recursively. copy records its outcome in the static isSuccess, which
 * recursive calls also overwrite, and it returns that value. Destination paths are built by plain
 * string concatenation, so toPath should end with a separator.
 */
package com.norvelin.weijianzhi.file.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtil {
	private static final String TAG = FileUtil.class.getSimpleName();
	
    public static File[] sort(File[] files)
    {
    	// Arrays.asList is backed by the given array, so sorting the list also reorders the
    	// caller's array in place; the returned array is a separate copy.
    	List<File> fileList = Arrays.asList(files);
    	Collections.sort(fileList, new FileComparator());
    	return fileList.toArray(new File[fileList.size()]);
    }
    
	static boolean isSuccess = false;
	/** 复制文件
	* @param fromPath String原文件路径
	* @param toPath String复制后路径
	* @return boolean
	*/
	public static boolean copy(String fromPath, String toPath) throws IOException {
	    File fromFile  = new File(fromPath);
	    if (!fromFile.exists()) {
	    	isSuccess  = false;
	    }
	    File toFile = new File(toPath);
	    if (!toFile.exists()) {
	    	// mkdir creates only the last path level, so the parent of toPath must already exist.
	    	toFile.mkdir();
	    }

	    if (fromFile.isFile()) {
	    	// Example: copying "/a/x.txt" to "/b/" writes "/b/x.txt". A missing source is neither
	    	// a file nor a directory, so it returns false.
	    	isSuccess = copyFile(fromFile.getAbsolutePath(), toPath + fromFile.getName());
	    } else if (fromFile.isDirectory()) {
	    	File[] file = fromFile.listFiles();
	    	boolean allCopied = true;
	    	for(File f : file){
	    		if(f.isDirectory()){
	    			allCopied &= copy(f.getAbsolutePath() + "/", toPath + f.getName() + "/");
	    		}else{
	    			allCopied &= copyFile(f.getAbsolutePath(), toPath + f.getName());
	    		}
	    	}
	    	isSuccess = allCopied;
	    }
	    
	    if (!isSuccess) {
	    	Log.d(TAG, "fail");
	    }
	    return isSuccess;
	}
	
	@SuppressWarnings("resource")
    private static boolean copyFile(String fromPath, String toPath) {
	    boolean isSuccess = true;
	    FileInputStream in = null;
	    FileOutputStream out = null;
	    try {
	        File fromFile  = new File(fromPath);
	        File toFile = new File(toPath);
	        in = new FileInputStream(fromFile);
	        out = new FileOutputStream(toFile);
	        // The loop writes only len bytes each time, because the last read can fill less than
	        // the 1024-byte buffer.
	        byte[] buffer = new byte[1024];
	        int len = 0;
	        while ((len = in.read(buffer)) != -1) {
	            out.write(buffer, 0, len);
	        }
	    } catch (FileNotFoundException e) {
	    	isSuccess = false;
	    	Log.e(TAG, "copyFile", e);
	    } catch (IOException e) {
	    	isSuccess = false;
	    	Log.e(TAG, "copyFile", e);
	    } finally {
	        // Streams are closed in finally even after a failed copy, and a failure while closing
	        // also marks the copy as failed.
	        try {
	            if (in != null) {
	                in.close();
	            }
	            if (out != null) {
	                out.close();
	            }
	        } catch (IOException e) {
	        	isSuccess = false;
	        	Log.e(TAG, "copyFile", e);
	        }

	    }
	    return isSuccess;
	}
}
