/*
 * Stores the view point and nav flag under the keys viewpoint and navflag in
 * K3DX/config/.3d.properties on external storage, creating the folders and file on first use.
 * Every read reloads the file and falls back to defaults. Every write rewrites the whole file from
 * the in-memory properties, so the other key keeps whatever was last loaded or set. Without
 * mounted storage nothing is read or written.
 */
package com.peldavex.mobile.config3d;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;
import java.util.Set;

// 使用properties替代nvram记录初始3D视角。
public final class PropertyConfig {

	private String filePath = "K3DX" + File.separator + "config";
	private File configFile;
	private Properties properties;
	/**
	 * Set only when a load succeeds. The write methods check it, so they do nothing while storage
	 * is unmounted or until a load has worked.
	 */
	private Set entries;

	public PropertyConfig() {
		if (ExternalStorage.isExternalStorageMounted()) {
			String sd = ExternalStorage.isExternalStorageMounted() ? Environment
					.getExternalStorageDirectory().getAbsolutePath() : null;
			filePath = sd + File.separator + filePath;
			configFile = new File(filePath);
			if (!configFile.exists()) {
				configFile.mkdirs();
			}
			filePath = filePath + File.separator + ".3d.properties";
			configFile = new File(filePath);
			if (!configFile.exists()) {
				try {
					configFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			load();
		}

	}

	private void load() {
		// A fresh Properties on every call drops anything that was not yet saved to the file.
		properties = new Properties();
		// 外部存储未挂载时没有配置文件，使用默认值
		if (configFile == null) {
			return;
		}
		InputStream in;
		try {
			in = new FileInputStream(configFile);
			properties.load(in);
			entries = properties.entrySet();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final int readNavFlag() {
		load();
		int f = 0;
		try {
			// A missing key gives 0, and unparsable text such as "abc" also gives 0.
			f = Integer.parseInt(properties.getProperty("navflag", "0"));
		} catch (Exception e) {
			f = 0;
		}
		return f;
	}

	public final void writeNavFlag(int flag) {
		if (entries != null) {
			properties.setProperty("navflag", flag + "");
			OutputStream out = null;
			try {
				out = new FileOutputStream(new File(filePath));
				properties.store(out, "EXAMPLE:" + new Date());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public final void writeViewPoint(ViewPoint vp) {
		int v = 0;
		// VP02 stores 1; every other value, VP01 included, stores 0.
		switch (vp) {
		case VP02:
			v = 1;
			break;
		default:
			break;
		}
		if (entries != null) {
			properties.setProperty("viewpoint", v + "");
			OutputStream out = null;
			try {
				out = new FileOutputStream(new File(filePath));
				properties.store(out, "EXAMPLE:" + new Date());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public final ViewPoint readViewPoint() {
		load();
		int v = 1;
		try {
			// Only 0 maps to VP01. A missing key, "5" or unparsable text all end as VP02.
			v = Integer.parseInt(properties.getProperty("viewpoint", "1"));
		} catch (Exception e) {
			v = 1;
		}
		if (v == 0) {
			return ViewPoint.VP01;
		} else {
			return ViewPoint.VP02;
		}
	}

}
