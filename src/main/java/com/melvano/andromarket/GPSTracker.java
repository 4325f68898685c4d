package com.melvano.andromarket;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

// The last known location (GPS, else network). It registers no listener, so it can be made on any thread.
class GPSTracker {
	private Location location;

	GPSTracker(Context context) {
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				location = manager.getLastKnownLocation(provider);
			} catch (RuntimeException e) { // no such provider, or the permission was taken back
				location = null;
			}
			if (location != null) break;
		}
	}

	boolean canGetLocation() {
		return location != null;
	}

	double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}
}
