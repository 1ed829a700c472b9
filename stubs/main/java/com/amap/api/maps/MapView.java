/*
 * Stand-in for the AMap map SDK's MapView (no registry serves it): the view that shows an AMap.
 * It fetches no tiles: it draws a plain coloured background, the markers (their bitmap icon, or a
 * red dot), the my-location fix as a blue dot, and the controls UiSettings enables (zoom +/- at the
 * bottom right, my-location button at the top right). The info window of a marker is a child view
 * placed above the marker. Touch: a drag pans the map, a tap hits a control, a marker or the empty
 * map. The camera is kept across onSaveInstanceState / onCreate(Bundle); the starting camera comes
 * from the stand-in's amap/amap.properties (map.latitude, map.longitude, map.zoom).
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.standin.StandInData;

public class MapView extends FrameLayout {
    private static final String KEY_LATITUDE = "amap.camera.latitude";
    private static final String KEY_LONGITUDE = "amap.camera.longitude";
    private static final String KEY_ZOOM = "amap.camera.zoom";

    private final AMap map;
    private final float density;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean resumed;
    private boolean loaded;
    private View infoWindow;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new AMap(this, new CameraPosition(
                new LatLng(Double.parseDouble(StandInData.setting("map.latitude")),
                        Double.parseDouble(StandInData.setting("map.longitude"))),
                Float.parseFloat(StandInData.setting("map.zoom")), 0, 0));
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LATITUDE)) {
            map.restoreCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LATITUDE),
                    savedInstanceState.getDouble(KEY_LONGITUDE)), savedInstanceState.getFloat(KEY_ZOOM), 0, 0));
        }
    }

    public void onResume() {
        resumed = true;
        map.startLocation();
        checkLoaded();
    }

    public void onPause() {
        resumed = false;
        map.stopLocation();
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(KEY_LATITUDE, camera.target.latitude);
        outState.putDouble(KEY_LONGITUDE, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    /** The map is loaded once the resumed view has a size; the listener hears it on the main looper. */
    private void checkLoaded() {
        if (!loaded && resumed && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            map.handler.post(new Runnable() {
                @Override
                public void run() {
                    map.mapLoaded();
                }
            });
        }
    }

    void cameraMoved() {
        if (infoWindow != null) {
            requestLayout();
        }
        invalidate();
    }

    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The frame the map puts around an adapter's info contents. */
    View frameInfoContents(View contents) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackground(windowBackground());
        int pad = dp(8);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(contents);
        return frame;
    }

    /** The map's own info window: title and snippet. */
    View defaultInfoWindow(String title, String snippet) {
        LinearLayout window = new LinearLayout(getContext());
        window.setOrientation(LinearLayout.VERTICAL);
        window.setBackground(windowBackground());
        int pad = dp(8);
        window.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        window.addView(titleView);
        if (snippet != null) {
            TextView snippetView = new TextView(getContext());
            snippetView.setText(snippet);
            snippetView.setTextColor(Color.DKGRAY);
            window.addView(snippetView);
        }
        return window;
    }

    private GradientDrawable windowBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke(dp(1), Color.GRAY);
        bg.setCornerRadius(dp(4));
        return bg;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && map.infoWindowMarker != null && map.infoWindowMarker.getPosition() != null) {
            Marker marker = map.infoWindowMarker;
            Point p = map.getProjection().toScreenLocation(marker.getPosition());
            Bitmap icon = iconOf(marker);
            int above = icon != null ? Math.round(icon.getHeight() * marker.getOptions().getAnchorV()) : dp(8);
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int l = p.x - w / 2;
            int t = p.y - above - h;
            infoWindow.layout(l, t, l + w, t + h);
        }
        checkLoaded();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEA, 0xE6, 0xDC));
        // The drawing and the Projection use only the camera's target and zoom. Tilt and bearing
        // are ignored, so the view never tilts or rotates, unlike the AMap SDK, which applies both
        // to the map it draws.
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = iconOf(marker);
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getOptions().getAnchorU(),
                        p.y - icon.getHeight() * marker.getOptions().getAnchorV(), paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, dp(8), paint);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(p.x, p.y, dp(6), paint);
            }
        }
        if (map.myLocation != null) {
            Point p = projection.toScreenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, dp(20), paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, dp(6), paint);
        }
        UiSettings ui = map.getUiSettings();
        if (ui.isZoomControlsEnabled()) {
            drawButton(canvas, zoomInRect(), "+");
            drawButton(canvas, zoomOutRect(), "-");
        }
        if (ui.isMyLocationButtonEnabled()) {
            drawButton(canvas, myLocationRect(), "◎");
        }
    }

    private void drawButton(Canvas canvas, RectF r, String label) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        canvas.drawRect(r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(dp(20));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, r.centerX(), r.centerY() + dp(7), paint);
    }

    private RectF zoomOutRect() {
        float s = dp(40);
        float m = dp(12);
        return new RectF(getWidth() - m - s, getHeight() - m - s, getWidth() - m, getHeight() - m);
    }

    private RectF zoomInRect() {
        RectF out = zoomOutRect();
        return new RectF(out.left, out.top - out.height(), out.right, out.top);
    }

    private RectF myLocationRect() {
        float s = dp(40);
        float m = dp(12);
        return new RectF(getWidth() - m - s, m, getWidth() - m, m + s);
    }

    private Bitmap iconOf(Marker marker) {
        return marker.getOptions().getIcon() != null ? marker.getOptions().getIcon().getBitmap() : null;
    }

    /** The top-most marker under view pixel x, y (its icon, or a 24dp circle round a dot). */
    Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = iconOf(marker);
            if (icon != null) {
                float l = p.x - icon.getWidth() * marker.getOptions().getAnchorU();
                float t = p.y - icon.getHeight() * marker.getOptions().getAnchorV();
                if (new RectF(l, t, l + icon.getWidth(), t + icon.getHeight()).contains(x, y)) {
                    return marker;
                }
            } else if (Math.hypot(x - p.x, y - p.y) <= dp(24)) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    map.panBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    map.panFinished();
                } else {
                    tapAt(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.panFinished();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tapAt(float x, float y) {
        UiSettings ui = map.getUiSettings();
        if (ui.isZoomControlsEnabled() && zoomInRect().contains(x, y)) {
            map.zoomBy(1);
        } else if (ui.isZoomControlsEnabled() && zoomOutRect().contains(x, y)) {
            map.zoomBy(-1);
        } else if (ui.isMyLocationButtonEnabled() && myLocationRect().contains(x, y)) {
            map.myLocationButtonClicked();
        } else {
            map.tap(x, y);
        }
    }

    private int dp(float value) {
        return Math.round(value * density);
    }
}
