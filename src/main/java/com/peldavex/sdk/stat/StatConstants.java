/*
 * Numeric type codes for legacy, regular and device stat records, plus the stats server base URL.
 */
package com.peldavex.sdk.stat;

public class StatConstants {

	public static final int TYPE_LEGACY = 999;
	public static final int TYPE_STAT = 1000;
	public static final int TYPE_DEVICE_STAT = 1001;

    public static final String STAT_SERVER_URL = "http://api.example:8091/k3dxapi";
}
