// Stand-in for Google Maps' PolylineOptions (com.google.android.gms.maps.model): the Play services SDK can't work here without the Play services app.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10f;
    private int color = 0xFF000000;

    public PolylineOptions add(LatLng... more) {
        points.addAll(Arrays.asList(more));
        return this;
    }

    public PolylineOptions width(float pixels) {
        width = pixels;
        return this;
    }

    public PolylineOptions color(int argb) {
        color = argb;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
