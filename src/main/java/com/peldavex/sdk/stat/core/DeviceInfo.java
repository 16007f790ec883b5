/*
 * Gathers the device and app facts that stat packets report: identifiers, package version,
 * language, location, screen metrics, build serial, and values read from property files on the
 * system and on external storage. Every Context-based value depends on setContext having been
 * called first. getDeviceId4, getMacAddress2, getLocation and getPackageName3 return null without
 * a context, while the other Context-based getters dereference it directly. Location is looked up
 * at most once per instance and the result is reused.
 */
package com.peldavex.sdk.stat.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.peldavex.mobile.crypto.UniqueIdGenerator;
import com.peldavex.sdk.stat.util.LocationUtil;
import com.peldavex.sdk.stat.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public final class DeviceInfo {
	private Context context;
	private LocationManager locationManager;
	/**
	 * Counts location lookups; getLocation stops after the first, so a lookup that found nothing
	 * is not repeated.
	 */
	private int locationAttempts;
	private Object lock;
	private Location cachedLocation;
	/**
	 * Location from the single lookup, returned again by later getLocation calls.
	 */
	private Location lastLocation;

	public DeviceInfo() {
		locationAttempts = 0;
	}

	public void setContext(Context value) {
		context = value;
	}

	public Context getContext() {
		return context;
	}

	public String getDeviceId4() {
		TelephonyManager telephonymanager;
		if (context == null) {
			return null;
		}
		// From API 23 on, the runtime permission is checked first; without READ_PHONE_STATE the
		// method returns null instead of throwing.
		if (Build.VERSION.SDK_INT >= 23) {
			if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return null;
			}
		}
		telephonymanager = (TelephonyManager) context.getSystemService("phone");
		String imei = telephonymanager.getDeviceId();
		// When the telephony id is null, the Wi-Fi MAC is used instead. The result may then be a
		// MAC string, or null or empty as getMacAddress2 decides.
		if (imei == null) {
			imei = getMacAddress2();
		}
		return imei;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public PackageInfo getPackageInfo2() {
		try {
			// Flag 0 asks for basic package info only. Any failure is printed and yields null,
			// which makes buildRecordJson leave appVer out.
			return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}

	public String getLanguage() {
		Locale locale = getContext().getResources().getConfiguration().locale;
		return locale != null ? locale.getLanguage() : null;
	}

	public String getMacAddress2() {
		try {
			if (context == null) {
				return null;
			}
			if (Build.VERSION.SDK_INT >= 23) {
				if (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
					return null;
				}
			}
			WifiManager wifimanager = (WifiManager) context.getSystemService("wifi");
			// There are two kinds of absence here. No context, a denied permission or any
			// exception give null, but a missing WifiManager gives an empty string.
			if (wifimanager == null) {
				return "";
			}
			WifiInfo wifiinfo = wifimanager.getConnectionInfo();
			return wifiinfo.getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	public String getPackageName3() {
		return getContext() != null ? getContext().getPackageName() : null;
	}

	public String getSdkVersion() {
		// This is the Android API level as a string, e.g. "29", not a version of this library.
		return "" + Build.VERSION.SDK_INT;
	}

	public Location getLocation() {
		try {
			if (context == null) {
				return null;
			}
			// Both fine and coarse location must be granted on API 23 and up; missing either one
			// returns null.
			if (Build.VERSION.SDK_INT >= 23) {
				if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return null;
				}
				if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return null;
				}
			}
			// The manager is fetched only to confirm the service exists; the lookup itself goes
			// through LocationUtil.
			locationManager = (LocationManager) context.getSystemService("location");
			if (locationManager == null) {
				return null;
			}
			if (lastLocation != null) {
				return lastLocation;
			}
			// only one lookup attempt is made
			if (locationAttempts >= 1) {
				// Reached only when the single lookup already returned null. For example, a first
				// call finds nothing and sets attempts to 1, so every later call returns null
				// without trying again.
				return lastLocation;
			}
			lastLocation = LocationUtil.getLastKnownLocation(context);
			locationAttempts++;
			return lastLocation;
		} catch (Exception exception) {

		}
		return null;
	}

	public String getUniqueId() {
		// Delegated to UniqueIdGenerator on every call; nothing is cached here.
		return UniqueIdGenerator.generate(getContext());
	}

	public DisplayMetrics getDisplayMetrics2() {
		return getContext().getResources().getDisplayMetrics();
	}

	public String getSerialNumber() {
		return Build.SERIAL;
	}

	public String getChannel() {
		FileInputStream fis = null;
		try {
			// The channel comes from the channel key of /etc/k3dx.properties. The result is an
			// empty string when the file is missing or unreadable, but null when the file exists
			// without that key.
			File file = new File("/etc/k3dx.properties");
			if (!file.exists()) {
				return "";
			}
			fis = new FileInputStream(file);
			Properties properties = new Properties();
			properties.load(fis);
			String property = properties.getProperty("channel");
			return property;
		} catch (Exception e) {
			Log.d("","No channel");
		}finally {
			closeQuietly(fis);
		}
		return "";
	}

	public String getFilmId(){

		// Returns the ro.sys.d3ds.filmid build property: null when the key is absent, an empty
		// string when build.prop cannot be read.
		File propFile = new File("/system/build.prop");
		Properties properties = new Properties();
		InputStream input = null;
		try {
			 input = new FileInputStream(propFile);
			properties.load(input);
			String prop = properties.getProperty("ro.sys.d3ds.filmid");

			return prop;
		}catch (IOException e){
			Log.d("","No filmId");
		}finally {
			closeQuietly(input);
		}
		return "";
	}

	/**
	 * Null-safe close that prints instead of throwing, so a failing close inside a finally block
	 * cannot replace the method's result.
	 */
	void closeQuietly(InputStream input){
		if (input != null){
			try {
				input.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
	}
	public String getFilmType(){
		File propFile = new File("/system/build.prop");
		Properties properties = new Properties();
		InputStream input = null;
		String prop = null;
		try {
			input = new FileInputStream(propFile);
			properties.load(input);
			prop = properties.getProperty("ro.sys.d3ds.filmtype");
		}catch (IOException e){
			Log.d("","No FilmType:"+e);
		}finally {
			closeQuietly(input);
		}
		// A missing or blank build property falls back to film_type in
		// <external>/K3DX/config/3d.properties, then in the hidden .3d.properties beside it; the
		// result can still be null.
		if(prop == null || prop.trim().isEmpty()){
			String prefixPath = StorageUtil.getExternalStoragePath() + File.separator
					+"K3DX" + File.separator+"config";
			prop = readFilmTypeFromConfig(prefixPath+File.separator+"3d.properties");
			if(prop == null || prop.trim().isEmpty()){
				prop = readFilmTypeFromConfig(prefixPath+File.separator+".3d.properties");
			}
		}
		return prop;
	}

	/**
	 * Returns the file's film_type value, or null when the file is missing, unreadable or lacks
	 * the key.
	 */
	String readFilmTypeFromConfig(String path){
		File propFile = new File(path);
		Properties properties = new Properties();
		InputStream input = null;
		String prop = null;
		try {
			input = new FileInputStream(propFile);
			properties.load(input);
			prop = properties.getProperty("film_type");
		}catch (IOException e){
			Log.d("","No config filmType2:"+e);
		}finally {
			closeQuietly(input);
		}
		return prop;
	}
}
