/*
 * Orders files so directories come before plain files, and sorts by name, ignoring case, within
 * each group.
 */
package com.norvelin.weijianzhi.file.utils;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File>{

	@Override
	public int compare(File f1, File f2) {

		if(f1.isDirectory()&&f2.isDirectory())
			return f1.getName().compareToIgnoreCase(f2.getName());
		else if(f1.isDirectory()&&f2.isFile())
			return -1;
		else if(f1.isFile()&&f2.isDirectory())
			return 1;
		else
			return f1.getName().compareToIgnoreCase(f2.getName());
	}

}
