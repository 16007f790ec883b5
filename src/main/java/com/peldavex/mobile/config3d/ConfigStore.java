/*
 * Keeps the 3D view point in one byte of NvRamStore and mirrors it into PropertyConfig, while the
 * nav flag is kept only in PropertyConfig. The constructor loads the NvRamStore buffer, or seeds
 * it when empty. If that fails, failed is set and every later read falls back to the properties
 * file. Writes always go to both places.
 */
package com.peldavex.mobile.config3d;

import android.content.Context;
import android.util.Log;

import nvram.NvRamStore;

public final class ConfigStore {
	private Context context;
	private Byte[] data;
	private boolean failed;
	private NvRamStore store;
	private PropertyConfig propertyConfig;
	
	public ConfigStore(Context context) {
		this.context = context;
		if (this.context == null) {
			throw new IllegalArgumentException("Context is null");
		}
		propertyConfig = new PropertyConfig();
		initStore();
	}

	private void initStore() {
		try {
			if (store == null) {
				store = new NvRamStore(this.context);
			}
			data = store.readData();
			// Missing data or an empty first slot means nothing was stored yet, so a 32-byte
			// buffer is written and then read back to check that the store really holds it.
			if (data == null || data[0] == null) {
				Log.d("DataStore", "no store any data");
				data = new Byte[32];
				for (int i = 0; i < data.length; i++) {
					data[i] = (byte) 0;
				}
				// Slot 0 starts at 1, which readViewPoint maps to VP02.
				data[0] = (byte) 1;
				store.writeData(data);
				data = store.readData();
				if (data == null || data[0] == null) {
					// Still nothing after the write, so later calls skip NvRamStore entirely.
					failed = true;
				}
			}
		} catch (Exception e) {
			Log.d("DataStore", "has no nvrom");
			failed = true;
		}
	}

	public final ViewPoint readViewPoint() {
		if (!failed) {
			// Slot 0 holds 0 for VP01 or 1 for VP02. Any other value, or failed, reads the
			// properties file instead.
			Byte v = data[0];
			if (v != null) {
				if (v == 0) {
					return ViewPoint.VP01;
				} else if (v == 1) {
					return ViewPoint.VP02;
				}
			}
		}

		return propertyConfig.readViewPoint();
	}
	
	public final void writeNavFlag(int flag) {
		propertyConfig.writeNavFlag(flag);
	}

	public final void writeViewPoint(ViewPoint vp) {
		if (!failed) {
			if (vp == ViewPoint.VP01) {
				data[0] = (byte) 0;
			} else if (vp == ViewPoint.VP02) {
				data[0] = (byte) 1;
			}
			try {
				if (!store.writeData(data)) {
					Log.d("DataStore", "unable to store data:" + vp);
				}
			} catch (Exception e) {
				// ignore ;
			}
		}
		// Runs even after a failed NvRamStore write, so the properties file stays in step. A null
		// vp passes the checks above but makes the switch in PropertyConfig.writeViewPoint throw
		// NullPointerException.
		this.propertyConfig.writeViewPoint(vp);
	}

	public final int readNavFlag() {
		return this.propertyConfig.readNavFlag();
	}
	
}
