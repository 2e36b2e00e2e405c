// Stand-in for Google Maps' MapView (com.google.android.gms.maps): the Play services SDK can't work here without the Play services app.
// Draws its GoogleMap's lines and markers (with the tapped marker's title) on a plain background; a drag moves
// the camera, a tap goes to the marker, its title or the map point under it. Ready at once.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF infoWindow = new RectF();
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new GoogleMap());
    }

    MapView(Context context, GoogleMap map) {
        this(context, null, map);
    }

    private MapView(Context context, AttributeSet attrs, GoogleMap map) {
        super(context, attrs);
        this.map = map;
        map.attach(this);
        setWillNotDraw(false);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /** Nothing to restore: the map lives as long as this view. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * This is an empty body in the stub. The real MapView needs its activity or fragment to
     * forward onCreate, onResume and the other lifecycle calls before it can show the map.
     */
    public void onResume() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8E6E1);
        infoWindow.setEmpty();
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            PointF last = null;
            for (LatLng point : line.getPoints()) {
                PointF p = map.toScreen(point, getWidth(), getHeight());
                if (last != null) canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                last = p;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null || !marker.isVisible()) continue;
            PointF p = map.toScreen(marker.getPosition(), getWidth(), getHeight());
            Drawable icon = marker.getIcon() == null ? null : marker.getIcon().toDrawable(getContext());
            float top;
            if (icon == null) {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(p.x, p.y - dp(10), dp(8), paint);
                top = p.y - dp(18);
            } else {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) dp(32);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) dp(32);
                icon.setBounds((int) (p.x - w / 2f), (int) (p.y - h), (int) (p.x + w / 2f), (int) p.y);
                icon.draw(canvas);
                top = p.y - h;
            }
            if (marker == map.infoWindowMarker) {
                float tw = paint.measureText(marker.getTitle());
                infoWindow.set(p.x - tw / 2 - dp(8), top - dp(32), p.x + tw / 2 + dp(8), top - dp(4));
                paint.setColor(0xFFFFFFFF);
                canvas.drawRect(infoWindow, paint);
                paint.setColor(0xFF212121);
                canvas.drawText(marker.getTitle(), p.x - tw / 2, top - dp(12), paint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Only one-finger drags and taps are handled. Google Maps also zooms by pinch and double
        // tap, but here the zoom changes only through CameraUpdate moves.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) map.panBy(x - lastX, y - lastY, getWidth(), getHeight());
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    tap(x, y);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void tap(float x, float y) {
        if (map.infoWindowMarker != null && infoWindow.contains(x, y)) {
            map.clickInfoWindow(map.infoWindowMarker);
            return;
        }
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.getPosition() == null || !marker.isVisible()) continue;
            PointF p = map.toScreen(marker.getPosition(), getWidth(), getHeight());
            if (Math.hypot(x - p.x, y - (p.y - dp(16))) <= dp(24)) {
                map.clickMarker(marker);
                return;
            }
        }
        map.clickMap(map.fromScreen(x, y, getWidth(), getHeight()));
    }
}
