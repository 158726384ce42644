/*
 * Routes the editable dashboard's touch events between a resize drag of the app bar, the selection
 * manager, the drag helper, the edit manager and a gesture detector. The dashboard's intercept
 * step calls interceptTouch, which starts a resize drag on a down event inside the handle bounds.
 * dispatchTouch and handleTouch then send each event to the first active mode in a fixed priority
 * order. The gesture listener turns long presses into widget drags, double taps into widget
 * selection, and flings or scrolls over the app bar into expand or collapse. The shared dragging
 * flag and the listener's touchOutside and doubleTapHandled flags carry state between calls across
 * one gesture.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import app.util2.DeviceUtils;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.theme.header.HeaderStateController;
import cc.zenbefen.theme.toolbox.ZenbefenToolboxLayout;
import cc.zenbefen.theme.utils.AppBarStateListener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Touch handling for EditableWidgetsDashboardLayout.
 */
class DashboardTouchHandler {

    private final EditableWidgetsDashboardLayout dashboard;
    /**
     * Built in the constructor with the listener below as both gesture and double-tap listener;
     * fed only from dispatchTouch and handleTouch.
     */
    private final GestureDetectorCompat gestureDetector;
    /**
     * True while a resize drag is in progress: set on ACTION_DOWN inside the handle bounds in
     * interceptTouch(), cleared on ACTION_UP, ACTION_CANCEL or ACTION_OUTSIDE in handleTouch().
     */
    boolean dragging;

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Set on every down event: true when the touch lies outside the toolbox bounds or there is
        // no toolbox. Long press and single tap ignore touches inside the toolbox.
        private boolean touchOutside;
        // Suppresses the long press that can follow a double tap in the same gesture.
        private boolean doubleTapHandled;

        @Override
        public boolean onDown(MotionEvent e) {
            ZenbefenToolboxLayout toolbox = dashboard.toolbox;
            if (toolbox == null) {
                touchOutside = true;
                return true;
            }

            // Strict comparisons, so a point exactly on the toolbox edge counts as inside.
            touchOutside = e.getY() < dashboard.toolbox.getTop()
                    || e.getY() > dashboard.toolbox.getBottom()
                    || e.getX() < dashboard.toolbox.getLeft()
                    || e.getX() > dashboard.toolbox.getRight();
            return touchOutside;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press does nothing during a resize drag, inside the toolbox, while the edit
            // manager has a selection, or straight after a handled double tap, which it also
            // resets.
            if (dragging || !touchOutside) {
                return;
            }

            if (dashboard.editManager.isSelectionActive()) {
                return;
            }

            if (doubleTapHandled) {
                doubleTapHandled = false;
                return;
            }

            // On empty space the press goes to the dashboard's own handling; on a widget, any
            // selection is cancelled and a drag of that widget begins.
            View startView = dashboard.findWidgetViewAt(e);
            if (startView == null) {
                if (dashboard.editManager.isSelectionActive() || dashboard.dragHelper.isDragging()) {
                    return;
                }
                dashboard.handleTouch(e);
            } else {
                dashboard.selectionManager.cancelSelection();
                dashboard.dragHelper.startDrag(startView, e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Checks run in priority order: a resize drag or a widget drag swallows the fling, and
            // an active selection is cancelled unless it is busy.
            if (dragging) {
                return false;
            }
            if (dashboard.dragHelper.isDragging()) {
                return false;
            }
            if (dashboard.selectionManager.isActive()) {
                if (dashboard.selectionManager.isBusy()) {
                    return false;
                }
                dashboard.selectionManager.cancelSelection();
                return true;
            }
            if (e2.getY() <= dashboard.getAppBarBottom() && dashboard.isInteractionAllowed()) {
                AppBarLayout appBar = dashboard.appBarLayout;
                // Positive velocityY is a downward fling, which expands. For a
                // HeaderStateController, setExpanded is skipped when it is already in the target
                // state, e.g. a downward fling while EXPANDED does nothing.
                boolean expandIt = velocityY > 0;
                if (appBar instanceof HeaderStateController) {
                    if (expandIt != (((HeaderStateController) appBar).getState() == AppBarStateListener.AppBarState.EXPANDED)) {
                        dashboard.appBarLayout.setExpanded(expandIt, true);
                    }
                } else {
                    dashboard.appBarLayout.setExpanded(expandIt, true);
                }
                return true;
            } else if (dashboard.selectionManager.isActive() && dashboard.selectionManager.getActiveHandle() == -1) {
                dashboard.selectionManager.cancelSelection();
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (dragging) {
                // distanceY is the previous position minus the current one, so a finger moving
                // down 10px gives distanceY -10 and the app bar grows by 10.
                dashboard.resizeAppBar((int) -distanceY);
                if (dashboard.selectionManager.isActive()) {
                    dashboard.selectionManager.hideSelection();
                }
                return true;
            }
            if (dashboard.dragHelper.isDragging()) {
                return false;
            }
            if (dashboard.selectionManager.isActive()) {
                return false;
            }
            // Scrolling over the app bar only acts from the COLLAPSED state: dragging down
            // (distanceY < 0) expands it and dragging up calls setExpanded(false). The method
            // returns true either way.
            if (e2.getY() <= dashboard.getAppBarBottom() && dashboard.isInteractionAllowed()) {
                AppBarLayout appBar = dashboard.appBarLayout;
                if (appBar instanceof HeaderStateController && ((HeaderStateController) appBar).getState() == AppBarStateListener.AppBarState.COLLAPSED) {
                    boolean expandIt = distanceY < 0;
                    dashboard.appBarLayout.setExpanded(expandIt, true);
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (dragging) {
                return false;
            }
            if (dashboard.editManager.isSelectionActive()) {
                return false;
            }
            View view = dashboard.findWidgetViewAt(e);
            if (view == null) {
                return false;
            }

            // Set before widget lookup so the next long press from this gesture is ignored. It
            // stays set until a long press or the end of the double-tap gesture resets it.
            doubleTapHandled = true;
            // A double tap on the widget that is already selected deselects it. On a widget that
            // is not dismissible, the view scrolls to the widget's rows and then selects it.
            // Without animations, or if no animator is returned, the rows are refreshed and the
            // widget is selected at once.
            int wid = dashboard.getWidgetIdForViewId(view.getId());
            if (dashboard.selectionManager.isActive()
                    && wid == dashboard.selectionManager.getSelectedWidgetId()) {
                dashboard.selectionManager.cancelSelection();
            } else if (!dashboard.isWidgetDismissible(view)) {
                Widget widget = dashboard.findWidgetById(wid);
                if (widget == null) {
                    return true;
                }
                if (DeviceUtils.isAnimationEnabled(dashboard.getContext())) {
                    AnimatorHolder anim = WidgetAnimations.createScrollToRowAnimation(dashboard, view, widget.getY(), widget.getY() + widget.getHeight(), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            dashboard.selectionManager.selectWidget(wid);
                        }
                    });
                    if (anim != null) {
                        anim.start();
                    } else {
                        dashboard.refreshRowsAfterInsert(widget);
                        dashboard.selectionManager.selectWidget(wid);
                    }
                } else {
                    dashboard.refreshRowsAfterInsert(widget);
                    dashboard.selectionManager.selectWidget(wid);
                }
            }
            return true;
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Returns true for every event of a handled double tap, and clears the flag on its
            // final ACTION_UP.
            boolean handled = doubleTapHandled;
            if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                doubleTapHandled = false;
            }
            return handled;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (dashboard.editManager.isSelectionActive()) {
                return true;
            }

            if (dashboard.dragHelper.isDragging()) {
                return true;
            }

            if (dragging) {
                return true;
            }

            if (!touchOutside) {
                return true;
            }
            // Single taps reach the dashboard only when no mode is active, the touch is outside
            // the toolbox, and it lands below the app bar's bottom edge.
            if (e.getY() > dashboard.getAppBarBottom()) {
                dashboard.handleTouch(e);
            }
            return true;
        }
    };

    DashboardTouchHandler(@NonNull EditableWidgetsDashboardLayout dashboard) {
        this.dashboard = dashboard;
        this.gestureDetector = new GestureDetectorCompat(dashboard.getContext(), gestureListener);
        this.gestureDetector.setOnDoubleTapListener(gestureListener);
        // Long press must stay enabled for onLongPress to start widget drags.
        this.gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * Priority order: resize drag, then selection (which also feeds the detector so flings can
     * cancel it), then widget drag, then the edit manager, else the detector alone.
     */
    void dispatchTouch(MotionEvent ev) {
        if (dragging) {
            gestureDetector.onTouchEvent(ev);
        } else if (dashboard.selectionManager.isActive()) {
            dashboard.selectionManager.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);
        } else if (dashboard.dragHelper.isDragging()) {
            dashboard.dragHelper.onTouchEvent(ev);
        } else if (dashboard.editManager.isSelectionActive()) {
            forwardOutsideTouch(ev);
        } else {
            gestureDetector.onTouchEvent(ev);
        }
    }

    /**
     * Forwards the touch to the edit manager unless it falls inside the toolbox.
     */
    private void forwardOutsideTouch(@NonNull MotionEvent ev) {
        if (dashboard.toolbox != null) {
            // Inclusive bounds, matching onDown, so edge points count as inside and are not
            // forwarded.
            boolean insideTabs = ev.getY() >= dashboard.toolbox.getTop()
                    && ev.getY() <= dashboard.toolbox.getBottom()
                    && ev.getX() >= dashboard.toolbox.getLeft()
                    && ev.getX() <= dashboard.toolbox.getRight();
            if (!insideTabs) {
                dashboard.editManager.handleTouchEvent(ev);
            }
        } else {
            dashboard.editManager.handleTouchEvent(ev);
        }
    }

    /**
     * True makes the caller take over the stream. A resize drag starts only on ACTION_DOWN inside
     * handleBounds while resizing is allowed; a move that later enters the handle does not start
     * one.
     */
    boolean interceptTouch(MotionEvent ev) {
        if (dashboard.dragHelper.isDragging()) {
            return true;
        }
        if (dashboard.isResizeAllowed() && dashboard.handleBounds.contains((int) ev.getX(), (int) ev.getY())) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                dragging = true;
                dashboard.startResizeMode();
            }
        }
        return dragging;
    }

    /**
     * Ends a resize drag on up, cancel or outside, hiding any selection. Unlike dispatchTouch, the
     * selection branch here does not feed the gesture detector. Every event is reported as
     * consumed.
     */
    boolean handleTouch(MotionEvent ev) {
        if (dragging) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL
                    || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dragging = false;
                dashboard.endResizeMode();
                if (dashboard.selectionManager.isActive()) {
                    dashboard.selectionManager.hideSelection();
                }
                return true;
            }
            gestureDetector.onTouchEvent(ev);
        } else if (dashboard.selectionManager.isActive()) {
            dashboard.selectionManager.onTouchEvent(ev);
        } else if (dashboard.dragHelper.isDragging()) {
            dashboard.dragHelper.onTouchEvent(ev);
        } else if (dashboard.editManager.isSelectionActive()) {
            forwardOutsideTouch(ev);
        }
        return true;
    }
}
