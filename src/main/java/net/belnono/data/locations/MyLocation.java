/*
 * Tracks the device position as two rounded coordinate strings, kept in static fields shared by
 * the whole process. init must run first: it stores the LocationManager and builds a platform
 * listener. That listener takes one network fix through setLocation and then unregisters itself,
 * so each onResume re-arms it. Manual mode stops the platform updates, and coordinates then come
 * only through setLocation(String, String). Every path that stores new coordinates calls the app's
 * LocationListener, and getLat/getLng return default strings until something has been stored.
 */
package net.belnono.data.locations;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.text.DecimalFormat;

public class MyLocation {
	/**
	 * Stays null until init runs; onResume checks it, but setManualy does not.
	 */
	static LocationManager locMgr = null;
	static android.location.LocationListener locListener = null;
	static Activity activity = null;

	static String latRound = null;
	static String lngRound = null;

	public static LocationListener listener;

	static boolean manualy = false;
	static String bestProvider;

	public static void init(Activity activ) {
		activity = activ;
		locMgr = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);

		// One-shot listener: after the first fix arrives it unregisters itself, so the next fix
		// needs another requestLocationUpdates call.
		locListener = new android.location.LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				setLocation(location);
				locMgr.removeUpdates(locListener);
			}
		};
	}

	public static void onResume() {
		if (!isManualy()) {
			if(locMgr != null){
				// Shows the last cached network fix right away; this may be null, which
				// setLocation ignores.
				Location location = locMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				setLocation(location);
				// Asks for network updates at most every 1800000 ms (30 minutes) and after at
				// least 1000 m of movement.
				locMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1800000,
						1000, locListener);
			}
		} else if (listener != null) {
			// In manual mode the stored coordinates are reported again without asking the
			// provider.
			listener.run();
		}
	}

	public static void setLocation(Location location) {
		// Fixes are dropped while in manual mode, so a late platform callback cannot overwrite
		// coordinates set by hand.
		if (location != null && !isManualy()) {
			final double lat = location.getLatitude();
			final double lng = location.getLongitude();

			// Either field can become null if rounding fails; getLat/getLng then fall back to
			// their defaults.
			latRound = getRoundString(lat);
			lngRound = getRoundString(lng);

			if (listener != null) {
				listener.run();
			}

			if (isManualy() && locMgr != null && locListener != null) {
				locMgr.removeUpdates(locListener);
			}
		}
	}

	/**
	 * Turns the formatted text's last digit into a half step. It expects one fractional digit:
	 * "55.8" gives 55 and 8, so "56.0". "-37.5" gives -37 and 5, so "-37.5"; "-37.8" gives "-38.0". Returns null if
	 * either part fails to parse.
	 */
	public static String getRoundString(double num) {
		// Stays null if parsing throws, and that null is what the caller gets back.
		String s = null;
		try {
			DecimalFormat r = new DecimalFormat("##0.4");
			String formatted = r.format(num);

			// Drops the last two characters, the separator and the final digit, so "12.2" leaves
			// "12".
			double wholePart = Double.parseDouble(formatted.substring(0,
					formatted.length() - 2));
			int lastDigit = Integer.parseInt(formatted.substring(formatted.length() - 1));
			int whole = (int) wholePart;
			// A negative value steps away from zero and keeps its sign when the integer part is 0.
			String sign = formatted.startsWith("-") ? "-" : "";
			// Digits 0-3 go down to .0, 4-6 become .5 and 7-9 go up to the next integer, e.g.
			// "12.2" gives "12.0".
			if (lastDigit >= 7) {
				s = sign + (Math.abs(whole) + 1) + "." + 0;
			} else if (lastDigit <= 3) {
				// Uses the signed integer with no extra sign, so "-0.2" parses to whole 0 and
				// gives "0.0".
				s = whole + "." + 0;
			} else {
				s = sign + Math.abs(whole) + "." + 5;
			}
		} catch (NumberFormatException e) {

		}
		return s;
	}

	public static String getLat() {
		// Default returned until a latitude has been stored.
		return latRound == null ? "55.8" : latRound;
	}

	public static String getLng() {
		return lngRound == null ? "37.6" : lngRound;
	}

	public static void setListener(LocationListener list) {
		listener = list;
	}

	public static boolean isManualy() {
		return manualy;
	}

	/**
	 * Requires init to have run, since locMgr is used without a null check; turning manual mode
	 * off re-arms the automatic lookup through onResume.
	 */
	public static void setManualy(boolean newManualy) {
		manualy = newManualy;
		if (isManualy()) {
			locMgr.removeUpdates(locListener);
		} else {
			onResume();
		}
	}

	/**
	 * Stores the coordinates even when not in manual mode. Non-numeric text makes parseDouble
	 * throw, and listener must already be set because it is called unchecked.
	 */
	public static void setLocation(String lat, String lng) {
		latRound = getRoundString(Double.parseDouble(lat));
		lngRound = getRoundString(Double.parseDouble(lng));
		listener.run();
	}
}
