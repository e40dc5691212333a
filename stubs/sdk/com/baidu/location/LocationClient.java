// Stand-in for the location SDK, which can't be had here: it reads Android's last known location
// and names it through Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDAbstractLocationListener listener;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener l) {
        listener = l;
    }

    /** The fix is delivered on the main thread after start() returns. */
    public void start() {
        started = true;
        handler.post(() -> {
            if (started && listener != null) listener.onReceiveLocation(locate());
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        result.locType = BDLocation.TypeCriteriaException;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return result;
        }
        if (best == null) return result;
        result.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(result.latitude, result.longitude, 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                result.city = a.getLocality();
                result.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
            }
        } catch (Exception e) {
            // A Geocoder failure is reported as TypeServerError even though a fix was found. In
            // the SDK, that code means server-side positioning failed.
            result.locType = BDLocation.TypeServerError;
        }
        return result;
    }
}
