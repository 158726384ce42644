/*
 * A dashboard view that lays widget models onto a column grid inside two swappable scrolling
 * containers, binding each widget's view through an adapter chosen by widget type. The show* entry
 * points set the dashboard kind and entity id, load the data streams, tell every adapter about the
 * new entity, and then hand the widget list to applyWidgets. applyWidgets decides whether the
 * structure changed: if it did, it unbinds everything and rebuilds the selected tab through
 * selectTabAt and refreshTabView; if not, it rebinds the existing views in place. Every bound view
 * gets a generated id, and that id keys widgetInfos, widgetControllers and, for lifecycle-aware
 * adapters, lifecycleViewIds. Unbinding removes those entries and returns the view and its adapter
 * to the recycle pool. A tab switch fills the hidden background container, animates it in and then
 * swaps the two container references, while the selected tab and the scroll offsets are kept in a
 * cache chosen by dashboardType.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dashboard.adapters.AppCacheAware;
import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.DashboardEventListener;
import app.dashboard.adapters.WidgetAdapterFactory;
import app.dashboard.adapters.WidgetLifecycle;
import app.dashboard.adapters.WidgetStyleListener;
import org.apache.commons.lang3.ArrayUtils;
import cc.zenbefen.model.additional.GridMode;
import cc.zenbefen.model.core.Page;
import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.WrapHeightWidget;
import cc.zenbefen.model.core.widget.weltera.Group;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;
import cc.zenbefen.model.core.widget.weltera.Tile;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tab;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs;
import cc.zenbefen.theme.header.DeviceAppBarLayout;
import cc.zenbefen.theme.utils.AppBarStateListener;

import com.zenbefen.android.utils.cache.AppCache;
import com.zenbefen.android.utils.cache.WelteRaCache;
import com.google.android.material.appbar.AppBarLayout;

import app.grid.DataStreamMap;
import app.util2.DeviceUtils;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import app.widget.filter.BillingChecker;
import app.widget.filter.PlanLimitHolder;
import logging.LogUtils;
import app.dashboard.widgets.WidgetUpdateBase;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public abstract class DashboardLayout extends BaseCoordinatorDashboardLayout {

    // Values of dashboardType
    private static final int TYPE_TILE = 0;
    private static final int TYPE_GROUP = 1;
    /**
     * Template kinds (2, 3 and 5) read the constructor cache in getWelteRaCache, and kinds 0, 1
     * and 4 read the regular cache. Per-tab scroll offsets are read and saved only for the tile
     * and group kinds, so page kinds restore no scroll position.
     */
    private static final int TYPE_TILE_TEMPLATE = 2;
    private static final int TYPE_GROUP_TEMPLATE = 3;
    private static final int TYPE_PAGE = 4;
    private static final int TYPE_PAGE_TEMPLATE = 5;

    /**
     * Size recorded by the last full pass of updateLayoutForSize. When both values are zero, no
     * size has been recorded yet, which forces the first-time margin decision.
     */
    private int lastWidth;
    private int lastHeight;
    /**
     * Null until updateLayoutForSize first gets past its early returns. onLayout treats null as a
     * reason to run that method even when changed is false.
     */
    private Boolean compactLayout = null;
    /**
     * When false, updateLayoutForSize returns at once, so margins are not adjusted on size
     * changes. The constructor also turns off the adapter factory's fallback in that case.
     */
    private boolean orientationChangeSupported = true;
    /**
     * Latest vertical offset reported by the app bar listener. AppBarLayout reports 0 when fully
     * expanded and a negative value as it collapses, and getAppBarScrollOffset adds this to the
     * total scroll range.
     */
    private int appBarOffset = 0;
    /**
     * Created lazily in dispatchTouchEvent, and only once tabs exist, swiping is enabled and touch
     * interception is allowed.
     */
    private ScreenGestureHandler touchInterceptor;
    /**
     * Refreshed on every insets pass from the visibility of the IME inset. While it is true, both
     * touch handlers consume the touch and hide the keyboard.
     */
    private boolean keyboardVisible = false;

    //layouts
    DashboardRefreshLayout primaryTab;
    /**
     * Null until getAndCreateBackgroundTab first runs. After a tab switch it holds the container
     * that was visible before, because swapTabViews exchanges it with primaryTab.
     */
    DashboardRefreshLayout backgroundTab;
    /**
     * Set by addView or addViewInLayout when an AppBarLayout child is added; it stays null when
     * the layout has no app bar, and every reader checks for that.
     */
    protected AppBarLayout appBarLayout;
    /**
     * Shared by both containers, so whichever one scrolls reports its own widgetIndex, and
     * saveTabScrollY stores the offset under that tab.
     */
    private DashboardRefreshLayout.OffsetListener scrollListener;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    //Widget controllers
    final HashMap<WidgetType, WidgetSelectionListener> widgetTypeListeners = new HashMap<>();
    /**
     * Pool keyed by widget type that holds views and adapters released by unbindAllViews.
     * obtainView and obtainController draw from it before anything new is inflated or created.
     */
    final WidgetViewPool recycledViews = new WidgetViewPool();

    /**
     * Maps a generated view id to the widget shown in that view. findViewByWidgetId,
     * refreshWidgetInTab, setWidgetTypeListener, setActionSenderProxy and unbindAllViews read the
     * entry for each grid child without a null check, so every child added to a content grid needs
     * an entry here.
     */
    final SparseArray<ViewWidgetInfo> widgetInfos = new SparseArray<>();

    /**
     * Holds the same keys as widgetInfos, each pointing to the adapter that bound the view. The
     * loops over it run by index, so entries must not be added or removed while one of those loops
     * runs.
     */
    final SparseArray<BaseWidgetAdapter> widgetControllers = new SparseArray<>();

    /**
     * Ids of views whose adapter implements WidgetLifecycle; onStateChanged walks this array.
     * ArrayUtils.add and removeElement return new arrays, so the field is reassigned on each
     * change, and the contains checks keep out duplicates.
     */
    private int[] lifecycleViewIds = new int[0];

    //Animations
    private AnimatorHolder animatorHolder;

    //Operation logic
    private DashboardListener dashboardListener;
    /**
     * Optional. When it is set and its limit is active, bindWidgetView and updateWidgetView let it
     * lock a view, and a locked view is then disabled recursively and gets no click listener.
     */
    BillingChecker overlayProvider;
    ViewBackground backgroundManager;
    /**
     * Created on the first asynchronous inflation and dropped on detach, so a later inflation
     * creates a fresh one.
     */
    private AsyncLayoutInflater asyncInflater;

    //Providers
    private DataStreamMap dataStreamMap;
    /**
     * When null, getWelteRaCache returns null, which turns off the saving and restoring of
     * selected tabs and scroll offsets.
     */
    private AppCache appCache;
    /**
     * Optional. It caps the tabs reachable through selectAdjacentTab and is handed to adapters
     * that implement WidgetStyleListener.
     */
    private PlanLimitHolder widgetLimit;

    //Other
    private GridMode gridMode = GridMode.COLUMNS_24;
    private int dashboardType = TYPE_TILE;
    /**
     * -1 means no entity is shown. Tab saving, scroll saving and scroll restoring all skip this
     * value.
     */
    private int entityId = -1;
    /**
     * Id of the selected tab; it is 0 when there are no tabs.
     */
    private int tabId = 0;
    /**
     * Working copies filled by cloneToList in applyWidgets. updateWidget and applyWidgetUpdate
     * copy new values into these objects instead of replacing them.
     */
    private ArrayList<Widget> widgets = new ArrayList<>();
    private Tabs tabs;
    /**
     * Set when a switch animation starts and cleared by swapTabViews. selectTab ignores every call
     * while it is true.
     */
    private boolean tabAnimating = false;
    private boolean tabsSwipeEnabled = true;
    private boolean interceptTouchAllowed = true;
    /**
     * Raised on each structural rebuild. An asynchronous inflation that started under an older
     * value is unbound in resetGridContent instead of being added to the grid.
     */
    private int layoutGeneration = 1;

    public DashboardLayout(Context context) {
        super(context);
    }

    /**
     * Reads the orientation-support flag from the styled attributes and defaults to true when the
     * attribute is absent.
     */
    public DashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray must be recycled after use. The finally block recycles it even when
        // getBoolean throws.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, AttrIds.styleable, 0, 0);

        orientationChangeSupported = true;
        try {
            orientationChangeSupported = array.getBoolean(AttrIds.orientationChangeSupported, true);
        } finally {
            array.recycle();
        }

        // With orientation support off, the adapter factory's fallback is disabled as well.
        if (! orientationChangeSupported) {
            getAdapterCreator().disableFallback();
        }
    }

    /**
     * Builds the fixed parts of the dashboard: the widget list, the background helper, the
     * data-stream map shared with the adapter factory, listeners that route scroll offsets and
     * pull-to-refresh back here, the first tab container, and the insets listener.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        widgets = new ArrayList<>();
        backgroundManager = new ViewBackground();

        gridMode = GridMode.COLUMNS_24;

        // Calls super.setPadding directly because this class's own setPadding override only
        // forwards the bottom value to the tab containers and never sets padding on this view.
        super.setPadding(0, 0, 0, 0);

        dataStreamMap = new DataStreamMap();

        // Adapters created by the factory receive this map, while pooled adapters get it back in
        // getOrCreateController because unbinding clears it.
        getAdapterCreator().setValueStreamMapper(dataStreamMap);

        setClipChildren(false);
        setClipToPadding(false);
        // fitsSystemWindows lets insets reach this view; the listener registered at the end of
        // init then distributes them through applyInsets.
        setFitsSystemWindows(true);

        scrollListener = (tabIndex, scrollY) -> saveTabScrollY(tabIndex, scrollY);
        refreshListener = () -> notifyRefresh();

        // The primary container starts in 24-column mode, which matches gridMode above.
        // applyWidgets changes both if a template asks for another mode.
        primaryTab = createTabView(context, gridMode);
        primaryTab.setId(ViewIds.primaryTab);
        primaryTab.setOffsetListener(scrollListener);
        primaryTab.setOnRefreshListener(refreshListener);

        // createLayoutParams attaches ScrollingViewBehavior, so CoordinatorLayout places the
        // container below the app bar and links their scrolling.
        addView(primaryTab, createLayoutParams());

        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> applyWindowInsets(v, insets));
    }

    public float getTextSizeMax() {
        return 0;
    }

    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        return applyInsets(insets);
    }

    /**
     * Factory hook used for both the primary and the background container, so an override changes
     * both.
     */
    protected DashboardRefreshLayout createTabView(Context context, GridMode mode) {
        return new DashboardRefreshLayout(context, mode);
    }

    /**
     * Full-size params with AppBarLayout.ScrollingViewBehavior. Both containers use them, so they
     * overlap exactly and can be cross-animated.
     */
    protected CoordinatorLayout.LayoutParams createLayoutParams() {
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        return layoutParams;
    }

    /**
     * With an app bar present, the status-bar height becomes the bar's top padding, and the
     * returned insets mark status bars as not visible so that consumers further along don't pad
     * for them again. The tab containers still receive the original insets.
     */
    protected WindowInsetsCompat applyInsets(WindowInsetsCompat insets) {
        WindowInsetsCompat resultInset = insets;

        if (appBarLayout != null) {
            appBarLayout.setPaddingRelative(
                    appBarLayout.getPaddingStart(),
                    insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                    appBarLayout.getPaddingEnd(),
                    appBarLayout.getPaddingBottom()
            );

            // Built from the incoming insets with only the status-bar visibility changed; all
            // other insets pass through unchanged.
            resultInset = new WindowInsetsCompat.Builder(insets)
                    .setVisible(WindowInsetsCompat.Type.statusBars(), false).build();
        }

        // The IME visibility is recorded before the insets are dispatched, so the touch handlers
        // see the current keyboard state on the next event.
        this.keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime());

        primaryTab.dispatchApplyWindowInsets(insets);
        if (backgroundTab != null) {
            backgroundTab.dispatchApplyWindowInsets(insets);
        }

        return resultInset;
    }

    protected boolean isTabsSwipeEnabled() {
        return tabsSwipeEnabled;
    }

    protected void setTabsSwipeEnabled(boolean tabsSwipeEnabled) {
        this.tabsSwipeEnabled = tabsSwipeEnabled;
    }

    @Override
    protected void onMultiWindowChanged(boolean enabled) {

    }

    /**
     * Pushes the mode to both containers and to every adapter that is currently bound. It does not
     * set the gridMode field; applyWidgets assigns that field before calling this method.
     */
    void setGridMode(GridMode gridMode) {
        primaryTab.setGridMode(gridMode);

        if (backgroundTab != null) {
            backgroundTab.setGridMode(gridMode);
        }

        int size = widgetControllers.size();
        for (int i = 0; i < size; i++) {
            widgetControllers.valueAt(i).setGridMode(gridMode);
        }
    }

    @Override
    public int getTabId() {
        return tabId;
    }

    Tabs getTabs() {
        return tabs;
    }

    boolean hasTabs() {
        return tabs != null;
    }

    /**
     * Picks the tab before or after the selected one, wrapping at either end, and passes its id to
     * selectTab. With a widget limit, for example 5 tabs and a limit of 3 in compatibility mode,
     * going next from id 2 gives 3, which reaches the limit and wraps to 0, and going back from id
     * 0 gives 4, which is clamped to 2.
     */
    void selectAdjacentTab(boolean next) {
        Tabs tabs = getTabs();
        if (tabs == null) {
            return;
        }
        Tab[] tabsArray = tabs.getTabs();

        int selectedTabId = getTabId();
        int newTabId = 0;
        // -1 means no limit applies.
        int appliedLimit = -1;
        if (widgetLimit != null) {
            appliedLimit = widgetLimit.getWidgetItemCountLimit(WidgetType.TABS);
        }

        // In compatibility mode, tab ids are treated as positions 0 to length-1. When going next
        // from the last position, newTabId keeps its initial 0, which is the wrap-around.
        if (tabs.isCompatibilityMode()) {
            if (next) {
                if (selectedTabId != tabsArray.length - 1) {
                    newTabId = selectedTabId + 1;
                    if (appliedLimit != -1 && newTabId >= appliedLimit) {
                        newTabId = 0;
                    }
                }
            } else {
                if (selectedTabId == 0) {
                    newTabId = tabsArray.length - 1;
                    if (appliedLimit != -1 && newTabId >= appliedLimit) {
                        newTabId = Math.max(0, appliedLimit - 1);
                    }
                } else {
                    newTabId = selectedTabId - 1;
                }
            }
        } else {
            // Outside compatibility mode, tab ids can be arbitrary, so the current position is
            // looked up by id first.
            int selectedTabIndex = Tab.indexOf(tabsArray, selectedTabId);
            // An id that isn't found counts as past the end when going next, which wraps to the
            // first tab, and as position 0 when going back, which wraps to the last tab.
            if (selectedTabIndex == -1) {
                selectedTabIndex = next ? tabsArray.length : 0;
            }

            int newTabIndex;
            // Going next with a limit in place, a current position at or beyond the limit jumps to
            // position 1. For example, with 4 tabs and a limit of 2, position 2 goes to 1, while
            // position 1 goes to 2 because 1 is below the limit.
            if (next) {
                if (selectedTabIndex < tabsArray.length - 1) {
                    newTabIndex = selectedTabIndex;
                    if (appliedLimit == -1 || newTabIndex < appliedLimit) {
                        newTabIndex++;
                        newTabId = tabsArray[newTabIndex].getId();
                    } else {
                        newTabIndex = 1;
                        newTabId = tabsArray[newTabIndex].getId();
                    }
                } else {
                    newTabIndex = 0;
                    newTabId = tabsArray[newTabIndex].getId();
                }
            } else {
                // Going back ignores the widget limit and wraps from the first tab to the last.
                if (selectedTabIndex > 0) {
                    newTabIndex = selectedTabIndex - 1;
                    newTabId = tabsArray[newTabIndex].getId();
                } else {
                    newTabIndex = tabsArray.length - 1;
                    newTabId = tabsArray[newTabIndex].getId();
                }
            }
        }
        // selectTab returns without effect while a previous switch is still animating.
        selectTab(newTabId);
    }

    /**
     * Clears the container and fills it with the tab's widgets. Widgets whose top or bottom edge
     * falls in the saved viewport are added first, in row order, and the rest of the tab's widgets
     * follow. Both unbind calls end in unbindAllViews, so every child is removed and recycled.
     */
    void refreshTabView(DashboardRefreshLayout tabView, int tabId, boolean parentInLayout) {
        if (hasTabs()) {
            unbindAllViews(tabView.contentLayout);
        } else {
            unbindViews(tabView.contentLayout);
        }

        // widgetIndex records which tab the container shows. selectTab compares it to decide
        // between a rebuild and an in-place rebind.
        tabView.widgetIndex = tabId;
        // The saved offset and the scroll view's current height define the viewport, for example
        // scrollY 400 and height 1200 give the window 400 to 1600.
        int scrollY = getSavedTabScrollY(tabId);

        int headerHeight = tabView.scrollView.getHeight();
        int scrollYHeaderConsidered = scrollY + headerHeight;

        // A tab id of -1 puts a widget on every tab, so shared widgets are included for any tab.
        List<Widget> tabWidgets = widgets.stream()
                .filter(widget -> isWidgetInTab(tabId, widget))
                .collect(Collectors.toList());

        // The grid's widget list gets only widgets with a real tab id; shared widgets are still
        // added as views below.
        tabView.contentLayout.setWidgetList(
                tabWidgets.stream()
                        .filter(widget -> isTabWidget(widget)).collect(Collectors.toList())
        );

        // Shared widgets always pass isWidgetVisible, so they all end up in this first group.
        List<Widget> widgetsInRange = tabWidgets.stream()
                .filter(widget -> isWidgetVisible(tabView, scrollY, scrollYHeaderConsidered, widget))
                .sorted(Comparator.comparingInt(Widget::getY))
                .collect(Collectors.toList());

        for (Widget w : widgetsInRange) {
            addWidgetToTab(tabView, w);
        }

        // The second group takes only widgets of this exact tab that were not added in the first
        // group, so shared widgets are not added twice.
        List<Widget> widgetsNotInRange = tabWidgets.stream()
                .filter(widget -> isTabWidgetNotListed(tabId, widgetsInRange, widget)).collect(Collectors.toList());
        for (Widget w : widgetsNotInRange) {
            addWidgetToTab(tabView, w);
        }
    }

    /**
     * Finishes a view that an adapter has produced: applies the lock and the background, wires the
     * action proxy, registers the view under a new id, attaches a click listener when one is
     * registered for the type, and adds the view to the grid at the cell given by position.
     */
    void bindWidgetView(View view, BaseWidgetAdapter controller, WidgetGridLayout parent, Widget widget, int position) {
        int columns = widget.getWidth();
        int rowCount = widget.getHeight();

        int gridModeColumns = gridMode.columns;

        // The flat cell index splits into row and column by the column count, for example position
        // 50 in 24 columns is row 2, column 2.
        int rowIndex = position / gridModeColumns;
        int columnIndex = position % gridModeColumns;

        boolean isOverlayed = false;

        // A locked view is disabled recursively, and the isOverlayed flag then keeps the click
        // listener from being attached below.
        if (overlayProvider != null && overlayProvider.isLimitActive()) {
            isOverlayed = overlayProvider.updateWidgetLock(view, widget);
            if (isOverlayed) {
                controller.setEnabledRecursive(view, false);
            }
        }

        // The background is applied or cleared explicitly because the view may come from the pool
        // with its previous background still set.
        if (isWidgetBackgroundOn()) {
            backgroundManager.applyBackground(view);
        } else {
            view.setBackground(null);
        }

        // Receives the current action-sender proxy. unbindAllViews later passes null here to
        // detach it.
        controller.onBindExtras(view, getActionSenderProxy());

        // A fresh id is issued even for a pooled view, and it replaces the view's old id. The old
        // id's entries were removed when the view was unbound.
        int viewId = generateUniqueViewId();

        view.setId(viewId);
        widgetInfos.put(viewId, new ViewWidgetInfo(widget));
        widgetControllers.put(viewId, controller);

        // Only lifecycle-aware adapters are tracked, so onStateChanged forwards start, resume,
        // pause and stop only to them.
        if (controller instanceof WidgetLifecycle && ! ArrayUtils.contains(lifecycleViewIds, viewId)) {
            lifecycleViewIds = ArrayUtils.add(lifecycleViewIds, viewId);
        }

        // Listeners are looked up by widget type. setWidgetTypeListener also attaches to views
        // that were already bound in the primary container.
        if (widgetTypeListeners.containsKey(widget.getType()) && !isOverlayed) {
            WidgetSelectionListener listener = widgetTypeListeners.get(widget.getType());
            if (listener != null) {
                controller.setClickListener(view, widget, new WidgetClickListener(listener));
            }
        }

        // Adapters that report themselves as containers let the parent grid set up the view before
        // it is added.
        if (controller.isContainer()) {
            parent.setupView(view);
        }

        // Grid params use cell units: y and height in rows, x and width in columns.
        WidgetGridLayout.LayoutParams layoutParams = (WidgetGridLayout.LayoutParams) parent.createLayoutParams(widget);
        layoutParams.setY(rowIndex);
        layoutParams.setHeight(rowCount);

        layoutParams.setX(columnIndex);
        layoutParams.setWidth(columns);
        // wrapHeight is set only for a WrapHeightWidget that spans every column and asks to wrap.
        layoutParams.wrapHeight = isWrapHeightFullWidth(widget, gridMode);

        parent.addView(view, layoutParams);
    }

    /**
     * Hook called for each view that unbindAllViews removes, after its records are deleted; it
     * does nothing here.
     */
    protected void releaseView(View view) {

    }

    /**
     * Empties the pool, so later binds inflate new views and create new adapters.
     */
    public void recycleViews() {
        recycledViews.clear();
    }

    /**
     * Synchronous path: the adapter receives the pooled view, which may be null, and either reuses
     * it or creates a new one, and the result is bound at once.
     */
    protected View addWidgetView(WidgetGridLayout parent, Widget widget, int position) {
        WidgetType type = widget.getType();
        BaseWidgetAdapter controller = getOrCreateController(type);

        View recycledView = recycledViews.obtainView(type);

        View view = controller.obtainView(getContext(), widget, recycledView);

        bindWidgetView(view, controller, parent, widget, position);

        return view;
    }

    /**
     * Inflates in the background only when no pooled view exists and the type allows it. Otherwise
     * it behaves like addWidgetView.
     */
    protected void addWidgetViewAsync(WidgetGridLayout parent, Widget widget, int position) {
        WidgetType type = widget.getType();
        Context context = getContext();

        BaseWidgetAdapter controller = getOrCreateController(type);
        View recycledView = recycledViews.obtainView(type);

        if (recycledView == null && isAsyncType(type)) {
            if (asyncInflater == null) {
                asyncInflater = new AsyncLayoutInflater(context);
            }

            // The callback captures the current layoutGeneration, so resetGridContent can tell
            // whether a rebuild happened while inflation was running.
            controller.inflateAsync(context, asyncInflater, widget,
                    new ViewReadyCallback(parent, controller, widget, position, layoutGeneration));
        } else {
            View view = controller.obtainView(context, widget, recycledView);
            bindWidgetView(view, controller, parent, widget, position);
        }
    }

    /**
     * Keeps the holder so that cancelAnimator can stop it on detach, then starts it.
     */
    void setAnimator(AnimatorHolder animatorHolder) {
        this.animatorHolder = animatorHolder;
        animatorHolder.start();
    }

    /**
     * Tab swipe gestures are fed to the gesture handler only when tabs exist, swiping is enabled,
     * interception is allowed and no view carries the snackbar tag. The handler sees each event
     * before the children, and the event counts as consumed if either one consumes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (! hasTabs() || ! isTabsSwipeEnabled() || ! interceptTouchAllowed) {
            return super.dispatchTouchEvent(ev);
        }

        // findViewWithTag searches this view and all its descendants.
        boolean isSnackbarVisible = findViewWithTag("ZENBEFEN_SNACKBAR") != null;
        if (isSnackbarVisible) {
            return super.dispatchTouchEvent(ev);
        }

        if (touchInterceptor == null) {
            touchInterceptor = new ScreenGestureHandler(this);
        }

        boolean result = touchInterceptor.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || result;
    }

    /**
     * Returns null for a view whose id has no registered adapter.
     */
    public BaseWidgetAdapter getController(View view) {
        int viewId = view.getId();
        return widgetControllers.get(viewId);
    }

    /**
     * When no adapter is registered for the view, one is taken from the pool or the factory and
     * re-attached to the existing view through obtainView. That adapter is not stored in
     * widgetControllers, so a later call for the same view takes this path again.
     */
    public BaseWidgetAdapter getOrCreateControllerFor(View view, Widget widget) {
        int viewId = view.getId();

        BaseWidgetAdapter widgetAdapter = widgetControllers.get(viewId);
        if (widgetAdapter == null) {
            widgetAdapter = getOrCreateController(widget.getType());

            widgetAdapter.obtainView(getContext(), widget, view);

            if (widgetAdapter instanceof WidgetLifecycle && !ArrayUtils.contains(lifecycleViewIds, viewId)) {
                lifecycleViewIds = ArrayUtils.add(lifecycleViewIds, viewId);
            }
        }

        return widgetAdapter;
    }

    BaseWidgetAdapter getOrCreateController(WidgetType type) {
        // A pooled adapter lost its stream mapper during unbinding, so it gets the map back here.
        // An adapter new from the factory already receives it through the factory set up in init.
        BaseWidgetAdapter controller = recycledViews.obtainController(type);

        if (controller == null) {
            controller = getAdapterCreator().getAdapter(getContext(), type);
        } else {
            controller.setValueStreamMapper(dataStreamMap);
        }

        // Grid mode, interactivity, app cache and style limit are applied to pooled and new
        // adapters alike, so settings changed since the adapter was pooled take effect.
        controller.setGridMode(gridMode);
        controller.setInteractive(canHandleTouch());
        if (controller instanceof AppCacheAware) {
            ((AppCacheAware) controller).setAppCache(appCache);
        }

        if (controller instanceof WidgetStyleListener) {
            ((WidgetStyleListener) controller).applyStyle(widgetLimit);
        }

        return controller;
    }

    /**
     * Rebinds the existing views of one tab in place, without removing or re-adding any. Only
     * widgets whose tab id equals the given one are rebound, so shared widgets (tab -1) are left
     * as they are.
     */
    void refreshTabViewWidgets(DashboardRefreshLayout tabView, int tabId) {
        // If the container shows another tab, the mismatch is logged and the container's own tab
        // is used, so the rebind matches the views that are actually present.
        if (tabView.widgetIndex != tabId) {
            LogUtils.logException("Dashboard", "refreshDashboardTabView: tabView.tabId != tabId", new IllegalArgumentException());
            tabId = tabView.widgetIndex;
        }

        for (Widget widget : widgets) {
            if (widget.getTabId() != tabId) {
                continue;
            }
            // A widget that has no view in the container is logged and skipped instead of being
            // added.
            View view = findViewByWidgetId(tabView, widget.getId());
            if (view == null) {
                LogUtils.log("Dashboard refreshDashboardTabView: view == null, widgetId = " + widget.getId());
                continue;
            }

            updateWidgetView(tabView, view, widget);
        }
    }

    /**
     * Linear scan over the grid's direct children that matches the widget id recorded in
     * widgetInfos, returning null when no child matches.
     */
    View findViewByWidgetId(DashboardRefreshLayout refreshLayout, int widgetId) {
        ViewGroup contentLayout = refreshLayout.contentLayout;
        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = contentLayout.getChildAt(i);

            ViewWidgetInfo viewWidgetInfo = widgetInfos.get(view.getId());
            if (widgetId == viewWidgetInfo.widgetId) {
                return view;
            }
        }
        return null;
    }

    /**
     * Rebinds the widget's data, applies the lock again, re-applies fonts to font-size widgets
     * that are view groups, and lets the grid update the child's layout for any changed widget
     * settings.
     */
    private void updateWidgetView(DashboardRefreshLayout tabView, View view, Widget widget) {
        BaseWidgetAdapter controller = getOrCreateControllerFor(view, widget);
        controller.bindWidget(view, widget);

        if (overlayProvider != null && overlayProvider.isLimitActive()) {
            if (overlayProvider.updateWidgetLock(view, widget)) {
                controller.setEnabledRecursive(view, false);
            }
        }

        if (widget instanceof FontSizeWidget && view instanceof ViewGroup) {
            tabView.contentLayout.applyChildFonts((ViewGroup) view);
        }

        tabView.contentLayout.updateChildLayout(view, widget);
    }

    /**
     * Called by the pull-to-refresh listener of either container; nothing happens until a
     * dashboard listener is set.
     */
    private void notifyRefresh() {
        if (dashboardListener != null) {
            dashboardListener.onRefresh();
        }
    }

    /**
     * View.generateViewId gives ids that don't clash with resource ids. The recursion draws again
     * until the id has no widgetInfos entry.
     */
    private int generateUniqueViewId() {
        int id = View.generateViewId();
        if (widgetInfos.get(id) != null) {
            return generateUniqueViewId();
        } else {
            return id;
        }
    }

    /**
     * Variant with no page context: the page type is null and the page index is -1.
     */
    private void notifyDashboardChanged(int entityId, DashBoardType dashBoardType, long constructorId) {
        notifyDashboardChangedWithPage(entityId, dashBoardType, constructorId, null, -1);
    }

    /**
     * Tells each bound adapter the entity, the constructor id, the dashboard kind and the page,
     * then passes the same values to the adapter factory.
     */
    private void notifyDashboardChangedWithPage(int entityId,
                                                DashBoardType dashBoardType, long constructorId, PageType pageType, int pageId) {
        for (int i = widgetControllers.size() - 1; i >= 0; i--) {
            BaseWidgetAdapter controller = widgetControllers.valueAt(i);
            controller.setIndex(entityId);
            controller.setTimestamp(constructorId);
            controller.setDashBoardType(dashBoardType);
            controller.setPageType(pageType);
            controller.setPageIndex(pageId);
        }

        getAdapterCreator().setPageInfo(entityId, constructorId, dashBoardType, pageType, pageId);
    }

    /**
     * Switches to a tab with a cross-animation: it records and saves the selection, prepares the
     * background container, restores its scroll, and animates it in, after which swapTabViews
     * makes it the primary container.
     */
    void selectTab(int tabId) {
        if (tabAnimating) {
            return;
        }
        this.tabId = tabId;
        // The selection is saved before the animation, so it persists even if the animation is
        // cancelled.
        saveSelectedTab();

        Tabs tabs = getTabs();
        if (tabs != null) {
            tabs.setSelection(tabId);
        }

        // The background container is created on first use and stays hidden until the animation
        // reveals it.
        DashboardRefreshLayout tabView = getAndCreateBackgroundTab();
        int updateSpeed = 200;
        // If the background container shows another tab, it is rebuilt from scratch and focus is
        // cleared. If it already shows this tab, a cheaper rebind is enough and a shorter duration
        // value (20 instead of 200) is passed to createTabSwitchAnimation.
        if (tabView.widgetIndex != tabId) {
            refreshTabView(tabView, tabId, false);
            clearFocus();
        } else {
            updateSpeed = 20;

            if (tabs != null) {
                // The tabs object is itself a widget, so its view in the container is refreshed as
                // well.
                refreshWidgetInTab(tabView, (Widget) tabs);
            }

            // Only widgets with this exact tab id are rebound; views that are missing are skipped
            // instead of added.
            for (Widget widget : widgets) {
                if (widget.getTabId() != tabId) {
                    continue;
                }
                View view = findViewByWidgetId(tabView, widget.getId());
                if (view != null) {
                    BaseWidgetAdapter controller = getOrCreateControllerFor(view, widget);
                    controller.bindWidget(view, widget);
                }
            }
        }

        // The scroll offset is restored only for tile and group kinds with a known entity; a saved
        // value of 0 leaves the scroll position untouched.
        WelteRaCache tileCache = getWelteRaCache();
        if (tileCache != null && entityId != -1) {
            int scrollY = 0;
            if (dashboardType == TYPE_TILE || dashboardType == TYPE_TILE_TEMPLATE) {
                scrollY = tileCache.getTilesTabsScrollY(entityId, tabId);
            } else if (dashboardType == TYPE_GROUP || dashboardType == TYPE_GROUP_TEMPLATE) {
                scrollY = tileCache.getGroupsTabsScrollY(entityId, tabId);
            }

            if (scrollY != 0) {
                tabView.scrollView.setScrollY(scrollY);
            }
        }

        // The flag is set before the animation starts. Until swapTabViews clears it, further
        // selectTab calls return without effect.
        tabAnimating = true;
        AnimatorHolder animatorHolder = WidgetAnimations.createTabSwitchAnimation(
                this,
                primaryTab, tabView,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Routing cancel through the end handler makes sure the swap still happens
                        // when the animation is cancelled, for example by cancelAnimator on
                        // detach.
                        onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If both cancel and end fire for one animation, only the first one swaps,
                        // because swapTabViews clears tabAnimating.
                        if (tabAnimating) {
                            swapTabViews();
                        }
                    }
                },
                updateSpeed);
        setAnimator(animatorHolder);
    }

    /**
     * Returns 0 when there is no cache or when the dashboard kind is a page kind.
     */
    private int getSavedTabScrollY(int tabIndex) {
        WelteRaCache welteRaCache = getWelteRaCache();
        if (welteRaCache == null) {
            return 0;
        }

        if (dashboardType == TYPE_TILE
                || dashboardType == TYPE_TILE_TEMPLATE) {
            return welteRaCache.getTilesTabsScrollY(entityId, tabIndex);
        } else if (dashboardType == TYPE_GROUP
                || dashboardType == TYPE_GROUP_TEMPLATE) {
            return welteRaCache.getGroupsTabsScrollY(entityId, tabIndex);
        }
        return 0;
    }

    /**
     * Chooses the regular or the constructor cache by dashboard kind; it returns null when no
     * AppCache is set.
     */
    protected WelteRaCache getWelteRaCache() {
        if (appCache == null) {
            return null;
        }

        WelteRaCache welteRaCache;
        if (dashboardType == TYPE_TILE
                || dashboardType == TYPE_GROUP
                || dashboardType == TYPE_PAGE) {
            welteRaCache = appCache.getWelteRaCache();
        } else if (dashboardType == TYPE_TILE_TEMPLATE
                || dashboardType == TYPE_GROUP_TEMPLATE
                || dashboardType == TYPE_PAGE_TEMPLATE) {
            welteRaCache = appCache.getConstructorWelteRaCache();
        } else {
            welteRaCache = null;
        }
        return welteRaCache;
    }

    /**
     * Completes an asynchronous inflation. For example, an inflation started under generation 3 is
     * attached only if no rebuild has raised the generation to 4 in the meantime; otherwise the
     * view is unbound and dropped.
     */
    void resetGridContent(View view, BaseWidgetAdapter controller,
                          WidgetGridLayout parent, Widget widget, int position, int generation) {
        if (layoutGeneration == generation) {
            bindWidgetView(view, controller, parent, widget, position);
        } else {
            unbindView(controller, view);
        }
    }

    public boolean isTabAnimating() {
        return tabAnimating;
    }

    /**
     * Forwards the new lifecycle state to the adapter factory, then sends start, resume, pause or
     * stop to each tracked lifecycle adapter. Views not found in either container, and widgets no
     * longer in the list, are skipped. Other events only update the factory.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        getAdapterCreator().setLifecycleState(event.getTargetState());
        if (event == Lifecycle.Event.ON_START) {
            for (int viewId : lifecycleViewIds) {
                View view = findWidgetView(viewId);
                ViewWidgetInfo widgetInfo = widgetInfos.get(viewId);
                if (view == null || widgetInfo == null) {
                    continue;
                }

                Widget widget = Widget.find(widgets, widgetInfo.widgetId);
                if (widget == null) {
                    continue;
                }

                BaseWidgetAdapter widgetController = getOrCreateControllerFor(view, widget);
                if (widgetController instanceof WidgetLifecycle) {
                    ((WidgetLifecycle) widgetController).onStart();
                }
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            for (int viewId : lifecycleViewIds) {
                View view = findWidgetView(viewId);
                ViewWidgetInfo widgetInfo = widgetInfos.get(viewId);
                if (view == null || widgetInfo == null) {
                    continue;
                }

                Widget widget = Widget.find(widgets, widgetInfo.widgetId);
                if (widget == null) {
                    continue;
                }

                BaseWidgetAdapter widgetController = getOrCreateControllerFor(view, widget);
                if (widgetController instanceof WidgetLifecycle) {
                    ((WidgetLifecycle) widgetController).onResume();
                }
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            for (int viewId : lifecycleViewIds) {
                View view = findWidgetView(viewId);
                ViewWidgetInfo widgetInfo = widgetInfos.get(viewId);
                if (view == null || widgetInfo == null) {
                    continue;
                }

                Widget widget = Widget.find(widgets, widgetInfo.widgetId);
                if (widget == null) {
                    continue;
                }

                BaseWidgetAdapter widgetController = getOrCreateControllerFor(view, widget);
                if (widgetController instanceof WidgetLifecycle) {
                    ((WidgetLifecycle) widgetController).onPause();
                }
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            for (int viewId : lifecycleViewIds) {
                View view = findWidgetView(viewId);
                ViewWidgetInfo widgetInfo = widgetInfos.get(viewId);
                if (view == null || widgetInfo == null) {
                    continue;
                }

                Widget widget = Widget.find(widgets, widgetInfo.widgetId);
                if (widget == null) {
                    continue;
                }

                BaseWidgetAdapter widgetController = getOrCreateControllerFor(view, widget);
                if (widgetController instanceof WidgetLifecycle) {
                    ((WidgetLifecycle) widgetController).onStop();
                }
            }
        }
    }

    /**
     * Returns 0 when there is no app bar.
     */
    protected int getAppBarBottom() {
        if (appBarLayout == null) {
            return 0;
        } else {
            return appBarLayout.getBottom();
        }
    }

    /**
     * Returns how far the app bar can still collapse: the total range plus the listener's offset.
     * For example, a range of 300 at offset -120 gives 180. It is 0 without an app bar or when a
     * DeviceAppBarLayout has scrolling disabled.
     */
    int getAppBarScrollOffset() {
        if (appBarLayout == null) {
            return 0;
        }
        if (appBarLayout instanceof DeviceAppBarLayout && !((DeviceAppBarLayout) appBarLayout).isScrollEnabled()) {
            return 0;
        }
        return appBarLayout.getTotalScrollRange() + appBarOffset;
    }

    /**
     * Counts the direct children of the primary grid, which are the widget views of the visible
     * tab.
     */
    public int getCurrentTabWidgetsCount() {
        return primaryTab.contentLayout.getChildCount();
    }

    DashboardListener getDashboardListener() {
        return dashboardListener;
    }

    public GridMode getGridMode() {
        return gridMode;
    }

    public DataStreamMap getWidgetDataStreamProvider() {
        return dataStreamMap;
    }

    /**
     * Returns the live list itself, so changes made by callers affect the dashboard directly.
     */
    List<Widget> getWidgets() {
        return widgets;
    }

    /**
     * Refreshes widgets of the selected tab only; shared widgets (tab -1) are not included.
     */
    public void refreshTabWidgets() {
        for (Widget widget: widgets) {
            if (widget.getTabId() == tabId) {
                refreshWidgetView(widget);
            }
        }
    }

    /**
     * Applies new data to a known widget only when its type is unchanged; an unknown id or a
     * different type is ignored. The values are copied into the existing object, so other
     * references to it, such as the tabs field, see them too.
     */
    public void updateWidget(Widget widget) {
        Widget existingWidget = Widget.find(widgets, widget.getId());

        if (existingWidget != null) {
            if (existingWidget.getType() == widget.getType()) {
                existingWidget.fullCopy(widget);
                existingWidget.copyValue(widget);
                refreshWidgetView(existingWidget);
            }
        }
    }

    /**
     * Tries the primary container first and falls back to the background container only if the
     * widget was not found there.
     */
    private void refreshWidgetView(Widget widget) {
        if (refreshWidgetInTab(primaryTab, widget)) {
            return;
        }
        if (backgroundTab != null) {
            refreshWidgetInTab(backgroundTab, widget);
        }
    }

    /**
     * Looks for the widget's view only when the widget belongs to the container's tab or is
     * shared, updates the first match and returns whether one was found.
     */
    private boolean refreshWidgetInTab(DashboardRefreshLayout tabView, Widget widget) {
        if (widget.getTabId() == tabView.widgetIndex || widget.getTabId() == -1) {
            ViewGroup contentLayout = tabView.contentLayout;
            int childCount = contentLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = contentLayout.getChildAt(i);
                ViewWidgetInfo info = widgetInfos.get(view.getId());
                if (widget.getId() == info.widgetId) {
                    updateWidgetView(tabView, view, widget);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * findViewById searches all descendants, the primary container first.
     */
    private View findWidgetView(int id) {
        View view = primaryTab.contentLayout.findViewById(id);
        if (view == null && backgroundTab != null) {
            view = backgroundTab.contentLayout.findViewById(id);
        }
        return view;
    }

    /**
     * Registers the listener for future binds and attaches it right away to matching views in the
     * primary container. Views in the background container get it when they are next bound.
     */
    public void setWidgetTypeListener(WidgetType type,
                                      WidgetSelectionListener listener) {
        widgetTypeListeners.put(type, listener);

        ViewGroup contentLayout = primaryTab.contentLayout;
        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = contentLayout.getChildAt(i);
            ViewWidgetInfo info = widgetInfos.get(view.getId());
            Widget widget = findWidgetById(info.widgetId);
            if (widget != null && widget.getType() == type) {
                BaseWidgetAdapter controller = getOrCreateControllerFor(view, widget);
                controller.setClickListener(view, widget, new WidgetClickListener(listener));
            }
        }
    }

    /**
     * Affects future binds only; click listeners already attached to views stay in place.
     */
    public void clearWidgetTypeListeners() {
        widgetTypeListeners.clear();
    }

    /**
     * Same behavior as updateWidget: the id must be known and the type unchanged, the values are
     * copied in place, and the view is refreshed.
     */
    public void applyWidgetUpdate(Widget widgetToUpdate) {
        Widget sourceWidget = Widget.find(widgets, widgetToUpdate.getId());

        if (sourceWidget != null) {
            if (sourceWidget.getType() == widgetToUpdate.getType()) {
                sourceWidget.fullCopy(widgetToUpdate);
                sourceWidget.copyValue(widgetToUpdate);
                refreshWidgetView(sourceWidget);
            }
        }
    }

    /**
     * After the standard measure, an app bar child's total scroll range is passed to both grids.
     * For a tab container under a DeviceAppBarLayout, the bar is dismissed when the content fits
     * without it and reset otherwise.
     */
    @Override
    public void onMeasureChild(View child, int widthMeasureSpec, int widthUsed, int heightMeasureSpec, int heightUsed) {
        super.onMeasureChild(child, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        if (child instanceof AppBarLayout) {
            int scrollRange = ((AppBarLayout) child).getTotalScrollRange();
            primaryTab.contentLayout.setTotalScrollRange(scrollRange);

            if (backgroundTab != null) {
                backgroundTab.contentLayout.setTotalScrollRange(scrollRange);
            }
        } else if (child instanceof DashboardRefreshLayout && appBarLayout instanceof DeviceAppBarLayout) {
            // For example, a height limit of 2000 with a scroll range of 300 leaves 1700; content
            // with a minimum height of 1500 fits, so the bar is dismissed.
            int limitHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            int contentHeight = ((DashboardRefreshLayout) child).contentLayout.getMinimumMeasuredHeight();
            int contentHeightWithAppbar = limitHeight - appBarLayout.getTotalScrollRange();

            if (contentHeight < contentHeightWithAppbar) {
                ((DeviceAppBarLayout) appBarLayout).dismiss();
            } else {
                ((DeviceAppBarLayout) appBarLayout).reset();
            }
        }
    }

    public Widget findWidgetById(int selectedWidgetId) {
        return Widget.find(widgets, selectedWidgetId);
    }

    /**
     * Falls back to this view's window token when nothing has focus, so the keyboard can still be
     * hidden.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            //Find focused view or root layout otherwise
            View view = Objects.requireNonNullElse(findFocus(), this);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void addWidgetToTab(DashboardRefreshLayout tabView, Widget widget) {
        // The tabs widget is drawn through the tabs object, not as a grid cell.
        if (widget.getType() == WidgetType.TABS) {
            //we will not bind tabs widget
            return;
        }

        // Flat cell index, for example y 3 and x 5 in 24 columns gives 3*24+5 = 77.
        int position = widget.getY() * gridMode.columns + widget.getX();
        // A widget whose index lies outside 0 to gridMode.getSize()-1 is removed from the widget
        // list instead of being bound, so later passes don't see it.
        if (position < 0 || position >= gridMode.getSize()) {
            int id = widget.getId();
            Widget found = Widget.find(widgets, id);
            if (found != null) {
                widgets.remove(found);
            }
        } else {
            WidgetGridLayout grid = tabView.contentLayout;

            // Spacers, videos and maps are bound synchronously; every other type goes through the
            // asynchronous path.
            if (isAsyncType(widget.getType())) {
                addWidgetViewAsync(grid, widget, position);
            } else {
                addWidgetView(grid, widget, position);
            }
        }
    }

    protected void setTabs(Tabs tabs) {
        this.tabs = tabs;
    }

    /**
     * True only for a WrapHeightWidget that spans all columns of the mode and has wrapping turned
     * on.
     */
    public static boolean isWrapHeightFullWidth(Widget widget, GridMode gridMode) {
        if (! (widget instanceof WrapHeightWidget)) {
            return false;
        }

        if (widget.getWidth() != gridMode.columns) {
            return false;
        }

        return ((WrapHeightWidget) widget).isWrapHeight();
    }

    /**
     * Tab id -1 marks a shared widget that appears on every tab.
     */
    private static boolean isWidgetInTab(int tabId, Widget widget) {
        int widgetTabId = widget.getTabId();
        if (widgetTabId == -1) {
            return true;
        }
        return widget.getTabId() == tabId;
    }

    private static boolean isTabWidget(Widget widget) {
        return widget.getTabId() != -1;
    }

    /**
     * Shared widgets count as visible. Other widgets count as visible when their top or their
     * bottom edge lies in the window. For example, with a row step of 100 and a cell top of 500, a
     * widget 3 rows high ends at 800, inside 400 to 1600.
     */
    private static boolean isWidgetVisible(DashboardRefreshLayout tabView, int scrollY, int scrollYHeaderConsidered, Widget widget) {
        int widgetTabId = widget.getTabId();
        if (widgetTabId == -1) {
            return true;
        }

        int y = tabView.contentLayout.cellTop(widget.getY());
        int bottomY = tabView.contentLayout.getHeightStep() * widget.getHeight() + y;
        if (y >= scrollY && y <= scrollYHeaderConsidered) {
            return true;
        }
        // A widget taller than the window, with both edges outside it, fails both checks and is
        // added in refreshTabView's second pass instead.
        return bottomY >= scrollY && bottomY <= scrollYHeaderConsidered;
    }

    /**
     * Only widgets of exactly this tab qualify, which keeps shared widgets out of the second pass.
     */
    private static boolean isTabWidgetNotListed(int tabId, List<Widget> inBounds, Widget widget) {
        if (widget.getTabId() != tabId) {
            return false;
        }

        // contains compares with equals against the widgets already added in the first pass.
        return !inBounds.contains(widget);
    }

    /**
     * Passes the platform insets to both containers before the default handling.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        primaryTab.onApplyWindowInsets(insets);
        if (backgroundTab != null) {
            backgroundTab.onApplyWindowInsets(insets);
        }
        return super.onApplyWindowInsets(insets);
    }

    /**
     * Drops listeners, pooled views, adapters, widgets, lifecycle ids, the stream data and the
     * cache reference, and stops any running switch animation. Showing content again requires
     * another show call.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        primaryTab.setOffsetListener(null);
        if (backgroundTab != null) {
            backgroundTab.setOffsetListener(null);
        }
        recycledViews.clear();
        widgetControllers.clear();
        widgets.clear();
        lifecycleViewIds = new int[0];
        dataStreamMap.clear();
        appCache = null;
        cancelAnimator();
        asyncInflater = null;
    }

    /**
     * Re-evaluates compact versus wide margins on a size change, or when no decision has been made
     * yet, and then restores the saved scroll offsets of both containers.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || compactLayout == null) {
            updateLayoutForSize(left, top, right, bottom);
        }

        // Only offsets that are nonzero and differ from the current scroll are applied, which
        // avoids redundant scroll calls on every layout pass.
        if (entityId != -1 && changed) {
            int scrollY = getSavedTabScrollY(primaryTab.widgetIndex);
            if (scrollY != 0 && primaryTab.scrollView.getScrollY() != scrollY) {
                primaryTab.scrollView.setScrollY(scrollY);
            }

            if (backgroundTab != null) {
                scrollY = getSavedTabScrollY(backgroundTab.widgetIndex);
                if (scrollY != 0 && backgroundTab.scrollView.getScrollY() != scrollY) {
                    backgroundTab.scrollView.setScrollY(scrollY);
                }
            }
        }
    }

    /**
     * On the first pass, portrait is compact, and landscape is compact only below 500 dp of width;
     * margins change without animation. Later passes animate the change. For example, a landscape
     * width of 1800 px at a density of 3 is above 1500 px, so wide margins apply.
     */
    private void updateLayoutForSize(int left, int top, int right, int bottom) {
        if (!orientationChangeSupported) {
            return;
        }

        boolean updatedCompactLayout;
        int width = right - left;
        int height = bottom - top;

        // An unchanged size returns early. A 0 by 0 first layout also returns here with
        // compactLayout still null, so onLayout runs this method again on the next pass.
        if (width == lastWidth && height == lastHeight) {
            return;
        }

        int orientation = getResources().getConfiguration().orientation;
        // Treated as a first pass when no decision exists or when no size has been recorded.
        if (compactLayout == null || (lastWidth == 0 && lastHeight == 0)) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.compactLayout = true;
                resetMargins(false);
            } else {
                this.compactLayout = width < DeviceUtils.dpToPx(500.0F, getContext());
                if (compactLayout) {
                    resetMargins(false);
                } else {
                    applyWideMargins(false);
                }
            }
        } else {
            // Later portrait passes only ever switch to compact; they never switch to wide.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!compactLayout) {
                    this.compactLayout = true;
                    resetMargins(false);
                }
            } else {
                updatedCompactLayout = width < DeviceUtils.dpToPx(500.0F, getContext());
                if (compactLayout != updatedCompactLayout) {
                    compactLayout = updatedCompactLayout;
                    if (compactLayout) {
                        resetMargins(true);
                    } else {
                        applyWideMargins(true);
                    }
                }
            }
        }
        lastWidth = width;
        lastHeight = height;
    }

    public void setWidgetViewOverlayProvider(BillingChecker overlayProvider) {
        this.overlayProvider = overlayProvider;
    }

    /**
     * Outside multi-window mode, a touch while the keyboard is shown is intercepted to hide the
     * keyboard, so the children don't receive that gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isNotMultiWindow()) {
            return false;
        }

        if (keyboardVisible) {
            hideKeyboard();
            return true;
        } else {
            return false;
        }
    }

    /**
     * While the background container is visible, which is during a tab switch, every touch is
     * consumed. Otherwise it follows the same keyboard rule as onInterceptTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (backgroundTab != null && backgroundTab.getVisibility() == View.VISIBLE) {
            return true;
        } else if (!isNotMultiWindow()) {
            return false;
        }

        if (keyboardVisible) {
            hideKeyboard();
            return true;
        } else {
            return false;
        }
    }

    /**
     * SPACER, VIDEO and MAP are inflated synchronously; every other type returns true.
     */
    protected boolean isAsyncType(WidgetType type) {
        switch (type) {
            case SPACER:
            case VIDEO:
            case MAP: {
                return false;
            }
        }
        return true;
    }

    /**
     * The background container copies the primary container's scroll bar, paddings and skipped
     * rows, starts as GONE and is inserted right after the primary container, so it draws above it
     * during the switch animation.
     */
    private DashboardRefreshLayout getAndCreateBackgroundTab() {
        if (backgroundTab != null) {
            return backgroundTab;
        }
        backgroundTab = createTabView(getContext(), gridMode);
        backgroundTab.setId(ViewIds.backgroundTab);
        backgroundTab.setOffsetListener(scrollListener);
        backgroundTab.setOnRefreshListener(refreshListener);
        backgroundTab.setVisibility(View.GONE);
        backgroundTab.scrollView.setVerticalScrollBarEnabled(primaryTab.contentLayout.isVerticalScrollBarEnabled());
        backgroundTab.setExtraPaddingTop(primaryTab.contentLayout.getExtraPaddingTop());
        backgroundTab.setExtraPaddingBottom(primaryTab.contentLayout.getExtraPaddingBottom());
        backgroundTab.contentLayout.setExtraPaddingNavigationBar(primaryTab.contentLayout.getExtraPaddingNavigationBar());
        backgroundTab.setSkipFirstRowsCount(primaryTab.getSkipFirstRowsCount());

        // If the primary container is not found among the children, the index stays 0 and the
        // background container goes first.
        int index = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) == primaryTab) {
                index = i + 1;
                break;
            }
        }
        addView(backgroundTab, index, createLayoutParams());
        return backgroundTab;
    }

    /**
     * Captures an added AppBarLayout and records its offsets in appBarOffset; each such add
     * registers another listener.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof AppBarLayout) {
            appBarLayout = (AppBarLayout) child;
            appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
                @Override
                public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                    super.onOffsetChanged(layout, verticalOffset);
                    appBarOffset = verticalOffset;
                }

                @Override
                public void onStateChanged(AppBarLayout layout, AppBarStateListener.AppBarState state) {
                }
            });
        }
    }

    /**
     * Covers children added during layout, which don't pass through addView, with the same app bar
     * capture.
     */
    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof AppBarLayout) {
            appBarLayout = (AppBarLayout) child;
            appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
                @Override
                public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                    super.onOffsetChanged(layout, verticalOffset);
                    appBarOffset = verticalOffset;
                }

                @Override
                public void onStateChanged(AppBarLayout layout, AppBarStateListener.AppBarState state) {
                }
            });
        }
        return super.addViewInLayout(child, index, params);
    }

    /**
     * Does nothing when the primary container already has zero margins. beginDelayedTransition
     * runs before setLayoutParams, so the margin change animates.
     */
    private void resetMargins(boolean animate) {
        ViewGroup.MarginLayoutParams params = ((CoordinatorLayout.LayoutParams) primaryTab.getLayoutParams());
        if (params.getMarginStart() == 0 && params.getMarginEnd() == 0) {
            return;
        }

        params.setMarginStart(0);
        params.setMarginEnd(0);

        CoordinatorLayout.LayoutParams backgroundTabParams = null;
        if (backgroundTab != null) {
            backgroundTabParams = ((CoordinatorLayout.LayoutParams) backgroundTab.getLayoutParams());
            backgroundTabParams.setMarginStart(0);
            backgroundTabParams.setMarginEnd(0);
        }

        if (animate) {
            TransitionManager.beginDelayedTransition(this);
        }

        primaryTab.setLayoutParams(params);
        if (backgroundTab != null) {
            backgroundTab.setLayoutParams(backgroundTabParams);
        }
    }

    /**
     * Side margin = measured width × (1 − scale factor) × 0.2, truncated. For example, 2000 px
     * with a factor of 0.75 gives 2000 × 0.25 × 0.2 = 100 px on each side. It does nothing if both
     * margins already equal that value.
     */
    private void applyWideMargins(boolean animate) {
        float wideScaleFactor = DeviceUtils.getWideScaleFactor(getContext());
        int marginValue = (int) ((getMeasuredWidth() * (1f - wideScaleFactor)) * 0.2f);

        CoordinatorLayout.LayoutParams layoutParams = ((CoordinatorLayout.LayoutParams) primaryTab.getLayoutParams());
        if (layoutParams.getMarginStart() == marginValue && layoutParams.getMarginEnd() == marginValue) {
            return;
        }

        layoutParams.setMarginStart(marginValue);
        layoutParams.setMarginEnd(marginValue);

        CoordinatorLayout.LayoutParams backgroundTabParams = null;
        if (backgroundTab != null) {
            backgroundTabParams = ((CoordinatorLayout.LayoutParams) backgroundTab.getLayoutParams());
            backgroundTabParams.setMarginStart(marginValue);
            backgroundTabParams.setMarginEnd(marginValue);
        }

        if (animate) {
            TransitionManager.beginDelayedTransition(this);
        }

        primaryTab.setLayoutParams(layoutParams);
        if (backgroundTab != null) {
            backgroundTab.setLayoutParams(backgroundTabParams);
        }
    }

    /**
     * Scrolls the primary container vertically; x is ignored.
     */
    @Override
    public void scrollTo(int x, int y) {
        primaryTab.scrollView.scrollTo(0, y);
    }

    /**
     * Does nothing when every row is visible. A scroll upward that would pass the top is clamped,
     * for example scrollY 50 with y -80 scrolls by -50 and ends at 0.
     */
    @Override
    public void scrollBy(int x, int y) {
        WidgetGridLayout contentLayout = primaryTab.contentLayout;
        if (contentLayout.getRows() == contentLayout.getVisibleRows()) {
            return;
        }
        View scrollView = primaryTab.scrollView;
        int scrollY = scrollView.getScrollY();
        if (scrollY + y < 0) {
            scrollView.scrollBy(x, 0 - scrollY);
        } else {
            scrollView.scrollBy(x, y);
        }
    }

    /**
     * Resets every bound adapter and the factory; the views stay attached.
     */
    private void releaseViews() {
        for (int i = widgetControllers.size() - 1; i >= 0; i--) {
            BaseWidgetAdapter controller = widgetControllers.valueAt(i);
            controller.reset();
        }
        getAdapterCreator().reset();
    }

    /**
     * Delegates directly; both tab modes unbind every child.
     */
    private void unbindViews(WidgetGridLayout parent) {
        unbindAllViews(parent);
    }

    /**
     * For each child, it detaches the proxy, click handler, updates and cache, lets the adapter
     * recycle the view, puts the view and adapter into the pool, and deletes the view's records.
     * The child count is read once, which is enough because the views are removed only after the
     * loop.
     */
    private void unbindAllViews(WidgetGridLayout parent) {
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View view = parent.getChildAt(i);
            int viewId = view.getId();

            ViewWidgetInfo info = widgetInfos.get(viewId);

            Widget widget = findWidgetById(info.widgetId);
            WidgetType type;
            // If the widget is gone from the list, the type stored in the view's info is used for
            // pooling.
            if (widget == null) {
                type = info.widgetType;
            } else {
                type = widget.getType();
            }

            BaseWidgetAdapter controller;
            // Without a widget, only an adapter that is already registered can be used, so a view
            // with none is not pooled.
            if (widget == null) {
                controller = getController(view);
            } else {
                controller = getOrCreateControllerFor(view, widget);
            }

            if (controller != null) {
                controller.onBindExtras(view, null);
                if (widget != null) {
                    controller.setClickListener(view, widget, null);
                }

                if (controller instanceof WidgetUpdateBase) {
                    ((WidgetUpdateBase) controller).applyUpdate(null);
                }

                if (controller instanceof AppCacheAware) {
                    ((AppCacheAware) controller).setAppCache(null);
                }

                // recycle runs before the pool takes the pair, so the pooled view is already
                // cleared.
                controller.recycle(view);

                recycledViews.recycle(type, view, controller);
                if (controller instanceof WidgetLifecycle) {
                    lifecycleViewIds = ArrayUtils.removeElement(lifecycleViewIds, viewId);
                }
                // The mapper is cleared after pooling, which is why getOrCreateController sets it
                // again when it reuses the adapter.
                controller.setValueStreamMapper(null);
            }
            view.setOnClickListener(null);
            widgetControllers.remove(viewId);
            widgetInfos.remove(viewId);
            releaseView(view);
        }
        // Removing the children here, after the loop, keeps the child indices valid inside it.
        parent.removeAllViews();
    }

    /**
     * Tears down a view from an inflation that went stale and was never added. Only the adapter's
     * hold on the view is released: nothing goes into the pool and there are no records to remove.
     */
    private void unbindView(BaseWidgetAdapter controller, View view) {
        controller.onBindExtras(view, null);
        controller.recycle(view);

        controller.setValueStreamMapper(null);
        if (controller instanceof AppCacheAware) {
            ((AppCacheAware) controller).setAppCache(null);
        }
        if (controller instanceof WidgetStyleListener) {
            ((WidgetStyleListener) controller).applyStyle(null);
        }
        view.setOnClickListener(null);
    }

    /**
     * Saves the selected tab for the current entity under the current dashboard kind; nothing is
     * saved when the entity is -1 or there is no cache.
     */
    private void saveSelectedTab() {
        if (entityId == -1) {
            return;
        }
        WelteRaCache welteRaCache = getWelteRaCache();
        if (welteRaCache == null) {
            return;
        }

        if (dashboardType == TYPE_TILE
                || dashboardType == TYPE_TILE_TEMPLATE) {
            welteRaCache.setTilesSelectedTab(entityId, tabId);
        } else if (dashboardType == TYPE_GROUP
                || dashboardType == TYPE_GROUP_TEMPLATE) {
            welteRaCache.setGroupsSelectedTab(entityId, tabId);
        } else if (dashboardType == TYPE_PAGE
                || dashboardType == TYPE_PAGE_TEMPLATE) {
            // For page kinds, the factory supplies the page type and number. Without a page type,
            // nothing is saved.
            WidgetAdapterFactory adapterCreator = getAdapterCreator();
            PageType pageType = adapterCreator.getPageType();
            if (pageType == null) {
                return;
            }
            welteRaCache.setPageSelectedTab(entityId, pageType, adapterCreator.getPageNumber(), tabId);
        }
    }

    /**
     * Cancels the held animation, if any; the switch listener then still swaps the containers.
     */
    void cancelAnimator() {
        if (animatorHolder != null) {
            animatorHolder.cancel();
        }
    }

    /**
     * Clears the animation flag, then the revealed container becomes primary and the old one
     * becomes the background. INVISIBLE keeps it laid out for the next switch.
     */
    void swapTabViews() {
        tabAnimating = false;
        DashboardRefreshLayout tempView = primaryTab;
        primaryTab = backgroundTab;
        backgroundTab = tempView;
        backgroundTab.setVisibility(View.INVISIBLE);

        if (dashboardListener != null) {
            dashboardListener.onTabChanged(tabId);
        }
    }

    /**
     * Hook called by applyWidgets after the widgets, tabs and grid mode are in place and before
     * any view is rebuilt; it does nothing here.
     */
    void onWidgetsChanged(ArrayList<Widget> widgets, Tabs tabs, int skipHeightRatioRows) {
    }

    /**
     * Re-wires the new proxy into the views of the primary container. Views in the background
     * container get it when they are next bound.
     */
    @Override
    public void setActionSenderProxy(DashboardEventListener actionSenderProxy) {
        super.setActionSenderProxy(actionSenderProxy);

        ViewGroup contentLayout = primaryTab.contentLayout;
        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = contentLayout.getChildAt(i);
            Widget widget = findWidgetById(widgetInfos.get(view.getId()).widgetId);
            if (widget != null) {
                BaseWidgetAdapter controller = getOrCreateControllerFor(view, widget);
                controller.onBindExtras(view, actionSenderProxy);
            }
        }
    }

    /**
     * Uses the theme color when widget backgrounds are on or touch handling is off, and a stroke
     * style when touch is handled without widget backgrounds.
     */
    protected void updateBackground() {
        if (isWidgetBackgroundOn()) {
            backgroundManager.setColorFromTheme(this);
        } else if (canHandleTouch()) {
            backgroundManager.applyStrokeStyle(this);
        } else {
            backgroundManager.setColorFromTheme(this);
        }
    }

    /**
     * Shows a tile template: the entity id is the template id, the adapters get -1 as their index
     * and the template id as the constructor id.
     */
    public void showTileTemplate(TileTemplate tileTemplate, WidgetList widgets, WidgetDataStream[] dataStreams, int skipHeightRatioRows, Tabs tabs) {
        dashboardType = TYPE_TILE_TEMPLATE;
        if (dataStreams == null) {
            dataStreamMap.clear();
        } else {
            dataStreamMap.loadWidgets(dataStreams, 0);
        }

        // A change of entity sets resetTabs in applyWidgets, which forces a full rebuild.
        boolean tabComplexChange = tileTemplate.getId() != entityId;
        entityId = (int) tileTemplate.getId();
        notifyDashboardChanged(-1, DashBoardType.TILE, entityId);
        applyWidgets(widgets, GridMode.get(tileTemplate), tabs, skipHeightRatioRows, tabComplexChange);
    }

    /**
     * Passes no widget list, so applyWidgets resets everything and leaves the widget list empty.
     * The tabs come from the argument.
     */
    public void showPage(TileTemplate tileTemplate, PageType pageType, int pageId, int skipHeightRatioRows, Tabs tabs) {
        dashboardType = TYPE_PAGE;
        dataStreamMap.clear();

        boolean tabComplexChange = pageId != entityId;
        entityId = pageId;
        notifyDashboardChanged(pageId, DashBoardType.PAGE, -1L);
        // Without a template, the grid falls back to 24 columns.
        applyWidgets(null, tileTemplate == null ? GridMode.COLUMNS_24 : GridMode.get(tileTemplate),
                tabs, skipHeightRatioRows, tabComplexChange);
    }

    /**
     * Like showPage, but for a tile keyed by its device id, with no widget list.
     */
    public void showTile(TileTemplate tileTemplate, Tile tile, int skipHeightRatioRows, Tabs tabs) {
        dashboardType = TYPE_TILE;
        dataStreamMap.clear();

        boolean tabComplexChange = tile.getDeviceId() != entityId;
        entityId = tile.getDeviceId();
        notifyDashboardChanged(entityId, DashBoardType.TILE, -1L);
        applyWidgets(null, tileTemplate == null ? GridMode.COLUMNS_24 : GridMode.get(tileTemplate),
                tabs, skipHeightRatioRows, tabComplexChange);
    }

    /**
     * Page with widgets: the template id is passed along as the page index, and the template's id,
     * or -1, as the constructor id.
     */
    public void showPageWithTemplate(TileTemplate tileTemplate, int pageId, PageType pageType, int templateId, WidgetList widgets, WidgetDataStream[] dataStreams, int skipHeightRatioRows, Tabs tabs) {
        dashboardType = TYPE_PAGE;
        if (dataStreams == null) {
            dataStreamMap.clear();
        } else {
            dataStreamMap.loadWidgets(dataStreams, 0);
        }

        boolean tabComplexChange = pageId != entityId;
        entityId = pageId;
        long constructorID = tileTemplate == null ? -1 : tileTemplate.getId();
        // Only this path and showPage-style callers pass page context to the adapters; the other
        // show methods pass a null page type.
        notifyDashboardChangedWithPage(entityId, DashBoardType.PAGE, constructorID, pageType, templateId);

        applyWidgets(widgets, tileTemplate == null ? GridMode.COLUMNS_24 : GridMode.get(tileTemplate),
                tabs, skipHeightRatioRows, tabComplexChange);
    }

    /**
     * The entity is the page id, while the adapters get -1 as their index and the template id as
     * the constructor id.
     */
    public void showPageTemplate(TileTemplate pageTemplate, Page page, WidgetList widgets, WidgetDataStream[] dataStreams, int skipHeightRatioRows, Tabs tabs) {
        dashboardType = TYPE_PAGE_TEMPLATE;
        if (dataStreams == null) {
            dataStreamMap.clear();
        } else {
            dataStreamMap.loadWidgets(dataStreams, 0);
        }

        boolean tabComplexChange = page.getId() != entityId;
        entityId = page.getId();
        notifyDashboardChanged(-1, DashBoardType.PAGE, pageTemplate.getId());

        applyWidgets(widgets, GridMode.get(pageTemplate), tabs, skipHeightRatioRows, tabComplexChange);
    }

    /**
     * Tile with its own widget list; the entity is the device id, and the constructor id is the
     * template's id or -1.
     */
    public void showTileWidgets(TileTemplate tileTemplate, Tile tile, WidgetList widgets, WidgetDataStream[] dataStreams, int skipHeightRatioRows, Tabs tabs) {
        dashboardType = TYPE_TILE;
        if (dataStreams == null) {
            dataStreamMap.clear();
        } else {
            dataStreamMap.loadWidgets(dataStreams, 0);
        }

        boolean tabComplexChange = tile.getDeviceId() != entityId;
        entityId = tile.getDeviceId();
        long constructorID = tileTemplate == null ? -1 : tileTemplate.getId();
        notifyDashboardChanged(entityId, DashBoardType.TILE, constructorID);
        applyWidgets(widgets, tileTemplate == null ? GridMode.COLUMNS_24 : GridMode.get(tileTemplate),
                tabs, skipHeightRatioRows, tabComplexChange);
    }

    /**
     * Groups have no page tabs, so setWidgets passes null tabs and applyWidgets takes the tabs
     * from the widget list.
     */
    public void showGroup(GroupTemplate tileTemplate, Group group, WidgetList widgets, WidgetDataStream[] dataStreams, int skipHeightRatioRows) {
        dashboardType = TYPE_GROUP;
        // Without a template, the stream map and entity are cleared, the adapters are reset and an
        // empty list is applied with the current grid mode.
        if (tileTemplate == null) {
            dataStreamMap.clear();
            entityId = -1;
            releaseViews();
            setWidgets(null, gridMode, skipHeightRatioRows, true);
            return;
        }

        if (dataStreams == null) {
            dataStreamMap.clear();
        } else {
            dataStreamMap.loadWidgets(dataStreams, 1);
        }

        boolean tabComplexChange = group.getId() != entityId;
        entityId = group.getId();
        long constructorID = tileTemplate.getId();
        notifyDashboardChanged(entityId, DashBoardType.GROUP, constructorID);
        setWidgets(widgets, GridMode.get(tileTemplate), skipHeightRatioRows, tabComplexChange);
    }

    /**
     * Group template: the entity is the template id and the adapters get -1 as their index.
     */
    public void showGroupWidgets(GroupTemplate tileTemplate, WidgetList widgets, WidgetDataStream[] dataStreams, int skipHeightRatioRows) {
        dashboardType = TYPE_GROUP_TEMPLATE;

        if (dataStreams == null) {
            dataStreamMap.clear();
        } else {
            dataStreamMap.loadWidgets(dataStreams, 0);
        }

        boolean tabComplexChange = tileTemplate.getId() != entityId;
        entityId = (int) tileTemplate.getId();
        notifyDashboardChanged(-1, DashBoardType.GROUP, entityId);
        setWidgets(widgets, GridMode.get(tileTemplate), skipHeightRatioRows, tabComplexChange);
    }

    /**
     * Unbinds all views, drops the tabs and records, then empties the widget list.
     */
    public void resetWidgets() {
        resetDashboard();
        widgets.clear();
    }

    /**
     * Selects a tab without animation by rebuilding the primary container. An id not present in
     * the tabs falls back to the first tab, and with no tabs the id becomes 0.
     */
    public void selectTabAt(int tabId, boolean parentInLayout) {
        Tabs tabs = getTabs();

        if (tabs != null) {
            if (tabs.contains(tabId)) {
                tabs.setSelection(tabId);
                this.tabId = tabId;
            } else {
                // initAndSetFirstAsSelected returns the id that is stored as the selection.
                this.tabId = tabs.initAndSetFirstAsSelected();
            }
        } else {
            this.tabId = 0;
        }

        saveSelectedTab();

        // parentInLayout is passed through, but refreshTabView does not read it.
        refreshTabView(primaryTab, this.tabId, parentInLayout);

        WelteRaCache tileCache = getWelteRaCache();
        if (tileCache != null && entityId != -1) {
            int scrollY = 0;
            if (dashboardType == TYPE_TILE || dashboardType == TYPE_TILE_TEMPLATE) {
                scrollY = tileCache.getTilesTabsScrollY(entityId, this.tabId);
            } else if (dashboardType == TYPE_GROUP || dashboardType == TYPE_GROUP_TEMPLATE) {
                scrollY = tileCache.getGroupsTabsScrollY(entityId, this.tabId);
            }

            if (scrollY != 0) {
                primaryTab.scrollView.setScrollY(scrollY);
            }
        }

        View contentLayout = primaryTab.contentLayout;
        // requestLayout is skipped while the parent is already in a layout pass, where a request
        // would not take effect until the next pass; invalidate still redraws.
        if (!parentInLayout) {
            contentLayout.requestLayout();
        }

        contentLayout.invalidate();
    }

    /**
     * Stores an offset only when the entity is known, the index is not negative and a cache is
     * present, and only for the tile and group kinds.
     */
    private void saveTabScrollY(int tabIndex, int scrollY) {
        if (entityId == -1) {
            return;
        }
        // Containers marked with -1, such as a freshly reset background container, report negative
        // indices, and those are not saved.
        if (tabIndex < 0) {
            return;
        }
        WelteRaCache welteRaCache = getWelteRaCache();
        if (welteRaCache == null) {
            return;
        }

        if (dashboardType == TYPE_TILE
                || dashboardType == TYPE_TILE_TEMPLATE) {
            welteRaCache.setTilesTabsScrollY(entityId, tabIndex, scrollY);
        } else if (dashboardType == TYPE_GROUP
                || dashboardType == TYPE_GROUP_TEMPLATE) {
            welteRaCache.setGroupsTabsScrollY(entityId, tabIndex, scrollY);
        }
    }

    /**
     * Unbinds both containers, then clears the tabs, the selection and every view record so that
     * no stale ids remain.
     */
    private void resetDashboard() {
        unbindAllViews(primaryTab.contentLayout);
        if (backgroundTab != null) {
            unbindAllViews(backgroundTab.contentLayout);
        }
        tabs = null;
        tabId = 0;
        widgetInfos.clear();
        widgetControllers.clear();
        lifecycleViewIds = new int[0];
    }

    private void setWidgets(WidgetList widgetList, GridMode newMode, int skipHeightRatioRows, boolean resetTabs) {
        applyWidgets(widgetList, newMode, null, skipHeightRatioRows, resetTabs);
    }

    /**
     * Replaces the widget list and rebuilds views when the structure changed, or rebinds in place
     * otherwise. skipHeightRatioRows is used here as the tab id to select and is compared with
     * tabId.
     */
    private void applyWidgets(WidgetList widgetList, GridMode newMode, Tabs pageTabs, int skipHeightRatioRows, boolean resetTabs) {
        // Any pull-to-refresh indicator is stopped as soon as new widgets arrive.
        setRefreshing(false);
        boolean structureChanged = false;
        // Compares old and new only for the same entity with a non-null list. Otherwise the
        // dashboard resets and the structure counts as changed.
        if (!resetTabs && widgetList != null) {
            if (widgets.size() != widgetList.size()) {
                structureChanged = true;
            } else {
                // For each old widget, a missing id, another type, or another width or height
                // marks a structural change. A changed position alone does not.
                for (Widget oldWidget : widgets) {
                    Widget newWidget = widgetList.get(oldWidget.getId());

                    if (newWidget == null
                            || newWidget.getType() != oldWidget.getType()
                            || newWidget.getWidth() != oldWidget.getWidth()
                            || newWidget.getHeight() != oldWidget.getHeight()) {
                        // Structure changed
                        structureChanged = true;
                        break;
                    }

                    // For tabs widgets, a missing tab array, a different tab count or a different
                    // tab id at any position also marks a structural change.
                    if (oldWidget instanceof Tabs) {
                        Tabs oldTabs = (Tabs) newWidget;
                        Tabs newTabs = (Tabs) oldWidget;

                        if (oldTabs.getTabs() == null || newTabs.getTabs() == null
                                || oldTabs.getTabs().length != newTabs.getTabs().length) {
                            structureChanged = true;
                            break;
                        } else {
                            int index = 0;
                            for (Tab oldTab : oldTabs.getTabs()) {
                                if (oldTab.getId() != newTabs.getTabs()[index].getId()) {
                                    structureChanged = true;
                                    break;
                                }
                                index++;
                            }
                        }
                    }
                }
            }
            if (structureChanged) {
                resetDashboard();
            }
        } else {
            resetDashboard();
            structureChanged = true;
        }

        // The list is replaced by clones of the new widgets; a null list leaves it empty.
        widgets.clear();
        if (widgetList != null) {
            widgetList.cloneToList(widgets);
        }

        // Tabs passed in by a page take precedence over a tabs widget found in the list.
        if (pageTabs != null) {
            this.tabs = pageTabs;
        } else {
            this.tabs = (Tabs) Widget.findFirst(widgets, WidgetType.TABS);
        }

        // The grid mode is pushed to the containers and adapters only when it actually changes.
        if (gridMode != newMode) {
            gridMode = newMode;
            setGridMode(gridMode);
        }

        onWidgetsChanged(widgets, tabs, skipHeightRatioRows);

        // A structural change raises the generation, which makes pending asynchronous inflations
        // stale, and marks the primary container as showing tab 0 before the tab is selected
        // again.
        if (structureChanged) {
            layoutGeneration++;
            primaryTab.widgetIndex = 0;

            boolean tabsAtTop = false;

            // tabsAtTop starts true when a tabs widget exists and either there are no page tabs or
            // it is the same tabs object.
            Tabs tabs = (Tabs) Widget.findFirst(DashboardLayout.this.widgets, WidgetType.TABS);
            if (tabs != null) {
                tabsAtTop = pageTabs == null || tabs.getId() == pageTabs.getId();
            }

            if (tabsAtTop) {
                // check first that tabs is at top
                int skipHeightOffset = newMode.getHeightRatio();
                // Any non-tabs widget starting above row getHeightRatio() clears tabsAtTop. For
                // example, with a ratio of 2, a widget at y 1 keeps the rows in place.
                for (Widget widget : DashboardLayout.this.widgets) {
                    if (widget instanceof Tabs) {
                        continue;
                    }

                    if (widget.getY() < skipHeightOffset) {
                        tabsAtTop = false;
                        break;
                    }
                }
            }

            // When the tabs sit at the top, both containers skip those first rows, and the
            // background container is marked -1 so the next selectTab rebuilds it.
            if (tabsAtTop) {
                primaryTab.setSkipFirstRowsCount(newMode.getHeightRatio());
                getAndCreateBackgroundTab().widgetIndex = -1;
                if (backgroundTab != null) {
                    backgroundTab.setSkipFirstRowsCount(newMode.getHeightRatio());
                }
            } else {
                // Otherwise no rows are skipped, and an existing background container is still
                // marked -1 for a rebuild.
                primaryTab.setSkipFirstRowsCount(0);
                if (backgroundTab != null) {
                    backgroundTab.widgetIndex = -1;
                    backgroundTab.setSkipFirstRowsCount(0);
                }
            }

            selectTabAt(skipHeightRatioRows, isInLayout());
        } else {
            // Same structure and same tab: the primary views are rebound in place, and a
            // background container is created if missing. A different tab is rebuilt through
            // selectTabAt.
            if (skipHeightRatioRows == tabId) {
                refreshTabViewWidgets(primaryTab, skipHeightRatioRows);

                if (backgroundTab == null) {
                    getAndCreateBackgroundTab().widgetIndex = -1;
                }
            } else {
                selectTabAt(skipHeightRatioRows, isInLayout());
            }
        }
    }

    public void setDashboardListener(DashboardListener dashboardListener) {
        this.dashboardListener = dashboardListener;
    }

    public void setAllowInterceptTouch(boolean allowInterceptTouch) {
        this.interceptTouchAllowed = allowInterceptTouch;
    }

    /**
     * Also pushes the cache to the adapters that are already bound; new adapters get it in
     * getOrCreateController.
     */
    public void setAppCache(AppCache appCache) {
        this.appCache = appCache;

        int size = widgetControllers.size();
        for (int i = 0; i < size; i++ ) {
            BaseWidgetAdapter controller = widgetControllers.valueAt(i);
            if (controller instanceof AppCacheAware) {
                ((AppCacheAware) controller).setAppCache(appCache);
            }
        }
    }

    public void setContentVisible(boolean isVisible) {
        if (isVisible) {
            primaryTab.setVisibility(View.VISIBLE);
        } else {
            primaryTab.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Also controls swipe interception, so disabling refresh disables tab swiping as well.
     */
    public void setRefreshingEnabled(boolean enabled) {
        setAllowInterceptTouch(enabled);
        primaryTab.setEnabled(enabled);
        if (backgroundTab != null) {
            backgroundTab.setEnabled(enabled);
        }
    }

    public void setRefreshing(boolean refreshing) {
        primaryTab.setRefreshing(refreshing);
        if (backgroundTab != null) {
            backgroundTab.setRefreshing(refreshing);
        }
    }

    /**
     * Applies to both containers' scroll views instead of this view's own scroll bar.
     */
    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        primaryTab.scrollView.setVerticalScrollBarEnabled(enabled);
        if (backgroundTab != null) {
            backgroundTab.scrollView.setVerticalScrollBarEnabled(enabled);
        }
    }

    public void setOrientationChangeSupported(boolean orientationChangeSupported) {
        this.orientationChangeSupported = orientationChangeSupported;
    }

    /**
     * Only the bottom value is used, as extra bottom padding for the containers; the other values
     * are ignored. The null checks allow calls before the containers exist.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (primaryTab != null) {
            primaryTab.setExtraPaddingBottom(bottom);
        }
        if (backgroundTab != null) {
            backgroundTab.setExtraPaddingBottom(bottom);
        }
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        if (primaryTab != null) {
            primaryTab.setExtraPaddingBottom(bottom);
        }
        if (backgroundTab != null) {
            backgroundTab.setExtraPaddingBottom(bottom);
        }
    }

    /**
     * Stores the limit for future adapters and, for each bound style-aware adapter, re-applies the
     * style and rebinds its view so the change shows.
     */
    public void setWidgetLimit(PlanLimitHolder widgetLimit) {
        this.widgetLimit = widgetLimit;

        int size = widgetControllers.size();
        for (int i = 0; i < size; i++) {
            BaseWidgetAdapter controller = widgetControllers.valueAt(i);
            if (controller instanceof WidgetStyleListener) {
                ((WidgetStyleListener) controller).applyStyle(widgetLimit);
                // widgetControllers is keyed by view id, so the key leads back to the view and its
                // widget record.
                int viewId = widgetControllers.keyAt(i);
                View view = findWidgetView(viewId);
                ViewWidgetInfo widgetInfo = widgetInfos.get(viewId);
                if (view != null && widgetInfo != null) {
                    Widget widget = Widget.find(widgets, widgetInfo.widgetId);
                    if (widget != null) {
                        controller.bindWidget(view, widget);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the dashboard background right after the flag changes.
     */
    @Override
    public void setWidgetBackgroundOn(boolean widgetBackgroundOn) {
        super.setWidgetBackgroundOn(widgetBackgroundOn);
        updateBackground();
    }

    /**
     * Resolves the widget when the click happens, so the listener gets the current widget object;
     * a view id without a record is ignored.
     */
    private class WidgetClickListener implements View.OnClickListener {
        private final WidgetSelectionListener listener;

        WidgetClickListener(WidgetSelectionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            ViewWidgetInfo info = widgetInfos.get(viewId);
            if (info == null) {
                return;
            }

            Widget widget = findWidgetById(info.widgetId);
            if (widget != null && listener != null) {
                listener.onWidgetSelected(widget);
            }
        }
    }

    /**
     * Carries the bind arguments across an asynchronous inflation, including the generation at
     * which it started.
     */
    private class ViewReadyCallback implements AsyncLayoutInflater.OnInflateFinishedListener {
        private WidgetGridLayout host;
        private Widget widget;
        private final int position;
        private BaseWidgetAdapter controller;
        private final int generation;

        public ViewReadyCallback(WidgetGridLayout host, BaseWidgetAdapter controller,
                                 Widget widget, int position, int generation) {
            this.host = host;
            this.widget = widget;
            this.position = position;
            this.controller = controller;
            this.generation = generation;
        }

        @Override
        public void onInflateFinished(View view, int resid, ViewGroup parent) {
            // The references are cleared after the first callback, so the callback no longer holds
            // the grid, widget or adapter, and a repeated callback does nothing.
            if (controller != null && widget != null && host != null) {
                resetGridContent(view, controller, host, widget, position, generation);
            }
            host = null;
            widget = null;
            controller = null;
        }
    }
}
