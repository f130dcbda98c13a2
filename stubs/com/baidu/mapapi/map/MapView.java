// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (the map renderer cannot be
// rebuilt): a FrameLayout that paints a light placeholder colour while resumed and holds the
// BaiduMap state object. Needs SDKInitializer.initialize(Context) first, like the SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends FrameLayout {

    private static final int PLACEHOLDER_COLOR = 0xFFE6EEF2;

    private final BaiduMap map = new BaiduMap();
    private boolean paused;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!SDKInitializer.isInitialized()) {
            throw new IllegalStateException(
                    "call SDKInitializer.initialize(Context) before making a MapView");
        }
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
        invalidate();
    }

    /** Releases the map: its overlays and listener are dropped. */
    public void onDestroy() {
        paused = true;
        map.clear();
        map.setOnMarkerClickListener(null);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!paused) {
            canvas.drawColor(PLACEHOLDER_COLOR);
        }
        super.dispatchDraw(canvas);
    }
}
