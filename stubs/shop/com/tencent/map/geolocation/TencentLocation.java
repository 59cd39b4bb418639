// Stand-in for the Tencent location SDK (a device): one position fix.
package com.tencent.map.geolocation;

public interface TencentLocation {
    String getName();

    double getLatitude();

    double getLongitude();

    String getCity();
}
