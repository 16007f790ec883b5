/*
 * Turns stat events into encoded StatRecords ready to queue or send. Each builder assembles a JSON
 * envelope with a buType code and a nested stat object, then serialises it and encodes the text
 * with RequestCodec. It stores the encoded string in the record's name along with a timestamp.
 * Device details come from the DeviceInfo held by StatEnvironment, which must be set before either
 * method runs.
 */
package com.peldavex.sdk.stat.core;

import android.util.DisplayMetrics;
import android.util.Log;

import com.peldavex.mobile.crypto.RequestCodec;
import com.peldavex.sdk.stat.model.StatEvent;
import com.peldavex.sdk.stat.model.StatRecord;
import com.peldavex.sdk.stat.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketBuilder {


	public static final StatRecord buildDeviceReady(StatEvent event) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			// The device record keeps the event's own time, and sTime is formatted from that same
			// date.
			Date date = event.time;
			DeviceInfo info = StatEnvironment.getInstance().getPhoneInfo();
			json.put("buType", "1001");
			body.put("deviceId", info.getUniqueId());
			body.put("mac", info.getMacAddress2());
			body.put("imei", info.getDeviceId4());
			body.put("model", info.getModel());
			body.put("sno", info.getSerialNumber());

			DisplayMetrics metrics = info.getDisplayMetrics2();
			// Screen size is put as integers here, unlike the string values in
			// DataWrapper.buildDeviceJson.
			body.put("sWidth", metrics.widthPixels);
			body.put("sHeight", metrics.heightPixels);

			String fd = DateUtil.format(date);
			body.put("sTime", fd);
			json.put("stat", body);
			String jsonData = json.toString();
			Log.d("","toDevReadyData json:"+jsonData);
			RequestCodec requestCodec = new RequestCodec();
			String result = requestCodec.encode(jsonData);
			StatRecord statRecord = new StatRecord();
			statRecord.time = date;
			statRecord.name = result;
			return statRecord;
		} catch (JSONException e) {
			// JSON errors inside the try are printed and become a null return rather than the
			// declared exception.
			e.printStackTrace();
		}

		return null;
	}


	public static final StatRecord buildBatch(List<StatEvent> eventList) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			json.put("buType", "1002");
			body.put("deviceId", StatEnvironment.getInstance().getPhoneInfo().getUniqueId());

		} catch (JSONException e) {
			// A failure while adding the envelope fields is only printed, so the packet may go out
			// without buType or deviceId.
			e.printStackTrace();

		}
		JSONArray clicks = new JSONArray();
		for (StatEvent event : eventList) {
			// An event whose JSON fails is skipped, so clicks may hold fewer entries than
			// eventList; an empty list gives an empty array.
			try {
				Log.d("","toDisk...." + event);
				JSONObject jsonItem = DataWrapper.buildRecordJson(event, StatEnvironment.getInstance().getPhoneInfo());
				clicks.put(jsonItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// These puts sit outside any try, so a JSONException here reaches the caller.
		body.put("clicks", clicks);
		json.put("stat", body);
		String jsonData = json.toString();

		Log.d("", "DataTransfer>>"+jsonData);

		RequestCodec requestCodec = new RequestCodec();
		String result = requestCodec.encode(jsonData);

		StatRecord halfPack = new StatRecord();
		// Unlike the device record, the batch is stamped with its build time, not with any event's
		// time.
		halfPack.time = new Date();
		halfPack.name = result;

		return halfPack;
	}


}
