/*
 * Drives dragging of one dashboard widget by moving a floating copy (dragView) over the layout
 * while the real widget view stays hidden. Each move translates the copy, then either handles
 * app-bar zones (shrinking the copy, arming a delayed tab switch or a delayed duplicate through
 * the main-thread handler) or auto-scrolls the grid and snaps a highlighted drop cell. On finger
 * lift, endDrag tries an app-bar drop first, then the tab strip, then the grid. While a tab
 * animation runs, pendingPlace or pendingDrop defer the drop until resumeDrag. createDragView must
 * run before startDrag and onTouchEvent, which ignore input without it; most drop paths end in
 * finishPlacement or reset, which clear widgetId and queued messages.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.widget.NestedScrollView;

import app.util2.DeviceUtils;
import app.util2.HapticUtils;

import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs;
import cc.zenbefen.theme.header.AppBarHeader;
import cc.zenbefen.theme.header.ZenbefenAppBarTabLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Collections;

/**
 * Holds the state of at most one drag at a time; widgetId of -1 means no drag is active, and the
 * cell index in dropPosition is shared by the hit-testing, drop and deferred-placement paths.
 */
class WidgetDragController {

    /**
     * Bound to the main looper so delayed messages 101, 102 and 201 run on the UI thread through
     * handleMessage.
     */
    private final Handler handler;
    private final EditableWidgetsDashboardLayout layout;

    /**
     * Last touch position; moves are applied as the difference from the previous event, so
     * startDrag must seed these before the first ACTION_MOVE.
     */
    private float touchX;
    private float touchY;

    /**
     * Linear grid index, row times columns plus column, or -1 when no target has been found; with
     * 4 columns, 9 means row 2, column 1.
     */
    private int dropPosition = -1;
    private int widgetId = -1;
    /**
     * Target tab found under the finger by checkTabSwitch and selected when message 102 fires.
     */
    private int startTabId;

    /**
     * Zero means no tab switch is armed; checkTabSwitch only probes tabs while it is zero, and
     * startDrag and resumeDrag put it back to zero.
     */
    private long tabSwitchTime = 0;
    /**
     * Non-null from scrollTo until stopAutoScroll clears it; canAutoScroll treats non-null as a
     * scroll already running.
     */
    private ObjectAnimator scrollAnimator;
    private AnimatorSet scaleAnimator;
    /**
     * True while message 201 (the delayed duplicate) is queued, so scheduleEdgeScroll does not
     * restart its timer on every move.
     */
    private boolean edgeScrollPending = false;
    /**
     * Set from outside; inside the app bar it selects between the left-half duplicate and
     * right-half removal behaviour of moveDrag and handleAppBarDrop.
     */
    private boolean inTabArea = false;
    /**
     * Whether the copy is currently shrunk, so animateScale starts each animation only once per
     * zone change.
     */
    private boolean scaled = false;
    private final GestureDetectorCompat gestureDetector;
    /**
     * Direction of the last scrollTo: any non-zero target counts as down, 0 as up.
     */
    private boolean scrollingDown = false;
    /**
     * True while the handler-driven step loop (message 101) replaces the scroll animator because
     * animations are off.
     */
    private boolean scrollWithoutAnimation = false;

    WidgetContainerView dragView;
    /**
     * Widget size in cells, captured at startDrag and used only by isLargeEnough.
     */
    private int widgetWidth;
    private int widgetHeight;
    /**
     * Set while the copy is over the app bar so updateDropTarget keeps the previous grid target
     * instead of recomputing it.
     */
    private boolean skipNextDrop = false;
    /**
     * pendingPlace and pendingDrop record a drop that arrived during a tab animation; resumeDrag
     * performs it.
     */
    private boolean pendingPlace = false;
    private boolean pendingDrop = false;
    // Off for widgets that can't be copied (a once-only type or a locked widget), set when the
    // drag begins.
    private boolean duplicateEnabled = true;

    /**
     * Reused for every gesture-exclusion update to avoid allocating on each move.
     */
    private final Rect exclusionRect = new Rect();

    /**
     * The handler and gesture detector are created once here; the drag copy itself comes later
     * from createDragView.
     */
    WidgetDragController(EditableWidgetsDashboardLayout layout) {
        this.layout = layout;
        this.handler = new Handler(Looper.getMainLooper(), this::handleMessage);

        // Scroll and fling both just recompute the drop target; a single tap is consumed so the
        // detector does not act on it.
        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                updateFromGesture();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                updateFromGesture();
                return true;
            }
        };

        gestureDetector = new GestureDetectorCompat(layout.getContext(), simpleOnGestureListener);
    }

    /**
     * Returns false for any other code so the handler treats the message as unhandled.
     */
    private boolean handleMessage(Message message) {
        switch (message.what) {
            case 101 -> {
                continueAutoScroll();
                return true;
            }
            case 102 -> {
                handleTabSwitch();
                return true;
            }
            case 201 -> {
                selectNextWidget();
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    public void onDestroy() {
    }

    /**
     * Re-inserts the dragged widget into the current tab's placer, highlights the returned cell,
     * then completes a drop that was deferred while the tab animated.
     */
    void resumeDrag() {
        Widget widget = layout.findWidgetById(widgetId);
        if (widget == null) {
            return;
        }

        // A negative result means no room; dropPosition then stays -1 and nothing is highlighted.
        int free = layout.placer.insert(widget);
        this.dropPosition = free;
        if (free >= 0) {
            ((GridDashboardLayout) layout.primaryTab).enableActive(free, widget.getWidth(), widget.getHeight());
            layout.primaryTab.contentLayout.postInvalidate();
        }

        // Lets checkTabSwitch arm another switch now that the previous one has completed.
        this.tabSwitchTime = 0;

        if (pendingPlace) {
            placeWidget(widget, dropPosition);
        }
        if (pendingDrop) {
            dropWidget(widget);
        }
    }

    /**
     * Maps the copy's top-left to the nearest grid cell and highlights it. Y is made relative to
     * the grid by adding the scroll and removing the app bar and top padding, then rounded half
     * up. Example: scroll 300, app bar 200, padding 0, copy y 460, cell height 100 gives 560, row
     * 5 plus 1 because 60 is over 50, plus skipped rows; x 140 with cell width 90 gives column 1
     * plus 1 since 50 exceeds 45.
     */
    private void updateDropTarget() {
        if (skipNextDrop) {
            return;
        }
        Widget widget = layout.findWidgetById(widgetId);
        if (widget == null) {
            return;
        }

        DashboardRefreshLayout primaryTab = layout.primaryTab;
        WidgetGridLayout grid = primaryTab.contentLayout;
        View scrollView = primaryTab.scrollView;

        int cellHeight = grid.getHeightStep();
        int cellWidth = grid.getWidthStep();
        int appBarHeight = layout.getAppBarBottom();
        int deltaY = scrollView.getScrollY();
        float scrollY = dragView.getY() + deltaY - appBarHeight - grid.getExtraPaddingTop();
        int xOff = (int) dragView.getX();
        int xModulo = xOff % cellWidth;
        int yModulo = (int) scrollY % cellHeight;
        int skip = layout.getWidgetsLayout().getSkipFirstRowsCount();

        int y = (int) (scrollY / cellHeight) + (yModulo > cellHeight / 2 ? 1 : 0) + skip;
        int x = (int) (dragView.getX() / cellWidth) + (xModulo <= cellWidth / 2 ? 0 : 1);

        // A widget as wide as the grid can only start at column 0.
        x = widget.getWidth() == layout.getGridMode().columns ? 0 : x;
        int free = layout.placer.findFreePosition(widget, x, y, false);
        // On failure the last good target stays highlighted; the highlight is cleared only if no
        // target was ever found.
        if (free >= 0) {
            this.dropPosition = free;
            ((GridDashboardLayout) layout.primaryTab).enableActive(dropPosition, widget.getWidth(), widget.getHeight());
            grid.postInvalidate();
            dragView.setBackgroundStyle(0);
        } else {
            if (dropPosition == -1) {
                ((GridDashboardLayout) layout.primaryTab).disableActive();
            }
            grid.postInvalidate();
        }
    }

    void setInTabArea(boolean inTabArea) {
        this.inTabArea = inTabArea;
    }

    /**
     * Returns the hidden widget view to its slot. With animations the drop listener reveals it
     * when the move ends; without them it is shown at once. finishPlacement runs immediately in
     * both cases.
     */
    private void animateBackTo(View view) {
        var widget = layout.findWidgetById(widgetId);
        if (widget == null) {
            return;
        }

        cancelAnimations();

        if (DeviceUtils.isAnimationEnabled(layout.getContext())) {
            // widgetId is passed by value because finishPlacement clears the field before the
            // animation finishes.
            var animation = WidgetAnimations.createMoveWidgetAnimation(layout, view, widget, createDropListener(view, widgetId));
            layout.setAnimator(animation);
        } else {
            view.setVisibility(View.VISIBLE);
            hideDragView();

            layout.refreshRowsForWidget(widget);
            layout.selectionManager.refreshSelection();
        }

        finishPlacement();
    }

    /**
     * Finger lift. The order matters: the area above the tab strip is tested first, then the tab
     * strip band, and only then a grid drop.
     */
    private void endDrag() {
        skipNextDrop = false;
        layout.setInterceptDisallowed(false);
        cancelEdgeScroll();
        Widget widget = layout.findWidgetById(widgetId);
        if (widget == null) {
            return;
        }

        // Each handler returns true once it has consumed the drop, which stops the fall-through.
        if (handleAppBarDrop(widget)) return;
        if (tryPlaceInTabs(widget)) return;

        if (layout.isTabAnimating()) {
            pendingDrop = true;
        } else {
            dropWidget(widget);
        }
    }

    /**
     * Handles a release whose vertical centre lies inside the tab strip band, from app bar bottom
     * minus tab height up to app bar bottom. Example: bottom 300 and tabs 80 give a band of 220 to
     * 300. Without a tab layout the band is empty and false is returned.
     */
    private boolean tryPlaceInTabs(Widget widget) {
        float dy = dragView.getTranslationY() + dragView.getHeight() / 2f;

        AppBarLayout appBarLayout = layout.appBarLayout;
        int appBarBottom = layout.getAppBarBottom();
        int h = appBarBottom;

        if (appBarLayout instanceof AppBarHeader headerLayout) {
            View tabLayout = headerLayout.getTabLayout();
            if (tabLayout != null) {
                h -= tabLayout.getHeight();
            }
        }

        if (h == appBarBottom) {
            return false;
        }

        if (dy < h || dy > appBarBottom) {
            return false;
        }

        if (layout.isTabAnimating()) {
            pendingPlace = true;
        } else {
            this.placeWidget(widget, dropPosition);
        }
        return true;
    }

    /**
     * From API 29 excludes a strip along the layout's bottom edge, as wide as the copy and as tall
     * as it, so system edge gestures there do not take over the drag.
     */
    private void resetGestureExclusion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            exclusionRect.left = (int) dragView.getX();
            exclusionRect.right = (int) dragView.getX() + dragView.getWidth();
            exclusionRect.top = layout.getHeight() - dragView.getHeight();
            exclusionRect.bottom = layout.getHeight();

            layout.setSystemGestureExclusionRects(Collections.singletonList(exclusionRect));
        }
    }

    private void cancelAnimations() {
        if (scaleAnimator == null) {
            return;
        }
        scaleAnimator.cancel();
        scaleAnimator = null;
    }

    /**
     * Only widgets wider than 2 and taller than 1 cells change size. Entering the app bar shrinks
     * the copy to half size at 0.8 alpha; leaving restores the lifted 1.1 scale rather than 1.
     */
    private void animateScale(boolean throughScale) {
        if (!isLargeEnough()) {
            return;
        }

        if (throughScale) {
            if (!scaled) {
                cancelAnimations();
                var anim1 = ObjectAnimator.ofFloat(dragView, "scaleX", 0.5f);
                var anim2 = ObjectAnimator.ofFloat(dragView, "scaleY", 0.5f);
                var anim3 = ObjectAnimator.ofFloat(dragView, "alpha", 0.8f);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(anim1, anim2, anim3);
                set.setDuration(dragView.getResources().getInteger(android.R.integer.config_mediumAnimTime));
                set.start();
                scaleAnimator = set;
                scaled = true;
            }
        } else {
            if (scaled) {
                cancelAnimations();
                var anim1 = ObjectAnimator.ofFloat(dragView, "scaleX", 1.1f);
                var anim2 = ObjectAnimator.ofFloat(dragView, "scaleY", 1.1f);
                var anim3 = ObjectAnimator.ofFloat(dragView, "alpha", 1f);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(anim1, anim2, anim3);
                set.setDuration(dragView.getResources().getInteger(android.R.integer.config_mediumAnimTime));
                set.start();
                scaleAnimator = set;
                scaled = false;
            }
        }
    }

    /**
     * w is the copy's top Y and deltaY the last move. A zero vertical move changes nothing. Moving
     * up with the top above app bar bottom plus half the copy height scrolls to the start; moving
     * down with the copy's bottom past the layout's bottom scrolls toward the grid end. Example:
     * app bar 200 and copy 300 tall make the upper zone y below 350.
     */
    private void autoScroll(float w, float deltaY) {
        if (deltaY == 0.f) {
            return;
        }

        DashboardRefreshLayout primaryTab = layout.primaryTab;
        WidgetGridLayout grid = primaryTab.contentLayout;
        LockableScrollView scrollView = primaryTab.scrollView;

        final int keepAreaMain = layout.getAppBarBottom();
        final int keepAreaSecond = dragView.getHeight();

        // if it is top area
        if (deltaY < 0) {
            if (w < keepAreaMain + keepAreaSecond / 2) {
                // Starts when nothing is scrolling, or reverses a downward scroll.
                if (canAutoScroll() || scrollingDown) {
                    scrollTo(scrollView, 0);
                }
            } else {
                stopAutoScroll();
            }
            // check if it's bottom area
        } else {
            if (w > layout.getMeasuredHeight() - ((float) keepAreaSecond)) {
                final int maxDelta = scrollView.getMeasuredHeight();
                final int scrolledDelta = scrollView.getScrollY();
                // Scrolls only while the grid's end is still below the visible area.
                if (scrolledDelta + maxDelta < grid.getMeasuredHeight()) {
                    // Starts when idle, or reverses an upward scroll.
                    if (canAutoScroll() || !scrollingDown) {
                        scrollTo(scrollView, grid.getMeasuredHeight());
                    }
                } else {
                    stopAutoScroll();
                }
                // if it's other area
            } else {
                stopAutoScroll();
            }
        }
    }

    /**
     * Must be called before startDrag or onTouchEvent, which both do nothing without a copy; it
     * starts invisible and disabled.
     */
    public void createDragView() {
        Context context = layout.getContext();
        dragView = new WidgetContainerView(context);
        dragView.setClipChildren(false);
        dragView.setEnabled(false);
        dragView.setVisibility(View.INVISIBLE);
        dragView.setId(ViewIds.DRAG_VIEW);
        layout.addView(dragView, new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces any queued switch; handleTabSwitch runs after 1500 ms if the finger stays.
     */
    private void scheduleTabSwitch() {
        handler.removeMessages(102);
        handler.sendEmptyMessageDelayed(102, 1500);
    }

    /**
     * Queues selectNextWidget to run after 2500 ms, once until it fires or cancelEdgeScroll
     * removes it.
     */
    private void scheduleEdgeScroll() {
        if (edgeScrollPending) {
            return;
        }
        handler.removeMessages(201);
        handler.sendEmptyMessageDelayed(201, 2500);
        edgeScrollPending = true;
    }

    /**
     * Animated scrolls take 150 ms per cell height of distance: 600 px with 100 px cells gives 900
     * ms. Each frame and the end recompute the drop target. Without animations the step loop in
     * continueAutoScroll is used instead.
     */
    private void scrollTo(NestedScrollView scrollView, int newDeltaY) {
        scrollingDown = newDeltaY != 0;

        // Drops any queued step so the two scroll modes never run together.
        handler.removeMessages(101);
        if (DeviceUtils.isAnimationEnabled(layout.getContext())) {
            scrollWithoutAnimation = false;
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
            }

            int diff = Math.abs(newDeltaY - scrollView.getScrollY());
            int duration = (int) (1f * diff / layout.primaryTab.contentLayout.getHeightStep() * 150);
            scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", newDeltaY).setDuration(duration);
            scrollAnimator.addUpdateListener(anim -> onScrollUpdate(anim));
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    updateFromGesture();
                }
            });
            scrollAnimator.start();
        } else {
            scrollWithoutAnimation = true;
            continueAutoScroll();
        }
    }

    private void onScrollUpdate(ValueAnimator anim) {
        updateDropTarget();
    }

    private void updateFromGesture() {
        updateDropTarget();
    }

    private void cancelTabSwitch() {
        handler.removeMessages(102);
    }

    private void cancelEdgeScroll() {
        if (!edgeScrollPending) {
            return;
        }
        handler.removeMessages(201);
        edgeScrollPending = false;
    }

    /**
     * Clearing scrollWithoutAnimation also makes an already dispatched step message return early.
     */
    private void stopAutoScroll() {
        handler.removeMessages(101);
        scrollWithoutAnimation = false;

        if (DeviceUtils.isAnimationEnabled(layout.getContext())) {
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
                scrollAnimator = null;
            }
        }
    }

    int getWidgetId() {
        return widgetId;
    }

    /**
     * Runs when message 102 fires, 1500 ms after arming; rejects with a haptic tick and selects
     * the tab chosen in checkTabSwitch.
     */
    private void handleTabSwitch() {
        // the dragged widget is gone: clear the drop target instead of switching tab
        if (layout.findWidgetById(widgetId) == null) {
            this.dropPosition = -1;
            ((GridDashboardLayout) layout.primaryTab).disableActive();
            this.tabSwitchTime = 0;
            return;
        }

        HapticUtils.performReject(layout);
        layout.selectTab(startTabId);
    }

    /**
     * Handles a release whose centre is above the tab strip. Outside the tab area the widget is
     * removed. Inside it, the right half removes and the left half tries a duplicate; if
     * duplicating fails, false lets endDrag fall through to a grid drop. Example: width 1080 and
     * centre x 600 is past 540, so it removes.
     */
    private boolean handleAppBarDrop(Widget widget) {
        float deltaY = dragView.getTranslationY() + dragView.getHeight() / 2f;
        AppBarLayout appBarLayout = layout.appBarLayout;
        int h = layout.getAppBarBottom();

        if (appBarLayout instanceof AppBarHeader headerLayout) {
            View tabLayout = headerLayout.getTabLayout();
            if (tabLayout != null) {
                h -= tabLayout.getHeight();
            }
        }

        if (deltaY < h) {
            if (inTabArea) {
                float screenX = dragView.getTranslationX() + dragView.getWidth() / 2f;
                if ((int) screenX > layout.getMeasuredWidth() / 2) {
                    detachWidget(widgetId);
                    finishDrag();
                    layout.dismissWidgetActions(widget);
                    return true;
                }

                if (tryNeighbourPlacement(widget)) {
                    finishPlacement();
                    hideDragView();
                    layout.dismissWidgetActions(widget);
                    return true;
                }
            } else {
                detachWidget(widgetId);
                finishDrag();
                layout.dismissWidgetActions(widget);
                return true;
            }
        }
        return false;
    }

    /**
     * Ends a removal: the copy scales down and is hidden and reset when the animation ends or is
     * cancelled, while finishPlacement runs immediately.
     */
    private void finishDrag() {
        HapticUtils.performLightTick(layout);
        cancelAnimations();

        if (DeviceUtils.isAnimationEnabled(layout.getContext())) {
            final var listener = new DragAnimatorListener(this) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (owner != null) {
                        owner.hideDragView();
                        owner = null;
                    }
                    reset();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    onAnimationEnd(animation);
                }
            };

            layout.setAnimator(WidgetAnimations.createScaleDownAnimation(layout, listener));
        } else {
            hideDragView();
            reset();
        }

        finishPlacement();
    }

    /**
     * The widget is looked up before reset because reset clears widgetId; rows are refreshed only
     * if it still exists.
     */
    private void finishPlacement() {
        var widget = layout.findWidgetById(widgetId);
        reset();
        if (widget != null) {
            layout.refreshRowsForWidget(widget);
        }

        widgetId = -1;
        layout.setInterceptDisallowed(false);
        stopAutoScroll();
    }

    void hideDragView() {
        dragView.setVisibility(View.GONE);
    }

    /**
     * Runs from message 201 while hovering the left half of the app bar: duplicates the dragged
     * widget, shows the original view again and continues the drag with the copy, highlighting a
     * free cell near the copy's own position.
     */
    private void selectNextWidget() {
        // the scheduled message has fired, nothing is pending anymore
        edgeScrollPending = false;
        Widget widget = layout.findWidgetById(widgetId);
        if (widget == null) {
            return;
        }

        var newWidget = layout.duplicateWidget(widget, true, false);
        if (newWidget == null) {
            return;
        }

        HapticUtils.performLightTick(layout);

        var view = layout.findViewInAnyPage(widgetId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        widgetId = newWidget.getId();

        ((GridDashboardLayout) layout.primaryTab).disableActive();
        // If no cell is free, dropPosition keeps its previous value.
        int free = layout.placer.findFreePosition(newWidget, newWidget.getX(), newWidget.getY(), false);
        if (free >= 0) {
            dropPosition = free;
            ((GridDashboardLayout) layout.primaryTab).enableActive(free, newWidget.getWidth(), newWidget.getHeight());
        }
    }

    /**
     * Drops the exclusion area set during the drag; API 29 and up only.
     */
    private void clearGestureExclusion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            layout.setSystemGestureExclusionRects(Collections.emptyList());
        }
    }

    /**
     * One step of the loop used when animations are off: scroll 3 cell heights over 300 ms and
     * repeat every 300 ms until stopAutoScroll. With 100 px cells that is 300 px per step.
     */
    private void continueAutoScroll() {
        if (!scrollWithoutAnimation) {
            return;
        }

        final int heightStep = layout.primaryTab.contentLayout.getHeightStep() * 3;
        layout.getScrollView().smoothScrollBy(0, scrollingDown ? heightStep : -heightStep, 300);
        updateFromGesture();
        handler.sendEmptyMessageDelayed(101, 300);
    }

    /**
     * Drops on the grid. The target cell is recomputed from the copy's translation with the same
     * half-cell rounding as updateDropTarget. A free cell index is split into row free / columns
     * and column free % columns; with 4 columns, 13 gives row 3, column 1.
     */
    private void dropWidget(Widget widget) {
        DashboardRefreshLayout primaryTab = layout.primaryTab;
        WidgetGridLayout grid = primaryTab.contentLayout;
        WidgetGrid placer = layout.placer;
        View scrollView = primaryTab.scrollView;

        cancelTabSwitch();
        cancelEdgeScroll();

        ((GridDashboardLayout) layout.primaryTab).disableActive();

        // Position dragged widget
        int appBarHeight = layout.getAppBarBottom();
        int deltaY = scrollView.getScrollY();
        // A full-width widget is forced to column 0, as in updateDropTarget.
        float scrollY = dragView.getTranslationY() + deltaY - appBarHeight - grid.getExtraPaddingTop();

        int cellWidth = grid.getWidthStep();
        int cellHeight = grid.getHeightStep();
        int xModulo = (int) dragView.getTranslationX() % cellWidth;
        int yModulo = (int) scrollY % cellHeight;

        int skip = layout.getWidgetsLayout().getSkipFirstRowsCount();
        int y = (int) (scrollY / cellHeight) + (yModulo > cellHeight / 2 ? 1 : 0) + skip;
        int h = layout.getGridMode().columns;
        int x = widget.getWidth() < h ? (int) (dragView.getTranslationX() / cellWidth) + (xModulo > cellWidth / 2 ? 1 : 0) : 0;

        View targetView;
        int free = placer.findFreePosition(widget, x, y, true);
        var widgetTabId = widget.getTabId();
        var currentTabId = layout.getTabId();
        if (free >= 0) {
            widget.setY(free / h);
            widget.setX(free % h);

            // hides widget if first time drop in new tab
            if (widgetTabId != currentTabId && widgetTabId != -1) {
                widget.setTabId(currentTabId);
                targetView = layout.createWidgetView(widget, free);
                targetView.setVisibility(View.INVISIBLE);
            } else {
                targetView = layout.findWidgetViewById(widgetId);
            }
            moveViewTo(targetView, free);
            layout.removeSecondaryWidget(widget);
        } else {
            // if there is no free place (dropPosition got reset), animate back to original position
            if (dropPosition == -1) {
                if (widgetTabId != currentTabId && widgetTabId != -1) {
                    layout.selectTabAt(widgetTabId, true);
                }
                targetView = layout.findWidgetViewById(widgetId);
                if (targetView != null) {
                    targetView.setVisibility(View.INVISIBLE);
                    animateBackTo(targetView);
                }
            } else {
                // Falls back to the last highlighted target when the exact drop cell is taken.
                widget.setY(dropPosition / h);
                widget.setX(dropPosition % h);
                if (currentTabId != widgetTabId && widgetTabId != -1) {
                    widget.setTabId(currentTabId);
                    targetView = layout.createWidgetView(widget, dropPosition);
                    targetView.setVisibility(View.INVISIBLE);
                } else {
                    targetView = layout.findWidgetViewById(widgetId);
                }

                moveViewTo(targetView, dropPosition);
                layout.removeSecondaryWidget(widget);
            }
        }
        layout.dismissWidgetActions(widget);
    }

    /**
     * Listener for move animations: reveals the widget view, hides the copy, refreshes rows and
     * selection, then drops its references so a second callback does nothing.
     */
    private Animator.AnimatorListener createDropListener(View view, int widgetId) {
        return new ViewHideListener(this, view) {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }

                WidgetDragController owner2 = owner;
                if (owner2 != null) {
                    owner2.hideDragView();

                    Widget widget = getLayout(WidgetDragController.this).findWidgetById(widgetId);
                    if (widget != null) {
                        getLayout(owner2).refreshRowsForWidget(widget);
                    }
                    getLayout(WidgetDragController.this).selectionManager.refreshSelection();
                }

                view = null;
                owner = null;
            }
        };
    }

    /**
     * Static accessor used by the anonymous listener subclasses to reach the layout through an
     * owner.
     */
    static EditableWidgetsDashboardLayout getLayout(WidgetDragController controller) {
        return controller.layout;
    }

    private void detachWidget(int widgetId) {
        Widget widget = layout.findWidgetById(widgetId);
        if (widget == null) {
            return;
        }

        layout.removeWidgetAndHide(widget);
    }

    /**
     * True only when neither the animator nor the step loop is running.
     */
    private boolean canAutoScroll() {
        return scrollAnimator == null && !scrollWithoutAnimation;
    }

    /**
     * Duplicates the dragged widget into the neighbour page.
     * @return true if a copy was created, false otherwise
     */
    private boolean tryNeighbourPlacement(Widget widget) {
        // Returns false while an edge duplicate is already scheduled, or while the dragged widget
        // may not be copied.
        if (edgeScrollPending || !duplicateEnabled) {
            return false;
        }

        // Success is decided only by a non-null copy; the original view is shown again either way.
        var newWidget = layout.duplicateWidget(widget, false, false);
        final View view = layout.findViewInAnyPage(widgetId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        return newWidget != null;
    }

    void setDuplicateEnabled(boolean enabled) {
        duplicateEnabled = enabled;
    }

    /**
     * Needs both the copy and an active widget; finishPlacement and reset end a drag by setting
     * widgetId to -1.
     */
    public boolean isDragging() {
        return dragView != null && widgetId != -1;
    }

    /**
     * Returns true for every event once the copy exists, so the gesture detector also sees each
     * event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return false;
        }

        int action = event.getAction();

        // ACTION_OUTSIDE and ACTION_CANCEL end the drag the same way a finger lift does.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE
                || action == MotionEvent.ACTION_CANCEL) {
            endDrag();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Delta is measured from the previous event before the stored position is updated.
            float deltaX = event.getX() - touchX;
            float deltaY = event.getY() - touchY;
            touchX = event.getX();
            touchY = event.getY();

            moveDrag(deltaX, deltaY);
        }

        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Zones are tested from the copy's centre before this move is applied. Above app bar bottom
     * the copy shrinks and grid targeting pauses; within the tab strip it probes tabs; above it,
     * in the tab area, the left half schedules a duplicate and the right half cancels it. Below
     * the app bar everything is restored. The zone logic runs only when the app bar is an
     * AppBarHeader.
     */
    private void moveDrag(float deltaX, float deltaY) {
        // A move with no change on either axis is ignored entirely.
        if (deltaX == 0 && deltaY == 0) {
            return;
        }
        Widget widget = layout.findWidgetById(widgetId);
        if (widget == null) {
            return;
        }

        var tY = dragView.getTranslationY();
        var tX = dragView.getTranslationX();
        var halfH = dragView.getHeight() / 2f;
        var halfW = dragView.getWidth() / 2f;

        var deltaY2 = tY + halfH;
        var deltaX2 = tX + halfW;

        boolean inAppBar = false;
        AppBarLayout appBarLayout = layout.appBarLayout;
        if (appBarLayout instanceof AppBarHeader headerLayout) {
            int top = layout.getAppBarBottom();
            ZenbefenAppBarTabLayout tabsView = headerLayout.getTabLayout();
            if (deltaY2 < top) {
                animateScale(true);
                if (tabsView != null && deltaY2 > appBarLayout.getTop() + tabsView.getTop()) {
                    checkTabSwitch(tabsView, layout.getTabs(), widget, deltaX2);
                    cancelEdgeScroll();
                    dragView.setBackgroundStyle(0);
                    layout.setIconSelection(false, false);
                } else {
                    if (inTabArea) {
                        if (deltaX2 < layout.getMeasuredWidth() / 2f) {
                            scheduleEdgeScroll();
                            dragView.setBackgroundStyle(2);
                            layout.setIconSelection(false, true);
                        } else {
                            layout.setIconSelection(true, false);
                            cancelEdgeScroll();
                            dragView.setBackgroundStyle(1);
                        }
                    } else {
                        layout.setIconSelection(false, false);
                        cancelEdgeScroll();
                        dragView.setBackgroundStyle(1);
                    }
                }
                skipNextDrop = true;
                inAppBar = true;
            } else {
                layout.setIconSelection(false, false);
                cancelEdgeScroll();
                dragView.setBackgroundStyle(0);
                animateScale(false);
                skipNextDrop = false;
            }
        }

        tY += deltaY;
        tX += deltaX;

        dragView.setTranslationX(tX);
        dragView.setTranslationY(tY);

        resetGestureExclusion();

        // Inside the app bar scrolling stops; otherwise the copy's new top decides auto-scroll.
        if (inAppBar) {
            stopAutoScroll();
        } else {
            final float pos = dragView.getY();
            autoScroll(pos, deltaY);
        }
    }

    /**
     * Lifts a widget: resets per-drag state, binds the copy to the widget and places it over the
     * view. Y is app bar bottom plus the view top minus scroll: 200 + 900 - 400 gives 700.
     */
    public void startDrag(View widgetView, MotionEvent event) {
        if (dragView == null) {
            return;
        }

        int widgetId = widgetView.getId();
        // An unknown view id aborts with widgetId -1, so isDragging stays false.
        Widget widget = layout.findWidgetById2(widgetId);
        if (widget == null) {
            this.widgetId = -1;
            return;
        } else {
            this.widgetId = widget.getId();
        }

        widgetWidth = widget.getWidth();
        widgetHeight = widget.getHeight();

        layout.setRefreshingEnabled(false);
        pendingPlace = false;
        pendingDrop = false;
        skipNextDrop = false;
        scaled = false;
        tabSwitchTime = 0;
        dropPosition = -1;
        touchX = event.getX();
        touchY = event.getY();
        layout.setInterceptDisallowed(true);

        layout.showWidgetActions(widget);

        dragView.setAlpha(1f);
        dragView.setScaleX(1f);

        dragView.setScrollY(1);

        layout.bringChildToFront(dragView);
        layout.requestLayout();

        this.dragView.bindWidget(layout, widget);

        float tX = widgetView.getLeft();
        dragView.setTranslationX(tX);

        int top = layout.getAppBarBottom();
        int tY = top + widgetView.getTop();
        tY -= layout.primaryTab.scrollView.getScrollY();
        dragView.setTranslationY(tY);

        widgetView.setVisibility(View.INVISIBLE);
        dragView.setVisibility(View.VISIBLE);

        HapticUtils.performConfirmTick(layout);

        if (DeviceUtils.isAnimationEnabled(layout.getContext())) {
            dragView.setScaleX(1f);
            dragView.setScaleY(1f);
            AnimatorHolder animation = WidgetAnimations.createTabsSelectAnimation(layout, widgetView, widget, createDragEndListener());
            layout.setAnimator(animation);
        } else {
            // Without animations the copy jumps straight to the lifted 1.1 scale used by
            // animateScale.
            dragView.setScaleX(1.1f);
            dragView.setScaleY(1.1f);
            layout.resetRows();
        }

        // The grid scroll is driven only by auto-scroll during the drag; reset turns it back on.
        layout.getScrollView().setScrollDisabled(true);

        updateDropTarget();
        resetGestureExclusion();
    }

    /**
     * After the lift animation ends or is cancelled, resets rows once, then drops the owner.
     */
    private Animator.AnimatorListener createDragEndListener() {
        return new DragAnimatorListener(this) {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (owner != null) {
                    getLayout(owner).resetRows();
                }
                owner = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }
        };
    }

    Animator.AnimatorListener createDragListener(View view) {
        return new ViewHideListener(this, view);
    }

    /**
     * Release on the tab strip. Dropped on its own tab, the widget animates back. Otherwise it is
     * moved into the current tab at the given cell, or at the first cell insert finds when free is
     * negative.
     */
    private void placeWidget(Widget widget, int free) {
        int thisTabId = layout.getTabId();
        if (widget.getTabId() == thisTabId) {
            var view = layout.findWidgetViewById(widgetId);
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
                animateBackTo(view);
            }
            layout.dismissWidgetActions(widget);
        } else {
            widget.setTabId(thisTabId);
            if (free < 0) {
                free = layout.placer.insert(widget);
            }
            if (free >= 0) {
                var h = layout.getGridMode().columns;
                widget.setY(free / h);
                widget.setX(free % h);
                var newView = layout.createWidgetView(widget, free);
                newView.setVisibility(View.INVISIBLE);

                layout.removeSecondaryWidget(widget);
                moveViewTo(newView, free);
                layout.dismissWidgetActions(widget);
            } else {
                // no room in this tab: select the widget's tab and animate its view back
                layout.selectTabAt(widget.getTabId(), true);
                var view = layout.findWidgetViewById(widgetId);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                    animateBackTo(view);
                }
                layout.dismissWidgetActions(widget);
            }
        }
    }

    /**
     * Commits the widget to a cell in the placer and moves its view there. Example: 4 columns,
     * cell 10, height 2 gives row 2, column 2 and scroll-into-view rows 2 to 4. A null view just
     * hides the copy.
     */
    private void moveViewTo(View view, int free) {
        var widget = layout.findWidgetById(widgetId);
        if (widget == null) {
            return;
        }

        layout.placer.moveWidget(widget, free);
        int columns = layout.getGridMode().columns;
        int y = free / columns;
        int x = widget.getWidth() == columns ? 0 : free % columns;
        if (view != null) {
            var params = (WidgetGridLayout.LayoutParams) view.getLayoutParams();
            params.setY(y);
            params.setX(x);
            layout.primaryTab.contentLayout.updateViewLayout(view, params);
            view.forceLayout();
        }

        ((GridDashboardLayout) layout.primaryTab).disableActive();

        if (view == null) {
            hideDragView();
        } else {
            cancelAnimations();
            if (DeviceUtils.isAnimationEnabled(layout.getContext())) {
                var listener = createDropListener(view, widgetId);
                final int startY = y;
                int endY = startY + widget.getHeight();
                AnimatorHolder animation = WidgetAnimations.createScrollIntoViewAnimation(layout, view, x, startY, endY, listener);
                layout.setAnimator(animation);
            } else {
                layout.refreshRowsForWidget(widget);
                view.setVisibility(View.VISIBLE);
                hideDragView();
                layout.selectionManager.refreshSelection();
            }
        }

        finishPlacement();
    }

    /**
     * Hit-tests the finger against the tab children, correcting for the strip's horizontal scroll,
     * while no switch is armed and no tab animation runs. In compatibility mode the tab index is
     * used as its id. A switch is armed only if the widget fits in the target tab.
     */
    private void checkTabSwitch(ZenbefenAppBarTabLayout tabsLayout, Tabs tabs, Widget widget, float screenX) {
        if (tabSwitchTime == 0 && !layout.isTabAnimating()) {
            ViewGroup layout = (ViewGroup) tabsLayout.getChildAt(0);

            int tabsNum = layout.getChildCount();
            startTabId = this.layout.getTabId();

            int scrollX = tabsLayout.getScrollX();

            for (int i = 0; i < tabsNum; i++) {
                View tabView = layout.getChildAt(i);
                int left = tabView.getLeft() - scrollX;
                int right = tabView.getRight() - scrollX;
                if (screenX >= left && screenX <= right) {
                    if (tabs.isCompatibilityMode()) {
                        startTabId = i;
                    } else {
                        startTabId = tabs.getTabs()[i].getId();
                    }
                    break;
                }
            }

            // Nothing to switch when the finger is over the current tab or over no tab.
            if (startTabId == this.layout.getTabId()) {
                return;
            }

            boolean canPlace = this.layout.placer.canPlace(widget, startTabId);
            if (canPlace) {
                tabSwitchTime = SystemClock.uptimeMillis();
                scheduleTabSwitch();
                dragView.setBackgroundStyle(0);
            } else {
                dragView.setBackgroundStyle(3);
            }
        }
        dragView.setAlpha(0.8f);
    }

    /**
     * Requires more than 2 columns and more than 1 row: 3x2 qualifies, 2x4 does not.
     */
    private boolean isLargeEnough() {
        return widgetWidth > 2 && widgetHeight > 1;
    }

    /**
     * Base listener holding the controller; subclasses set owner to null after acting so a later
     * callback does nothing.
     */
    private static abstract class DragAnimatorListener extends AnimatorListenerAdapter {

        WidgetDragController owner;

        DragAnimatorListener(WidgetDragController owner) {
            this.owner = owner;
        }

    }

    /**
     * Returns everything to idle: hides the copy, re-enables scrolling and refresh, clears gesture
     * exclusion and removes all three message codes. The original widget view is shown again only
     * while widgetId is still set.
     */
    public void reset() {
        ((GridDashboardLayout) layout.primaryTab).disableActive();
        dragView.setVisibility(View.GONE);
        layout.getScrollView().setScrollDisabled(false);
        clearGestureExclusion();
        layout.setRefreshingEnabled(true);
        pendingPlace = false;
        pendingDrop = false;
        skipNextDrop = false;
        handler.removeMessages(201);
        handler.removeMessages(102);
        handler.removeMessages(101);

        if (widgetId != -1) {
            View widgetView = layout.findViewInAnyPage(widgetId);
            if (widgetView != null) {
                widgetView.setVisibility(View.VISIBLE);
            }
            widgetId = -1;
        }
    }

    /**
     * Reveals the widget view and hides the copy when the animation ends; a cancel is handled the
     * same way.
     */
    private static class ViewHideListener extends DragAnimatorListener {
        View view;

        ViewHideListener(WidgetDragController owner, View view) {
            super(owner);
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            if (owner != null) {
                owner.hideDragView();
            }
            view = null;
            owner = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            onAnimationEnd(animation);
        }
    }
}
