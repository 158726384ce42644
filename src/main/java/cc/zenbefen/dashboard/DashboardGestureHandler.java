/*
 * Switches dashboard tabs on horizontal flings while leaving swipe-aware widgets their own
 * gestures. onDown decides for each touch whether a later fling may change tabs and stores the
 * verdict in gestureAllowed. It refuses touches above the tabs view and touches while the content
 * layout disallows touch. When tabs exist, it hit-tests the content with findChildAt so that
 * widgets of the listed types block the switch. onFling checks that verdict, the direction and the
 * speed before calling selectAdjacentTab, with a 500 ms gap between switches.
 */
package cc.zenbefen.dashboard;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.model.core.enums.WidgetType;

import org.apache.commons.lang3.ArrayUtils;

class DashboardGestureHandler {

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

    private final DashboardHost dashboard;
    private final GestureDetectorCompat gestureDetector;

    DashboardGestureHandler(DashboardHost layout) {
        this.dashboard = layout;
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

            // Earliest time, in epoch milliseconds, at which another tab switch may fire; it
            // starts at 0, so the first fling is never held back.
            private long lastFlingTime = 0L;
            // Written by every onDown and read by the next onFling, so it reflects only the most
            // recent down event.
            private boolean gestureAllowed = true;

            @Override
            public boolean onDown(MotionEvent e) {
                float y = e.getY();
                if (dashboard.tabsView != null && y < dashboard.tabsView.getBottom()) {
                    gestureAllowed = false;
                    return false;
                }
                if (dashboard.primaryTab.contentLayout.isTouchDisallowed()) {
                    gestureAllowed = false;
                    return false;
                }
                if (dashboard.hasTabsView()) {
                    View selectedView = findChildAt(e.getX(), y);
                    if (selectedView == null) {
                        gestureAllowed = true;
                    } else {
                        // A view missing from viewWidgetInfoMap counts as empty space and allows
                        // the swipe.
                        ViewWidgetInfo info = dashboard.viewWidgetInfoMap.get(selectedView.getId());
                        if (info == null) {
                            gestureAllowed = true;
                        } else {
                            gestureAllowed = !ArrayUtils.contains(gestureWidgetTypes, info.widgetType);
                        }
                    }
                } else {
                    gestureAllowed = true;
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!gestureAllowed) {
                    return false;
                }
                // Mostly vertical flings are left alone: velocityX 400 with velocityY -600 is
                // ignored.
                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    return false;
                }
                // Example: velocityX -900 clears the 350 threshold and gives right = true;
                // lastFlingTime becomes now + 500, so a second fling within half a second still
                // returns true but switches nothing.
                if (Math.abs(velocityX) > 350 && System.currentTimeMillis() > lastFlingTime) {
                    boolean right = velocityX < 0;
                    dashboard.selectAdjacentTab(right);
                    lastFlingTime = System.currentTimeMillis() + 500;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Consumes scrolls without acting on them.
                return true;
            }
        };
        gestureDetector = new GestureDetectorCompat(dashboard.getContext(), gestureListener);
    }

    private View findChildAt(float x, float y) {
        ViewGroup contentLayout = dashboard.primaryTab.contentLayout;
        int count = contentLayout.getChildCount();
        // Touch y is in the visible frame while child positions are in scrolled content, so the
        // scroll offset and the tab's top are added: y 300 with scrollY 1200 and top 150 is tested
        // as 1650.
        int scrollValue = dashboard.primaryTab.scrollView.getScrollY()
                + dashboard.primaryTab.getTop();
        y = y + scrollValue;
        for (int pos = 0; pos < count; pos++) {
            View child = contentLayout.getChildAt(pos);
            float top = child.getY();
            float left = child.getX();
            // Edges are exclusive, and the first matching child in index order wins.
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
