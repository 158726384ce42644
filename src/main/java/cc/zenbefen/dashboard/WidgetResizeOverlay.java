/*
 * Draws and drives a resize frame over one selected dashboard widget. selectWidget or
 * reselectWidget work out which axes may be resized, convert the widget's grid cells to an
 * on-screen rectangle, and hook scroll and layout listeners. After that, onTouchEvent turns handle
 * drags into new grid sizes that the layout's placer must accept. On release the frame animates
 * onto the accepted cell bounds, and the layout is told about the drop. resetState undoes every
 * hook that selection installed, and isBusy covers a short window after each drag so other
 * gestures can wait.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import org.apache.commons.lang3.ArrayUtils;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.widget.ResizeSupport;
import cc.zenbefen.model.utils.widget.Size;
import cc.zenbefen.model.utils.widget.WidgetSize;
import cc.zenbefen.model.utils.widget.WidgetSizeFactoryProvider;
import app.res3.ThemeAttrs;
import com.google.android.material.color.MaterialColors;
import app.util2.DeviceUtils;
import app.util2.HapticUtils;

import java.util.Arrays;
import java.util.Collections;

/**
 * Works in two coordinate spaces: the model widget and widgetBounds use grid cells, while the
 * handle controller's draw rect uses screen pixels offset by the app bar and the scroll position.
 */
class WidgetResizeOverlay {

    // Resize handles: left, right, top, bottom
    private static final int HORIZONTAL_START = 0;
    private static final int HORIZONTAL_END = 1;
    private static final int VERTICAL_START = 2;
    private static final int VERTICAL_END = 3;

    private final EditableWidgetsDashboardLayout layout;
    private final Paint strokePaint;
    private final Paint fillPaint;
    private final Paint linePaint;
    private final float strokeWidth;
    private final ResizeFrame handleController;
    private final NestedScrollView.OnScrollChangeListener scrollListener;
    /**
     * Cell coordinates of the widget as captured by beginDrag, with right and bottom stored as
     * exclusive edges; start-handle drags anchor the new x or y to its right or bottom edge, and
     * the release compares against it.
     */
    private final Rect widgetBounds = new Rect();

    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * -1 means no widget is selected; touch handling and cancelSelection test for this value.
     */
    private int selectedWidgetId = -1;
    /**
     * Grid row of the widget's top edge, which alignToWidgetTop uses to pin the frame vertically;
     * it is refreshed whenever a drag moves the top row.
     */
    private int savedWidgetY = 0;
    /**
     * Last touch point, advanced on every handled move so each ACTION_MOVE applies only the change
     * since the previous event.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * One of the four handle constants, or -1 when the current gesture did not start on a handle.
     */
    private int activeHandle = -1;
    /**
     * Pixel limits for the draw rect, equal to the prototype's minimum and maximum cell counts
     * times the grid step; for example 2 cells at a 100 px step give 200 px.
     */
    private int minWidthPx;
    private int minHeightPx;
    private int maxWidthPx;
    private int maxHeightPx;

    private final Rect verticalExclusionRect = new Rect();
    private final Rect horizontalExclusionRect = new Rect();
    // When set, the next release drops the selection instead of settling the frame
    private boolean dismissOnRelease = false;
    private boolean resizing = false;
    private boolean handleDragging = false;
    private boolean animating = false;
    private boolean active = false;
    /**
     * Wall-clock time in milliseconds until which isBusy still reports true after a drag ends; 0
     * means no window.
     */
    private long suppressUntil = 0;

    /**
     * Length in milliseconds of that post-drag window.
     */
    private static final long LISTENING_TIME = 500;

    WidgetResizeOverlay(EditableWidgetsDashboardLayout layout) {
        this.layout = layout;
        // Created once so that the same listener instance is installed on the scroll view and
        // later replaced with null.
        this.scrollListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);

        // Stroke and handle fill share the theme's selection colour; the handle lines are drawn in
        // white on top of it.
        int selectedWidgetBgColor = MaterialColors.getColor(layout, ThemeAttrs.selectionColor);

        Context context = layout.getContext();
        int strokeWidth = DeviceUtils.dpToPxInt(2, context);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(selectedWidgetBgColor);

        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(selectedWidgetBgColor);

        this.strokeWidth = strokeWidth;

        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(this.strokeWidth);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        // Handle size is derived from 24 dp; the handle line is a quarter of that radius, for
        // example 72 px and 18 px at a density of 3.
        int radius = DeviceUtils.dpToPxInt(24, context);
        int lineSize = radius / 4;
        this.handleController = ResizeFrame.create(radius, lineSize);
    }

    /**
     * While a resize is in progress, each layout pass recomputes the gesture exclusion rects from
     * the current frame. The frame is also realigned to the widget's row unless a handle is being
     * dragged, because the drag owns the rect then.
     */
    private void onLayoutChanged(View v, int left, int top, int right, int bottom,
                                 int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (resizing) {
            updateGestureExclusion();
        } else {
            clearGestureExclusion();
        }
        if (!handleDragging) {
            realignIfIdle();
        }
    }

    /**
     * Any scroll moves the widget on screen, so the frame is re-pinned to the widget's row while
     * idle.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        realignIfIdle();
    }

    /**
     * Lazily creates a single cached listener, so the instance passed to addOnLayoutChangeListener
     * is the same one that resetState later removes; a fresh lambda on each call would never
     * match.
     */
    private View.OnLayoutChangeListener getLayoutChangeListener() {
        if (layoutChangeListener == null) {
            layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
        return layoutChangeListener;
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    /**
     * Rebuilds the frame for the current selection, for example after hideSelection has emptied
     * it.
     */
    public void refreshSelection() {
        if (selectedWidgetId == -1) return;
        reselectWidget(selectedWidgetId);
    }

    /**
     * Looks the widget up by id and clears the selection if it no longer exists. Otherwise it
     * computes the resize axes and pixel limits, places the frame and its four anchors, and
     * installs the scroll and layout hooks.
     */
    public void selectWidget(int widgetId) {
        Widget widget = layout.findWidgetById(widgetId);
        if (widget == null) {
            this.selectedWidgetId = -1;
            return;
        }
        this.selectedWidgetId = widgetId;
        this.savedWidgetY = widget.getY();
        layout.setRefreshingEnabled(false);

        WidgetType widgetType = widget.getType();
        int width = widget.getWidth();
        int height = widget.getHeight();
        // The size prototype depends on both the grid mode and the widget type; it supplies the
        // base resize support and the minimum and maximum cell sizes.
        WidgetSize proto = WidgetSizeFactoryProvider.INSTANCE.get(layout.getGridMode()).getWidgetSize(widgetType);
        ResizeSupport support = proto.getResizeSupport(width, height);
        Size min = proto.getMinSize();
        Size max = proto.getMaxSize();

        if (support != ResizeSupport.NONE) {
            boolean inRangeWidth = width >= min.getWidth() && width < max.getWidth()
                    || width < min.getWidth() || width > max.getWidth();
            boolean inRangeHeight = height >= min.getHeight() && height < max.getHeight()
                    || height < min.getHeight() || height > max.getHeight();
            boolean singleAxis = (support == ResizeSupport.HORIZONTAL && inRangeWidth) ||
                    (support == ResizeSupport.VERTICAL && inRangeHeight);
            // When neither single-axis case applies and both range flags hold, the placer's
            // isolation flags narrow support to one axis. If both flags are set, a widget wider
            // than minimum but at minimum height becomes HORIZONTAL, and one at minimum width but
            // taller than minimum becomes VERTICAL. If only the vertical flag is set and the
            // height is at minimum, it becomes HORIZONTAL. If only the horizontal flag is set and
            // the width is at minimum, it becomes VERTICAL.
            if (!singleAxis && inRangeWidth && inRangeHeight) {
                boolean h = layout.placer.isHorizontallyIsolated(widget);
                boolean v = layout.placer.isVerticallyIsolated(widget);
                if (h && v) {
                    if (width > min.getWidth()) {
                        if (height <= min.getHeight()) {
                            support = ResizeSupport.HORIZONTAL;
                        }
                    } else if (height > min.getHeight()) {
                        support = ResizeSupport.VERTICAL;
                    }
                } else if (!h) {
                    if (v) {
                        if (height <= min.getHeight()) {
                            support = ResizeSupport.HORIZONTAL;
                        }
                    }
                } else {
                    if (width <= min.getWidth()) {
                        support = ResizeSupport.VERTICAL;
                    }
                }
            }
        }

        this.activeHandle = -1;
        // Asks the layout to keep parents from intercepting touches, so handle drags reach this
        // overlay.
        layout.setInterceptDisallowed(true);

        WidgetGridLayout widgetsLayout = layout.getWidgetsLayout();
        int appBarLayoutBottom = layout.getAppBarBottom();
        // Screen position of the widget's top-left cell, with the app bar height added; the scroll
        // offset is subtracted below when the draw rect is set.
        int x = widgetsLayout.cellLeft(widget.getX());
        int y = widgetsLayout.cellTop(widget.getY()) + appBarLayoutBottom;
        minWidthPx = min.getWidth() * widgetsLayout.getWidthStep();
        minHeightPx = min.getHeight() * widgetsLayout.getHeightStep();
        maxWidthPx = max.getWidth() * widgetsLayout.getWidthStep();
        maxHeightPx = max.getHeight() * widgetsLayout.getHeightStep();

        handleController.setSupport(support);
        Rect drawRect = handleController.getDrawRect();
        drawRect.set(
                x,
                y - layout.getScrollView().getScrollY(),
                x + widget.getWidth() * widgetsLayout.getWidthStep(),
                y - layout.getScrollView().getScrollY() + height * widgetsLayout.getHeightStep()
        );
        // Each anchor sits at the midpoint of its edge: left and right at the vertical centre, top
        // and bottom at the horizontal centre.
        handleController.alignToDrawRect();
        handleController.getLeft().setX(drawRect.left);
        handleController.getLeft().setY(drawRect.centerY());
        handleController.getRight().setX(drawRect.right);
        handleController.getRight().setY(drawRect.centerY());
        handleController.getTop().setX(drawRect.centerX());
        handleController.getTop().setY(drawRect.top);
        handleController.getBottom().setX(drawRect.centerX());
        handleController.getBottom().setY(drawRect.bottom);

        // From here the overlay is live: scrolling is disabled, the scroll listener keeps the
        // frame pinned, and the layout request triggers onLayoutChanged, which sets the gesture
        // exclusion rects for the new frame.
        this.resizing = true;
        this.active = true;
        layout.getScrollView().setScrollDisabled(true);
        layout.getScrollView().setOnScrollChangeListener(scrollListener);
        layout.postInvalidate();
        layout.finishWidgetEdit(widget);
        layout.addOnLayoutChangeListener(getLayoutChangeListener());
        layout.requestLayout();
    }

    /**
     * Same setup as selectWidget, but it can refuse the selection. On NONE support it returns
     * without touching the frame, keeping the id. It clears the id when the only resizable axis is
     * already at its minimum and the placer reports the widget isolated on that axis. It also
     * clears it when both axes are at minimum and both isolation flags hold.
     */
    public void reselectWidget(int widgetId) {
        this.selectedWidgetId = widgetId;
        Widget widget = layout.findWidgetById(widgetId);
        if (widget == null) {
            this.selectedWidgetId = -1;
            return;
        }
        this.savedWidgetY = widget.getY();
        layout.setRefreshingEnabled(false);

        WidgetType widgetType = widget.getType();
        int width = widget.getWidth();
        int height = widget.getHeight();
        WidgetSize proto = WidgetSizeFactoryProvider.INSTANCE.get(layout.getGridMode()).getWidgetSize(widgetType);
        ResizeSupport support = proto.getResizeSupport(width, height);
        if (support == ResizeSupport.NONE) return;
        Size min = proto.getMinSize();
        Size max = proto.getMaxSize();
        boolean inRangeWidth = width >= min.getWidth() && width < max.getWidth()
                || width < min.getWidth() || width > max.getWidth();
        boolean inRangeHeight = height >= min.getHeight() && height < max.getHeight()
                || height < min.getHeight() || height > max.getHeight();
        if (support == ResizeSupport.HORIZONTAL && inRangeWidth) {
            if (width <= min.getWidth() && layout.placer.isHorizontallyIsolated(widget)) {
                this.selectedWidgetId = -1;
                return;
            }
        } else if (support == ResizeSupport.VERTICAL && inRangeHeight) {
            if (height <= min.getHeight() && layout.placer.isVerticallyIsolated(widget)) {
                this.selectedWidgetId = -1;
                return;
            }
        } else if (inRangeWidth && inRangeHeight) {
            boolean h = layout.placer.isHorizontallyIsolated(widget);
            boolean v = layout.placer.isVerticallyIsolated(widget);
            // The case where both axes are at minimum has already returned above, so a widget that
            // is not wider than minimum here must be taller than minimum, and it goes straight to
            // VERTICAL.
            if (h && v) {
                if (width <= min.getWidth() && height <= min.getHeight()) {
                    this.selectedWidgetId = -1;
                    return;
                }
                if (width > min.getWidth()) {
                    if (height <= min.getHeight()) {
                        support = ResizeSupport.HORIZONTAL;
                    }
                } else {
                    support = ResizeSupport.VERTICAL;
                }
            } else if (!h) {
                if (v) {
                    if (height <= min.getHeight()) {
                        support = ResizeSupport.HORIZONTAL;
                    }
                }
            } else {
                if (width <= min.getWidth()) {
                    support = ResizeSupport.VERTICAL;
                }
            }
        }

        this.activeHandle = -1;
        layout.setInterceptDisallowed(true);

        WidgetGridLayout widgetsLayout = layout.getWidgetsLayout();
        int appBarLayoutBottom = layout.getAppBarBottom();
        int x = widgetsLayout.cellLeft(widget.getX());
        int y = widgetsLayout.cellTop(widget.getY()) + appBarLayoutBottom;
        minWidthPx = min.getWidth() * widgetsLayout.getWidthStep();
        minHeightPx = min.getHeight() * widgetsLayout.getHeightStep();
        maxWidthPx = max.getWidth() * widgetsLayout.getWidthStep();
        maxHeightPx = max.getHeight() * widgetsLayout.getHeightStep();

        handleController.setSupport(support);
        Rect drawRect = handleController.getDrawRect();
        drawRect.set(
                x,
                y - layout.getScrollView().getScrollY(),
                x + widget.getWidth() * widgetsLayout.getWidthStep(),
                y - layout.getScrollView().getScrollY() + height * widgetsLayout.getHeightStep()
        );
        handleController.alignToDrawRect();
        handleController.getLeft().setX(drawRect.left);
        handleController.getLeft().setY(drawRect.centerY());
        handleController.getRight().setX(drawRect.right);
        handleController.getRight().setY(drawRect.centerY());
        handleController.getTop().setX(drawRect.centerX());
        handleController.getTop().setY(drawRect.top);
        handleController.getBottom().setX(drawRect.centerX());
        handleController.getBottom().setY(drawRect.bottom);

        this.resizing = true;
        this.active = true;
        layout.getScrollView().setScrollDisabled(true);
        layout.getScrollView().setOnScrollChangeListener(scrollListener);
        layout.postInvalidate();
        layout.finishWidgetEdit(widget);
        layout.addOnLayoutChangeListener(getLayoutChangeListener());
        layout.requestLayout();
    }

    /**
     * Tears the overlay down only when a widget is actually selected.
     */
    public void cancelSelection() {
        if (selectedWidgetId != -1) {
            resetState();
        }
    }

    /**
     * Shifts the whole frame vertically so that its top matches the saved row on screen, keeping
     * its height. For example, if cellTop is 300, the scroll is 120 and the app bar is 56, the
     * target top is 236; a rect whose top is 250 moves up by 14.
     */
    public void alignToWidgetTop() {
        int appBarLayoutBottom = layout.getAppBarBottom();
        int y = layout.getWidgetsLayout().cellTop(savedWidgetY)
                - layout.getScrollView().getScrollY() + appBarLayoutBottom;
        int diff = y - handleController.getDrawRect().top;
        if (diff == 0) return;
        handleController.getDrawRect().offset(0, diff);
        handleController.alignToDrawRect();
        layout.invalidate();
    }

    /**
     * Skips realignment while a handle drag or the settle animation controls the draw rect, since
     * moving it then would fight those updates.
     */
    public void realignIfIdle() {
        if (!handleDragging && !animating) {
            alignToWidgetTop();
        }
    }

    /**
     * An empty rect, as set by hideSelection, draws nothing at all. Handles appear only for the
     * axes that the current support reports, while the outline is always drawn.
     */
    public void draw(Canvas canvas) {
        Rect rect = handleController.getDrawRect();
        if (rect.width() == 0 || rect.height() == 0) return;

        canvas.drawRect(rect, strokePaint);

        if (handleController.getSupport().isVertical()) {
            drawHandle(canvas, handleController.getTop());
            drawHandle(canvas, handleController.getBottom());
        }
        if (handleController.getSupport().isHorizontal()) {
            drawHandle(canvas, handleController.getLeft());
            drawHandle(canvas, handleController.getRight());
        }
    }

    /**
     * Consumes every event while the overlay is active. If the selection id was cleared or the
     * widget has disappeared, the whole state is reset instead of handling the event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!active) {
            return false;
        }
        if (selectedWidgetId == -1) {
            resetState();
            handleDragging = false;
            suppressUntil = 0;
            return true;
        }
        Widget widget = layout.findWidgetById(selectedWidgetId);
        if (widget == null) {
            resetState();
            handleDragging = false;
            suppressUntil = 0;
            return true;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.lastTouchX = x;
                this.lastTouchY = y;
                // Where handles overlap, the nearer one wins
                if (handleController.getLeftRect().contains(x, y)) {
                    if (handleController.getRightRect().contains(x, y)
                            && distance(handleController.getRightRect().centerX(), handleController.getRightRect().centerY(), x, y)
                            < distance(handleController.getLeftRect().centerX(), handleController.getLeftRect().centerY(), x, y)) {
                        beginDrag(widget, HORIZONTAL_END);
                    } else {
                        beginDrag(widget, HORIZONTAL_START);
                    }
                } else if (handleController.getRightRect().contains(x, y)) {
                    beginDrag(widget, HORIZONTAL_END);
                } else if (handleController.getTopRect().contains(x, y)) {
                    if (handleController.getBottomRect().contains(x, y)
                            && distance(handleController.getBottomRect().centerX(), handleController.getBottomRect().centerY(), x, y)
                            < distance(handleController.getTopRect().centerX(), handleController.getTopRect().centerY(), x, y)) {
                        beginDrag(widget, VERTICAL_END);
                    } else {
                        beginDrag(widget, VERTICAL_START);
                    }
                } else if (handleController.getBottomRect().contains(x, y)) {
                    beginDrag(widget, VERTICAL_END);
                } else {
                    // A touch outside every handle leaves no active handle, so the following moves
                    // change nothing and the release only re-settles the frame.
                    this.activeHandle = -1;
                }

                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Starts from the widget's current cells; only the values that the active handle
                // touches are changed, and the others keep the model values so the comparison
                // below detects real changes.
                int x0 = widget.getX();
                int y0 = widget.getY();
                int w = widget.getWidth();
                int h = widget.getHeight();
                WidgetGridLayout widgetsLayout = layout.getWidgetsLayout();
                Rect rect = handleController.getDrawRect();
                switch (activeHandle) {
                    // Dragging the left edge moves rect.left, clamped so the width stays within
                    // the pixel limits. The width in cells is rounded to the nearest step, and x
                    // is recomputed so the right edge stays fixed. For example, at a step of 100 a
                    // 560 px rect gives (560+50)/100 = 6 cells; with a right edge at cell 6, x
                    // becomes 0.
                    case HORIZONTAL_START: {
                        int dx = lastTouchX - x;
                        if (dx == 0) {
                            return true;
                        }
                        rect.left -= dx;
                        if (rect.width() < minWidthPx) {
                            rect.left = rect.right - minWidthPx;
                        } else if (rect.width() > maxWidthPx) {
                            rect.left = rect.right - maxWidthPx;
                        }
                        handleController.alignToDrawRect();
                        w = (rect.width() + widgetsLayout.getWidthStep() / 2) / widgetsLayout.getWidthStep();
                        x0 = widgetBounds.right - w;
                        break;
                    }
                    // Dragging the right edge moves rect.right with the same clamp. The cell count
                    // is the width divided by the step, truncated, and x is unchanged; for example
                    // 560 px at a step of 100 gives 5 cells.
                    case HORIZONTAL_END: {
                        int dx = x - lastTouchX;
                        if (dx == 0) {
                            return true;
                        }
                        rect.right += dx;
                        if (rect.width() < minWidthPx) {
                            rect.right = rect.left + minWidthPx;
                        } else if (rect.width() > maxWidthPx) {
                            rect.right = rect.left + maxWidthPx;
                        }
                        handleController.alignToDrawRect();
                        w = rect.width() / widgetsLayout.getWidthStep();
                        break;
                    }
                    // Vertical counterpart of the left handle: the height rounds to the nearest
                    // step, and y is taken from the fixed bottom edge captured in widgetBounds.
                    case VERTICAL_START: {
                        int dy = lastTouchY - y;
                        if (dy == 0) {
                            return true;
                        }
                        rect.top -= dy;
                        if (rect.height() < minHeightPx) {
                            rect.top = rect.bottom - minHeightPx;
                        } else if (rect.height() > maxHeightPx) {
                            rect.top = rect.bottom - maxHeightPx;
                        }
                        handleController.alignToDrawRect();
                        h = (rect.height() + widgetsLayout.getHeightStep() / 2) / widgetsLayout.getHeightStep();
                        y0 = widgetBounds.bottom - h;
                        break;
                    }
                    // Vertical counterpart of the right handle: the height in cells is truncated
                    // and the top row is kept.
                    case VERTICAL_END: {
                        int dy = y - lastTouchY;
                        if (dy == 0) {
                            return true;
                        }
                        rect.bottom += dy;
                        if (rect.height() < minHeightPx) {
                            rect.bottom = rect.top + minHeightPx;
                        } else if (rect.height() > maxHeightPx) {
                            rect.bottom = rect.top + maxHeightPx;
                        }
                        handleController.alignToDrawRect();
                        h = rect.height() / widgetsLayout.getHeightStep();
                        break;
                    }
                }
                layout.postInvalidate();
                // The model changes only when the cell frame differs and the placer's reserve call
                // accepts it. A rejected frame leaves the widget as it was, while the draw rect
                // still follows the finger.
                if ((x0 != widget.getX() || y0 != widget.getY() || h != widget.getHeight() || w != widget.getWidth())
                        && layout.placer.reserve(widget, x0, y0, w, h)) {
                    // Keeps the frame pinned to the new top row, which a top-handle drag may have
                    // moved.
                    this.savedWidgetY = y0;
                    widget.setX(x0);
                    widget.setY(y0);
                    widget.setWidth(w);
                    widget.setHeight(h);
                    View widgetView = layout.findWidgetViewById(widget.getId());
                    if (widgetView != null) {
                        layout.updateWidgetView(widgetView, widget);
                        HapticUtils.performReject(layout);
                    }
                }

                // Advanced after every non-zero move, so the next delta is measured from this
                // point.
                this.lastTouchX = x;
                this.lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            // ACTION_OUTSIDE and ACTION_CANCEL are handled the same as a release.
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                if (dismissOnRelease) {
                    dismissOnRelease = false;
                    resetState();
                } else {
                    // Snaps the pixel frame back onto the widget's accepted cell bounds before
                    // deciding whether a drop happened.
                    animateToBounds();

                    // widgetBounds holds the grid frame captured at beginDrag. The drop callback
                    // fires only after a handle drag, and only if the accepted position or size
                    // differs from it.
                    if (activeHandle != -1 && (widgetBounds.width() != widget.getWidth()
                            || widgetBounds.height() != widget.getHeight()
                            || widgetBounds.left != widget.getX()
                            || widgetBounds.top != widget.getY())
                    ) {
                        layout.notifyWidgetDropped(widget);
                    }
                }
                // Runs on every release path, starting the post-drag busy window and leaving edit
                // mode.
                endDrag();
                break;
        }

        return true;
    }

    /**
     * Records the widget's cell frame before any change, so start-edge math and the release
     * comparison have a fixed reference. It then puts the layout into edit mode for the drag.
     */
    private void beginDrag(Widget widget, int handle) {
        this.activeHandle = handle;
        this.widgetBounds.left = widget.getX();
        this.widgetBounds.top = widget.getY();
        this.widgetBounds.right = widget.getX() + widget.getWidth();
        this.widgetBounds.bottom = widget.getY() + widget.getHeight();
        handleDragging = true;
        layout.finishWidgetEdit(widget);
        layout.setEditMode(true);
        layout.postInvalidate();
    }

    private void endDrag() {
        markDragEnded();
        layout.setEditMode(false);
        layout.postInvalidate();
    }

    /**
     * Builds the target pixel rect from the widget's current cells, using the same scroll and app
     * bar offsets as selection. Only edges that differ get an animator. When nothing differs it
     * returns without setting animating, so realignment continues to work.
     */
    private void animateToBounds() {
        Widget widget = layout.findWidgetById(selectedWidgetId);
        if (widget == null) {
            resetState();
            return;
        }
        WidgetGridLayout widgetsLayout = layout.getWidgetsLayout();
        int appBarLayoutBottom = layout.getAppBarBottom();

        int x = widgetsLayout.cellLeft(widget.getX());
        int y = widgetsLayout.cellTop(widget.getY()) + appBarLayoutBottom - layout.getScrollView().getScrollY();

        int w = widget.getWidth() * widgetsLayout.getWidthStep();
        int h = widget.getHeight() * widgetsLayout.getHeightStep();

        Rect finalRect = new Rect();
        finalRect.set(x, y, x + w, y + h);

        Rect rect = handleController.getDrawRect();
        Animator[] animators = new Animator[] {};
        if (rect.top != finalRect.top) {
            ValueAnimator topAnimator = ValueAnimator.ofFloat(rect.top, finalRect.top);
            topAnimator.addUpdateListener(this::onTopAnimated);
            animators = ArrayUtils.add(animators, topAnimator);
        }
        if (rect.bottom != finalRect.bottom) {
            ValueAnimator bottomAnimator = ValueAnimator.ofFloat(rect.bottom, finalRect.bottom);
            bottomAnimator.addUpdateListener(this::onBottomAnimated);
            animators = ArrayUtils.add(animators, bottomAnimator);
        }
        if (rect.left != finalRect.left) {
            ValueAnimator leftAnimator = ValueAnimator.ofFloat(rect.left, finalRect.left);
            leftAnimator.addUpdateListener(this::onLeftAnimated);
            animators = ArrayUtils.add(animators, leftAnimator);
        }
        if (rect.right != finalRect.right) {
            ValueAnimator rightAnimator = ValueAnimator.ofFloat(rect.right, finalRect.right);
            rightAnimator.addUpdateListener(this::onRightAnimated);
            animators = ArrayUtils.add(animators, rightAnimator);
        }
        if (animators.length == 0) {
            return;
        }
        // Blocks realignIfIdle from moving the rect until the set ends or is cancelled.
        animating = true;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        // All edge animators run together for the platform's short animation time, and the set is
        // handed to the layout wrapped in AnimatorHolder.
        animatorSet.setDuration(layout.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }
        });
        layout.setAnimator(new AnimatorHolder(animatorSet));
    }

    /**
     * Each animated callback writes one edge, truncating the float to int, then moves the anchors
     * to match and redraws.
     */
    private void onTopAnimated(ValueAnimator animation) {
        float height = (float) animation.getAnimatedValue();
        Rect rect = handleController.getDrawRect();
        rect.top = (int) height;
        handleController.alignToDrawRect();
        layout.postInvalidate();
    }

    private void onBottomAnimated(ValueAnimator animation) {
        float height = (float) animation.getAnimatedValue();
        Rect rect = handleController.getDrawRect();
        rect.bottom = (int) height;
        handleController.alignToDrawRect();
        layout.postInvalidate();
    }

    private void onLeftAnimated(ValueAnimator animation) {
        float width = (float) animation.getAnimatedValue();
        Rect rect = handleController.getDrawRect();
        rect.left = (int) width;
        handleController.alignToDrawRect();
        layout.postInvalidate();
    }

    private void onRightAnimated(ValueAnimator animation) {
        float width = (float) animation.getAnimatedValue();
        Rect rect = handleController.getDrawRect();
        rect.right = (int) width;
        handleController.alignToDrawRect();
        layout.postInvalidate();
    }

    /**
     * Translating to the anchor lets the handle's draw rect and line coordinates be relative to
     * the anchor point; restoreToCount puts the canvas back exactly as it was.
     */
    private void drawHandle(Canvas canvas, ResizeAnchor handle) {
        int state = canvas.save();
        canvas.translate(handle.getX(), handle.getY());
        canvas.drawRoundRect(handle.getDrawRect(), strokeWidth, strokeWidth, fillPaint);
        canvas.drawLine(
                handle.getDrawLineX1(), handle.getDrawLineY1(),
                handle.getDrawLineX2(), handle.getDrawLineY2(),
                linePaint);
        canvas.restoreToCount(state);
    }

    /**
     * Reverses everything selection installed: scrolling, refreshing, exclusion rects, the scroll
     * and layout listeners, and the touch intercept block. The edit-cancelled notification fires
     * only if the overlay was active, and every flag ends cleared.
     */
    private void resetState() {
        resizing = false;
        layout.getScrollView().setScrollDisabled(false);
        layout.setRefreshingEnabled(true);
        clearGestureExclusion();
        layout.getScrollView().setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        layout.removeOnLayoutChangeListener(getLayoutChangeListener());
        if (active) {
            layout.notifyEditCancelled();
        }
        // The widget must be looked up before the id is cleared, because refreshRowsAndRefresh
        // needs it.
        Widget widget = layout.findWidgetById(selectedWidgetId);
        selectedWidgetId = -1;
        if (widget != null) {
            layout.refreshRowsAndRefresh(widget);
        }
        layout.setInterceptDisallowed(false);
        active = false;
        handleDragging = false;
        animating = false;
        suppressUntil = 0;
    }

    /**
     * Hides the frame while the app bar is dragged; the widget stays selected, and
     * refreshSelection draws the frame again.
     */
    public void hideSelection() {
        handleController.getDrawRect().setEmpty();
        layout.invalidate();
    }

    /**
     * True from selection until resetState; onTouchEvent ignores events while it is false.
     */
    public boolean isActive() {
        return active;
    }

    public int getSelectedWidgetId() {
        return selectedWidgetId;
    }

    /**
     * -1 unless a handle was pressed in the current or last gesture.
     */
    public int getActiveHandle() {
        return activeHandle;
    }

    /**
     * Euclidean distance truncated to int; it is only used to compare two handles.
     */
    private static int distance(float x1, float y1, float x2, float y2) {
        return (int) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * On Android 10 and above, this tells the system not to take edge swipes in two regions. One
     * is a full-width band spanning the frame's vertical extent. The other is a strip at the
     * bottom of the layout under the frame's horizontal extent, half the bottom handle's height
     * tall; for example, a 2000 px layout with a 48 px handle gives a top of 1976.
     */
    private void updateGestureExclusion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;

        verticalExclusionRect.left = 0;
        verticalExclusionRect.right = layout.getWidth();
        verticalExclusionRect.top = handleController.getDrawRect().top;
        verticalExclusionRect.bottom = handleController.getDrawRect().bottom;
        horizontalExclusionRect.left = handleController.getDrawRect().left;
        horizontalExclusionRect.right = handleController.getDrawRect().right;
        horizontalExclusionRect.top = (int) (layout.getHeight() - handleController.getBottomRect().height() / 2f);
        horizontalExclusionRect.bottom = layout.getHeight();

        layout.setSystemGestureExclusionRects(Arrays.asList(verticalExclusionRect, horizontalExclusionRect));
    }

    /**
     * Passing an empty list removes all exclusion rects previously set on the layout.
     */
    private void clearGestureExclusion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;

        layout.setSystemGestureExclusionRects(Collections.emptyList());
    }

    /**
     * Ends the drag and starts the busy window; for example, a release at time t keeps isBusy true
     * until t + 500 ms.
     */
    private void markDragEnded() {
        handleDragging = false;
        this.suppressUntil = System.currentTimeMillis() + LISTENING_TIME;
    }

    /**
     * True during a handle drag and for the short window after it, letting the layout hold off on
     * other gestures until then.
     */
    boolean isBusy() {
        return handleDragging || suppressUntil > System.currentTimeMillis();
    }
}
