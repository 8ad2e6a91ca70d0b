package evrofen.com.carcool.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import evrofen.com.carcool.application.MyApplication;

import java.util.Locale;

/**
 * The device's position from Android's LocationManager. lat/lng stay 0 until a fix arrives; login,
 * register, nearby and release send them, and gps2km measures from them.
 */
public class MapUtil {
    public static double lat;
    public static double lng;

    private static final LocationListener LISTENER = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lat = location.getLatitude();
            lng = location.getLongitude();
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

    private static LocationManager manager() {
        return (LocationManager) MyApplication.getApp().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Whether GPS or network location is switched on. */
    public static boolean isOPen() {
        LocationManager manager = manager();
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Apps cannot switch location on themselves, so this opens the system's location settings. */
    public static void openGPS() {
        MyApplication.getApp().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Takes the last known fix, then follows every enabled provider (once a minute or 100 m). */
    public static void startLocate() {
        LocationManager manager = manager();
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    LISTENER.onLocationChanged(last);
                }
                manager.requestLocationUpdates(provider, 60000, 100, LISTENER);
            }
        } catch (SecurityException e) {
            ContentUtil.makeLog("MapUtil", "no location permission: " + e);
        }
    }

    public static void stopLocate() {
        manager().removeUpdates(LISTENER);
    }

    /** Distance from here to the point: "850m", "12.3km"; "" when either position is unknown. */
    public static String gps2km(double toLat, double toLng) {
        if ((lat == 0 && lng == 0) || (toLat == 0 && toLng == 0)) {
            return "";
        }
        float[] meters = new float[1];
        Location.distanceBetween(lat, lng, toLat, toLng, meters);
        return meters[0] < 1000 ? (int) meters[0] + "m" : String.format(Locale.US, "%.1fkm", meters[0] / 1000);
    }
}
