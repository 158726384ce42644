/*
 * Turns touch gestures on an ActiveDashboardLayout into expand and collapse requests for its app
 * bar. Events given to onTouchEvent feed a GestureDetectorCompat. Its listener reads the layout's
 * appBarLayout and getAppBarBottom each time an event arrives. A fling ending at or above the app
 * bar bottom expands the bar when moving down and collapses it when moving up. A scroll there acts
 * only while a HeaderStateController reports the bar collapsed.
 */
package cc.zenbefen.dashboard;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.theme.header.HeaderStateController;
import cc.zenbefen.theme.utils.AppBarStateListener;

import com.google.android.material.appbar.AppBarLayout;

class ActiveDashboardGestureHandler {

    private final ActiveDashboardLayout layout;
    private final GestureDetectorCompat gestureDetector;

    ActiveDashboardGestureHandler(ActiveDashboardLayout layout) {
        this.layout = layout;
        // Field initializers run before the constructor body, so gestureListener is already
        // assigned here even though it is declared further down.
        this.gestureDetector = new GestureDetectorCompat(layout.getContext(), gestureListener);
        gestureDetector.setOnDoubleTapListener(gestureListener);
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e2.getY() > layout.getAppBarBottom()) {
                return false;
            }

            AppBarLayout appBarLayout = layout.appBarLayout;
            boolean appearing = velocityY > 0;

            if (appBarLayout instanceof HeaderStateController) {
                boolean isExpanded = ((HeaderStateController) appBarLayout).getState()
                        == AppBarStateListener.AppBarState.EXPANDED;
                // Skips a redundant request: velocityY 800 while EXPANDED gives appearing true
                // equal to isExpanded true, so nothing is called.
                if (appearing != isExpanded) {
                    layout.appBarLayout.setExpanded(appearing, true);
                }
            } else {
                // Without a HeaderStateController the current state is unknown, so the request is
                // always sent.
                layout.appBarLayout.setExpanded(appearing, true);
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e2.getY() > layout.getAppBarBottom()) {
                return true;
            }
            if (layout.appBarLayout instanceof HeaderStateController
                    && ((HeaderStateController) layout.appBarLayout).getState()
                    == AppBarStateListener.AppBarState.COLLAPSED) {
                // distanceY is the previous y minus the current y, so a negative value means the
                // finger moved down and the bar expands.
                boolean appearing = distanceY < 0;
                layout.appBarLayout.setExpanded(appearing, true);
            }
            return true;
        }
    };

    void onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }
}
