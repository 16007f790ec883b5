/*
 * Holds eye-tracking values as public fields plus a string map. Key lookups prefer a backing
 * PropertyStore when one is attached.
 */
package com.mobile.sdk.configuration;

import java.io.Serializable;
import java.util.HashMap;

public class EyeParameter implements ParameterSource, Serializable {

	private static final long serialVersionUID = 1L;
	private HashMap<String, String> map;
	private PropertyStore configWR;

	@Deprecated
	public int ArcMode;
	public float CameraX;
	public float CameraY;
	public float PitchA;
	public float PitchB;
	public float Slant;
	public float Period;
	public float DistanceX;
	public float Offset;
    public String arcMode;


    public EyeParameter() {
		super();
		map = new HashMap<String, String>();
	}

	public int getEc() {
		return ec;
	}

	public void setEc(int ec) {
		this.ec = ec;
	}

	public int ec;



	/**
	 * Reads the attached store first and falls back to the local map only when the store has no
	 * value, which includes the case where the store is not loaded.
	 */
	@Override
	public String get(String key) {
		String value = null;
		if (configWR != null) {
			value = configWR.getProperty(key);
		}
		if (value == null) {
			value = map.get(key);
		}
		return value;
	}

	/**
	 * Writes to the map and, if a store is attached, to the store as well, so a later store save
	 * persists the value.
	 */
	@Override
	public void set(String key, String value) {
		map.put(key, value);
		if (configWR != null) {
			configWR.setProperty(key, value);
		}
	}

	protected void setConfigWR(PropertyStore store) {
		configWR = store;
	}

	@Override
	public String toString() {
		return CameraX + " " + Slant + " " + PitchA;
	}

	public int eyetrackDebug;

	public int getEyetrackDebug() {
		return eyetrackDebug;
	}

	public void setEyetrackDebug(int eyetrackDebug) {
		this.eyetrackDebug = eyetrackDebug;
	}
}
