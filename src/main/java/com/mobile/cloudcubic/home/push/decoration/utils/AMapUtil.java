/*
 * Holds one static conversion from the search library's point type to the 2D map's point type,
 * copying latitude and longitude in that order.
 */
package com.mobile.cloudcubic.home.push.decoration.utils;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Conversions between the search service's points and the map's points.
 */
public class AMapUtil {

    /**
     * The map point at the same place as a search point; null for null.
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        if (point == null) {
            return null;
        }
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
