/*
 * Reports whether external storage is mounted and returns its directory or absolute path.
 */
package com.peldavex.sdk.stat.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {
  private StorageUtil() {
  }

  public static boolean isExternalStorageMounted() {
	return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
  }

  public static File getExternalStorageDir() {
	return Environment.getExternalStorageDirectory();
  }

  public static String getExternalStoragePath() {
	String path = null;

	// The path stays null unless the state equals MEDIA_MOUNTED, ignoring case.
	if (isExternalStorageMounted()) {
	  File dir = getExternalStorageDir();

	  path = dir.getAbsolutePath();
	}

	return path;
  }

}
