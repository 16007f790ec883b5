/*
 * Holds film calibration values as public fields and mirrors the stored keys in a string map. get
 * prefers the attached PropertyStore and falls back to the map, while set updates both.
 */
package com.mobile.sdk.configuration;

import java.io.Serializable;
import java.util.HashMap;

public class FilmParameter implements ParameterSource, Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<String, String> map;
	private PropertyStore configWR;

	public float slant;
	public float pitch;
	public float ctview;
	public int filmType;
	public float vod;
	public String eid;
	public String id;
	public int enable;
	public float rgbmod;
	public int fps;



	public FilmParameter() {
		super();
		map = new HashMap<String, String>();
	}

	/**
	 * Returns the map field itself, so a caller that changes it alters what get returns when the
	 * store lacks a key.
	 */
	protected HashMap<String, String> getMap() {
		return map;
	}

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
		String str = "slant:" + slant + " " + pitch;
		return str;
	}

}
