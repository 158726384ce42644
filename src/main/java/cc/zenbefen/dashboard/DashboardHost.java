/*
 * Hosts a dashboard of widgets on a grid made of one foreground tab layout (primaryTab), an
 * optional background tab layout created on first need, and an optional tabs bar placed above
 * both. The tile, page and group setters record the dashboard mode and target id, load the data
 * streams and push page info to every adapter. They then pass the widget list to applyWidgetList,
 * which either rebinds the views in place or unbinds everything and restores the tab selection. A
 * tab switch binds the chosen tab into the background layout, animates it in, and swaps the two
 * layout fields in onTabAnimationEnd. Views, adapters and widget info are kept in maps keyed by
 * view id and recycled through a pool; lifecycle events and per-tab scroll and selection values
 * saved in the WelteRaCache are driven from these maps.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;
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
import app.grid.DataStreamMap;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import app.widget.filter.BillingChecker;
import app.widget.filter.PlanLimitHolder;
import logging.LogUtils;
import app.res3.DimenIds;
import app.res3.ThemeAttrs;
import com.google.android.material.color.MaterialColors;
import app.util2.DeviceUtils;
import app.dashboard.widgets.WidgetUpdateBase;

import cc.zenbefen.model.additional.GridMode;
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

import com.zenbefen.android.utils.cache.AppCache;
import com.zenbefen.android.utils.cache.WelteRaCache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Dashboard view that lays out widgets in a grid. When the widgets contain tabs,
 * two tab layouts are used and switched with an animation.
 */
public abstract class DashboardHost extends BaseConstraintDashboardLayout {

    /**
     * Working list of widgets, refilled from the incoming list in applyWidgetList. Each view maps
     * back to an entry here by widget id through viewWidgetInfoMap.
     */
    private ArrayList<Widget> widgets;
    /**
     * The first TABS widget of the list, and the model bound to tabsView. Set by applyWidgetList
     * and addTabsView, cleared by removeTabsView.
     */
    private Tabs currentTabs;

    /**
     * When set and its limit is active, it decides for each attached or rebound view whether the
     * widget is locked; a locked view is disabled and gets no click listener.
     */
    BillingChecker overlayProvider;

    /**
     * Stream map shared with the adapter factory in init and handed again to every pooled adapter
     * in obtainAdapter. Each template setter clears or reloads it.
     */
    private DataStreamMap streamProvider;

    private AppCache appCache;
    /**
     * Device or group id that the current widgets belong to, or -1 for none. At -1 saved tab
     * selections and scroll positions are neither read nor written, except that getTabsScrollY
     * still queries the cache.
     */
    private int targetId = -1;

    // 0, 2: tile; 1, 3: group; 4, 5: page. Modes 2, 3 and 5 use the constructor tiles cache
    private int dashboardMode = 0;
    /**
     * Compared in applyWidgetList so that updateGridMode only runs when the mode really changes.
     */
    private GridMode gridMode = GridMode.COLUMNS_24;
    /**
     * Plan limits handed to every WidgetStyleListener adapter in obtainAdapter and setWidgetLimit,
     * and read by selectAdjacentTab for the tab limit.
     */
    private PlanLimitHolder limitHolder;
    /**
     * Applies the widget background or stroke, both to the host in updateBackground and to each
     * attached view in attachWidgetView.
     */
    ViewBackground backgroundHelper;

    /**
     * Created lazily by addWidgetView and dropped on detach, so a reattached host builds a new
     * one.
     */
    private AsyncLayoutInflater viewInflater;

    /**
     * Tab layout currently in front. It swaps places with backgroundTab after every tab animation,
     * so neither field points to one fixed view.
     */
    DashboardRefreshLayout primaryTab;
    /**
     * Null until getAndCreateBackgroundTab builds it, which happens for a tabs widget or a tab
     * switch; every use checks for null.
     */
    DashboardRefreshLayout backgroundTab;
    private DashboardListener listener;
    /**
     * Id of the selected tab, or 0 when there are no tabs. Returned by getTabId and passed to the
     * listener's onTabChanged.
     */
    private int selectedTabId = 0;
    /**
     * The tabs bar view, or null. Its presence turns on swipe switching in dispatchTouchEvent and
     * changes how bindTabWidgets empties a layout.
     */
    View tabsView;

    /**
     * Passed to WidgetUpdateBase adapters through applyUpdate, so a tab picked in a widget reaches
     * onTabSelected.
     */
    private final IndexCallback tabSelector;
    /**
     * Created in init and set on both tab layouts, so a pull-to-refresh in either one reaches
     * onRefreshRequested.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Created in init and set on both tab layouts, so each scroll offset ends up in
     * onTabScrollChanged.
     */
    private DashboardRefreshLayout.OffsetListener tabOffsetListener;
    /**
     * Read through isTabsSwipeEnabled in dispatchTouchEvent; a false value turns off swipe
     * switching even while a tabs bar exists.
     */
    private boolean tabsSwipeEnabled = true;

    /**
     * Keeps the content of both tab layouts clear of the tabs bar. When the bar's height after
     * layout exceeds the foreground grid's top padding, the extra top padding becomes the
     * difference plus a margin.
     */
    private final OnLayoutChangeListener tabsLayoutListener = new OnLayoutChangeListener() {
        // Set once to 8 dp, and only when the grid already had some top padding; otherwise it
        // stays 0 and no margin is added.
        private int additionalPadding = 0;

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int height = bottom - top;
            int currentTop = primaryTab.contentLayout.getPaddingTop();
            // The padding only grows. When the bar is no taller than the current padding nothing
            // changes.
            if (height > currentTop) {
                if (currentTop > 0 && additionalPadding == 0) {
                    additionalPadding = DeviceUtils.dpToPxInt(8.0F, v.getContext());
                }
                // Example with a density of 2, where 8 dp is 16 px: a bar 120 px high over a top
                // padding of 40 gives 16 + 120 - 40 = 96.
                int paddingTop = additionalPadding + height - currentTop;
                //we are setting here new padding to be more than tabs. to handle overlapping
                primaryTab.setExtraPaddingTop(paddingTop);
                // The background layout may not exist yet; when it is created later it copies the
                // foreground grid's extra top padding.
                DashboardRefreshLayout tab = backgroundTab;
                if (tab != null) {
                    tab.setExtraPaddingTop(paddingTop);
                }
            }
        }
    };

    /**
     * Builds only the tab selector. Unlike the attribute constructor, it reads no styled
     * attributes and never disables the adapter fallback.
     */
    public DashboardHost(Context context) {
        super(context);
        tabSelector = createTabSelector();
    }

    /**
     * Reads the host's enabled flag from the styled attributes, with true as the default. A false
     * value disables the adapter factory's fallback.
     */
    public DashboardHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        widgets = new ArrayList<>();
        tabSelector = createTabSelector();
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, AttrIds.hostStyleable, 0, 0);
        boolean enabled;
        try {
            enabled = array.getBoolean(AttrIds.hostEnabled, true);
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading the attribute
            // throws.
            array.recycle();
        }
        if (!enabled) {
            getAdapterCreator().disableFallback();
        }
    }

    /**
     * Returns a method reference that routes a tab pick to onTabSelected; subclasses can override
     * it to route the pick elsewhere.
     */
    IndexCallback createTabSelector() {
        return this::onTabSelected;
    }

    /**
     * Detached event.
     */
    @Override
    public void onDetachedFromWindow() {
        // On detach, the offset listeners are removed from both layouts and the view pool,
        // adapters, widgets and lifecycle ids are dropped. The streams are cleared, the app cache
        // is released, a running tab animation is cancelled and the async inflater is released.
        super.onDetachedFromWindow();

        primaryTab.setOffsetListener(null);
        DashboardRefreshLayout tabLayout = backgroundTab;
        if (tabLayout != null) {
            tabLayout.setOffsetListener(null);
        }

        recycledWidgetViewMap.clear();
        widgetAdapterMap.clear();
        widgets.clear();
        resumeWidgetIds = new int[0];

        streamProvider.clear();

        appCache = null;

        // Cancelled so a tab animation does not keep running against a detached host.
        cancelTabAnimation();
        viewInflater = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A visible background layout means a tab switch animation is running, so the touch is
        // consumed and nothing underneath reacts.
        DashboardRefreshLayout tab = backgroundTab;
        if (tab != null && tab.getVisibility() == VISIBLE) {
            //we have layout in the foreground that is currently animating. So we intercept ourself
            return true;
        }

        // Outside multi-window mode, while the soft keyboard is up (the insets flag set in
        // onApplyWindowInsets), a touch hides the keyboard and is consumed.
        if (isNotMultiWindow() && insets) {
            hideKeyboard();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes touches away from the children only while the keyboard is up outside multi-window
        // mode. The first tap on a widget then reaches onTouchEvent and dismisses the keyboard
        // instead of acting on the widget.
        return isNotMultiWindow() && insets;
    }

    /**
     * Tab count limit from the plan, or -1 for no limit. applyWidgetList uses it to reset a saved
     * selection that lies past the limit.
     */
    private int widgetLimitTabId = -1;

    @Override
    public void scrollBy(int x, int y) {
        // Scrolls the foreground scroll view rather than the host. When all rows are visible,
        // nothing scrolls.
        WidgetGridLayout contentLayout = primaryTab.contentLayout;
        if (contentLayout.getRows() == contentLayout.getVisibleRows()) {
            //content fits, nothing to scroll
            return;
        }

        View scrollView = primaryTab.scrollView;
        // Example: with scrollY 30 and y -50 the result would be -20, so it scrolls by -30 instead
        // and stops at 0.
        if (scrollView.getScrollY() + y < 0) {
            //prevents scrolling above the top
            scrollView.scrollBy(x, -scrollView.getScrollY());
        } else {
            scrollView.scrollBy(x, y);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only the vertical position is forwarded; x is ignored and the horizontal position is set
        // to 0.
        primaryTab.scrollView.scrollTo(0, y);
    }

    public Widget findWidget(int widgetId) {
        // Looks the widget up by id in the working list; callers treat a null result as a widget
        // that is no longer shown.
        return Widget.find(widgets, widgetId);
    }

    public void setWidgetClickListener(WidgetType type, WidgetSelectionListener listener) {
        // Stored so that views attached later get the listener in attachWidgetView. The loop then
        // wires it into the views of this type that already sit in the foreground grid.
        widgetFactories.put(type, listener);

        ViewGroup parentView = primaryTab.contentLayout;
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parentView.getChildAt(i);

            // Every grid child is expected to have an entry, since attachWidgetView registers each
            // view it adds under its generated id.
            ViewWidgetInfo viewInfo = viewWidgetInfoMap.get(view.getId());
            int widgetId = viewInfo.widgetId;
            Widget widget = findWidget(widgetId);
            if (widget != null && widget.getType() == type) {
                BaseWidgetAdapter adapter = getOrCreateAdapter(view, widget);
                adapter.setClickListener(view, widget, new WidgetClickListener(listener));
            }
        }
    }

    public void clearWidgetFactories() {
        // Affects only views attached after this call; listeners already set on views stay in
        // place.
        widgetFactories.clear();
    }

    public BaseWidgetAdapter getAdapter(View view) {
        // Returns null when the view id has no stored adapter, unlike getOrCreateAdapter.
        int viewId = view.getId();
        return widgetAdapterMap.get(viewId);
    }

    public BaseWidgetAdapter getOrCreateAdapter(View view, Widget widget) {
        int viewId = view.getId();
        // On a miss, an adapter for the widget's type is obtained and given the existing view.
        BaseWidgetAdapter adapter = widgetAdapterMap.get(viewId);
        if (adapter == null) {
            adapter = obtainAdapter(widget.getType());
            adapter.obtainView(getContext(), widget, view);
            // Lifecycle-aware adapters get their view id recorded once, so onStateChanged can
            // reach them.
            if (adapter instanceof WidgetLifecycle) {
                if (!ArrayUtils.contains(resumeWidgetIds, viewId)) {
                    resumeWidgetIds = ArrayUtils.add(resumeWidgetIds, viewId);
                }
            }
        }
        return adapter;
    }

    public void setRefreshing(boolean refreshing) {
        // Applied to both layouts, so the indicator state stays the same after a tab swap.
        primaryTab.setRefreshing(refreshing);

        SwipeRefreshLayout tabLayout = backgroundTab;
        if (tabLayout != null) {
            backgroundTab.setRefreshing(refreshing);
        }
    }

    public void setRefreshingEnabled(boolean enabled) {
        // Also sets allowInterceptTouch, which gates swipe tab switching in dispatchTouchEvent, so
        // disabling refresh disables swipes as well.
        setAllowInterceptTouch(enabled);
        primaryTab.setEnabled(enabled);

        SwipeRefreshLayout tabLayout = backgroundTab;
        if (tabLayout != null) {
            tabLayout.setEnabled(enabled);
        }
    }

    protected void setTabsSwipeEnabled(boolean enabled) {
        this.tabsSwipeEnabled = enabled;
    }

    protected DashboardRefreshLayout createTabView(Context context, GridMode gridMode) {
        // Factory hook used for both the foreground and the background tab layout.
        return new DashboardRefreshLayout(context, gridMode);
    }

    /**
     * Pins a tab layout to all four parent edges with match-constraint sizes, so both layouts
     * cover the same area. applyReducedWidth and applyFullWidth later change the width percentage
     * through a ConstraintSet.
     */
    protected ConstraintLayout.LayoutParams createFullLayoutParams() {
        //we specify layout params here because we can't do this in xml properly for 0dp sizes
        ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        params.topToTop = ConstraintSet.PARENT_ID;
        params.bottomToBottom = ConstraintSet.PARENT_ID;
        params.startToStart = ConstraintSet.PARENT_ID;
        params.endToEnd = ConstraintSet.PARENT_ID;
        params.matchConstraintPercentWidth = 100.0F;
        return params;
    }

    /**
     * Pins the tabs bar to the top and both sides with a wrap-content height; the measured height
     * then drives tabsLayoutListener.
     */
    protected ConstraintLayout.LayoutParams createTabsLayoutParams() {
        //we specify layout params here because we can't do this in xml properly for 0dp sizes
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintSet.PARENT_ID;
        params.startToStart = ConstraintSet.PARENT_ID;
        params.endToEnd = ConstraintSet.PARENT_ID;
        return params;
    }

    protected WelteRaCache getWelteRaCache() {
        // Returns null when no app cache is set. Modes 0, 1 and 4 use the regular cache and modes
        // 2, 3 and 5 the constructor cache; any other mode returns null, and callers then skip
        // saving and restoring.
        AppCache appCache = this.appCache;
        if (appCache == null) {
            return null;
        }
        if (dashboardMode == 0 || dashboardMode == 1 || dashboardMode == 4) {
            return appCache.getWelteRaCache();
        } else if (dashboardMode == 2 || dashboardMode == 3 || dashboardMode == 5) {
            return appCache.getConstructorWelteRaCache();
        }
        return null;
    }

    @Override
    public void setActionSenderProxy(DashboardEventListener actionSenderProxy) {
        // Once the base class stores the proxy, each foreground widget view gets it through
        // onBindExtras. Views attached later receive it from getActionSenderProxy in
        // attachWidgetView.
        super.setActionSenderProxy(actionSenderProxy);

        //reset action proxy for all widget adapters
        ViewGroup parentView = primaryTab.contentLayout;
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parentView.getChildAt(i);

            ViewWidgetInfo viewInfo = viewWidgetInfoMap.get(view.getId());
            int widgetId = viewInfo.widgetId;
            Widget widget = findWidget(widgetId);
            if (widget != null) {
                BaseWidgetAdapter adapter = getOrCreateAdapter(view, widget);
                adapter.onBindExtras(view, actionSenderProxy);
            }
        }
    }

    public void setAppCache(AppCache appCache) {
        // Stored first so that adapters obtained later receive it in obtainAdapter; the loop
        // updates adapters that already exist. A null value detaches the cache, and
        // getWelteRaCache then returns null.
        this.appCache = appCache;
        //pass app cache to adapter aware widgets
        int size = widgetAdapterMap.size();
        for (int i = 0; i < size; i++) {
            BaseWidgetAdapter adapter = widgetAdapterMap.valueAt(i);
            if (adapter instanceof AppCacheAware) {
                ((AppCacheAware) adapter).setAppCache(appCache);
            }
        }
    }

    public DataStreamMap getWidgetDataStreamProvider() {
        return streamProvider;
    }

    @Override
    public int getTabId() {
        return selectedTabId;
    }

    public void setWidgetLimit(PlanLimitHolder limitHolder) {
        this.limitHolder = limitHolder;
        // The tab limit becomes -1 when no holder is given.
        if (limitHolder != null) {
            this.widgetLimitTabId = limitHolder.getWidgetItemCountLimit(WidgetType.TABS);
        } else {
            this.widgetLimitTabId = -1;
        }

        int size = widgetAdapterMap.size();
        for (int i = 0; i < size; i++) {
            BaseWidgetAdapter adapter = widgetAdapterMap.valueAt(i);
            // Each restyled adapter is rebound to its view so the new style takes effect.
            if (adapter instanceof WidgetStyleListener) {
                ((WidgetStyleListener) adapter).applyStyle(limitHolder);
                int viewId = widgetAdapterMap.keyAt(i);
                // The tabs bar is recognised by its fixed id and rebound with currentTabs. Other
                // views are looked up in both layouts and rebound with their widget from the list.
                if (viewId == ViewIds.tabsView) {
                    //update tabs
                    if (adapter instanceof WidgetUpdateBase && tabsView != null && currentTabs != null) {
                        adapter.bindWidget(tabsView, currentTabs);
                    }
                } else {
                    View view = findWidgetViewById(viewId);
                    ViewWidgetInfo viewWidgetInfo = viewWidgetInfoMap.get(viewId);
                    if (view != null && viewWidgetInfo != null) {
                        Widget widget = findWidget(viewWidgetInfo.widgetId);
                        if (widget != null) {
                            adapter.bindWidget(view, widget);
                        }
                    }
                }
            }
        }
    }

    public void setTileTemplate(TileTemplate template, Tile tile, WidgetList widgets, WidgetDataStream[] dataStreams) {
        // Tile mode. A null template gives list id -1 and the 24-column grid.
        this.dashboardMode = 0;
        // A null stream array clears the old values, so no stream from the previous dashboard
        // stays visible.
        if (dataStreams == null) {
            streamProvider.clear();
        } else {
            streamProvider.loadWidgets(dataStreams, 0);
        }
        // Views are fully rebuilt only when the device differs from the previous target. Example:
        // a second call for device 7 after device 7 gives false, and applyWidgetList then compares
        // the layouts.
        boolean deviceChanged = tile.getDeviceId() != targetId;
        this.targetId = tile.getDeviceId();
        long templateId = template == null ? -1L : template.getId();
        updateAdapterForTile(this.targetId, DashBoardType.TILE, templateId);
        GridMode gridMode = template == null ? GridMode.COLUMNS_24 : GridMode.get(template);
        applyWidgetList(widgets, gridMode, deviceChanged);
    }

    public void setPageTemplate(TileTemplate template, int deviceId, PageType pageType, int pageNumber, WidgetList widgets, WidgetDataStream[] dataStreams) {
        // Page mode. The page type and number go to the adapters and the factory; selectTab reads
        // them back to save the selected tab per page.
        this.dashboardMode = 4;

        if (dataStreams == null) {
            streamProvider.clear();
        } else {
            streamProvider.loadWidgets(dataStreams, 0);
        }

        boolean deviceChanged = deviceId != targetId;
        this.targetId = deviceId;
        long templateId = template == null ? -1L : template.getId();
        updateAdapterState(this.targetId, DashBoardType.PAGE, templateId, pageType, pageNumber);
        GridMode gridMode = template == null ? GridMode.COLUMNS_24 : GridMode.get(template);
        applyWidgetList(widgets, gridMode, deviceChanged);
    }

    public void setGroupTemplate(GroupTemplate template, Group group, WidgetList widgets, WidgetDataStream[] dataStreams) {
        // Group mode. A null template clears the streams and the target, resets every adapter and
        // the factory, and applies an empty list with a forced reset. The current grid mode is
        // kept.
        this.dashboardMode = 1;
        if (template == null) {
            streamProvider.clear();
            this.targetId = -1;

            releasePresenters();

            applyWidgetList(null, gridMode, true);
            return;
        }
        if (dataStreams == null) {
            streamProvider.clear();
        } else {
            streamProvider.loadWidgets(dataStreams, 1);
        }
        // Compares the group id with the previous target, so switching groups rebuilds all views.
        boolean deviceChanged = group.getId() != targetId;
        this.targetId = group.getId();
        updateAdapterForTile(this.targetId, DashBoardType.GROUP, template.getId());
        applyWidgetList(widgets, GridMode.get(template), deviceChanged);
    }

    public void clearWidgets() {
        // Returns all views to the pool before emptying the list, so each view's widget type can
        // still be resolved.
        unbindAllViews();
        widgets.clear();
    }

    /**
     * Applies a new widget list. When the widget layout did not change only the views of the
     * selected tab are rebound, otherwise all views are recreated and the tab selection is restored.
     *
     * @param layout   the new widgets.
     * @param gridMode the grid mode of the widgets.
     * @param reset    recreate all views.
     */
    private void applyWidgetList(WidgetList layout, GridMode gridMode, boolean reset) {
        // focusedTabChanged chooses between a full tab restore and an in-place rebind. size serves
        // only as a flag, where -1 means the layout differs.
        boolean focusedTabChanged = true;
        int size = 0;

        // Stops the refresh indicator on both layouts whenever a new list arrives.
        setRefreshing(false);

        if (reset || layout == null) {
            //do big reset
            unbindAllViews();
            focusedTabChanged = true;
        } else {

            // The layout counts as unchanged only when the counts match, each old widget has a new
            // one with the same id, type, width and height, and tabs widgets keep the same tab ids
            // in the same order. A widget that only moved still counts as unchanged.
            if (widgets.size() == layout.size()) {
                //check layout equals if not than reset all views
                for (Widget widget : widgets) {
                    Widget newWidget = layout.get(widget.getId());
                    if (newWidget == null
                            || newWidget.getType() != widget.getType()
                            || newWidget.getWidth() != widget.getWidth()
                            || newWidget.getHeight() != widget.getHeight()
                    ) {
                        // Example: an old 4x2 widget that is now 4x3 sets the flag and forces a
                        // full unbind.
                        size = -1;
                        break;
                    }

                    //check for tabs equality
                    if (widget instanceof Tabs) {
                        // newWidget has the same type as widget here, as checked above, so both
                        // are cast to Tabs.
                        Tabs tabs = (Tabs) newWidget;
                        Tabs lt = (Tabs) widget;
                        if (tabs.getTabs() == null || lt.getTabs() == null || tabs.getTabs().length != lt.getTabs().length) {
                            size = -1;
                            break;
                        }
                        int i = 0;
                        for (Tab t : tabs.getTabs()) {
                            // This break leaves only the inner tab loop; the outer loop goes on,
                            // but the flag stays -1.
                            if (t.getId() != lt.getTabs()[i].getId()) {
                                size = -1;
                                break;
                            }
                            i++;
                        }
                    }
                }
            } else {
                size = -1;
            }

            if (size == -1) {
                unbindAllViews();
                focusedTabChanged = true;
            } else {
                focusedTabChanged = false;
            }
        }
        this.widgets.clear();
        if (layout != null) {
            layout.cloneToList(this.widgets); //create clone here
        }

        // A new grid mode is pushed to both layouts and to every adapter before any widget is
        // placed.
        if (this.gridMode != gridMode) {
            this.gridMode = gridMode;
            updateGridMode(gridMode);
        }

        //allow inherited layouts update widgets (recreate tiles for example);
        onWidgetsChanged(this.widgets);

        if (focusedTabChanged) {
            // Bumping the pass makes attachWidgetIfCurrentPass discard async inflations that
            // started for the previous list.
            layoutPass++;

            primaryTab.widgetIndex = 0;

            currentTabs = (Tabs) Widget.findFirst(this.widgets, WidgetType.TABS);

            int currentTabIndex = 0;

            if (currentTabs != null) {
                // A saved selection past the limit resets to the first tab. Example: with limit 3,
                // selection index 5 selects the first tab, while index 2 keeps getSelection().
                if (widgetLimitTabId != -1 && currentTabs.getSelectionIndex() > widgetLimitTabId) {
                    //selected tab is beyond the tabs limit
                    currentTabIndex = currentTabs.initAndSetFirstAsSelected();
                } else {
                    currentTabIndex = currentTabs.getSelection();
                }

                // The background layout is created ahead of time and marked -1, so the next
                // selectTab always binds it fresh.
                DashboardRefreshLayout tabLayout = getAndCreateBackgroundTab();
                tabLayout.widgetIndex = -1;

                // While a tabs widget exists, both layouts skip as many leading rows as the grid
                // mode's height ratio.
                primaryTab.setSkipFirstRowsCount(gridMode.getHeightRatio());
                if (backgroundTab != null) {
                    backgroundTab.setSkipFirstRowsCount(gridMode.getHeightRatio());
                }
            } else {
                // Without tabs, the top padding and row skipping are reset on both layouts, and
                // the background layout is marked as holding no tab.
                primaryTab.setExtraPaddingTop(0);
                primaryTab.setSkipFirstRowsCount(0);

                if (backgroundTab != null) {
                    backgroundTab.widgetIndex = -1;
                    backgroundTab.setExtraPaddingTop(0);
                    backgroundTab.setSkipFirstRowsCount(0);
                }
            }
            // isInLayout() becomes the delayed flag: during a layout pass, restoreTabSelection
            // skips requestLayout and the onTabChanged callback.
            restoreTabSelection(currentTabIndex, isInLayout());
        } else {
            // When the layout is unchanged, only the views of the selected tab are rebound in
            // place.
            refreshDashboardTabView(primaryTab, selectedTabId);
        }
    }

    public void restoreTabSelection(int tabIndex, boolean delayed) {
        // Falls back to the first tab when the index is not among the tabs; without tabs the id is
        // 0.
        Tabs tabs = getTabs();
        if (tabs != null) {
            if (tabs.contains(tabIndex)) {
                //contains so we restore
                tabs.setSelection(tabIndex);
                selectedTabId = tabIndex;
            } else {
                selectedTabId = tabs.initAndSetFirstAsSelected();
            }
            if (tabsView != null) {
                // The tabs bar is rebound so it shows the restored selection.
                BaseWidgetAdapter adapter = getOrCreateAdapter(tabsView, tabs);
                adapter.bindWidget(tabsView, tabs);
            }
        } else {
            selectedTabId = 0;
        }

        // Recreates the foreground views for the tab before the scroll is restored, so the saved
        // offset applies to the new content.
        bindTabWidgets(primaryTab, selectedTabId, delayed);

        int scrollY = 0;
        WelteRaCache welteRaCache = getWelteRaCache();
        // Only tile and group modes have saved scroll positions; in page modes the scroll view
        // keeps its current position.
        if (welteRaCache != null && targetId != -1) {
            if (dashboardMode == 0 || dashboardMode == 2) {
                scrollY = welteRaCache.getTilesTabsScrollY(targetId, selectedTabId);
            } else if (dashboardMode == 1 || dashboardMode == 3) {
                scrollY = welteRaCache.getGroupsTabsScrollY(targetId, selectedTabId);
            }
        }

        if (scrollY != 0) {
            View scrollView = primaryTab.scrollView;
            scrollView.setScrollY(scrollY);
        }

        ViewGroup contentLayout = primaryTab.contentLayout;
        // requestLayout is skipped while a layout pass is running; invalidate still runs in both
        // cases.
        if (delayed == false) {
            contentLayout.requestLayout();
        }
        contentLayout.invalidate();

        // The listener hears of the tab only when this call happens outside a layout pass.
        if (delayed == false && listener != null) {
            listener.onTabChanged(selectedTabId);
        }
    }

    /**
     * Recreates the widget views of the tab in the provided tab layout.
     * Widgets within the saved scroll range are placed first.
     *
     * @param tabLayout the tab layout to fill.
     * @param tabId     the id of the tab to show.
     * @param animate   whether the tab is switched with animation.
     */
    void bindTabWidgets(DashboardRefreshLayout tabLayout, int tabId, boolean animate) {
        // When a tabs bar exists, only the grid is emptied, so the bar survives a tab switch.
        if (hasTabsView()) {
            //there is tabs view. so lets just unbind a part of the layout
            unbindViews(tabLayout.contentLayout);
        } else {
            unbindViewGroup(tabLayout.contentLayout);
        }

        // Records which tab this layout holds; selectTab and onTabSelected compare against it.
        tabLayout.widgetIndex = tabId;

        // The saved scroll of the tab sets the visible window, from scrollY to scrollY plus the
        // scroll view height. Example: a saved 600 with a height of 1000 gives 600..1600.
        int yOffsetPx = getTabsScrollY(tabId);
        int scrollViewHeight = tabLayout.scrollView.getHeight();
        int maxVisibleY = scrollViewHeight + yOffsetPx;

        // Shared widgets (tab id -1) plus the widgets of this tab.
        List<Widget> scoped = widgets.stream()
                .filter(widget -> isWidgetInTab(tabId, widget))
                .collect(Collectors.toList());

        // The grid's widget list holds only widgets assigned to a tab; shared widgets are left out
        // of it.
        tabLayout.contentLayout.setWidgetList(scoped.stream()
                .filter(DashboardHost::isAssignedToTab)
                .collect(Collectors.toList()));

        // Widgets inside the window are placed first, from top to bottom.
        List<Widget> visibleWidgets = scoped.stream()
                .filter(widget -> isVisibleInRange(tabLayout, yOffsetPx, maxVisibleY, widget))
                .sorted(Comparator.comparingInt(Widget::getY))
                .collect(Collectors.toList());
        for (Widget widget : visibleWidgets) {
            placeWidget(tabLayout, widget);
        }

        //get other widgets
        List<Widget> otherWidgets = scoped.stream()
                .filter(widget -> isWidgetNewInTab(tabId, visibleWidgets, widget))
                .collect(Collectors.toList());
        for (Widget widget : otherWidgets) {
            placeWidget(tabLayout, widget);
        }
    }

    protected void placeWidget(DashboardRefreshLayout tabLayout, Widget widget) {
        int x = widget.getX();
        int y = widget.getY();
        // Row-major cell index. Example: with 24 columns, x 3 and y 2 give 2*24+3 = 51.
        int position = y * gridMode.columns + x;
        WidgetType type = widget.getType();

        // A TABS widget in cell 0 becomes the tabs bar, and only when no bar exists yet.
        if (type == WidgetType.TABS && position == 0) {
            if (tabsView == null) {
                addTabsView((Tabs) widget);
            }
        } else if (position < 0 || position >= gridMode.getSize()) {
            //widget is out of the grid, so it is dropped
            int widgetId = widget.getId();
            Widget toRemove = Widget.find(widgets, widgetId);
            if (toRemove != null) {
                widgets.remove(toRemove);
            }
        } else {
            WidgetGridLayout grid = tabLayout.contentLayout;
            // Both paths take a pooled view first; only the async path may inflate off the main
            // thread.
            if (supportsAsyncInflation(widget.getType())) {
                addWidgetView(grid, widget, position);
            } else {
                createWidgetView(grid, widget, position);
            }
        }
    }

    protected boolean supportsAsyncInflation(WidgetType widgetType) {
        // SPACER, VIDEO and MAP views are always built synchronously; every other type may be
        // inflated asynchronously.
        switch (widgetType) {
            case SPACER:
            case VIDEO:
            case MAP:
                return false;
            default:
                return true;
        }
    }

    private DashboardRefreshLayout getAndCreateBackgroundTab() {
        // The background layout is built hidden and set up like the foreground: the same
        // listeners, scrollbar setting, extra paddings, navigation bar padding and skipped rows.
        // It therefore looks the same once swapped in.
        if (backgroundTab != null) {
            return backgroundTab;
        } else {
            backgroundTab = createTabView(getContext(), gridMode);
            backgroundTab.setId(ViewIds.backgroundTab);
            backgroundTab.setOffsetListener(tabOffsetListener);
            backgroundTab.setOnRefreshListener(refreshListener);
            backgroundTab.setVisibility(GONE);
            backgroundTab.scrollView.setVerticalScrollBarEnabled(primaryTab.contentLayout.isVerticalScrollBarEnabled());
            backgroundTab.setExtraPaddingTop(primaryTab.contentLayout.getExtraPaddingTop());
            backgroundTab.setExtraPaddingBottom(primaryTab.contentLayout.getExtraPaddingBottom());
            backgroundTab.contentLayout.setExtraPaddingNavigationBar(primaryTab.contentLayout.getExtraPaddingNavigationBar());
            backgroundTab.setSkipFirstRowsCount(primaryTab.getSkipFirstRowsCount());

            //background tab is inserted after foreground
            int index = 0;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) == primaryTab) {
                    index = i + 1;
                    break;
                }
            }

            addView(backgroundTab, index, createFullLayoutParams());
            return backgroundTab;
        }
    }

    private void onTabSelected(int newIndex) {
        // Ignores a pick of the tab that is already in front.
        if (primaryTab.widgetIndex != newIndex) {
            selectTab(newIndex, false);
        }
    }

    /**
     * Switches to the provided tab: binds it in the background tab layout and animates it in.
     *
     * @param tabId      the id of the tab to select.
     * @param rebindTabs whether the tabs view should be rebound.
     */
    void selectTab(int tabId, boolean rebindTabs) {
        // While a switch is animating, new switches are dropped until onTabAnimationEnd clears the
        // flag.
        if (tabSwitching) {
            return;
        }
        selectedTabId = tabId;
        // The selected tab is saved per mode. Page modes save it only when the factory holds a
        // page type.
        WelteRaCache welteRaCache = getWelteRaCache();
        if (welteRaCache != null && targetId != -1) {
            if (dashboardMode == 0 || dashboardMode == 2) {
                welteRaCache.setTilesSelectedTab(targetId, tabId);
            } else if (dashboardMode == 1 || dashboardMode == 3) {
                welteRaCache.setGroupsSelectedTab(targetId, tabId);
            } else if (dashboardMode == 4 || dashboardMode == 5) {
                WidgetAdapterFactory adapterCreator = getAdapterCreator();
                PageType pageType = adapterCreator.getPageType();
                if (pageType != null) {
                    welteRaCache.setPageSelectedTab(targetId, pageType, adapterCreator.getPageNumber(), tabId);
                }
            }
        }

        Tabs tabs = getTabs();
        if (tabs != null) {
            tabs.setSelection(tabId);
            if (rebindTabs && tabsView != null) {
                getOrCreateAdapter(tabsView, tabs).bindWidget(tabsView, tabs);
            }
        }

        DashboardRefreshLayout nextTab = getAndCreateBackgroundTab();
        int duration;
        // When the background layout does not hold this tab, its views are recreated and the
        // longer duration of 200 is used. Otherwise only the bindings are refreshed and 20 is
        // used. Example: going from tab 1 to 2 and back to 1 finds tab 1 still in the background
        // layout.
        if (nextTab.widgetIndex != tabId) {
            bindTabWidgets(nextTab, tabId, false);
            // Drops focus from a view in the outgoing tab before it is hidden.
            clearFocus();
            duration = 200;
        } else {
            if (tabs != null) {
                bindWidgetInTab(nextTab, tabs);
            }
            // Only widgets assigned to this tab are rebound; shared widgets keep their current
            // binding.
            for (Widget widget : widgets) {
                if (widget.getTabId() == tabId) {
                    View view = findViewForWidgetId(nextTab, widget.getId());
                    if (view != null) {
                        getOrCreateAdapter(view, widget).bindWidget(view, widget);
                    }
                }
            }
            duration = 20;
        }

        // The saved scroll is applied to the incoming layout before it animates in.
        if (welteRaCache != null && targetId != -1) {
            int scrollY = 0;
            if (dashboardMode == 0 || dashboardMode == 2) {
                scrollY = welteRaCache.getTilesTabsScrollY(targetId, tabId);
            } else if (dashboardMode == 1 || dashboardMode == 3) {
                scrollY = welteRaCache.getGroupsTabsScrollY(targetId, tabId);
            }
            if (scrollY != 0) {
                nextTab.scrollView.setScrollY(scrollY);
            }
        }

        if (tabsView != null) {
            // Keeps the tabs bar above both layouts while they move.
            tabsView.bringToFront();
        }
        // Set before the animation starts, so any re-entry into selectTab is blocked at once.
        tabSwitching = true;
        startTabAnimation(WidgetAnimations.createTabSwitchAnimation(this, primaryTab, nextTab, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled animation still swaps the layouts. The tabSwitching check lets the
                // swap run at most once per switch even if both callbacks fire.
                onAnimationEnd(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (tabSwitching) {
                    onTabAnimationEnd();
                }
            }
        }, duration));
    }

    /**
     * Selects the next or the previous tab, respecting the tabs limit.
     *
     * @param next true to select the next tab.
     */
    void selectAdjacentTab(boolean next) {
        Tabs tabs = getTabs();
        if (tabs == null) {
            return;
        }
        Tab[] tabArray = tabs.getTabs();
        // Starts from the current tab id and from the plan's tab limit, where -1 means no limit.
        int tabId = getTabId();
        PlanLimitHolder limitHolder = this.limitHolder;
        int tabsLimit;
        if (limitHolder == null) {
            tabsLimit = -1;
        } else {
            tabsLimit = limitHolder.getWidgetItemCountLimit(WidgetType.TABS);
        }
        int newTabId = 0;
        // In compatibility mode tab ids are positions 0..length-1. Going next from the last tab,
        // or past the limit, falls back to 0. Example: with 5 tabs and limit 3, next from 2 gives
        // 3, which is not below 3, so 0.
        if (tabs.isCompatibilityMode()) {
            if (next) {
                if (tabId != tabArray.length - 1) {
                    int nextTabId = tabId + 1;
                    if (tabsLimit == -1 || nextTabId < tabsLimit) {
                        newTabId = nextTabId;
                    }
                }
            } else if (tabId == 0) {
                // Going previous from 0 wraps to the last tab, clamped below the limit. Example:
                // with 5 tabs and limit 3, 4 becomes 2.
                newTabId = tabArray.length - 1;
                if (tabsLimit != -1 && newTabId >= tabsLimit) {
                    newTabId = Math.max(0, tabsLimit - 1);
                }
            } else {
                newTabId = tabId - 1;
            }
        } else {
            // Otherwise ids are matched to array positions. For an unknown id, next starts at
            // length, which leads to the first tab, and previous starts at 0, which leads to the
            // last tab.
            int index = Tab.indexOf(tabArray, tabId);
            if (index == -1) {
                if (next) {
                    index = tabArray.length;
                } else {
                    index = 0;
                }
            }
            if (next) {
                if (index < tabArray.length - 1) {
                    // At or past the limit, baseIndex stays 0, so next lands on the second tab.
                    // Example: with limit 2, index 3 of 5 gives tabArray[1].
                    int baseIndex = 0;
                    if (tabsLimit == -1 || index < tabsLimit) {
                        baseIndex = index;
                    }
                    newTabId = tabArray[baseIndex + 1].getId();
                } else {
                    newTabId = tabArray[0].getId();
                }
            } else if (index > 0) {
                newTabId = tabArray[index - 1].getId();
            } else {
                newTabId = tabArray[tabArray.length - 1].getId();
            }
        }
        // rebindTabs is true so the bar shows the new selection, since the change did not come
        // from the bar.
        selectTab(newTabId, true);
    }

    private int getTabsScrollY(int tabId) {
        // Returns 0 when there is no cache, and in page modes.
        WelteRaCache welteRaCache = getWelteRaCache();
        if (welteRaCache == null) {
            return 0;
        }
        if (dashboardMode == 0 || dashboardMode == 2) {
            return welteRaCache.getTilesTabsScrollY(targetId, tabId);
        } else if (dashboardMode == 1 || dashboardMode == 3) {
            return welteRaCache.getGroupsTabsScrollY(targetId, tabId);
        }
        return 0;
    }

    void startTabAnimation(AnimatorHolder animation) {
        // Kept so that cancelTabAnimation can stop it on detach.
        tabAnimation = animation;
        animation.start();
    }

    void cancelTabAnimation() {
        AnimatorHolder animation = tabAnimation;
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * Swaps the foreground and background tab layouts once the switch animation is over.
     */
    void onTabAnimationEnd() {
        // The old foreground becomes the hidden background. It keeps its views and widgetIndex, so
        // switching back to it only rebinds. INVISIBLE keeps it measured, unlike the GONE used
        // when it was created.
        tabSwitching = false;
        DashboardRefreshLayout previousTab = primaryTab;
        primaryTab = backgroundTab;
        backgroundTab = previousTab;
        previousTab.setVisibility(INVISIBLE);
        DashboardListener listener = this.listener;
        if (listener != null) {
            listener.onTabChanged(selectedTabId);
        }
    }

    /**
     * Returns true if widget is shared between tabs or assigned to the tab with provided id.
     *
     * @param tabId  the id of the tab.
     * @param widget the widget to check.
     * @return if provided widget is shown in the tab.
     */
    private static boolean isWidgetInTab(int tabId, Widget widget) {
        return widget.getTabId() == -1 || widget.getTabId() == tabId;
    }

    public static boolean isWrapHeightFor(Widget widget, GridMode gridMode) {
        // Only full-width wrap-height widgets wrap. Example: on 24 columns, a width-24 widget with
        // wrap height on wraps, while a width-12 widget does not.
        return (widget instanceof WrapHeightWidget) && widget.getWidth() == gridMode.columns && ((WrapHeightWidget) widget).isWrapHeight();
    }

    private static boolean isVisibleInRange(DashboardRefreshLayout tabLayout, int minY, int maxY, Widget widget) {
        // A widget whose top is above the range and whose bottom is below it matches neither test;
        // it is placed in the second pass of bindTabWidgets instead.
        if (widget.getTabId() == -1) {
            //we dont need to perform scoping to shared widgets
            return true;
        } else {
            int realTop = tabLayout.contentLayout.cellTop(widget.getY());

            int realBottom = realTop + tabLayout.contentLayout.getHeightStep() * widget.getHeight();
            // The top comes from the row through cellTop, and the bottom adds heightStep
            // per row. Example: top 400 px, heightStep 50 and height 4 give a bottom of 600; with
            // a range of 600..1600 the widget counts as visible.
            return (realTop >= minY && realTop <= maxY) || (realBottom >= minY && realBottom <= maxY);
        }
    }

    private static boolean isWidgetNewInTab(int tabId, List<Widget> previews, Widget widget) {
        // Membership in the visible list is checked with List.contains, which relies on Widget
        // equality.
        boolean inTab = widget.getTabId() == tabId;
        boolean notContains = previews.contains(widget) == false;
        return inTab && notContains;
    }

    private static boolean isAssignedToTab(Widget widget) {
        // Shared widgets have tab id -1; all other ids mark a widget as assigned to a tab.
        return widget.getTabId() != -1;
    }

    /**
     * Saves the scroll position of a tab.
     * @param index the id of the tab.
     * @param offset the scroll position.
     */
    private void onTabScrollChanged(int index, int offset) {
        // Nothing is saved without a target or for a layout marked -1. Page modes save no scroll
        // either.
        if (targetId != -1 && index >= 0) {
            WelteRaCache welteRaCache = getWelteRaCache();
            if (welteRaCache != null) {
                if (dashboardMode == 0 || dashboardMode == 2) {
                    welteRaCache.setTilesTabsScrollY(targetId, index, offset);
                } else if (dashboardMode == 1 || dashboardMode == 3) {
                    welteRaCache.setGroupsTabsScrollY(targetId, index, offset);
                }
            }
        }
    }

    /**
     * Called after refresh triggered in tab layout.
     */
    private void onRefreshRequested() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void updateAdapterForTile(int deviceId, DashBoardType dashBoardType, long widgetListId) {
        // Tile and group dashboards pass no page type and a page number of -1.
        updateAdapterState(deviceId, dashBoardType, widgetListId, null, -1);
    }

    private void updateAdapterState(int targetId, DashBoardType dashBoardType, long widgetListId, PageType pageType, int pageNumber) {
        // Pushes the target, list id, dashboard type and page data to every live adapter. The
        // factory records the same values, and selectTab reads the page type and number back from
        // it.
        int size = widgetAdapterMap.size();
        for (int i = size - 1; i >= 0; i--) {
            BaseWidgetAdapter adapter = widgetAdapterMap.valueAt(i);
            adapter.setIndex(targetId);
            adapter.setTimestamp(widgetListId);
            adapter.setDashBoardType(dashBoardType);
            adapter.setPageType(pageType);
            adapter.setPageIndex(pageNumber);
        }

        getAdapterCreator().setPageInfo(targetId, widgetListId, dashBoardType, pageType, pageNumber);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // The base class is initialised first. The list, background helper, default grid, streams
        // and listeners are then set up before the foreground layout is created, because
        // createTabView and the listener setters use them.
        super.init(context, attrs);

        widgets = new ArrayList<>();

        backgroundHelper = new ViewBackground();

        gridMode = GridMode.COLUMNS_24;
        // Calls the base setPadding directly, since the override here only redirects bottom
        // padding into the tab layouts.
        super.setPadding(0, 0, 0, 0);

        streamProvider = new DataStreamMap();
        // Adapters made by the factory share this stream map with the host.
        getAdapterCreator().setValueStreamMapper(streamProvider);

        setClipChildren(false);
        setClipToPadding(false);

        // Lets the host receive window insets, which feed the keyboard flag and both tab layouts.
        setFitsSystemWindows(true);

        this.tabOffsetListener = this::onTabScrollChanged;
        this.refreshListener = this::onRefreshRequested;
        this.primaryTab = createTabView(context, gridMode);
        this.primaryTab.setId(ViewIds.primaryTab);
        primaryTab.setOffsetListener(tabOffsetListener);
        primaryTab.setOnRefreshListener(refreshListener);
        addView(primaryTab, createFullLayoutParams());
    }

    /**
     * Returns the current dashboard grid mode.
     * By default it is 24 columns.
     *
     * @return the current dashboard grid mode.
     */
    public GridMode getGridMode() {
        return gridMode;
    }

    void updateGridMode(GridMode gridMode) {
        // Both layouts and every live adapter get the new mode; adapters obtained later get it in
        // obtainAdapter.
        primaryTab.setGridMode(gridMode);
        if (backgroundTab != null) {
            backgroundTab.setGridMode(gridMode);
        }

        //set grid to all views
        int size = widgetAdapterMap.size();
        for (int i = 0; i < size; i++) {
            BaseWidgetAdapter adapter = widgetAdapterMap.valueAt(i);
            adapter.setGridMode(gridMode);
        }
    }

    public void applyWidgetChange(Widget widget) {
        // A tabs widget updates the bar's model and rebinds the bar. Unlike applyWidgetUpdate, the
        // method then goes on to the list entry.
        if (widget instanceof Tabs && currentTabs != null && tabsView != null) {
            currentTabs.fullCopy(widget);

            BaseWidgetAdapter adapter = getOrCreateAdapter(tabsView, currentTabs);
            adapter.bindWidget(tabsView, currentTabs);
        }

        // An unknown id or a changed type is ignored. Otherwise the properties and the value are
        // copied into the stored widget, and its view is rebound in whichever layout shows it.
        Widget manualUpdate = Widget.find(widgets, widget.getId());
        if (manualUpdate != null) {
            if (manualUpdate.getType() != widget.getType()) {
                return;
            } else {
                Widget persistent = manualUpdate;
                Widget ui = widget;
                persistent.fullCopy(ui);
                persistent.copyValue(ui);
            }

            refreshWidgetView(manualUpdate);
        }
    }

    public void applyWidgetUpdate(Widget widget) {
        // Unlike applyWidgetChange, a tabs update returns right after rebinding the bar.
        if (widget instanceof Tabs && currentTabs != null && tabsView != null) {
            currentTabs.fullCopy(widget);

            BaseWidgetAdapter adapter = getOrCreateAdapter(tabsView, currentTabs);
            adapter.bindWidget(tabsView, currentTabs);
            return;
        }

        // An unknown id or a changed type is ignored; otherwise the stored widget takes the new
        // properties and value, and its view is rebound.
        Widget manualUpdate = Widget.find(widgets, widget.getId());
        if (manualUpdate != null) {
            if (manualUpdate.getType() != widget.getType()) {
                return;
            } else {
                Widget persistent = manualUpdate;
                Widget ui = widget;
                persistent.fullCopy(ui);
                persistent.copyValue(ui);
            }

            refreshWidgetView(manualUpdate);
        }
    }

    /**
     * Associate current view with provided listener.
     *
     * @param listener the listener to set.
     */
    public void setDashboardListener(DashboardListener listener) {
        this.listener = listener;
    }

    /**
     * Get current dashboard listener.
     *
     * @return current listener;
     */
    DashboardListener getDashboardListener() {
        return listener;
    }

    @Override
    public void setPadding(int v0, int v1, int v2, int padding) { //sets padding only for last padding;
        // Only the bottom value is used, as extra bottom padding on both layouts. The null checks
        // allow calls before the layouts exist; a background layout created later copies the
        // foreground grid's extra bottom padding.
        if (primaryTab != null) {
            primaryTab.setExtraPaddingBottom(padding);
        }
        if (backgroundTab != null) {
            backgroundTab.setExtraPaddingBottom(padding);
        }
    }

    @Override
    public void setPaddingRelative(int v0, int v1, int v2, int padding) { //sets padding only for last padding;
        // Same as setPadding: only the bottom value reaches the tab layouts.
        if (primaryTab != null) {
            primaryTab.setExtraPaddingBottom(padding);
        }
        if (backgroundTab != null) {
            backgroundTab.setExtraPaddingBottom(padding);
        }
    }

    public void setWidgetViewOverlayProvider(BillingChecker overlayProvider) {
        // Read at each attach and rebind, so it affects only views bound after this call.
        this.overlayProvider = overlayProvider;
    }

    protected boolean isTabsSwipeEnabled() {
        return tabsSwipeEnabled;
    }

    public void setAllowInterceptTouch(boolean allowInterceptTouch) {
        // Checked in dispatchTouchEvent; a false value stops swipe tab switching.
        this.allowInterceptTouch = allowInterceptTouch;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        // Applied to the scroll views of both layouts; a background layout created later copies
        // the foreground setting.
        primaryTab.scrollView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);

        if (backgroundTab != null) {
            DashboardRefreshLayout tabLayout = backgroundTab;
            tabLayout.scrollView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    /**
     * Set widget background state.
     *
     * @param on if true background is ON
     */
    @Override
    public void setWidgetBackgroundOn(boolean on) {
        super.setWidgetBackgroundOn(on);

        updateBackground();
    }

    protected void updateBackground() {
        // With the background on, the theme color is used. With it off and touch handling
        // possible, the stroke style is used; otherwise the theme color is used again.
        if (isWidgetBackgroundOn()) {
            backgroundHelper.setColorFromTheme(this);
        } else if (canHandleTouch()) {
            backgroundHelper.applyStrokeStyle(this);
        } else {
            backgroundHelper.setColorFromTheme(this);
        }
    }

    /**
     * True while the soft keyboard (IME inset) is visible. It drives keyboard dismissal in
     * onTouchEvent and onInterceptTouchEvent.
     */
    private boolean insets = false;

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(windowInsets);
        insets = insetsCompat.isVisible(WindowInsetsCompat.Type.ime());

        // Both layouts receive the insets, and they are returned without being consumed.
        DashboardRefreshLayout tabLayout = backgroundTab;
        if (tabLayout != null) {
            tabLayout.onApplyWindowInsets(windowInsets);
        }
        primaryTab.onApplyWindowInsets(windowInsets);
        return windowInsets;
    }

    @Override
    protected void onMultiWindowChanged(boolean inMultiWindow) {}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After a size change, each layout is scrolled back to its tab's saved position. Only
        // non-zero saved values that differ from the current scroll are applied.
        if (targetId != -1 && changed) {
            //restore saved scroll positions of both tab layouts
            int primaryScrollY = getTabsScrollY(primaryTab.widgetIndex);
            if (primaryScrollY != 0 && primaryTab.scrollView.getScrollY() != primaryScrollY) {
                primaryTab.scrollView.setScrollY(primaryScrollY);
            }
            DashboardRefreshLayout tabLayout = backgroundTab;
            if (tabLayout != null) {
                int backgroundScrollY = getTabsScrollY(tabLayout.widgetIndex);
                if (backgroundScrollY != 0 && tabLayout.scrollView.getScrollY() != backgroundScrollY) {
                    tabLayout.scrollView.setScrollY(backgroundScrollY);
                }
            }
        }
    }

    /**
     * Refresh single widget in tab view.
     *
     * @param widget the widget to refresh.
     */
    private void refreshWidgetView(Widget widget) {
        // The foreground layout is tried first; the background layout is searched only when no
        // view was found in front.
        if (bindWidgetInTab(primaryTab, widget)) {
            return;
        } else if (backgroundTab != null) {
            bindWidgetInTab(backgroundTab, widget);
        }
    }

    private boolean bindWidgetInTab(DashboardRefreshLayout primaryTab, Widget widget) {
        // The parameter named primaryTab can be either layout. It searches only when the widget is
        // shared or belongs to that layout's tab, and returns true after binding the first
        // matching view.
        if (widget.getTabId() == primaryTab.widgetIndex || widget.getTabId() == -1) {
            ViewGroup parentView = primaryTab.contentLayout;
            int childCount = parentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parentView.getChildAt(i);

                ViewWidgetInfo viewInfo = viewWidgetInfoMap.get(view.getId());
                int widgetId = viewInfo.widgetId;
                if (widget.getId() == widgetId) {
                    bindWidgetView(primaryTab, view, widget);
                    return true;
                }

            }
        }
        return false;
    }

    private View findWidgetViewById(int viewId) {
        // Searches the foreground grid first, then the background grid.
        View view = primaryTab.contentLayout.findViewById(viewId);
        if (view == null && backgroundTab != null) {
            view = backgroundTab.contentLayout.findViewById(viewId);
        }
        return view;
    }

    void refreshDashboardTabView(DashboardRefreshLayout tabLayout, int tabId) {
        // A mismatch is logged and the layout's own tab is used instead.
        if (tabLayout.widgetIndex != tabId) {
            LogUtils.logException("Dashboard", "refreshDashboardTabView: tabView.tabId != tabId", new IllegalArgumentException());
            tabId = tabLayout.widgetIndex;
        }

        for (Widget widget : widgets) {
            // Only widgets assigned to the tab are rebound; shared widgets are skipped. Missing
            // views are logged and skipped.
            if (widget.getTabId() != tabId) {
                continue;
            }
            View view = findViewForWidgetId(tabLayout, widget.getId());

            if (view == null) {
                LogUtils.log("Dashboard refreshDashboardTabView: view == null, widgetId = " + widget.getId());
            } else {
                bindWidgetView(tabLayout, view, widget);
            }
        }
    }

    private void bindWidgetView(DashboardRefreshLayout tabLayout, View view, Widget widget) {
        // After binding, a locked widget disables its view, font-size widgets get the grid's child
        // fonts, and the grid updates the child's layout from the widget.
        BaseWidgetAdapter adapter = getOrCreateAdapter(view, widget);
        adapter.bindWidget(view, widget);

        //set overlay for overlayProvider
        BillingChecker overlayProvider = this.overlayProvider;
        if (overlayProvider != null && overlayProvider.isLimitActive()) {
            boolean showOverlay = overlayProvider.updateWidgetLock(view, widget);
            if (showOverlay) {
                adapter.setEnabledRecursive(view, false);
            }
        }

        if (widget instanceof FontSizeWidget) {
            if (view instanceof ViewGroup) {
                tabLayout.contentLayout.applyChildFonts((ViewGroup) view);
            }
        }

        tabLayout.contentLayout.updateChildLayout(view, widget);
    }

    View findViewForWidgetId(DashboardRefreshLayout tabLayout, int widgetId) {
        // Returns the first child whose recorded widget id matches, or null when there is none.
        ViewGroup parentView = tabLayout.contentLayout;
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parentView.getChildAt(i);

            ViewWidgetInfo viewInfo = viewWidgetInfoMap.get(view.getId());
            int id = viewInfo.widgetId;
            if (widgetId == id) {
                return view;
            }
        }
        return null;
    }

    /**
     * Hook called for every removed view, the tabs bar included.
     */
    protected void onWidgetViewRemoved(View view) {}

    //click listeners per widget type
    final HashMap<WidgetType, WidgetSelectionListener> widgetFactories = new HashMap<>();

    //widget info and adapters of created views, by view id
    final SparseArray<ViewWidgetInfo> viewWidgetInfoMap = new SparseArray<>();
    /**
     * Adapter per view id. The tabs bar is stored under its fixed id and grid views under
     * generated ids.
     */
    final SparseArray<BaseWidgetAdapter> widgetAdapterMap = new SparseArray<>();
    /**
     * Pool of views and adapters by widget type. It is filled by unbindViews and removeTabsView
     * and drawn on by obtainAdapter, addWidgetView and createWidgetView.
     */
    final WidgetViewPool recycledWidgetViewMap = new WidgetViewPool();

    /**
     * View ids of adapters that implement WidgetLifecycle; onStateChanged forwards start, resume,
     * pause and stop to them. contains checks keep ids from being added twice.
     */
    private int[] resumeWidgetIds = new int[0];

    /**
     * True from the start of a tab animation until onTabAnimationEnd; selectTab returns early
     * while it is set.
     */
    private boolean tabSwitching = false;
    /**
     * Set through setAllowInterceptTouch and setRefreshingEnabled.
     */
    private boolean allowInterceptTouch = true;

    private void releasePresenters() {
        // Every live adapter and the factory are reset; the views stay in place.
        int size = widgetAdapterMap.size();
        for (int i = size - 1; i >= 0; i--) {
            widgetAdapterMap.valueAt(i).reset();
        }

        getAdapterCreator().reset();
    }

    private void unbindAllViews() {
        // Empties both grids and removes the bar, then clears both maps and the lifecycle ids so
        // nothing of the old layout is left.
        unbindViews(primaryTab.contentLayout);
        if (backgroundTab != null) {
            unbindViews(backgroundTab.contentLayout);
        }

        if (hasTabsView()) {
            removeTabsView();
        }

        viewWidgetInfoMap.clear();
        widgetAdapterMap.clear();
        resumeWidgetIds = new int[0];
    }

    private void unbindViews(WidgetGridLayout grid) {
        // For each child, the adapter's proxy, click listener, update callback and app cache are
        // detached. The view is then recycled with its adapter into the pool and removed from the
        // lifecycle ids and both maps, and the removal hook runs.
        int childCount = grid.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = grid.getChildAt(i);
            int viewId = view.getId();

            ViewWidgetInfo vwi = viewWidgetInfoMap.get(viewId);
            Widget widget = findWidget(vwi.widgetId);
            // When the widget is gone from the list, the type recorded in ViewWidgetInfo decides
            // the pool slot.
            WidgetType widgetType = widget == null ? vwi.widgetType : widget.getType();

            //recycling view to view cache
            BaseWidgetAdapter adapter;
            // Without a widget no adapter can be built, so only a stored adapter is recycled.
            if (widget == null) {
                adapter = getAdapter(view);
            } else {
                adapter = getOrCreateAdapter(view, widget);
            }

            if (adapter != null) {
                adapter.onBindExtras(view, null);
                if (widget != null) {
                    adapter.setClickListener(view, widget, null);
                }
                if (adapter instanceof WidgetUpdateBase) {
                    ((WidgetUpdateBase) adapter).applyUpdate(null);
                }
                if (adapter instanceof AppCacheAware) {
                    ((AppCacheAware) adapter).setAppCache(null);
                }
                adapter.recycle(view);
                recycledWidgetViewMap.recycle(widgetType, view, adapter);

                if (adapter instanceof WidgetLifecycle) {
                    resumeWidgetIds = ArrayUtils.removeElement(resumeWidgetIds, viewId);
                }

                adapter.setStateResolver(null);
            }

            view.setOnClickListener(null);

            widgetAdapterMap.remove(viewId);
            viewWidgetInfoMap.remove(viewId);

            onWidgetViewRemoved(view);
        }
        // Children are removed only after the loop, so the cached count and indexes stay valid
        // during it.
        grid.removeAllViews();
    }

    private void unbindViewGroup(WidgetGridLayout contentLayout) {
        // Also removes a tabs bar, unlike a plain unbindViews call.
        unbindViews(contentLayout);

        if (hasTabsView()) {
            removeTabsView();
        }
    }

    /**
     * Allows inherited layouts to update the widgets before they are placed.
     */
    void onWidgetsChanged(ArrayList<Widget> widgets) {}

    boolean hasTabsView() {
        return tabsView != null;
    }

    Tabs getTabs() {
        return currentTabs;
    }

    List<Widget> getWidgets() {
        return widgets;
    }

    void addTabsView(Tabs tabs) {
        // Builds the bar for the tabs widget. createView makes a new view rather than one from the
        // pool; the view gets the action proxy, the theme background, the fixed id, map entries
        // and the tab selector.
        Context context = getContext();

        currentTabs = tabs;

        BaseWidgetAdapter adapter = obtainAdapter(tabs.getType());
        View view = adapter.createView(context, tabs);
        adapter.onBindExtras(view, getActionSenderProxy());

        //just theme color
        view.setBackgroundColor(MaterialColors.getColor(view, ThemeAttrs.colorBackground));
        // The tabs view always uses the fixed tabsView id, and setWidgetLimit relies on it to tell
        // the bar apart from grid widgets.
        int viewId = ViewIds.tabsView;
        view.setId(viewId);
        // The tabs view always uses the fixed tabsView id rather than a generated id.
        // setWidgetLimit relies on this id to tell it apart from grid widgets.
        viewWidgetInfoMap.put(viewId, new ViewWidgetInfo(tabs));
        widgetAdapterMap.put(viewId, adapter);

        if (adapter instanceof WidgetUpdateBase) {
            ((WidgetUpdateBase) adapter).applyUpdate(tabSelector);
        }

        this.tabsView = view;

        // Elevation comes from the app bar dimension, and the outline starts that many pixels
        // below the bar's top.
        final int elevation = context.getResources().getDimensionPixelOffset(DimenIds.appBarElevation);
        tabsView.setElevation(elevation);
        tabsView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(view.getLeft(), elevation, view.getRight(), view.getHeight());
            }
        });
        tabsView.bringToFront();
        // Lets the bar's height push the content of both layouts down through tabsLayoutListener.
        tabsView.addOnLayoutChangeListener(tabsLayoutListener);

        //tabs view is inserted after the tab layouts
        int index = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v == primaryTab) {
                index = i + 1;
            } else if (v == backgroundTab) {
                index = i + 1;
                break;
            }
        }

        BillingChecker overlayProvider = this.overlayProvider;
        if (overlayProvider != null && overlayProvider.isLimitActive()) {
            overlayProvider.updateWidgetLock(view, tabs);
        }

        addView(tabsView, index, createTabsLayoutParams());
    }

    void removeTabsView() {
        // Mirrors addTabsView. Callbacks and listeners are detached, the view is removed without a
        // layout request and recycled, and its map entries are dropped. Top padding and row
        // skipping are then reset on both layouts and currentTabs is cleared.
        View tabsView = this.tabsView;
        if (tabsView != null) {
            BaseWidgetAdapter adapter = getOrCreateAdapter(tabsView, getTabs());
            adapter.onBindExtras(tabsView, null);
            if (adapter instanceof WidgetUpdateBase) {
                ((WidgetUpdateBase) adapter).applyUpdate(null);
            }
            adapter.recycle(tabsView);
            tabsView.setOnClickListener(null);
            tabsView.setOnTouchListener(null);
            tabsView.removeOnLayoutChangeListener(tabsLayoutListener);
            removeViewInLayout(tabsView);
            recycledWidgetViewMap.recycle(WidgetType.TABS, tabsView, adapter);
            int viewId = tabsView.getId();
            widgetAdapterMap.remove(viewId);
            viewWidgetInfoMap.remove(viewId);
            onWidgetViewRemoved(tabsView);
            this.tabsView = null;
            primaryTab.setSkipFirstRowsCount(0);
            primaryTab.setExtraPaddingTop(0);
            DashboardRefreshLayout tabLayout = backgroundTab;
            if (tabLayout != null) {
                tabLayout.setExtraPaddingTop(0);
                tabLayout.setSkipFirstRowsCount(0);
            }
            currentTabs = null;
        }
    }

    /**
     * Generation counter bumped by applyWidgetList on each full rebuild; every async inflation
     * callback carries the value that was current when it started.
     */
    private int layoutPass = 1;

    /**
     * Attaches an asynchronously inflated view only if no new layout pass was started meanwhile.
     * @param view      the widget view.
     * @param adapter   the widget adapter.
     * @param container the container where view must be added.
     * @param widget    the widget.
     * @param position  the position in grid of the widget.
     * @param pass      the layout pass.
     */
    void attachWidgetIfCurrentPass(View view, BaseWidgetAdapter adapter, WidgetGridLayout container, Widget widget, int position, int pass) {
        // Example: an inflation starts in pass 3 and a new list bumps the pass to 4 before it
        // ends, so the view is unbound instead of attached.
        if (layoutPass == pass) {
            attachWidgetView(view, adapter, container, widget, position);
        } else {
            unbindPresenter(adapter, view);
        }
    }

    private void unbindPresenter(BaseWidgetAdapter adapter, View view) {
        // Detaches the proxy, state resolver, app cache and style from a view that will not be
        // attached.
        adapter.onBindExtras(view, null);
        adapter.recycle(view);
        adapter.setStateResolver(null);
        if (adapter instanceof AppCacheAware) {
            ((AppCacheAware) adapter).setAppCache(null);
        }
        if (adapter instanceof WidgetStyleListener) {
            ((WidgetStyleListener) adapter).applyStyle(null);
        }
        view.setOnClickListener(null);
    }

    void attachWidgetView(View view, BaseWidgetAdapter adapter, WidgetGridLayout container, Widget widget, int position) {
        // Turns the cell index back into row and column. Example: position 51 on 24 columns gives
        // row 2, column 3.
        int width = widget.getWidth();
        int height = widget.getHeight();
        int columns = gridMode.columns;
        int row = position / columns;
        int column = position % columns;

        boolean showOverlay = false;
        BillingChecker overlayProvider = this.overlayProvider;
        // A locked widget's view is disabled, and further down it gets no click listener.
        if (overlayProvider != null && overlayProvider.isLimitActive()) {
            showOverlay = overlayProvider.updateWidgetLock(view, widget);
            if (showOverlay) {
                adapter.setEnabledRecursive(view, false);
            }
        }

        if (isWidgetBackgroundOn()) {
            backgroundHelper.applyBackground(view);
        } else {
            view.setBackground(null);
        }

        adapter.onBindExtras(view, getActionSenderProxy());
        if (adapter instanceof WidgetUpdateBase) {
            ((WidgetUpdateBase) adapter).applyUpdate(tabSelector);
        }

        // The id links the view to its widget info and adapter in both maps.
        int viewId = generateUniqueViewId();
        view.setId(viewId);
        viewWidgetInfoMap.put(viewId, new ViewWidgetInfo(widget));
        widgetAdapterMap.put(viewId, adapter);

        if (adapter instanceof WidgetLifecycle) {
            if (!ArrayUtils.contains(resumeWidgetIds, viewId)) {
                resumeWidgetIds = ArrayUtils.add(resumeWidgetIds, viewId);
            }
        }

        // Locked widgets get no click listener, even when one is registered for their type.
        if (widgetFactories.containsKey(widget.getType()) && !showOverlay) {
            WidgetSelectionListener widgetFactory = widgetFactories.get(widget.getType());
            if (widgetFactory != null) {
                adapter.setClickListener(view, widget, new WidgetClickListener(widgetFactory));
            }
        }

        if (adapter.isContainer()) {
            container.setupView(view);
        }

        // The params come from the widget and then take the row, column and size worked out above.
        WidgetGridLayout.LayoutParams layoutParams = (WidgetGridLayout.LayoutParams) container.createLayoutParams(widget);
        layoutParams.setY(row);
        layoutParams.setHeight(height);
        layoutParams.setX(column);
        layoutParams.setWidth(width);

        // Only full-width wrap-height widgets wrap, as decided by isWrapHeightFor.
        layoutParams.wrapHeight = isWrapHeightFor(widget, gridMode);

        container.addView(view, layoutParams);

    }

    private int generateUniqueViewId() {
        int viewId = View.generateViewId();
        // Retries recursively until the generated id is not already a key in viewWidgetInfoMap.
        return viewWidgetInfoMap.get(viewId) != null ? generateUniqueViewId() : viewId;
    }

    /**
     * The tab switch animation last started; cancelled on detach.
     */
    private AnimatorHolder tabAnimation;

    protected void addWidgetView(WidgetGridLayout container, Widget widget, int position) {
        // A pooled view is used synchronously when one exists. Otherwise the view is inflated off
        // the main thread and attached in a callback tagged with the current pass.
        WidgetType type = widget.getType();
        Context context = getContext();
        BaseWidgetAdapter adapter = obtainAdapter(type);
        View view = recycledWidgetViewMap.obtainView(type);
        if (view == null && supportsAsyncInflation(type)) {
            if (viewInflater == null) {
                viewInflater = new AsyncLayoutInflater(context);
            }
            adapter.inflateAsync(context, viewInflater, widget, new InflateCallback(container, adapter, widget, position, layoutPass));
            return;
        }
        attachWidgetView(adapter.obtainView(context, widget, view), adapter, container, widget, position);
    }

    /**
     * Holds one pending attach. The fields are nulled after the first callback, so the callback
     * keeps no widget, adapter or container, and a second call does nothing.
     */
    private class InflateCallback implements AsyncLayoutInflater.OnInflateFinishedListener {

        private WidgetGridLayout container;
        private Widget widget;
        private final int position;
        private BaseWidgetAdapter adapter;
        private final int pass;

        public InflateCallback(WidgetGridLayout container, BaseWidgetAdapter adapter, Widget widget, int position, int pass) {
            this.container = container;
            this.widget = widget;
            this.position = position;
            this.adapter = adapter;
            this.pass = pass;
        }

        @Override
        public void onInflateFinished(View view, int resid, ViewGroup parent) {
            // After the first callback the fields are null, so this check skips any later call.
            if (adapter != null && widget != null && container != null) {
                attachWidgetIfCurrentPass(view, adapter, container, widget, position, pass);
            }
            container = null;
            widget = null;
            adapter = null;
        }
    }

    protected View createWidgetView(WidgetGridLayout gridLayout, Widget widget, int pos) {
        // Synchronous path: the pooled view, or null when the pool has none, goes to the adapter's
        // obtainView, and the result is attached at once.
        WidgetType type = widget.getType();
        BaseWidgetAdapter adapter = obtainAdapter(type);
        View view = recycledWidgetViewMap.obtainView(type);
        view = adapter.obtainView(getContext(), widget, view);
        attachWidgetView(view, adapter, gridLayout, widget, pos);
        return view;
    }

    BaseWidgetAdapter obtainAdapter(WidgetType type) {
        // Prefers a pooled adapter, which gets the shared stream map again. In both cases grid
        // mode, interactivity, app cache and style are set to the current values.
        BaseWidgetAdapter adapter = recycledWidgetViewMap.obtainController(type);
        if (adapter == null) {
            adapter = getAdapterCreator().getAdapter(getContext(), type);
        } else {
            adapter.setValueStreamMapper(streamProvider);
        }
        adapter.setGridMode(gridMode);
        adapter.setInteractive(canHandleTouch());
        if (adapter instanceof AppCacheAware) {
            ((AppCacheAware) adapter).setAppCache(appCache);
        }
        if (adapter instanceof WidgetStyleListener) {
            ((WidgetStyleListener) adapter).applyStyle(limitHolder);
        }
        return adapter;
    }

    public void clearRecycledViews() {
        // Drops pooled views and adapters; views that are showing are not affected.
        recycledWidgetViewMap.clear();
    }

    public void applyReducedWidth(boolean animate) {
        ConstraintSet set = new ConstraintSet();
        // Clones the current constraints and changes only the width percentage of the tab layouts,
        // found by id; the tabs bar keeps its own width.
        set.clone(this);
        // Both tab layouts keep the wide-screen share of the width (0.8 gives 80 %).
        set.constrainPercentWidth(ViewIds.primaryTab, DeviceUtils.getWideScaleFactor(getContext()));
        if (backgroundTab != null) {
            set.constrainPercentWidth(ViewIds.backgroundTab, DeviceUtils.getWideScaleFactor(getContext()));
        }
        // With animate, the change runs as a transition on the host.
        if (animate) {
            TransitionManager.beginDelayedTransition(this);
        }
        set.applyTo(this);
    }

    public void applyFullWidth(boolean animate) {
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        // A percentage of 1.0 gives each tab layout the full width of the host.
        set.constrainPercentWidth(ViewIds.primaryTab, 1.0F);
        if (backgroundTab != null) {
            set.constrainPercentWidth(ViewIds.backgroundTab, 1.0F);
        }
        if (animate) {
            TransitionManager.beginDelayedTransition(this);
        }
        set.applyTo(this);
    }

    /**
     * Passes touches to the gesture handler to switch tabs by swipe.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swipes are handled only with a tabs bar, swipe enabled and interception allowed. The
        // handler sees every event, children still receive it, and the event counts as handled if
        // either one handled it.
        if (hasTabsView() && isTabsSwipeEnabled() && allowInterceptTouch) {
            if (swipeGestureListener == null) {
                swipeGestureListener = new DashboardGestureHandler(this);
            }
            boolean processed = swipeGestureListener.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev) || processed;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    private DashboardGestureHandler swipeGestureListener;

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // The factory always gets the target state. Only start, resume, pause and stop reach the
        // lifecycle adapters, and only those whose view, info and widget still exist.
        getAdapterCreator().setLifecycleState(event.getTargetState());
        if (event == Lifecycle.Event.ON_START) {
            for (int resumeViewId : resumeWidgetIds) {
                View view = findWidgetViewById(resumeViewId);
                ViewWidgetInfo vwi = viewWidgetInfoMap.get(resumeViewId);
                if (view == null || vwi == null) {
                    continue;
                }
                Widget widget = Widget.find(widgets, vwi.widgetId);
                if (widget == null) {
                    continue;
                }
                BaseWidgetAdapter adapter = getOrCreateAdapter(view, widget);
                if (adapter instanceof WidgetLifecycle) {
                    ((WidgetLifecycle) adapter).onStart();
                }
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            for (int resumeViewId : resumeWidgetIds) {
                View view = findWidgetViewById(resumeViewId);
                ViewWidgetInfo vwi = viewWidgetInfoMap.get(resumeViewId);
                if (view == null || vwi == null) {
                    continue;
                }
                Widget widget = Widget.find(widgets, vwi.widgetId);
                if (widget == null) {
                    continue;
                }
                BaseWidgetAdapter adapter = getOrCreateAdapter(view, widget);
                if (adapter instanceof WidgetLifecycle) {
                    ((WidgetLifecycle) adapter).onResume();
                }
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            for (int resumeViewId : resumeWidgetIds) {
                View view = findWidgetViewById(resumeViewId);
                ViewWidgetInfo vwi = viewWidgetInfoMap.get(resumeViewId);
                if (view == null || vwi == null) {
                    continue;
                }
                Widget widget = Widget.find(widgets, vwi.widgetId);
                if (widget == null) {
                    continue;
                }
                BaseWidgetAdapter adapter = getOrCreateAdapter(view, widget);
                if (adapter instanceof WidgetLifecycle) {
                    ((WidgetLifecycle) adapter).onPause();
                }
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            for (int resumeViewId : resumeWidgetIds) {
                View view = findWidgetViewById(resumeViewId);
                ViewWidgetInfo vwi = viewWidgetInfoMap.get(resumeViewId);
                if (view == null || vwi == null) {
                    continue;
                }
                Widget widget = Widget.find(widgets, vwi.widgetId);
                if (widget == null) {
                    continue;
                }
                BaseWidgetAdapter adapter = getOrCreateAdapter(view, widget);
                if (adapter instanceof WidgetLifecycle) {
                    ((WidgetLifecycle) adapter).onStop();
                }
            }
        }
    }

    protected void hideKeyboard() {
        // Acts only while the input method accepts text, using the window token of the focused
        // view or of the host.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isAcceptingText()) {
            View focused = findFocus();
            if (focused == null) {
                focused = this;
            }
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Resolves the widget from the view id when the click happens, so the callback gets the
     * current list entry. Stale ids, a missing widget or a null callback are ignored.
     */
    private class WidgetClickListener implements OnClickListener {

        private final WidgetSelectionListener callback;

        WidgetClickListener(WidgetSelectionListener callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();

            ViewWidgetInfo vwi = viewWidgetInfoMap.get(viewId);
            if (vwi == null) {
                return;
            }

            Widget widget = findWidget(vwi.widgetId);
            if (widget == null || callback == null) {
                return;
            }

            callback.onWidgetSelected(widget);
        }
    }

    public float getTextSizeMax() {
        // Always 0 here.
        return 0;
    }
}
