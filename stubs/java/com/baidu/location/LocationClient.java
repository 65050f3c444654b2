// Stand-in for Baidu location (com.baidu.location, not served): reports the fixes of Android's
// location service (GPS when asked for, and the network) to its listeners, every scan span. On
// start it reports the last known fix at once, or null when no provider can give one.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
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

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        Location last = null;
        List<String> providers = new ArrayList<>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        try {
            for (String provider : providers) {
                if (manager.isProviderEnabled(provider)) {
                    // This stub asks Android for updates every scanSpan milliseconds whatever the
                    // span, so a span of 0 keeps reporting fixes; Baidu's client locates only once
                    // when the span is below 1000 ms.
                    manager.requestLocationUpdates(provider, option.scanSpan, 0, androidListener, Looper.getMainLooper());
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (last == null || l.getTime() > last.getTime())) {
                        last = l;
                    }
                }
            }
        } catch (SecurityException e) {
            last = null;
        }
        report(last);
    }

    private void report(Location location) {
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location == null ? null : new BDLocation(location));
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(androidListener);
    }

    public boolean isStarted() {
        return started;
    }
}
