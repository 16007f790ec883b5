/*
 * Plain holder for calibration values decoded from a film code. source records which decoding path
 * filled it, and fields that path does not set stay zero or null.
 */
package com.mobile.sdk.configuration;

public class FilmCodeResult {
	public float slant;
	public float pitch;
	public float period;
	public float cview;
    public float offset;
	public String code;
    public String vod;
    public String source;
	public float faceWidth;
    public float kpf;
	public float distance;


	public int filmType;
	public float camX;
	public float camY;
	public float rgbMode;
	@Override
	public String toString() {
		String str = "slant:" + slant + " pitch:" + pitch + " cview:" + cview
				+ " distance:" + distance+" "+source;
		return str;
	}
}
