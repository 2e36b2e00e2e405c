// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps): the Play services SDK can't work here without the Play services app.
// Holds the markers, lines and the camera; camera moves take effect at once and are reported to the
// camera-change listener from the main thread; taps and drags come from the MapView showing it.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    static final double TILE_DP = 256;
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    Marker infoWindowMarker;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private View host;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private boolean changeReportPending;
    private final Handler main = new Handler(Looper.getMainLooper());

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::redraw);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        redraw();
        return line;
    }

    public void moveCamera(CameraUpdate update) {
        DisplayMetrics metrics = metrics();
        // Before the host view has a size, the stub uses the screen's size. Google Maps instead
        // throws IllegalStateException when newLatLngBounds(bounds, padding) is applied before the
        // map has been laid out.
        int w = host != null && host.getWidth() > 0 ? host.getWidth() : metrics.widthPixels;
        int h = host != null && host.getHeight() > 0 ? host.getHeight() : metrics.heightPixels;
        setCamera(update.resolve(w, h, metrics.density));
    }

    /** Moves at once: the end position is what the callers rely on. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    void attach(View view) {
        host = view;
    }

    void setCamera(CameraPosition position) {
        camera = position;
        redraw();
        if (changeReportPending) return;
        changeReportPending = true;
        main.post(() -> {
            changeReportPending = false;
            if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
        });
    }

    /** A tap on a marker: its listener decides; by default the camera centres on it and its title shows. */
    void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        infoWindowMarker = marker.getTitle() != null ? marker : null;
        setCamera(new CameraPosition(marker.getPosition(), camera.zoom));
    }

    void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    void clickMap(LatLng point) {
        infoWindowMarker = null;
        redraw();
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    void redraw() {
        if (host != null) host.invalidate();
    }

    DisplayMetrics metrics() {
        return host != null ? host.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    private double scale() {
        return TILE_DP * metrics().density * Math.pow(2, camera.zoom);
    }

    PointF toScreen(LatLng point, int width, int height) {
        double dx = worldX(point.longitude) - worldX(camera.target.longitude);
        dx -= Math.rint(dx);
        double dy = worldY(point.latitude) - worldY(camera.target.latitude);
        return new PointF((float) (width / 2.0 + dx * scale()), (float) (height / 2.0 + dy * scale()));
    }

    LatLng fromScreen(float x, float y, int width, int height) {
        double wx = worldX(camera.target.longitude) + (x - width / 2.0) / scale();
        double wy = worldY(camera.target.latitude) + (y - height / 2.0) / scale();
        return new LatLng(latitudeAt(wy), longitudeAt(wx));
    }

    void panBy(float dx, float dy, int width, int height) {
        setCamera(new CameraPosition(fromScreen(width / 2f - dx, height / 2f - dy, width, height), camera.zoom));
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeAt(double x) {
        double wrapped = x - Math.floor(x);
        return wrapped * 360 - 180;
    }

    static double latitudeAt(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }
}
