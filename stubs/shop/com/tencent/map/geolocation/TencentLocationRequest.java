// Stand-in for the Tencent location SDK (a device): options of a location request (none are used).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
}
