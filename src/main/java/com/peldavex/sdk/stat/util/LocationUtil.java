/*
 * Android location helpers: pick the more recent of two fixes, read the last cached fix from the
 * best enabled fine-accuracy provider, and turn a fix into at most one street address.
 */
package com.peldavex.sdk.stat.util;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

/**
 * Helpers for Location
 */
public class LocationUtil {

  static private Location pickNewer(Location location1, Location location2) {
	if (location1 == null) {
		return location2;
	}

    if (location2 == null) {
		return location1;
	}

	// When both times are equal, location1 is kept.
	if (location2.getTime() > location1.getTime()) {
	  return location2;
	} else {
	  return location1;
	}
  }

  static public Location getLastKnownLocation(Context context) {
	LocationManager locationManager = (LocationManager) context
		  .getSystemService(Context.LOCATION_SERVICE);
	Criteria criteria = new Criteria();
	criteria.setAccuracy(Criteria.ACCURACY_FINE);
	String provider = locationManager.getBestProvider(criteria, true);
	// This returns the provider's cached fix without requesting a new one, and it may be null.
	Location location = locationManager.getLastKnownLocation(provider);
	return location;
  }

  static public Address reverseGeocode(Context context, Location location) {
	if (location == null) {
	  return null;
	}

	Address address = null;
	Geocoder geocoder = new Geocoder(context);
	List<Address> addresses;

	try {
	  // Asks for at most one match; an IOException, an empty result or a null location all give
	  // null.
	  addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
	} catch (IOException e) {
	  return null;
	}

	if (addresses != null && !addresses.isEmpty()) {
	  address = addresses.get(0);
	}

	return address;
  }
}
