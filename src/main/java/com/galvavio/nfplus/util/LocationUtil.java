/*
 * Tracks the device position for the app. On construction it takes the newest last-known fix from
 * the GPS and network providers and registers a listener for later fixes on the main looper. Each
 * fix goes through update, which stores the coordinates at once and passes them to reverseGeocode.
 * That method runs the blocking Geocoder on a new thread and writes the address line and city back
 * into volatile fields, which the getters read. The geocoding flag lets only one lookup run at a
 * time, so a fix that arrives during a lookup keeps its coordinates but skips the address.
 */
package com.galvavio.nfplus.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.galvavio.nfplus.ReaderApplication;

import java.util.List;
import java.util.Locale;

/**
 * 定位工具
 * <p>
 * Takes the last known position from the GPS and network providers and keeps it up to date
 * with location updates, when the app holds a location permission. Without a position the
 * coordinates are 0.0 and the address and city are "". The city comes from the platform
 * Geocoder when one is present; when it differs from the saved city (prefs readerMsg/savedCity)
 * {@link #isDifLocation} turns true.
 */
public class LocationUtil {

	private static final String TAG = "LocationUtil";
	/** Minimum time (ms) and distance (m) between location updates. */
	private static final long MIN_TIME = 5 * 60 * 1000;
	private static final float MIN_DISTANCE = 500;

	private final ReaderApplication app;
	/**
	 * These fields are volatile because the geocoding thread writes the address and city while
	 * other threads read all four through the getters.
	 */
	private volatile double latitude = 0.0;
	private volatile double longitude = 0.0;
	private volatile String locationStr = "";
	private volatile String locCityName = "";
	/**
	 * True while a lookup thread runs; reverseGeocode starts no other lookup until that thread's
	 * finally block clears it.
	 */
	private volatile boolean geocoding = false;

	/** 定位城市与保存的城市不同 */
	public boolean isDifLocation = false;

	/**
	 * start runs only here, so the permission must already be granted when the object is built; a
	 * later grant has no effect on this instance.
	 */
	public LocationUtil(ReaderApplication app) {
		this.app = app;
		start();
	}

	/**
	 * 经度
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 纬度
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 地址描述；未定位时为""
	 */
	public String getLocationStr() {
		return locationStr;
	}

	/**
	 * 定位城市；未定位时为""
	 */
	public String getLocCityName() {
		return locCityName;
	}

	private boolean hasPermission() {
		// Either fine or coarse permission is enough to go on.
		return app.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| app.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private void start() {
		if (!hasPermission()) {
			Log.i(TAG, "no location permission");
			return;
		}
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		try {
			Location best = null;
			// GPS is checked first, but the loop keeps whichever last-known fix has the larger
			// time, so a newer network fix wins over an older GPS fix.
			String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
			for (String provider : providers) {
				// Only providers the device has are queried; getLastKnownLocation and
				// requestLocationUpdates throw IllegalArgumentException for an unknown provider,
				// which the catch below also handles.
				if (lm.getAllProviders().contains(provider)) {
					Location l = lm.getLastKnownLocation(provider);
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
					// Updates are requested only from enabled providers, at most every 5 minutes
					// or 500 m. A last-known fix is still read from a disabled provider.
					if (lm.isProviderEnabled(provider)) {
						lm.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, listener,
								Looper.getMainLooper());
					}
				}
			}
			// Without any cached fix the fields stay at 0.0 and "" until the listener delivers the
			// first fix.
			if (best != null) {
				update(best);
			}
		} catch (SecurityException e) {
			// Permission can be withdrawn between the check and these calls; the SecurityException
			// is logged and the location simply stays unset.
			Log.w(TAG, "location not allowed: " + e);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "location provider error: " + e);
		}
	}

	/**
	 * Only onLocationChanged acts. Provider enable, disable and status events are ignored, so
	 * registration stays as start left it.
	 */
	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			update(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Stores the coordinates before the lookup, so getLatitude and getLongitude are current even
	 * when the address lookup is skipped or fails.
	 */
	private void update(Location location) {
		if (location == null) {
			return;
		}
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		reverseGeocode(location.getLatitude(), location.getLongitude());
	}

	/**
	 * Looks the address up on a background thread (Geocoder blocks).
	 */
	private void reverseGeocode(final double lat, final double lon) {
		// With no Geocoder backend, the address and city stay "" and isDifLocation never changes;
		// a lookup already in flight also makes this fix skip the address.
		if (!Geocoder.isPresent() || geocoding) {
			return;
		}
		// The flag is set before the thread starts, so a second fix that arrives in between is
		// turned away.
		geocoding = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Geocoder geocoder = new Geocoder(app, Locale.getDefault());
					// Asks for at most one result; getFromLocation blocks on I/O, which is why
					// this runs off the main thread.
					List<Address> list = geocoder.getFromLocation(lat, lon, 1);
					if (list != null && list.size() > 0) {
						Address address = list.get(0);
						String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
						locationStr = line != null ? line : "";
						String city = address.getLocality();
						// When the locality is missing, the sub-admin area stands in for the city.
						if (city == null) {
							city = address.getSubAdminArea();
						}
						// The prompt flag is raised only when a newly found city differs from the
						// saved one ("广州市" and "广州" count as the same city).
						if (city != null && city.length() > 0 && !city.equals(locCityName)) {
							locCityName = city;
							String saved = app.getSharedPreferences("readerMsg", Context.MODE_PRIVATE)
									.getString("savedCity", "广州");
							// Example: with no saved city the default "广州" is used. A geocoded
							// "广州市" starts with it, so the flag is false; a city that matches in
							// neither direction sets it true.
							isDifLocation = !(city.startsWith(saved) || saved.startsWith(city));
						}
					}
				} catch (Exception e) {
					// Any failure, such as no network, is only logged; finally then clears the
					// flag so the next fix can try again.
					Log.w(TAG, "geocode failed: " + e);
				} finally {
					geocoding = false;
				}
			}
		}).start();
	}
}
