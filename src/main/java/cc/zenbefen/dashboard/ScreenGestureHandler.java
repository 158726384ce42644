/*
 * Switches screen tabs on horizontal flings unless the touch started on a widget that handles its
 * own swipes. onDown refuses touches above the app bar bottom and allows everything when the
 * screen has no tabs. Otherwise it hit-tests the content with findChildAt and looks the view up in
 * widgetInfos, storing the outcome in gestureAllowed. onFling then rejects disallowed gestures,
 * content that currently disallows touch and mostly vertical flings. Only after those checks does
 * it call selectAdjacentTab, at most once per 500 ms.
 */
package cc.zenbefen.dashboard;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.model.core.enums.WidgetType;

import org.apache.commons.lang3.ArrayUtils;

class ScreenGestureHandler {

    // Widgets that handle horizontal swipes themselves
    private static final WidgetType[] gestureWidgetTypes = new WidgetType[] {
            WidgetType.ENHANCED_GRAPH,
            WidgetType.SIMPLE_AGGREGATION_GRAPH,
            WidgetType.MAP,
            WidgetType.GRADIENT_RAMP,
            WidgetType.RGB,
            WidgetType.RGB_LIGHT_CONTROL,
            WidgetType.SLIDER,
            WidgetType.STEP_SLIDER,
            WidgetType.TWO_AXIS_JOYSTICK,
            WidgetType.VIDEO,
            WidgetType.SWITCH
    };

    private final DashboardLayout screen;
    private final GestureDetectorCompat gestureDetector;

    ScreenGestureHandler(DashboardLayout layout) {
        this.screen = layout;
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

            // Epoch millisecond time before which further flings are swallowed without switching;
            // 0 lets the first one through.
            private long lastFlingTime = 0L;
            private boolean gestureAllowed = true;

            @Override
            public boolean onDown(MotionEvent e) {
                if (e.getY() < screen.getAppBarBottom()) {
                    gestureAllowed = false;
                    return false;
                }
                if (!screen.hasTabs()) {
                    gestureAllowed = true;
                    return true;
                }
                View selectedView = findChildAt(e.getX(), e.getY());
                if (selectedView == null) {
                    gestureAllowed = true;
                    return true;
                }
                ViewWidgetInfo info = screen.widgetInfos.get(selectedView.getId());
                if (info == null) {
                    // A view without an entry in widgetInfos is treated like empty space.
                    gestureAllowed = true;
                } else {
                    gestureAllowed = !ArrayUtils.contains(gestureWidgetTypes, info.widgetType);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!gestureAllowed) {
                    return false;
                }
                // Checked at fling time rather than in onDown, so the content layout's current
                // state decides.
                if (screen.primaryTab.contentLayout.isTouchDisallowed()) {
                    return false;
                }
                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    return false;
                }
                // A negative velocityX is a right-to-left swipe and selects the tab to the right;
                // velocityX 500 selects the left neighbour and holds off further switches for 500
                // ms.
                if (Math.abs(velocityX) > 350 && System.currentTimeMillis() > lastFlingTime) {
                    boolean right = velocityX < 0;
                    screen.selectAdjacentTab(right);
                    lastFlingTime = System.currentTimeMillis() + 500;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }
        };
        gestureDetector = new GestureDetectorCompat(screen.getContext(), gestureListener);
    }

    private View findChildAt(float x, float y) {
        ViewGroup contentLayout = screen.primaryTab.contentLayout;
        int count = contentLayout.getChildCount();
        // Shifts touch y into content coordinates: y 80 with scrollY 400 and tab top 120 gives
        // 600; x is used unchanged.
        int scrollValue = screen.primaryTab.scrollView.getScrollY()
                + screen.primaryTab.getTop();
        y = y + scrollValue;
        for (int pos = 0; pos < count; pos++) {
            View child = contentLayout.getChildAt(pos);
            float top = child.getY();
            float left = child.getX();
            // Strict comparisons make edge pixels miss; the lowest-index containing child is
            // returned.
            if (x > left
                    && x < left + child.getWidth()
                    && y > top
                    && y < top
                    + child.getHeight()
            ) {
                return child;
            }
        }
        return null;
    }

    boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

}
