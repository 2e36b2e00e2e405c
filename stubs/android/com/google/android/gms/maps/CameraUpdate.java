// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): the Play services SDK can't work here without the Play services app.
// A camera move: to a point and zoom, or to the zoom that fits a box in a size (Web Mercator, 256 dp tiles).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    CameraPosition resolve(int mapWidth, int mapHeight, float density) {
        // A null point fails here, at the move, rather than later when the map is drawn.
        if (bounds == null) return new CameraPosition(new LatLng(target.latitude, target.longitude), zoom);
        int w = Math.max(1, (width > 0 ? width : mapWidth) - 2 * padding);
        int h = Math.max(1, (height > 0 ? height : mapHeight) - 2 * padding);
        double west = GoogleMap.worldX(bounds.southwest.longitude);
        double spanX = GoogleMap.worldX(bounds.northeast.longitude) - west;
        if (spanX < 0) spanX += 1;
        double north = GoogleMap.worldY(bounds.northeast.latitude);
        double spanY = GoogleMap.worldY(bounds.southwest.latitude) - north;
        double tile = GoogleMap.TILE_DP * density;
        double fit = Math.min(spanX > 0 ? log2(w / (spanX * tile)) : GoogleMap.MAX_ZOOM,
                spanY > 0 ? log2(h / (spanY * tile)) : GoogleMap.MAX_ZOOM);
        float z = (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, fit));
        LatLng centre = new LatLng(GoogleMap.latitudeAt(north + spanY / 2), GoogleMap.longitudeAt(west + spanX / 2));
        return new CameraPosition(centre, z);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
