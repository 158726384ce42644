/*
 * Lets the user edit a grid of dashboard widgets: adding, pasting, deleting, dragging, selecting,
 * and resizing a header strip with a handle drawn under the app bar. A WidgetGrid held in placer
 * records which cells each tab occupies and supplies positions; widget views go into primaryTab's
 * content layout and stay invisible until a message on messageHandler reveals them, sometimes only
 * after the grid has grown. Touches are copied to a DashboardTouchHandler, dragging goes through
 * WidgetDragController, and selection and resizing go through WidgetResizeOverlay and
 * WidgetSelector; results are reported to the dashboard listener. Most methods rely on the helpers
 * built in init and on the action bar inflated when an AppBarLayout child is added.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

import app.dashboard.adapters.AppCacheAware;
import app.dashboard.adapters.BaseWidgetAdapter;
import app.res3.ThemeAttrs;
import com.google.android.material.color.MaterialColors;
import app.widget.filter.BillingChecker;
import app.resources5.ResourceIds;
import app.util2.DeviceUtils;
import app.util2.HapticUtils;
import app.dashboard.widgets.WidgetUpdateBase;

import cc.zenbefen.dashboard.exceptions.NoSpaceForWidgetException;
import cc.zenbefen.dashboard.exceptions.OnlyOneWidgetAllowedException;
import cc.zenbefen.model.additional.GridMode;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs;
import cc.zenbefen.model.utils.widget.Size;
import cc.zenbefen.theme.header.AppBarHeader;
import cc.zenbefen.theme.header.HeaderStateController;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.toolbox.ZenbefenToolboxLayout;
import cc.zenbefen.theme.utils.AppBarStateListener;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;


/**
 * Dashboard layout with editing support; it keeps the placer's cell model, the page views and the
 * widget list in step whenever a widget is added, pasted, moved or removed.
 */
public class EditableWidgetsDashboardLayout
        extends DashboardLayout {

    /**
     * Needed both to draw the header resize handle (isResizeAllowed) and to accept interaction
     * (isInteractionAllowed); set through setAppBarLayoutResizeSupported.
     */
    boolean appBarResizeSupported = false;

    /**
     * Inflated when an AppBarLayout child is added and inserted right after it; showWidgetActions
     * shows it and hideWidgetActions hides it, while onLayout keeps its height matched to the app
     * bar bottom.
     */
    View actionBar;

    /**
     * Both icons come from actionBar, so they are null until an AppBarLayout child has been added;
     * setIconSelection keeps at most one of them selected.
     */
    private ZenbefenMaterialIconView primaryIcon;
    private ZenbefenMaterialIconView secondaryIcon;

    /**
     * Only set when a ZenbefenToolboxLayout child is added, so it can be null and the toolbox
     * helpers check it first.
     */
    ZenbefenToolboxLayout toolbox;

    /**
     * Built in init with handleMessageEvent as its callback, using the looper of the thread that
     * runs init; every delayed reveal, notify and re-enable step goes through it.
     */
    Handler messageHandler;

    /**
     * Cell-occupancy model for the tabs, in 24-column mode; it gives insert positions and supplies
     * the cells passed to GridDashboardLayout.setFields.
     */
    WidgetGrid placer;
    /**
     * Owns the floating drag view; while it is dragging, hit-testing skips the dragged widget's
     * view and rebinding keeps that view invisible.
     */
    WidgetDragController dragHelper;
    /**
     * Multi-selection helper; isSelectionActive decides whether a paste also refreshes the rows.
     */
    WidgetSelector editManager;
    /**
     * Single-widget selection and resize overlay; the key shortcuts act on its selected widget id,
     * and drawChild asks it to draw.
     */
    WidgetResizeOverlay selectionManager;
    /**
     * Receives a copy of each dispatched event and decides interception and touch handling; its
     * dragging flag changes how onLayout updates the handle.
     */
    private DashboardTouchHandler touchHandler;

    public EditableWidgetsDashboardLayout(Context context) {
        super(context);
    }

    public EditableWidgetsDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from message 100. The view and widget are looked up again by id because either may have
     * been removed since the message was queued; if so, nothing happens. With animations on, the
     * select animation, which carries a drag listener for the view, is handed to setAnimator to
     * make the view visible; otherwise the view is shown at once and the drag view hidden.
     */
    private void showPlacedWidget(int widgetId, int viewId) {
        View target = primaryTab.contentLayout.findViewById(viewId);
        if (target == null) {
            return;
        }
        Widget widget = findWidgetById(widgetId);
        if (widget == null) {
            return;
        }
        if (DeviceUtils.isAnimationEnabled(getContext())) {
            AnimatorHolder animator = WidgetAnimations.createSelectAnimation(this, target, widget,
                    dragHelper.createDragListener(target));
            setAnimator(animator);
        } else {
            target.setVisibility(VISIBLE);
            dragHelper.hideDragView();
        }
    }

    /**
     * Handler callback. Returning true for the three known codes keeps the Handler from passing
     * them on; message 100 carries the widget id in arg1 and the view id in arg2, 200 comes from
     * scheduleDeferredNotify and 300 from enableInteractionDelayed.
     */
    private boolean handleMessageEvent(Message msg) {
        if (msg.what == 100) {
            showPlacedWidget(msg.arg1, msg.arg2);
            return true;
        }
        if (msg.what == 200) {
            if (getDashboardListener() != null) {
                getDashboardListener().onLayoutChanged();
            }
            return true;
        }
        if (msg.what == 300) {
            interactionEnabled = true;
            return true;
        }
        return false;
    }

    /**
     * Each call returns a new listener that records whether the app bar is fully expanded. Since
     * isResizeAllowed also needs expansion, the handle geometry is only recomputed while resizing
     * is possible, but the view is redrawn either way so the handle appears or vanishes.
     */
    private AppBarStateListener createAppBarListener() {
        return new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                appBarExpanded = state == AppBarState.EXPANDED;
                if (isResizeAllowed()) {
                    updateHandleAndBounds();
                }
                invalidate();
            }
        };
    }

    /**
     * fillPaint fills the handle shape and linePaint draws the full-width line in the accent
     * colour; handlePaint strokes the short grip inside the handle. startResizeMode and
     * endResizeMode change linePaint's width between 2dp and 1dp.
     */
    private Paint fillPaint;
    private Paint handlePaint;
    private Paint linePaint;

    /**
     * Handle rectangle: handleSize wide, half of that tall, centred horizontally with its top on
     * the app bar bottom; handlePath is its shape with rounded lower corners.
     */
    private final RectF handleRect = new RectF();
    private final Path handlePath = new Path();
    /**
     * Touch area for the handle: handleRect grown by half a handle on each side. It is not
     * private, so other classes in the package can read it.
     */
    final Rect handleBounds = new Rect();
    /**
     * Starts with zero height at the app bar bottom; resizeAppBar moves only its bottom, so its
     * height is the drag distance in pixels and is negative when dragged upward.
     */
    private final Rect resizeRect = new Rect();

    /**
     * handleSize is 32dp and handleHalfWidth 4dp, the half length of the grip line drawn across
     * the handle's centre.
     */
    private int handleSize;
    private int handleHalfWidth;
    /**
     * Path.addRoundRect reads eight values as x/y radius pairs for top-left, top-right,
     * bottom-right and bottom-left, so the zero first four leave the top corners square and only
     * the bottom ones are rounded.
     */
    private float[] cornerRadii;

    /**
     * Clipboard for Ctrl+C and Ctrl+V; it is set to null when Ctrl+C finds no selected widget.
     */
    private Widget copiedWidget;

    /**
     * Starts true so the handle is usable before the first offset callback arrives.
     */
    private boolean appBarExpanded = true;

    /**
     * Pixel range allowed for resizeRect's height, recomputed by updateResizeLimits from extraRows
     * and the row height.
     */
    private int minResizeHeight = 0;
    private int maxResizeHeight = 0;
    /**
     * extraRows is the committed number of header rows; lastExtraRows is the count last seen
     * during a drag, so the haptic tick fires only when the live count changes.
     */
    private int extraRows = 0;
    private int lastExtraRows = 0;

    /**
     * Cleared by disableInteraction at the start of a header resize and set again by message 300
     * after the delay; read through isInteractionAllowed.
     */
    private boolean interactionEnabled = true;

    /**
     * placer is created before super.init: overrides such as createTabView and setGridMode read
     * it, so it has to exist if the superclass calls them while initialising. The paints, sizes
     * and helpers below are used by the drawing and touch code, so init has to finish before the
     * first layout or draw.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        placer = new WidgetGrid(GridMode.COLUMNS_24);

        super.init(context, attrs);

        setWidgetBackgroundOn(true);
        setHapticFeedbackEnabled(true);
        setOrientationChangeSupported(false);

        // Every message is dispatched through handleMessageEvent instead of a Handler subclass.
        messageHandler = new Handler(this::handleMessageEvent);

        selectionManager = new WidgetResizeOverlay(this);
        // Paired with onDetach in onDetachedFromWindow.
        selectionManager.onAttach();

        dragHelper = new WidgetDragController(this);
        dragHelper.createDragView();

        editManager = new WidgetSelector(this);
        touchHandler = new DashboardTouchHandler(this);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(MaterialColors.getColor(this, ThemeAttrs.accentColor));
        fillPaint.setStyle(Paint.Style.FILL);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(MaterialColors.getColor(this, ThemeAttrs.handleColor));
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(DeviceUtils.dpToPxInt(1, context));
        handlePaint.setStrokeCap(Paint.Cap.ROUND);

        handleHalfWidth = (int) DeviceUtils.dpToPx(4, context);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(MaterialColors.getColor(this, ThemeAttrs.accentColor));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DeviceUtils.dpToPxInt(1, context));

        // All sizes go through dpToPx, so the handle keeps the same physical size on every
        // density; at density 2 the handle is 64px wide and 32px tall.
        handleSize = DeviceUtils.dpToPxInt(32, getContext());

        float corner = DeviceUtils.dpToPx(2, getContext());

        cornerRadii = new float[]{
                0f, 0f, 0f, 0f,
                corner, corner, corner, corner
        };

        // addOnUnhandledKeyEventListener exists from API 28, so older devices rely on onKeyDown
        // alone for the shortcuts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            addOnUnhandledKeyEventListener(this::handleKeyEvent);
        }
    }

    /**
     * Keyboard shortcuts while a widget is selected for resizing. Delete and forward delete remove
     * the selected widget the same way removeWidgetAndHide does, and are consumed even when no
     * widget matches the id. Ctrl+C stores a copy and is consumed only if a widget was found;
     * Ctrl+V pastes without selecting the result and is not consumed when the clipboard is empty.
     * Other keys, and C or V without Ctrl, are left unhandled.
     */
    private boolean handleKeyEvent(View view, KeyEvent event) {
        if (selectionManager.isActive()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DEL:
                case KeyEvent.KEYCODE_FORWARD_DEL: {
                    final Widget widget = findWidgetById(selectionManager.getSelectedWidgetId());
                    if (widget != null) {
                        if (getDashboardListener() != null) {
                            getDashboardListener().onWidgetDelete(widget);
                        }
                        hideWidgetActions(widget);
                        scheduleDeferredNotify();
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_C: {
                    if (event.isCtrlPressed()) {
                        final Widget widget = findWidgetById(selectionManager.getSelectedWidgetId());
                        // Clearing the clipboard when nothing is selected stops a later Ctrl+V
                        // from pasting an older copy.
                        copiedWidget = widget == null ? null : widget.createFullCopyWithValue();
                        return widget != null;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_V: {
                    if (event.isCtrlPressed()) {
                        if (copiedWidget == null) {
                            return false;
                        }
                        // The result of createFullCopyWithValue is pasted instead of copiedWidget
                        // itself, so copiedWidget stays stored for more pastes.
                        pasteWidget(copiedWidget.createFullCopyWithValue(), false);
                        return true;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Fallback key path. It differs from handleKeyEvent: forward delete is not handled, and Ctrl+V
     * also needs a dashboard listener. Keys it does not consume go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (selectionManager.isActive()) {
            // Only backspace is handled here. Ctrl+V here places a fresh copy without selecting
            // it.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                final Widget widget = findWidgetById(selectionManager.getSelectedWidgetId());
                if (widget != null) {
                    if (getDashboardListener() != null) {
                        getDashboardListener().onWidgetDelete(widget);
                    }
                    hideWidgetActions(widget);
                    scheduleDeferredNotify();
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_C && event.isCtrlPressed()) {
                final Widget widget = findWidgetById(selectionManager.getSelectedWidgetId());
                copiedWidget = widget == null ? null : widget.createFullCopyWithValue();
                return widget != null;
            }
            if (keyCode == KeyEvent.KEYCODE_V && event.isCtrlPressed()) {
                if (copiedWidget == null) {
                    return false;
                }
                if (getDashboardListener() == null) {
                    return false;
                }
                pasteWidget(copiedWidget.createFullCopyWithValue(), false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gives the action bar the app bar's bottom as its height, minus the tab strip's height when
     * tabs exist; for example a bottom of 400 with a 96px tab strip gives 304. onLayout calls this
     * on every pass, and the early return on an unchanged height keeps requestLayout from starting
     * another layout each time.
     */
    private void setAppbarHeight(int height) {
        if (getTabs() != null && appBarLayout instanceof AppBarHeader) {
            height -= ((AppBarHeader) appBarLayout).getOrAddTabLayout().getHeight();
        }

        CoordinatorLayout.LayoutParams actionBarParams =
                (CoordinatorLayout.LayoutParams) actionBar.getLayoutParams();
        if (actionBarParams.height == height) {
            return;
        }
        actionBarParams.height = height;
        actionBar.requestLayout();
        actionBar.invalidate();
    }

    /**
     * Undoes showWidgetActions: clears both icons, hides the action bar and drops its elevation,
     * reports the end of the drag, lets the parent intercept touches again and slides the toolbox
     * back in.
     */
    private void hideWidgetActions(final Widget widget) {
        primaryIcon.setSelected(false);
        secondaryIcon.setSelected(false);
        actionBar.setVisibility(GONE);
        actionBar.setElevation(0f);
        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetDragEnded(widget);
        }
        setAllowInterceptTouch(true);
        showToolbox();
    }

    /**
     * Removing any queued message 300 first leaves only one pending re-enable, so interaction
     * returns 600 ms after the latest call.
     */
    void enableInteractionDelayed() {
        messageHandler.removeMessages(300);
        messageHandler.sendEmptyMessageDelayed(300, 600);
    }

    /**
     * The queued re-enable is removed as well, or it could turn interaction back on in the middle
     * of a resize.
     */
    void disableInteraction() {
        messageHandler.removeMessages(300);
        this.interactionEnabled = false;
    }

    /**
     * Applied to the background page's scroll view too, so neither page can take over a gesture
     * that is in progress.
     */
    void setInterceptDisallowed(boolean disallow) {
        primaryTab.scrollView.requestDisallowInterceptTouchEvent(disallow);
        DashboardRefreshLayout extra = this.backgroundTab;
        if (extra != null) {
            extra.scrollView.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing to hide when no input method is accepting text.
        if (imm == null || !imm.isAcceptingText()) {
            return;
        }

        // Uses the focused view's window token when there is one, and this layout's token
        // otherwise.
        View view = findFocus();
        if (view == null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Debounce: several calls within 600 ms end in a single onLayoutChanged, sent 600 ms after the
     * last call; notifyWidgetUpdated cancels a pending one.
     */
    private void scheduleDeferredNotify() {
        messageHandler.removeMessages(200);
        messageHandler.sendEmptyMessageDelayed(200, 600);
    }

    /**
     * Adds at the first free position and reports the placement to the listener.
     */
    public void addWidget(Widget widget)
            throws NoSpaceForWidgetException, OnlyOneWidgetAllowedException {
        addWidgetNotify(widget, true);
    }

    /**
     * Cancels the drag, the resize selection and the multi-selection, in that order; selectTabAt
     * runs this before switching pages so nothing refers to views on the old page.
     */
    public void cancelPendingActions() {
        if (dragHelper.isDragging()) {
            dragHelper.reset();
        }
        if (selectionManager.isActive()) {
            selectionManager.cancelSelection();
        }
        if (editManager.isSelectionActive()) {
            editManager.clearSelection();
        }
    }

    /**
     * Checks the single-instance rule, cancels any drag, then places the widget through
     * placeWidgetView, which throws NoSpaceForWidgetException when the grid is full. The new view
     * starts invisible and is revealed by message 100, either at once or, when its bottom lies
     * below the visible area, after the content layout has been laid out at its new height. When
     * notify is false the listener is not told about the placement.
     */
    public void addWidgetNotify(Widget widget, boolean notify)
            throws NoSpaceForWidgetException, OnlyOneWidgetAllowedException {
        checkSingleWidgetAllowed(widget);

        if (dragHelper.isDragging()) {
            dragHelper.reset();
        }
        // Checked after checkSingleWidgetAllowed, so a TABS widget can fail with either exception,
        // but with this message only when the single-instance check passes.
        if (widget.getType() == WidgetType.TABS) {
            throw new OnlyOneWidgetAllowedException("Only one tabs in header are allowed");
        }

        View target = placeWidgetView(widget, notify);

        LockableScrollView scrollView = primaryTab.scrollView;
        // Both values are compared in scroll-content coordinates. Example: app bar bottom 200 and
        // cellTop of the widget's bottom row 1000 give 1200; with scrollY 0 and a scroll view 1100
        // tall, 1200 > 1100, so the reveal waits for the grid to grow.
        int visibleBottom = scrollView.getScrollY() + scrollView.getMeasuredHeight();
        WidgetGridLayout layout = primaryTab.contentLayout;
        int layoutTop = getAppBarBottom();
        int widgetBottom =
                layoutTop + layout.cellTop(widget.getY() + widget.getHeight());

        final int widgetId = widget.getId();
        final int viewId = target.getId();

        if (widgetBottom > visibleBottom) {
            // wait until the grid has grown before showing the new widget
            layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(
                        View view,
                        int left,
                        int top,
                        int right,
                        int bottom,
                        int oldLeft,
                        int oldTop,
                        int oldRight,
                        int oldBottom
                ) {
                    int newHeight = bottom - top;
                    int oldHeight = oldBottom - oldTop;
                    // The listener removes itself on the first layout that did not shrink the
                    // content, then queues the reveal with the ids captured above.
                    if (newHeight >= oldHeight) {
                        view.removeOnLayoutChangeListener(this);
                        messageHandler.sendMessage(messageHandler.obtainMessage(100, widgetId, viewId));
                    }
                }
            });
        } else {
            // Queued instead of called directly, so the reveal runs on a later turn of the message
            // loop after the current call has returned.
            messageHandler.sendMessage(messageHandler.obtainMessage(100, widgetId, viewId));
        }
    }

    /**
     * placer.insert gives a flat cell index, or a negative value when no area fits. The index is
     * split into row and column by the column count: with 24 columns, index 53 gives y = 2 and x =
     * 5. Rows are extended before the view is added, and the view is returned INVISIBLE so the
     * caller decides when to reveal it.
     */
    private View placeWidgetView(Widget widget, boolean notify)
            throws NoSpaceForWidgetException {
        int flatIndex = placer.insert(widget);
        if (flatIndex < 0) {
            throw new NoSpaceForWidgetException(
                    getResources().getString(ResourceIds.noSpaceForWidget));
        }

        if (widget.getType() == WidgetType.TABS) {
            throw new NoSpaceForWidgetException("No space for tabs");
        }

        List<Widget> widgets = getWidgets();
        GridMode mode = getGridMode();
        widget.setY(flatIndex / mode.columns);
        widget.setX(flatIndex % mode.columns);
        extendRowsIfNeeded(primaryTab, widget, true);

        // A Tabs widget keeps its own tab id; any other widget is assigned to the tab selected in
        // placer.
        if (!(widget instanceof Tabs)) {
            widget.setTabId(
                    placer.getSelectedTabId()
            );
        }

        // The listener sees the widget before it is added to the widget list and given a view.
        if (getDashboardListener() != null && notify) {
            getDashboardListener().onWidgetPlaced(widget);
        }
        widgets.add(widget);
        View widgetView = addWidgetView(primaryTab.contentLayout, widget, flatIndex);
        widgetView.setVisibility(INVISIBLE);
        return widgetView;
    }

    @Override
    public int getAppBarBottom() {
        return super.getAppBarBottom();
    }

    /**
     * Throws only for types limited to a single instance when the current widget list already
     * holds one of that type.
     */
    private void checkSingleWidgetAllowed(Widget widget) throws OnlyOneWidgetAllowedException {
        WidgetType type = widget.getType();
        if (type.isSingleSupported() && Widget.contains(getWidgets(), type)) {
            throw new OnlyOneWidgetAllowedException(
                    getResources().getString(ResourceIds.onlyOneWidgetAllowed));
        }
    }

    /**
     * Swiping between tabs is blocked while a resize selection or a drag is in progress, because
     * both are tied to the views of the current page.
     */
    @Override
    protected boolean isTabsSwipeEnabled() {
        return super.isTabsSwipeEnabled()
                && !selectionManager.isActive()
                && !dragHelper.isDragging();
    }

    /**
     * Cancels the resize selection and the multi-selection but, unlike cancelPendingActions,
     * leaves any drag running.
     */
    public void clearSelectionAndDrag() {
        if (selectionManager.isActive()) {
            selectionManager.cancelSelection();
        }
        if (editManager.isSelectionActive()) {
            editManager.clearSelection();
        }
    }

    /**
     * The row count ends as computeRowsForTab for the current page plus 8 spare rows. Example:
     * visible rows 14 and the lowest widget bottom at row 20 give 28 rows; requestLayout and
     * invalidate apply the count at once.
     */
    void refreshRowsForWidget(@NonNull final Widget widget) {
        DashboardRefreshLayout layout = primaryTab;
        WidgetGridLayout contentLayout = layout.contentLayout;
        expandRowsForWidget(layout, widget, false);
        int rows = computeRowsForTab(primaryTab.widgetIndex) + 8;
        contentLayout.setRows(rows);
        contentLayout.requestLayout();
        contentLayout.invalidate();
    }

    /**
     * Goes back to the grid mode's default row count.
     */
    void resetRows() {
        WidgetGridLayout contentLayout = primaryTab.contentLayout;
        contentLayout.setRows(
                getGridMode().rows
        );
        contentLayout.requestLayout();
        contentLayout.invalidate();
    }

    /**
     * Adds a bound view for the widget to the current page at the given flat position.
     */
    View createWidgetView(Widget widget, int position) {
        return addWidgetView(primaryTab.contentLayout, widget, position);
    }

    /**
     * Places a copy at the first free position; with selectAfter it scrolls to the copy and
     * selects it.
     */
    public void pasteWidget(Widget src, boolean selectAfter) {
        duplicateWidget(src, false, selectAfter);
    }

    /**
     * Returns null when the type allows a single instance, when there is no listener, when the
     * listener returns no clone, or when placer has no free area. Otherwise the clone joins the
     * current tab at the first free position and is reported through onWidgetEdited before it gets
     * a view. With invisible set the caller must reveal the view. With selectAfter the view is
     * scrolled into sight and then selected, at once if no animation was made. Otherwise rows are
     * refreshed only during multi-selection.
     */
    Widget duplicateWidget(Widget src, boolean invisible, boolean selectAfter) {
        WidgetType type = src.getType();
        if (type.isSingleSupported()) {
            return null;
        }

        if (getDashboardListener() == null) {
            return null;
        }

        Widget clone = getDashboardListener().onDuplicateWidget(src);
        if (clone == null) {
            return null;
        }

        clone.setTabId(getTabId());

        int flatIndex = placer.insert(clone);
        if (flatIndex < 0) {
            return null;
        }

        GridMode mode = getGridMode();
        // Same flat-index split as placeWidgetView: row = index / columns, column = index %
        // columns.
        clone.setY(flatIndex / mode.columns);
        clone.setX(flatIndex % mode.columns);

        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetEdited(clone);
        }
        getWidgets().add(clone);

        View widgetView = addWidgetView(primaryTab.contentLayout, clone, flatIndex);
        if (invisible) {
            widgetView.setVisibility(INVISIBLE);
            return clone;
        }

        // Selection waits for the scroll animation to end so the overlay lines up with the view's
        // final place on screen.
        if (selectAfter) {
            AnimatorHolder holder = WidgetAnimations.createScrollToRowAnimation(
                    this, widgetView, clone.getY(), clone.getY() + clone.getHeight(),
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            refreshRowsAfterInsert(clone);
                            selectionManager.selectWidget(clone.getId());
                        }
                    }
            );
            // A null holder means no animation was made, so the rows and the selection are updated
            // right away.
            if (holder != null) {
                holder.start();
            } else {
                refreshRowsAfterInsert(clone);
                selectionManager.selectWidget(clone.getId());
            }
        } else if (editManager.isSelectionActive()) {
            refreshRowsAfterInsert(clone);
        }
        return clone;
    }

    /**
     * Gives the same result as refreshRowsForWidget: rows become the current page's
     * computeRowsForTab plus 8 spare rows, applied at once.
     */
    void refreshRowsAfterInsert(@NonNull final Widget widget) {
        DashboardRefreshLayout layout = primaryTab;
        WidgetGridLayout contentLayout = layout.contentLayout;
        expandRowsForWidget(layout, widget, false);
        int rows = computeRowsForTab(primaryTab.widgetIndex) + 8;
        contentLayout.setRows(rows);
        contentLayout.requestLayout();
        contentLayout.invalidate();
    }

    /**
     * Pixel height of the grid at its best row count: top and bottom padding plus extra vertical
     * padding plus rows times row height. Example: 16 + 16 + 32 with 20 rows of 50px gives 1064.
     */
    int getWidgetsLayoutHeight() {
        WidgetGridLayout layout = primaryTab.contentLayout;
        return layout.getLayoutPaddingTop()
                + layout.getLayoutPaddingBottom()
                + layout.getExtraPaddingVertical()
                + getBestRowsCount() * layout.getHeightStep();
    }

    /**
     * When the Tabs widget changes, placer is rebuilt from the current list and grid mode; if the
     * shown tab no longer exists, the tabs' selected index is shown instead, without forcing a
     * refresh.
     */
    @Override
    public void updateWidget(Widget widget) {
        super.updateWidget(widget);
        if (widget instanceof Tabs) {
            Tabs tabs = (Tabs) widget;
            List<Widget> widgets = getWidgets();
            placer.rebuild(tabs, widgets, getGridMode());
            if (!tabs.contains(getTabId())) {
                selectTabAt(tabs.getSelectionIndex(), false);
            }
        }
    }

    private void removeWidgetView(Widget widget) {
        removeWidgetViewFrom(primaryTab, widget);
    }

    /**
     * Finds the child view whose recorded widget id matches, stops at the first match, and fully
     * unbinds it before putting it in the recycled pool for its type: adapter extras, cache and
     * update are set to null, and the click listener only when a listener is registered for that
     * type. Its id is then dropped from both maps. Every child's id is expected to have an entry
     * in widgetInfos.
     */
    private void removeWidgetViewFrom(DashboardRefreshLayout tab, Widget widget) {
        int widgetId = widget.getId();
        WidgetGridLayout contentLayout = tab.contentLayout;
        int count = contentLayout.getChildCount();
        int index = 0;
        while (index < count) {
            View child = contentLayout.getChildAt(index);
            int viewId = child.getId();
            if (widgetId != widgetInfos.get(viewId).widgetId) {
                index++;
                continue;
            }
            contentLayout.removeView(child);
            WidgetType type = widget.getType();
            BaseWidgetAdapter adapter = getOrCreateControllerFor(child, widget);
            adapter.onBindExtras(child, null);
            if (adapter instanceof AppCacheAware) {
                ((AppCacheAware) adapter).setAppCache(null);
            }
            if (adapter instanceof WidgetUpdateBase) {
                ((WidgetUpdateBase) adapter).applyUpdate(null);
            }
            if (widgetTypeListeners.containsKey(type) && widgetTypeListeners.get(type) != null) {
                adapter.setClickListener(child, widget, null);
            }
            // All listeners and the background are cleared, so a recycled view keeps no reference
            // to the removed widget or its handlers.
            adapter.recycle(child);
            child.setOnTouchListener(null);
            child.setOnClickListener(null);
            child.setOnLongClickListener(null);
            child.setBackground(null);
            recycledViews.recycle(type, child, adapter);
            widgetInfos.remove(viewId);
            widgetControllers.remove(viewId);
            releaseView(child);
            break;
        }
    }

    void notifyWidgetsSelected(Widget[] widgets) {
        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetsSelected(widgets);
        }
    }

    /**
     * Removes the widget from the list, from placer and from the page. Removing the Tabs widget
     * returns to the first tab unless tab id 0 is already selected, and forces a new layout if
     * tabs still exist. A resize selection on this id is cancelled even when no widget with that
     * id was found.
     */
    public void removeWidgetById(int id) {
        Widget widget = findWidgetById(id);
        if (widget != null) {
            getWidgets().remove(widget);
            placer.removeWidget(widget);
            if (widget.getType() == WidgetType.TABS) {
                if (placer.getSelectedTabId() != 0) {
                    selectTabAt(0, false);
                }
                if (hasTabs()) {
                    requestLayout();
                    invalidate();
                }
            }
            removeWidgetView(widget);
        }
        if (selectionManager.isActive() && selectionManager.getSelectedWidgetId() == id) {
            selectionManager.cancelSelection();
        }
    }

    /**
     * Searches the current page first and then the background page; returns null if neither holds
     * a view for the id.
     */
    View findViewInAnyPage(int widgetId) {
        ViewGroup container = primaryTab.contentLayout;
        int count = container.getChildCount();
        for (int index = 0; index < count; index++) {
            View candidate = container.getChildAt(index);
            if (widgetId != widgetInfos.get(candidate.getId()).widgetId) {
                continue;
            }
            return candidate;
        }
        if (backgroundTab != null) {
            ViewGroup extra = backgroundTab.contentLayout;
            int extraCount = extra.getChildCount();
            for (int index = 0; index < extraCount; index++) {
                View candidate = extra.getChildAt(index);
                if (widgetId != widgetInfos.get(candidate.getId()).widgetId) {
                    continue;
                }
                return candidate;
            }
        }
        return null;
    }

    /**
     * Slides the toolbox down by the distance from its top to this layout's bottom and fades it
     * out; with a height of 2000 and the toolbox at y 1800 it moves down 200px. showToolbox undoes
     * this by animating to translation 0.
     */
    private void hideToolbox() {
        if (toolbox == null) {
            return;
        }
        toolbox.animate()
                .translationYBy(getMeasuredHeight() - toolbox.getY())
                .alpha(0f)
                .setDuration(200)
                .start();
    }

    /**
     * Entering edit mode gives a selection tick and hides the toolbox; leaving gives a
     * context-click and shows it again.
     */
    void setEditMode(boolean active) {
        if (active) {
            HapticUtils.performSelectionTick(this);
            hideToolbox();
        } else {
            HapticUtils.performContextClick(this);
            showToolbox();
        }
    }

    /**
     * primary wins when both flags are true; with neither flag both icons are cleared. States are
     * only changed when they differ, which avoids needless redraws.
     */
    void setIconSelection(boolean primary, boolean secondary) {
        if (primary) {
            if (!primaryIcon.isSelected()) {
                primaryIcon.setSelected(true);
                secondaryIcon.setSelected(false);
            }
        } else if (secondary) {
            if (!secondaryIcon.isSelected()) {
                primaryIcon.setSelected(false);
                secondaryIcon.setSelected(true);
            }
        } else {
            if (primaryIcon.isSelected()) {
                primaryIcon.setSelected(false);
            }
            if (secondaryIcon.isSelected()) {
                secondaryIcon.setSelected(false);
            }
        }
    }

    private void showToolbox() {
        if (toolbox == null) {
            return;
        }
        toolbox.animate()
                .translationY(0)
                .alpha(1f)
                .setDuration(200)
                .start();
    }

    /**
     * Removes the widget's view only from the background page; the widget list and placer are left
     * as they are, and the listener is told the position changed.
     */
    void removeSecondaryWidget(Widget widget) {
        if (backgroundTab != null) {
            View view = findViewByWidgetId(backgroundTab, widget.getId());
            if (view != null) {
                backgroundTab.contentLayout.removeView(view);
            }
        }
        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetPositionChanged(widget);
        }
    }

    /**
     * Reports onDragStarted, then the widget through notifyWidgetUpdated.
     */
    void finishWidgetEdit(Widget widget) {
        if (getDashboardListener() != null) {
            getDashboardListener().onDragStarted();
        }
        notifyWidgetUpdated(widget);
    }

    /**
     * A pending layout-changed message is cancelled before the widget is reported as selected.
     */
    private void notifyWidgetUpdated(Widget widget) {
        messageHandler.removeMessages(200);
        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetSelected(widget);
        }
    }

    /**
     * Used while the handle is being dragged. Only the handle shape moves with the app bar;
     * resizeRect and handleBounds are left alone, because updateHandleAndBounds resets resizeRect
     * to zero height and would lose the drag distance built up so far. The resize selection is
     * also kept aligned with the top of its widget.
     */
    private void updateHandleShape() {
        if (appBarLayout == null) {
            return;
        }
        if (selectionManager.isActive()) {
            selectionManager.alignToWidgetTop();
        }

        float half = handleSize / 2f;
        handleRect.set(
                appBarLayout.getWidth() / 2f - half,
                appBarLayout.getBottom(),
                appBarLayout.getWidth() / 2f + half,
                appBarLayout.getBottom() + half
        );

        handlePath.reset();
        handlePath.addRoundRect(handleRect, cornerRadii, Path.Direction.CW);
    }

    /**
     * Rebuilds the handle, resets resizeRect to zero height at the app bar bottom and widens
     * handleBounds by half a handle on each side. Example: width 1080, handleSize 64, bottom 300
     * give handleRect 508..572 by 300..332 and handleBounds 476..604 by 268..364.
     */
    private void updateHandleAndBounds() {
        if (appBarLayout == null) {
            return;
        }
        float half = handleSize / 2f;
        handleRect.set(
                appBarLayout.getWidth() / 2f - half,
                appBarLayout.getBottom(),
                appBarLayout.getWidth() / 2f + half,
                appBarLayout.getBottom() + half
        );

        handlePath.reset();
        handlePath.addRoundRect(handleRect, cornerRadii, Path.Direction.CW);

        resizeRect.set(0,
                appBarLayout.getBottom(),
                appBarLayout.getWidth(),
                appBarLayout.getBottom()
        );

        handleBounds.set(appBarLayout.getWidth() / 2 - (int) half,
                appBarLayout.getBottom(),
                appBarLayout.getWidth() / 2 + (int) half,
                appBarLayout.getBottom() + (int) half
        );

        handleBounds.inset(-(int) half, -(int) half);
    }

    /**
     * The height limits allow shrinking by all current extra rows and growing up to 16 extra rows
     * in total. Example: extraRows 3 and 50px rows give min -150 and max 650.
     */
    private void updateResizeLimits() {
        WidgetGridLayout layout = getWidgetsLayout();
        int cellHeight = layout.getHeightStep();
        minResizeHeight = -extraRows * cellHeight;
        maxResizeHeight = (16 - extraRows) * cellHeight;
    }

    /**
     * Moves resizeRect's bottom by delta, clamps its height to the limits, and turns it into a
     * live row count of extraRows plus whole rows dragged. Integer division truncates toward zero,
     * so with extraRows 3, 50px rows and a height of -120 the count is 3 + (-2) = 1. The header
     * state and the listener get every update; haptics fire only when the count changes.
     */
    void resizeAppBar(int delta) {
        resizeRect.bottom += delta;
        if (resizeRect.height() < minResizeHeight) {
            resizeRect.bottom = resizeRect.top + minResizeHeight;
        } else if (resizeRect.height() > maxResizeHeight) {
            resizeRect.bottom = resizeRect.top + maxResizeHeight;
        }

        WidgetGridLayout layout = getWidgetsLayout();

        int columnsCount = extraRows + resizeRect.height() / layout.getHeightStep();
        if (columnsCount != lastExtraRows) {
            HapticUtils.performReject(this);
            lastExtraRows = columnsCount;
        }
        if (appBarLayout instanceof HeaderStateController) {
            ((HeaderStateController) appBarLayout).setState(columnsCount);
        }
        if (getDashboardListener() != null) {
            getDashboardListener().onAppBarHeightChanged(columnsCount);
        }
    }

    /**
     * Turns the event's y into content coordinates of the grid by removing the app bar height and
     * adding the scroll offset. Example: y 500, app bar bottom 200 and scrollY 300 give 600.
     */
    View findWidgetViewAt(MotionEvent event) {
        int offset = getAppBarBottom();
        return findWidgetAt(event.getX(), event.getY() - offset + primaryTab.scrollView.getScrollY());
    }

    /**
     * Returns the first child, in child order, whose bounds strictly contain the point, so points
     * on an edge miss. The dragged widget's own view is skipped so the widget under it is found.
     */
    private View findWidgetAt(float x, float y) {
        WidgetGridLayout layout = primaryTab.contentLayout;
        int count = layout.getChildCount();
        View selected = null;
        View dragged =
                dragHelper.isDragging() ? findWidgetViewById(dragHelper.getWidgetId()) : null;
        for (int index = 0; index < count; index++) {
            View child = layout.getChildAt(index);
            if (child == dragged) {
                continue;
            }
            float top = child.getY();
            float left = child.getX();
            if (x > left && x < left + child.getWidth()) {
                if (y > top && y < top + child.getHeight()) {
                    return child;
                }
            }
        }
        return selected;
    }

    /**
     * While a tab animation runs, placer and the cell fields are left untouched; the superclass
     * always receives the call.
     */
    @Override
    void selectTab(int tabId) {
        if (!isTabAnimating()) {
            placer.selectTab(tabId);
            ((GridDashboardLayout) primaryTab).setFields(placer.getTabCells(tabId));
        }
        super.selectTab(tabId);
    }

    /**
     * After the pages swap, placer and the cell fields follow the new primary page. The background
     * page is updated only if placer knows its tab, and the drag continues on the new page.
     */
    @Override
    void swapTabViews() {
        super.swapTabViews();
        placer.selectTab(primaryTab.widgetIndex);
        ((GridDashboardLayout) primaryTab).setFields(placer.getTabCells(primaryTab.widgetIndex));
        if (backgroundTab != null &&
                placer.hasTab(backgroundTab.widgetIndex)) {
            ((GridDashboardLayout) backgroundTab).setFields(placer.getTabCells(backgroundTab.widgetIndex));
        }
        dragHelper.resumeDrag();
    }

    /**
     * placer selects the requested tab when it exists, otherwise the tabs reset to their first
     * entry and placer takes that id; with no Tabs widget it selects tab 0. Pending actions are
     * cancelled before the superclass switches, and the superclass still receives the requested
     * id.
     */
    @Override
    public void selectTabAt(int tabId, boolean forceRefresh) {
        Tabs tabs = this.getTabs();
        if (tabs != null) {
            if (tabs.contains(tabId)) {
                placer.selectTab(tabId);
            } else {
                int fallbackId = tabs.initAndSetFirstAsSelected();
                placer.selectTab(fallbackId);
            }
        } else {
            placer.selectTab(0);
        }
        cancelPendingActions();
        super.selectTabAt(tabId, forceRefresh);
    }

    /**
     * The handle is drawn only when resizing is supported and the app bar is fully expanded.
     */
    boolean isResizeAllowed() {
        return appBarResizeSupported && appBarExpanded;
    }

    /**
     * Row count needed by the tab selected in placer.
     */
    int getBestRowsCount() {
        return computeRowsForTab(placer.getSelectedTabId());
    }

    /**
     * The current tab id comes from placer, not from the superclass.
     */
    @Override
    public int getTabId() {
        return placer.getSelectedTabId();
    }

    WidgetGridLayout getWidgetsLayout() {
        return primaryTab.contentLayout;
    }

    /**
     * Widens the line, dismisses the header state and blocks other interaction until endResizeMode
     * queues the delayed re-enable.
     */
    void startResizeMode() {
        linePaint.setStrokeWidth(DeviceUtils.dpToPxInt(2, getContext()));
        HapticUtils.performSelectionTick(this);
        invalidate();
        if (appBarLayout instanceof HeaderStateController) {
            ((HeaderStateController) appBarLayout).dismiss();
        }
        disableInteraction();
    }

    /**
     * Commits the dragged row count to extraRows using the same formula as resizeAppBar, then
     * resets the handle and resizeRect. updateResizeLimits must run after extraRows changes so the
     * next drag uses limits based on the new count. The header and the listener receive the final
     * count, and interaction returns 600 ms later.
     */
    void endResizeMode() {
        linePaint.setStrokeWidth(DeviceUtils.dpToPxInt(1, getContext()));
        int columnsCount = extraRows + resizeRect.height()
                / getWidgetsLayout().getHeightStep();
        extraRows = columnsCount;
        lastExtraRows = extraRows;
        HapticUtils.performContextClick(this);
        updateHandleAndBounds();
        updateResizeLimits();
        invalidate();
        if (appBarLayout instanceof HeaderStateController) {
            ((HeaderStateController) appBarLayout).setState(extraRows);
        }
        if (getDashboardListener() != null) {
            getDashboardListener().onHeaderResized(extraRows);
        }
        if (appBarLayout instanceof HeaderStateController) {
            ((HeaderStateController) appBarLayout).reset();
        }
        enableInteractionDelayed();
    }

    /**
     * The value is a row count, like extraRows; the limits are recomputed on the next onLayout.
     */
    public void setAppBarAdditionalHeight(int height) {
        extraRows = height;
        lastExtraRows = extraRows;
    }

    public void setAppBarLayoutResizeSupported(boolean supported) {
        // The handle geometry is refreshed before the flag changes, so it is ready when the next
        // draw shows it.
        updateHandleAndBounds();
        appBarResizeSupported = supported;
        invalidate();
    }

    /**
     * Passes the duplicate setting to the drag controller.
     */
    public void setDuplicateEnabled(boolean enabled) {
        dragHelper.setDuplicateEnabled(enabled);
    }

    /**
     * The page's cell fields are set from placer before the superclass refreshes it.
     */
    @Override
    void refreshTabView(DashboardRefreshLayout view, int tabId, boolean animate) {
        GridDashboardLayout layout = (GridDashboardLayout) view;
        layout.setFields(placer.getTabCells(tabId));
        super.refreshTabView(view, tabId, animate);
    }

    @Override
    void refreshTabViewWidgets(DashboardRefreshLayout layout, int tabId) {
        GridDashboardLayout layout1 = (GridDashboardLayout) layout;
        layout1.setFields(placer.getTabCells(tabId));
        super.refreshTabViewWidgets(layout, tabId);
    }

    /**
     * True when placer has a free area of the given width and height on the current tab.
     */
    public boolean canFitSize(Size size) {
        return placer.hasFreeArea(size.getWidth(), size.getHeight());
    }

    @Override
    void setGridMode(GridMode mode) {
        // placer switches mode before the superclass so the cells read below match the new grid.
        // Pages with a negative widgetIndex are skipped.
        placer.updateMode(mode);
        super.setGridMode(mode);
        DashboardRefreshLayout layout = primaryTab;
        int index = layout.widgetIndex;
        if (index >= 0) {
            GridDashboardLayout contentLayout = (GridDashboardLayout) layout;
            contentLayout.setFields(placer.getTabCells(index));
        }
        DashboardRefreshLayout tabLayout = backgroundTab;
        if (tabLayout != null) {
            int tabIndex = tabLayout.widgetIndex;
            if (tabIndex >= 0) {
                GridDashboardLayout contentLayout = (GridDashboardLayout) tabLayout;
                contentLayout.setFields(placer.getTabCells(tabIndex));
            }
        }
    }

    /**
     * Each page is set to 24 columns with 16dp extra top padding, whatever mode was passed; when
     * the dashboard is still empty it gets tab 0's cells.
     */
    @Override
    protected DashboardRefreshLayout createTabView(Context context, GridMode mode) {
        GridDashboardLayout layout = new GridDashboardLayout(context, mode);
        layout.setGridMode(GridMode.COLUMNS_24);
        layout.setExtraPaddingTop(DeviceUtils.dpToPxInt(16, getContext()));
        if (getWidgets().isEmpty()) {
            layout.setFields(placer.getTabCells(0));
        }
        return layout;
    }

    @Override
    protected void releaseView(View target) {
        super.releaseView(target);
        // The overlay is cleared when the view is released, so a recycled view keeps nothing drawn
        // on it.
        target.getOverlay().clear();
    }

    @Override
    public boolean canHandleTouch() {
        // Always false.
        return false;
    }

    /**
     * Maps a view id to its widget, or null when the view is unknown.
     */
    Widget findWidgetById2(int viewId) {
        ViewWidgetInfo info = widgetInfos.get(viewId);
        return info == null ? null : findWidgetById(info.widgetId);
    }

    /**
     * Returns -1 when the view id is unknown.
     */
    int getWidgetIdForViewId(int viewId) {
        ViewWidgetInfo info = widgetInfos.get(viewId);
        return info == null ? -1 : info.widgetId;
    }

    /**
     * Reports onSelectionCancelled.
     */
    void notifyLayoutChanged() {
        if (getDashboardListener() != null) {
            getDashboardListener().onSelectionCancelled();
        }
    }

    /**
     * Cancels any drag and resize selection, then makes the widget the multi-selection.
     */
    public void startWidgetDrag(Widget target) {
        if (dragHelper.isDragging()) {
            dragHelper.reset();
        }
        if (selectionManager.isActive()) {
            selectionManager.cancelSelection();
        }
        editManager.select(target);
    }

    /**
     * Copies the widget's position and size into the view's grid layout params and rebinds it. The
     * lock overlay is updated only while the billing limit is active.
     */
    void updateWidgetView(View view, Widget widget) {
        WidgetGridLayout.LayoutParams layoutParams =
                (WidgetGridLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setY(widget.getY());
        WidgetGridLayout.LayoutParams.setHeight(layoutParams, widget.getHeight());
        layoutParams.setX(widget.getX());
        WidgetGridLayout.LayoutParams.setWidth(layoutParams, widget.getWidth());
        primaryTab.contentLayout.updateViewLayout(view, layoutParams);
        getOrCreateControllerFor(view, widget).bindWidget(view, widget);
        BillingChecker provider = this.overlayProvider;
        if (provider != null && provider.isLimitActive()) {
            this.overlayProvider.updateWidgetLock(view, widget);
        }
        view.invalidate();
    }

    /**
     * Same path as the Delete key: report the deletion, hide the actions, then queue the
     * layout-changed notice.
     */
    void removeWidgetAndHide(@NonNull final Widget widget) {
        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetDelete(widget);
        }
        hideWidgetActions(widget);
        scheduleDeferredNotify();
    }

    /**
     * Hides the actions and queues the layout-changed notice without deleting anything.
     */
    void dismissWidgetActions(@NonNull final Widget widget) {
        hideWidgetActions(widget);
        scheduleDeferredNotify();
    }

    /**
     * Both interaction after a resize and resize support are required.
     */
    boolean isInteractionAllowed() {
        return interactionEnabled && appBarResizeSupported;
    }

    /**
     * When the app bar is added, an offset listener is attached and the action bar is inflated,
     * hidden, and inserted at index + 1 so it follows the app bar. A toolbox child is only
     * recorded.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof AppBarLayout) {
            ((AppBarLayout) child).addOnOffsetChangedListener(this.createAppBarListener());
            actionBar = LayoutInflater.from(getContext())
                    .inflate(LayoutIds.actionBarLayout, EditableWidgetsDashboardLayout.this, false);
            actionBar.setVisibility(GONE);

            primaryIcon = actionBar.findViewById(ViewIds.primaryIcon);
            secondaryIcon = actionBar.findViewById(ViewIds.secondaryIcon);

            CoordinatorLayout.LayoutParams actionBarParams =
                    new CoordinatorLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

            super.addView(actionBar, index + 1, actionBarParams);
        } else if (child instanceof ZenbefenToolboxLayout) {
            toolbox = (ZenbefenToolboxLayout) child;
        }
    }

    /**
     * Same handling as addView for children added through addViewInLayout, so the action bar and
     * toolbox are set up on both paths.
     */
    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        boolean result = super.addViewInLayout(child, index, params);
        if (child instanceof AppBarLayout) {
            ((AppBarLayout) child).addOnOffsetChangedListener(this.createAppBarListener());
            actionBar = LayoutInflater.from(getContext())
                    .inflate(LayoutIds.actionBarLayout, EditableWidgetsDashboardLayout.this, false);
            actionBar.setVisibility(GONE);

            primaryIcon = actionBar.findViewById(ViewIds.primaryIcon);
            secondaryIcon = actionBar.findViewById(ViewIds.secondaryIcon);

            CoordinatorLayout.LayoutParams actionBarParams =
                    new CoordinatorLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

            super.addViewInLayout(actionBar, index + 1, actionBarParams);
        } else if (child instanceof ZenbefenToolboxLayout) {
            toolbox = (ZenbefenToolboxLayout) child;
        }
        return result;
    }

    /**
     * Pads the action bar's top by the status bar height so its contents sit below the status bar
     * while its height, set in onLayout, reaches the app bar bottom.
     */
    @NonNull
    @Override
    public WindowInsetsCompat applyInsets(@NonNull WindowInsetsCompat windowInsets) {
        int statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        actionBar.setPaddingRelative(0, statusBarHeight, 0, 0);
        return super.applyInsets(windowInsets);
    }

    /**
     * Same padding when insets come through the platform callback.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int statusBarHeight = WindowInsetsCompat.toWindowInsetsCompat(insets)
                .getInsets(WindowInsetsCompat.Type.statusBars()).top;
        actionBar.setPaddingRelative(0, statusBarHeight, 0, 0);
        return super.onApplyWindowInsets(insets);
    }

    /**
     * Returns the listener's answer for the widget behind the view; false when there is no
     * listener or the view maps to no widget.
     */
    boolean isWidgetDismissible(View view) {
        DashboardListener listener = getDashboardListener();
        if (listener != null) {
            Widget widget = findWidgetById2(view.getId());
            if (widget != null) {
                return listener.onPageButtonClick(widget);
            }
        }
        return false;
    }

    LockableScrollView getScrollView() {
        return primaryTab.scrollView;
    }

    /**
     * Each layout matches the action bar to the app bar. While the touch handler drags the handle,
     * only its shape is redrawn, so the drag distance survives; otherwise handle and bounds are
     * reset. The resize overlay is refreshed only when bounds changed, and limits are recomputed
     * from the current row height.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (appBarLayout != null) {
            int bottom = appBarLayout.getBottom();
            setAppbarHeight(bottom);
        } else {
            setAppbarHeight(0);
        }
        if (touchHandler.dragging) {
            updateHandleShape();
            invalidate();
        } else {
            updateHandleAndBounds();
        }
        if (selectionManager.isActive() && changed) {
            selectionManager.refreshSelection();
        }
        updateResizeLimits();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch handler gets its own copy from MotionEvent.obtain, apart from the original
        // that the framework goes on dispatching.
        touchHandler.dispatchTouch(MotionEvent.obtain(event));
        return super.dispatchTouchEvent(event);
    }

    /**
     * The touch handler runs only when the superclass did not consume the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (super.onTouchEvent(event)) {
            return true;
        }
        return touchHandler.handleTouch(event);
    }

    /**
     * The touch handler decides interception only after the superclass declines.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (super.onInterceptTouchEvent(event)) {
            return true;
        }
        return touchHandler.interceptTouch(event);
    }

    /**
     * Tap handling. Any drag is cancelled first. Taps above the app bar bottom or inside the
     * toolbox are ignored. On empty space, an active resize selection is only cancelled; without
     * one, the animator is cancelled and the listener told nothing is selected. On a widget view
     * the listener gets a click, or the selection is cancelled when the view maps to no widget.
     */
    void handleTouch(MotionEvent event) {
        if (dragHelper.isDragging()) {
            dragHelper.reset();
        }

        if (appBarLayout != null && event.getY() < getAppBarBottom()) {
            return;
        }

        if (toolbox != null
                && event.getY() > toolbox.getTop() && event.getY() < toolbox.getBottom()
                && event.getX() > toolbox.getLeft() && event.getX() < toolbox.getRight()) {
            return;
        }

        View view = findWidgetViewAt(event);
        if (view == null) {
            if (selectionManager.isActive()) {
                selectionManager.cancelSelection();
                return;
            }

            cancelAnimator();

            if (getDashboardListener() != null) {
                getDashboardListener().onWidgetUnselected();
            }
        } else {
            Widget targetWidget = findWidgetById2(view.getId());
            if (targetWidget != null) {
                if (getDashboardListener() != null) {
                    getDashboardListener().onWidgetClick(targetWidget);
                }
            } else if (selectionManager.isActive()) {
                selectionManager.cancelSelection();
            }
        }
    }

    /**
     * Reports onDragFinished, queues the layout-changed notice and brings the toolbox back.
     */
    void notifyEditCancelled() {
        if (getDashboardListener() != null) {
            getDashboardListener().onDragFinished();
        }
        scheduleDeferredNotify();
        showToolbox();
    }

    /**
     * Applies the row update at once.
     */
    void refreshRowsAndRefresh(final Widget widget) {
        expandRowsForWidget(primaryTab, widget, true);
    }

    /**
     * Reports onWidgetResized.
     */
    void notifyWidgetDropped(@NonNull final Widget widget) {
        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetResized(widget);
        }
    }

    /**
     * Does nothing without an active multi-selection; otherwise clears it and reports
     * cancellation.
     */
    public void endWidgetDrag() {
        if (!editManager.isSelectionActive()) {
            return;
        }
        editManager.clearSelection();
        if (getDashboardListener() != null) {
            getDashboardListener().onSelectionCancelled();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Queued reveal, notify and re-enable messages are dropped, so none of them run after the
        // view leaves the window.
        messageHandler.removeCallbacksAndMessages(null);
        dragHelper.onDestroy();
        selectionManager.onDetach();
    }

    /**
     * Keeps at least 8 spare rows below the widget and never reduces the count. Example: 40 rows
     * and a widget bottom of 33 give 33 >= 32, so 41 rows; a bottom of 31 leaves 40. With apply
     * false the new count waits for the next layout.
     */
    void extendRowsIfNeeded(DashboardRefreshLayout tabView, final Widget widget,
                            boolean apply) {
        int bottom = widget.getY() + widget.getHeight();
        WidgetGridLayout contentLayout = tabView.contentLayout;
        if (bottom >= contentLayout.getRows() - 8) {
            int updated = bottom + 8;
            contentLayout.setRows(updated);

            if (apply) {
                contentLayout.requestLayout();
                contentLayout.invalidate();
            }
        }
    }

    /**
     * If the widget's top or bottom lies within 12 rows below the current scroll offset, rows are
     * set to exactly what the tab needs, with no spare. Otherwise, if the bottom reaches the last
     * 8 rows, it becomes the needed count plus 8. Any other case leaves rows unchanged. The
     * primary page's grid is measured and changed; tab only picks whose widgets are counted.
     */
    private void expandRowsForWidget(DashboardRefreshLayout tab, final Widget hit, boolean apply) {
        final int widgetBottom = hit.getY() + hit.getHeight();
        final WidgetGridLayout contentLayout = primaryTab.contentLayout;

        if ((contentLayout.cellTop(hit.getY())
                - primaryTab.getScrollY()) <= contentLayout.getHeightStep() * 12) {
            final int updated = computeRowsForTab(tab.widgetIndex);
            contentLayout.setRows(updated);
            if (apply) {
                contentLayout.requestLayout();
                contentLayout.invalidate();
            }
            return;
        }

        if ((contentLayout.cellTop(widgetBottom)
                - primaryTab.getScrollY()) <= contentLayout.getHeightStep() * 12) {
            final int updated = computeRowsForTab(tab.widgetIndex);
            contentLayout.setRows(updated);
            if (apply) {
                contentLayout.requestLayout();
                contentLayout.invalidate();
            }
            return;
        }

        if (widgetBottom < contentLayout.getRows() - 8) {
            return;
        }

        final int updated = computeRowsForTab(tab.widgetIndex) + 8;
        contentLayout.setRows(updated);

        if (apply) {
            contentLayout.requestLayout();
            contentLayout.invalidate();
        }
    }

    /**
     * Lowest widget bottom among widgets on the tab or with tab id -1, which counts for every tab;
     * it is never less than the visible rows and never more than the grid size. Example: 14
     * visible rows and bottoms at 10 and 22 with a size of 48 give 22.
     */
    int computeRowsForTab(int tabId) {
        List<Widget> widgets = getWidgets();

        int baseRows = primaryTab.contentLayout.getVisibleRows();

        for (Widget widget : widgets) {
            int widgetTabId = widget.getTabId();
            if (widgetTabId == tabId || widgetTabId == -1) {
                int widgetBottom = widget.getY() + widget.getHeight();
                baseRows = Math.max(widgetBottom, baseRows);
            }
        }
        return Math.min(baseRows, getGridMode().getSize());
    }

    @Override
    protected void addWidgetToTab(DashboardRefreshLayout tab, Widget widget) {
        super.addWidgetToTab(tab, widget);
        // Rows grow without an immediate layout; the next layout applies them.
        extendRowsIfNeeded(tab, widget, false);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Drawing after each page child puts the resize overlay and the handle on top of the
        // page's content.
        boolean drawn = super.drawChild(canvas, child, drawingTime);

        if (child instanceof DashboardRefreshLayout) {

            if (selectionManager.isActive()) {
                selectionManager.draw(canvas);
            }

            // The line sits on the handle's top edge, and the grip is a short line through the
            // handle's centre; all three are hidden during a drag.
            if (isResizeAllowed() && !dragHelper.isDragging()) {
                //draw line
                canvas.drawLine(
                        0,
                        handleRect.top,
                        getMeasuredWidth(),
                        handleRect.top,
                        linePaint
                );

                //draw handle
                canvas.drawPath(handlePath, fillPaint);

                canvas.drawLine(
                        handleRect.centerX() - handleHalfWidth,
                        handleRect.centerY(),
                        handleRect.centerX() + handleHalfWidth,
                        handleRect.centerY(),
                        handlePaint
                );
            }
        }

        return drawn;
    }

    /**
     * When no Tabs instance is passed, it is looked up in the new data; placer is rebuilt and set
     * to the selected tab, and then clear is called on each widget.
     */
    @Override
    void onWidgetsChanged(ArrayList<Widget> data, Tabs tabs, int selectedTabId) {
        super.onWidgetsChanged(data, tabs, selectedTabId);

        if (tabs == null) {
            tabs = (Tabs) Widget.findFirst(data, WidgetType.TABS);
        }

        placer.rebuild(tabs, data, getGridMode());
        placer.selectTab(selectedTabId);

        for (Widget widget : data) {
            widget.clear();
        }
    }

    /**
     * After placer is rebuilt, the cell fields are refreshed only when tabs exist; the background
     * page is updated only if placer knows its tab.
     */
    @Override
    public void setTabs(Tabs tabs) {
        super.setTabs(tabs);
        placer.rebuild(tabs, getWidgets(), getGridMode());
        if (tabs != null) {
            ((GridDashboardLayout) primaryTab).setFields(placer.getTabCells(primaryTab.widgetIndex));
            if (backgroundTab != null &&
                    placer.hasTab(backgroundTab.widgetIndex)) {
                ((GridDashboardLayout) backgroundTab).setFields(placer.getTabCells(backgroundTab.widgetIndex));
            }
        }
    }

    @Override
    void bindWidgetView(View widgetView, BaseWidgetAdapter controller,
                        WidgetGridLayout parent, Widget widget, int flatIndex) {
        super.bindWidgetView(widgetView, controller, parent, widget, flatIndex);
        // A view rebound for the widget being dragged stays invisible, so only the drag view shows
        // it.
        if (dragHelper.isDragging() && dragHelper.getWidgetId() == widget.getId()) {
            widgetView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Duplicating is allowed only for types not limited to one instance and, when an overlay
     * provider exists, only for widgets it does not lock. The action bar is raised above the other
     * children with 10dp elevation, parent interception is blocked, and the toolbox is hidden.
     */
    void showWidgetActions(@NonNull final Widget widget) {
        WidgetType type = widget.getType();

        boolean canDuplicate = true;
        if (overlayProvider != null) {
            canDuplicate = !type.isSingleSupported();
            if (canDuplicate) {
                canDuplicate = !overlayProvider.isWidgetLocked(widget);
            }
        } else {
            canDuplicate = !type.isSingleSupported();
        }

        setDuplicateEnabled(canDuplicate);

        secondaryIcon.setVisibility(canDuplicate ? VISIBLE : GONE);

        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetDragStarted(widget);
        }
        setAllowInterceptTouch(false);
        actionBar.setVisibility(VISIBLE);
        actionBar.setElevation(DeviceUtils.dpToPx(10, getContext()));
        actionBar.bringToFront();
        hideToolbox();
    }

    @Override
    public void setTabsSwipeEnabled(boolean isSuccess) {
        // Only delegates to the superclass.
        super.setTabsSwipeEnabled(isSuccess);
    }

    /**
     * Like addWidgetNotify, but the widget keeps the x and y it already has, placed through
     * placer.place, and the listener is always notified. TABS widgets are not rejected and no
     * no-space check is made; reveal works the same way, waiting for the grid to grow when the
     * widget lies below the visible area.
     */
    public void addWidgetFromToolbox(Widget widget) throws OnlyOneWidgetAllowedException {
        checkSingleWidgetAllowed(widget);
        if (dragHelper.isDragging()) {
            dragHelper.reset();
        }

        View target = placePositionedWidgetView(widget);

        LockableScrollView scrollView = primaryTab.scrollView;
        int visibleBottom = scrollView.getScrollY() + scrollView.getMeasuredHeight();
        WidgetGridLayout layout = primaryTab.contentLayout;
        int layoutTop = getAppBarBottom();
        int widgetBottom =
                layoutTop + layout.cellTop(widget.getY() + widget.getHeight());

        final int widgetId = widget.getId();
        final int viewId = target.getId();

        if (widgetBottom > visibleBottom) {
            // wait until the grid has grown before showing the new widget
            layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(
                        View view,
                        int left,
                        int top,
                        int right,
                        int bottom,
                        int oldLeft,
                        int oldTop,
                        int oldRight,
                        int oldBottom
                ) {
                    int newHeight = bottom - top;
                    int oldHeight = oldBottom - oldTop;
                    if (newHeight >= oldHeight) {
                        view.removeOnLayoutChangeListener(this);
                        messageHandler.sendMessage(messageHandler.obtainMessage(100, widgetId, viewId));
                    }
                }
            });
        } else {
            messageHandler.sendMessage(messageHandler.obtainMessage(100, widgetId, viewId));
        }
    }

    private View placePositionedWidgetView(Widget widget) {
        placer.place(widget);

        List<Widget> widgets = getWidgets();
        GridMode mode = getGridMode();
        // The flat index is built from the widget's own position: y 2 and x 5 with 24 columns give
        // 53.
        int flatIndex = widget.getY() * mode.columns + widget.getX();
        extendRowsIfNeeded(primaryTab, widget, true);
        if (!(widget instanceof Tabs)) {
            widget.setTabId(
                    placer.getSelectedTabId()
            );
        }

        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetPlaced(widget);
        }
        widgets.add(widget);
        View widgetView = addWidgetView(primaryTab.contentLayout, widget, flatIndex);
        widgetView.setVisibility(INVISIBLE);
        return widgetView;
    }

    /**
     * Searches only the current page; use findViewInAnyPage to include the background page.
     */
    View findWidgetViewById(int widgetId) {
        ViewGroup container = primaryTab.contentLayout;
        int count = container.getChildCount();
        for (int index = 0; index < count; index++) {
            View candidate = container.getChildAt(index);
            if (widgetId != widgetInfos.get(candidate.getId()).widgetId) {
                continue;
            }
            return candidate;
        }
        return null;
    }
}
