/*
 * Process-wide singleton, created eagerly, that shares one DeviceInfo with the stat pipeline and
 * works out the directory where unsent stat records are cached.
 */
package com.peldavex.sdk.stat.core;

import com.peldavex.sdk.stat.util.StorageUtil;

import java.io.File;

public class StatEnvironment {
	public static final int MAX_RETRY_COUNT = 6;
	static final StatEnvironment INSTANCE = new StatEnvironment();
	private DeviceInfo phoneInfo;
	private String basePath;
	public static final String STAT_DIR = "K3DX" + File.separator + "stat";

	public static StatEnvironment getInstance() {
		return INSTANCE;
	}

	public void setPhoneInfo(DeviceInfo phoneInfo) {
		this.phoneInfo = phoneInfo;
	}

	public DeviceInfo getPhoneInfo() {
		return phoneInfo;
	}

	/**
	 * Needs phoneInfo with a context set. Returns <external>/K3DX/stat/<package name>, creating it
	 * when absent, or null when external storage is not mounted, in which case refreshToDisk and
	 * getDiskOldStat skip disk work.
	 */
	public String getCachePath(){
		String packageName = phoneInfo.getContext().getPackageName();

		String dirTemp = STAT_DIR+File.separator + packageName;
		if (StorageUtil.isExternalStorageMounted()) {
			String fullPath = StorageUtil.getExternalStoragePath() + File.separator + dirTemp;
			File file = new File(fullPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			return fullPath;
		}
		return null;
	}

}
