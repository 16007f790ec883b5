/*
 * Builds the JSON bodies for stat reports from a StatEvent and the DeviceInfo. buildRecordJson
 * produces one flat object per event, which PacketBuilder collects into a batch's clicks array.
 * buildDeviceJson produces a device description with buType 1001, with the details nested under
 * stat. Values come straight from DeviceInfo, and org.json's put drops any key whose value is
 * null.
 */
package com.peldavex.sdk.stat.core;

import android.content.pm.PackageInfo;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;

import com.peldavex.sdk.stat.model.StatEvent;
import com.peldavex.sdk.stat.util.DateUtil;
import com.peldavex.sdk.stat.util.TimeZoneUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DataWrapper {
	/**
	 * field - description<br/>
	 * appId - 唯一标识<br/>
	 * appVer - 版本号<br/>
	 * chId - 渠道<br/>
	 * sdkVer - sdk版本号<br/>
	 * actName - 动作名称<br/>
	 * actVal - 动作参数<br/>
	 * sTime - 客户端时间<br/>
	 * seq - 序列号<br/>
	 */
	public static JSONObject buildRecordJson(StatEvent event, DeviceInfo deviceInfo) throws JSONException {
		JSONObject json = new JSONObject();


		json.put("appId", deviceInfo.getPackageName3());
		PackageInfo packageInfo = deviceInfo.getPackageInfo2();
		if (packageInfo != null) {
			// appVer joins version name and code with a comma, e.g. "2.1,21", and is left out when
			// package info cannot be read.
			json.put("appVer", packageInfo.versionName + "," + packageInfo.versionCode);
		}
		json.put("sdkVer", deviceInfo.getSdkVersion());
		json.put("actName", event.type);
		json.put("actVal", event.key);
		json.put("gmt",""+TimeZoneUtil.getTimeZoneOffset());
		json.put("lang",deviceInfo.getLanguage());
		json.put("filmId",deviceInfo.getFilmId());
		json.put("filmType",deviceInfo.getFilmType());
		Location location = deviceInfo.getLocation();
		if(location != null) {
			json.put("longitude",location.getLongitude());
			String lat = location.getLatitude()+"";
			// Latitude is sent as its decimal string cut to 16 characters, e.g.
			// "22.543096123456789" becomes "22.5430961234567"; longitude is put as a double
			// without trimming.
			if(lat.length() > 16){
				lat = lat.substring(0, 16);
			}
			json.put("latitude",lat);
		}


		// sTime takes the event's source field, while seq is the event time in epoch milliseconds;
		// a null event.time throws here.
		json.put("sTime", event.source);
		json.put("seq", event.time.getTime());
		json.put("chId", deviceInfo.getChannel());
		json.put("sno",deviceInfo.getSerialNumber());

		return json;
	}


	/**
	 * 组装设备数据
	 */
	public static JSONObject buildDeviceJson(String imei, String version,DeviceInfo deviceInfo) {

		// Any JSONException is printed and the method returns null, so callers must handle a
		// missing device object.
		try {
			// json
			JSONObject json = new JSONObject();
			json.put("buType", "1001");

			// stat
			JSONObject body = new JSONObject();
			body.put("deviceId", deviceInfo.getUniqueId());
			body.put("mac", deviceInfo.getMacAddress2());
			body.put("imei", deviceInfo.getDeviceId4());
			body.put("model", deviceInfo.getModel());

			// scr
			DisplayMetrics metrics = deviceInfo.getDisplayMetrics2();
			// Screen size goes in as strings here, whereas PacketBuilder.buildDeviceReady puts the
			// same fields as integers.
			body.put("sWidth", metrics.widthPixels + "");
			body.put("sHeight", metrics.heightPixels + "");

			// time
			String fd = DateUtil.format(new Date());
			body.put("sTime", fd);

			json.put("stat", body);

			Log.d("DataWrap","jsonData:"+json.toString());

			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

}
