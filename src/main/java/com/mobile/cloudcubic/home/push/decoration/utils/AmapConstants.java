/*
 * Holds shared constant coordinates, each given as a latitude, longitude pair.
 */
package com.mobile.cloudcubic.home.push.decoration.utils;

import com.amap.api.maps2d.model.LatLng;

/**
 * Fixed map points of the map screens. SHENZHEN1 to SHENZHEN4 are the corners of the area the
 * maps show before a location is known (central Shenzhen); SHENZHEN9 is its centre, where the
 * marker animation lands.
 */
public class AmapConstants {

    public static final LatLng SHENZHEN1 = new LatLng(22.599350, 113.914900);
    public static final LatLng SHENZHEN2 = new LatLng(22.599350, 114.125400);
    public static final LatLng SHENZHEN3 = new LatLng(22.505100, 114.125400);
    public static final LatLng SHENZHEN4 = new LatLng(22.505100, 113.914900);
    /**
     * Midpoint of the four corners: (22.599350 + 22.505100) / 2 = 22.552225 and (113.914900 +
     * 114.125400) / 2 = 114.020150.
     */
    public static final LatLng SHENZHEN9 = new LatLng(22.552225, 114.020150);
}
