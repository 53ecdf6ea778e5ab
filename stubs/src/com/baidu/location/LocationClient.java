/*
 * Stand-in for the Baidu location SDK (not served; there is no positioning here).
 * start() posts one location to the registered listeners on the main Looper; stop() cancels it
 * if it has not been delivered yet.
 *
 * The position comes from the JVM system property "baidu.location", read at start():
 *     -Dbaidu.location=lat,lng,province,city,district,address
 * e.g. "22.5431,114.0579,广东省,深圳市,福田区,广东省深圳市福田区深南大道1号". The address is the rest
 * of the value, so it may itself contain commas; empty parts are null. The accuracy radius is 30 m.
 * The address parts are given only if the option asked for them (setIsNeedAddress(true)).
 * If the property is unset or empty, the location is the real SDK's failure result: latitude and
 * longitude 4.9E-324 and null address parts. A value that does not parse makes start() throw
 * IllegalArgumentException.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String PROPERTY = "baidu.location";
    private static final double FAILED = 4.9E-324;
    private static final float RADIUS = 30f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Delivers one location per start() even when a scan span is set; the real client repeats
     * every scanSpan ms when it is 1000 or more.
     */
    public void start() {
        final BDLocation location = readLocation(option.isNeedAddress);
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private static BDLocation readLocation(boolean withAddress) {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return new BDLocation(FAILED, FAILED, 0f, null, null, null, null);
        }
        String[] parts = value.split(",", 6);
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(PROPERTY
                    + " must be \"lat,lng,province,city,district,address\", not \"" + value + "\"", e);
        }
        if (!withAddress) {
            return new BDLocation(latitude, longitude, RADIUS, null, null, null, null);
        }
        return new BDLocation(latitude, longitude, RADIUS, part(parts, 2), part(parts, 3),
                part(parts, 4), part(parts, 5));
    }

    private static String part(String[] parts, int index) {
        if (index >= parts.length || parts[index].trim().isEmpty()) {
            return null;
        }
        return parts[index].trim();
    }
}
