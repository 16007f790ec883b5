/*
 * Reports whether shared external storage is mounted, comparing the state string
 * case-insensitively.
 */
package com.peldavex.mobile.config3d;

import android.os.Environment;

public final class ExternalStorage {
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED);
	}
}
