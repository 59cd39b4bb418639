// Stand-in for the Tencent location SDK (a device): reports the position set in the system property
// "tencent.location" as "latitude,longitude,name,city", by default 31.332595,120.448571,金色家园,苏州.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
    public static final String PROPERTY = "tencent.location";
    public static final String DEFAULT = "31.332595,120.448571,金色家园,苏州";
    private static TencentLocationManager instance;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    /** One fix, delivered on the looper's thread; returns 0 (request accepted). */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        final String[] f = System.getProperty(PROPERTY, DEFAULT).split(",");
        final TencentLocation location = new TencentLocation() {
            public String getName() { return f.length > 2 ? f[2] : ""; }
            public double getLatitude() { return Double.parseDouble(f[0].trim()); }
            public double getLongitude() { return Double.parseDouble(f[1].trim()); }
            public String getCity() { return f.length > 3 ? f[3] : null; }
        };
        new Handler(looper == null ? Looper.getMainLooper() : looper).post(() -> listener.onLocationChanged(location, 0, "OK"));
        return 0;
    }
}
