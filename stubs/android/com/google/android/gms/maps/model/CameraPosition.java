// Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model): the Play services SDK can't work here without the Play services app.
// Where the map is centred and how far it is zoomed in.
package com.google.android.gms.maps.model;

/**
 * Unlike Google Maps, there is no equals, tilt or bearing, so two positions compare by identity.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
