// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): the Play services SDK can't work here without the Play services app.
// A marker on a GoogleMap; changes show on the map at once.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private BitmapDescriptor icon;
    /**
     * Fixed when made, where Google Maps also lets setTitle change it.
     */
    private final String title;
    private boolean visible = true;
    private final Runnable onChange;

    /** Made by GoogleMap.addMarker; onChange redraws the map. */
    public Marker(MarkerOptions options, Runnable onChange) {
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
        onChange.run();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor descriptor) {
        icon = descriptor;
        onChange.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean show) {
        visible = show;
        onChange.run();
    }

    public String getTitle() {
        return title;
    }
}
