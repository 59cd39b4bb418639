/*
 * Wraps one TencentLocationManager, built from the application context, in a singleton that is
 * created on first use. It offers a one-shot location request and a distance helper. getInstance
 * does not lock, so the first call is expected to come from one thread.
 */
package com.android.live.view.login;

import android.os.Looper;

import com.android.live.App;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationUtils;

public class LocationManager {

    public TencentLocationManager mLocationManager;

    private static LocationManager nInstance;

    private LocationManager() {
        mLocationManager = TencentLocationManager.getInstance(App.getApplication());
        //腾讯地图
    }

    public static LocationManager getInstance() {
        if (nInstance == null) {
            nInstance = new LocationManager();
        }
        return nInstance;
    }

    public void initLocation(TencentLocationListener listener) {

        // Asks for a single fresh location fix, and the listener's callback is delivered on the
        // main looper.
        mLocationManager.requestSingleFreshLocation(null, listener, Looper.getMainLooper());
    }

    public double initDistance(double lat, double lon, double latitude, double longitude) {
        // Passes both coordinate pairs straight to TencentLocationUtils and returns its distance
        // between (lat, lon) and (latitude, longitude).
        return TencentLocationUtils.distanceBetween(lat, lon, latitude, longitude);
    }
}
