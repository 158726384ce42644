/*
 * Lays widget views out on a grid inside two stacked DashboardTab layers: a visible primary layer
 * and a hidden background layer used to switch tabs. Each source setter (device tile, device
 * group, device page, page, tile template, group template) records sourceMode and sourceId and
 * pushes the dashboard source into the adapters. It then calls applyWidgets, which either rebinds
 * the existing views or resets everything and selects a tab. Selecting a tab fills the background
 * layer and animates it in, and swapTabs exchanges the two layer references when the animation
 * ends. widgetHolders and widgetAdapters, keyed by generated view id, map every placed view back
 * to its widget and adapter, and unbound views go to viewPool. Selected tab and scroll position
 * are saved in the AppCache per sourceId for source modes 0 to 3.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import tabs.TabSelectionAware;

import datastreams.WidgetDataStreamProvider;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ShadowStyle;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.GridMode;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.interfaces.tabs.Tab;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;

import theme.ThemeManager;

import providers.WidgetLimitProvider;
import providers.WidgetViewOverlayProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import broadcast.LocalBroadcastHelper;

import app.util2.DeviceUtils;
import cache.AppCache;

import adapters.ActionSender;
import adapters.AppCacheAware;
import adapters.LifecycleWidget;
import adapters.WidgetAdapter;
import adapters.WidgetLimitAcceptor;

import logging.AppLogger;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Defines abstract dashboard.
 */
public abstract class AbstractWidgetsDashboardLayout extends AbstractDashboardLayout {

    /**
     * The layer currently shown. swapTabs exchanges this reference with backgroundTab after every
     * tab transition, so code must read the field fresh rather than keep an old reference.
     */
    DashboardTab primaryTab;
    /**
     * Null until getAndCreateBackgroundTab first needs it. Outside a transition it stays INVISIBLE
     * and holds the content of the previously shown tab.
     */
    DashboardTab backgroundTab;
    WidgetBackgroundHelper backgroundHelper;
    /**
     * When set and enabled, a view that receives an overlay is disabled through its adapter. In
     * addWidgetView such a view also gets no click listener.
     */
    WidgetViewOverlayProvider overlayProvider;

    /**
     * Supplies per-type limits to adapters that implement WidgetLimitAcceptor. setWidgetLimit also
     * derives tabsLimit from it.
     */
    private WidgetLimitProvider widgetLimitProvider;

    private WidgetDataStreamProvider dataStreamProvider;

    /**
     * Last keyboard visibility reported by the local broadcast. onInterceptTouchEvent and
     * onTouchEvent read it, and the receiver is only registered while the view is attached.
     */
    private boolean showing = false;
    private final BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as keyboard hidden.
            showing = intent.getBooleanExtra("is_showing", false);
        }
    };

    /**
     * While null, no tab id or scroll position is read or written, and AppCacheAware adapters
     * receive null.
     */
    private AppCache appCache;

    /**
     * Click listener per widget type. addWidgetView attaches it to new views, and
     * setWidgetClickListener attaches it to views already on the primary layer.
     */
    final HashMap<WidgetType, WidgetActionListener> widgetClickListeners = new HashMap<>();
    /**
     * Keyed by the Android view id, not the widget id, and holds the widget id and type the view
     * shows. Several loops dereference the holder of every child of a tab's content without a null
     * check, so each placed view needs an entry until it is unbound.
     */
    final SparseArray<WidgetHolder> widgetHolders = new SparseArray<>();
    /**
     * Uses the same view-id keys as widgetHolders, and the two maps are added to and removed from
     * together.
     */
    final SparseArray<WidgetAdapter> widgetAdapters = new SparseArray<>();
    /**
     * Views and adapters handed back on unbind, reused per widget type by addWidgetView; refresh
     * and detach empty it.
     */
    final WidgetViewPool viewPool = new WidgetViewPool();

    /**
     * View ids whose adapter is a LifecycleWidget; onStateChanged walks this array to forward
     * start, resume, pause and stop.
     */
    private int[] lifecycleWidgetIds = new int[0];
    /**
     * Replaced by applyWidgets whenever a new source brings a different grid mode.
     */
    private GridMode gridMode = GridMode.COLUMNS_8;
    /**
     * Set by the source setters: 0 device tile, 1 device group, 2 tile template, 3 group template,
     * 4 device page, 5 page source. State code uses the tile store for 0 and 2 and the group store
     * for 1 and 3; modes 4 and 5 match neither branch, so nothing is saved or restored for them.
     */
    private int sourceMode = 0;
    /**
     * -1 means no source, and every state read or write is then skipped. Each setter compares the
     * new id with this value to decide whether the widgets must be rebuilt.
     */
    private int sourceId = -1;

    /**
     * The tab most recently requested. selectTab sets it even when a running transition makes it
     * return early, and swapTabs reports it to the listener.
     */
    private int currentTabId = 0;
    /**
     * True from the start of a transition until swapTabs, so a selectTab call in between only
     * records currentTabId.
     */
    private boolean tabAnimating = false;
    private boolean tabsSwipeEnabled = true;

    /**
     * The running transition; setTabTransition cancels the previous one before starting a new one.
     */
    private TabTransitionAnimator tabTransition;

    /**
     * View for the TABS widget. It is a sibling of the two layers rather than a cell of the grid,
     * so both layers share it.
     */
    View tabsView;
    private Tabs tabs;

    /**
     * Grows the top padding of both layers when the tabs view is taller than the top padding the
     * primary content already has, so the first grid row is not hidden under the tabs.
     */
    private final View.OnLayoutChangeListener tabsLayoutChangeListener = new View.OnLayoutChangeListener() {
        // An 8 dp gap computed once, and only after the content already has a nonzero top padding.
        private int extraTop = 0;

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int height = bottom - top;
            // For example, with tabs 120 px tall, content top padding 100 and extraTop 24, the
            // extra padding becomes 24 + 120 - 100 = 44. A tabs view that is not taller leaves the
            // padding as it is, so this listener never shrinks it.
            int wrapContentTabsHeight = primaryTab.content.getPaddingTop();
            // case when tabs height got bigger
            if (height > wrapContentTabsHeight) {
                if (wrapContentTabsHeight > 0 && extraTop == 0) {
                    extraTop = DeviceUtils.dpToPx(8.0F, v.getContext());
                }
                int extraPaddingTop = extraTop + height - wrapContentTabsHeight;
                // changing padding of the primary tab
                primaryTab.setExtraPaddingTop(extraPaddingTop);
                if (backgroundTab != null) {
                    backgroundTab.setExtraPaddingTop(extraPaddingTop);
                }
            }
        }
    };

    /**
     * Set to onValueChanged in initView, given to each layer when it is created, and cleared on
     * detach.
     */
    private DashboardTab.ValueChangeListener valueChangeListener;
    private DashboardListener dashboardListener;
    private ArrayList<Widget> widgets;

    /**
     * Taken from the theme's tabs shadow style in applyTheme. It sets the tabs view elevation and
     * the top offset of its outline.
     */
    private int shadowElevation = 0;

    /**
     * -1 means unlimited; otherwise applyWidgets resets the tabs to the first tab when the saved
     * selection index is above this value.
     */
    private int tabsLimit = -1;

    /**
     * Given to every TabSelectionAware adapter so a tab chosen inside a widget ends in
     * setTabIfChanged.
     */
    private final TabSelectionListener tabSelectionListener;

    /**
     * Creates only the tab selection listener; no styled attributes are read.
     */
    public AbstractWidgetsDashboardLayout(Context context) {
        super(context);
        tabSelectionListener = createTabSelectionListener();
    }

    /**
     * Reads the defer-load attribute, which defaults to true; only an explicit false makes the
     * adapter creator preload right away.
     */
    public AbstractWidgetsDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.widgets = new ArrayList<>();
        tabSelectionListener = createTabSelectionListener();

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, DashboardStyles.widgetsDashboardAttrs, 0, 0);
        boolean deferContextLoad;
        try {
            deferContextLoad = typedArray.getBoolean(DashboardStyles.widgetsDashboardDeferLoad, true);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading it throws.
            typedArray.recycle();
        }

        if (!deferContextLoad) {
            getAdapterCreator().preload();
        }
    }

    @Override
    public boolean hasContent() {
        // Reflects the list stored by the last applyWidgets, minus any widgets placeWidget dropped
        // as out of bounds.
        return !widgets.isEmpty();
    }

    @Override
    public void refresh() {
        // Only empties the pool; views already bound to the layers stay in place.
        viewPool.clear();
    }

    /**
     * Release all held widgets at once.
     */
    private void releaseAllWidgets() {
        // Releases every bound adapter, then the creator. The map entries remain, and
        // setDeviceGroup removes them through the applyWidgets call that follows.
        for (int i = widgetAdapters.size() - 1; i >= 0; i--) {
            WidgetAdapter adapter = widgetAdapters.valueAt(i);
            adapter.release();
        }
        getAdapterCreator().release();
    }

    /**
     * Takes each child view of a grid back off the dashboard: listeners are cleared, the adapter
     * unbinds, the view and adapter go to the pool, and both map entries are dropped. When the
     * widget has already left the list, the holder's stored type and the adapter mapped to the
     * view stand in for it.
     */
    private void unbindWidgets(WidgetContentListener widgetContentListener) {
        int count = widgetContentListener.getChildCount();
        for (int i = 0; i < count; i++) {
            View widgetView = widgetContentListener.getChildAt(i);
            int id = widgetView.getId();

            // Every child must have a holder here; a view added without one would make the next
            // line throw.
            WidgetHolder holder = widgetHolders.get(id);
            Widget widget = findWidget(holder.widgetId);
            WidgetType type = widget == null ? holder.widgetType : widget.getType();
            WidgetAdapter adapter = (widget == null) ? getAdapterForView(widgetView) : getAdapterFor(widgetView, widget);

            // Sender, click, tab and cache references are cleared before unbinding, so a pooled
            // view keeps nothing tied to this dashboard.
            adapter.setActionSender(widgetView, null);
            if (widget != null) {
                adapter.setOnWidgetClickListener(widgetView, widget, null);
            }
            if (adapter instanceof TabSelectionAware) {
                ((TabSelectionAware) adapter).setTabSelectionListener(null);
            }
            if (adapter instanceof AppCacheAware) {
                ((AppCacheAware) adapter).setAppCache(null);
            }
            adapter.unbind(widgetView);
            widgetView.setOnClickListener(null);

            viewPool.recycle(type, widgetView, adapter);

            widgetAdapters.remove(id);
            widgetHolders.remove(id);
            // Only LifecycleWidget adapters were entered into lifecycleWidgetIds when the view was
            // added, so only they change it here.
            if (adapter instanceof LifecycleWidget) {
                lifecycleWidgetIds = ArrayUtils.E(lifecycleWidgetIds, id);
            }

            onWidgetViewRemoved(widgetView);
        }

        // Views are removed in one call after the loop so the child indices used above stay valid
        // while iterating.
        widgetContentListener.removeAllViews();
    }

    /**
     * Unbinds widgets and removes all the ids which are associated with them in widgetHolders.
     */
    private void resetWidgets() {
        // Unbinds both layers and the tabs view, then clears both maps and the lifecycle ids
        // completely, so no entry survives a rebuild even for a view that was in neither layer.
        unbindWidgets(primaryTab.content);
        if (backgroundTab != null) {
            unbindWidgets(backgroundTab.content);
        }
        if (hasTabsView()) {
            removeTabsView();
        }

        widgetHolders.clear();
        widgetAdapters.clear();
        lifecycleWidgetIds = new int[0];
    }

    private void unbindGrid(WidgetContentListener widgetContentListener) {
        unbindWidgets(widgetContentListener);
        if (hasTabsView()) {
            removeTabsView();
        }
    }

    /**
     * Draws ids from View.generateViewId and retries recursively while the id already has a
     * holder, so a new view never overwrites the mapping of a live one.
     */
    private int generateUniqueViewId() {
        int id = View.generateViewId();
        if (widgetHolders.get(id) != null) {
            id = generateUniqueViewId();
        }

        return id;
    }

    /**
     * The value is looked up as a view id: onStateChanged passes entries of lifecycleWidgetIds,
     * which are generated view ids. The primary layer is searched first, then the background
     * layer.
     */
    private View findWidgetView(int widgetId) {
        View view = primaryTab.content.findViewById(widgetId);
        if (view == null && backgroundTab != null) {
            view = backgroundTab.content.findViewById(widgetId);
        }

        return view;
    }

    /**
     * @param tabSelectionInd Id of the tab which was selected by the end-user or the app.
     */
    private void setTabIfChanged(int tabSelectionInd) {
        // Compares with the tab the primary layer shows, so choosing the tab already on screen
        // does nothing. Any other choice starts an animated switch without redrawing the tabs
        // view, since the tabs view itself reported the change.
        int mainTabSelectionId = primaryTab.tabId;

        if (mainTabSelectionId != tabSelectionInd) {
            selectTab(tabSelectionInd, false);
        }
    }

    /**
     * Stores the value a layer reports under the current source. Nothing is stored without a
     * cache, without a source, or for a negative id, and modes 4 and 5 fall through both branches.
     */
    private void onValueChanged(int widgetId, int ts) {
        if (appCache == null || sourceId == -1 || widgetId < 0) {
            return;
        }

        if (sourceMode == 0 || sourceMode == 2) {
            appCache.getDashboardStates().setTileScrollY(sourceId, widgetId, ts);
        } else if (sourceMode == 1 || sourceMode == 3) {
            appCache.getDashboardStates().setGroupScrollY(sourceId, widgetId, ts);
        }
    }

    /**
     * Creates the background layer lazily and copies the scroll bar setting, extra paddings and
     * tabs height from the primary layer, so both layers lay out the same way during a transition.
     */
    @NonNull
    private DashboardTab getAndCreateBackgroundTab() {
        if (backgroundTab != null) {
            return backgroundTab;
        }

        backgroundTab = createTabLayout(getContext(), gridMode);
        backgroundTab.setId(Ids.backgroundTab);
        backgroundTab.setValueChangeListener(valueChangeListener);
        backgroundTab.setVisibility(INVISIBLE);
        backgroundTab.scrollView.setVerticalScrollBarEnabled(primaryTab.content.isVerticalScrollBarEnabled());
        backgroundTab.setExtraPaddingTop(primaryTab.content.getExtraPaddingTop());
        backgroundTab.setExtraPaddingBottom(primaryTab.content.getExtraPaddingBottom());
        Widget tabs = getTabs();
        if (tabs != null) {
            backgroundTab.setTabsHeight(tabs.getSize().getHeight());
        }

        // Inserts right after the primary layer in child order, which keeps a tabs view added
        // later above both layers; index 0 is used if the primary layer is not found.
        int indexToInsert = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == primaryTab) {
                indexToInsert = i + 1;
                break;
            }
        }
        addView(backgroundTab, indexToInsert, createTabLayoutParams());
        return backgroundTab;
    }

    private void setDashboardSource(int dashboardId, DashBoardType dashBoardType, int templateId) {
        // Used by sources without a page type; the data stream owner is -1 for them.
        setDashboardSourceWithType(dashboardId, dashBoardType, templateId, null, -1);
    }

    private void setDashboardSourceWithType(int dashboardId,
                                            DashBoardType dashBoardType,
                                            int templateId,
                                            PageType pageType,
                                            int dataStreamOwnerIdId) {
        // Updates every bound adapter, and the creator keeps the same values for adapters it
        // creates later.
        for (int i = widgetAdapters.size() - 1; i >= 0; i--) {
            WidgetAdapter adapter = widgetAdapters.valueAt(i);
            adapter.setDashboardId(dashboardId);
            adapter.setTemplateId(templateId);
            adapter.setDashboardType(dashBoardType);
            adapter.setPageType(pageType);
            adapter.setDataStreamOwnerId(dataStreamOwnerIdId);
        }

        getAdapterCreator().setDashboardSource(dashboardId, templateId, dashBoardType, pageType, dataStreamOwnerIdId);
    }

    /**
     * Decides between rebinding the current views and a full reset. A reset happens when the
     * caller reports a new source, when the list is null, when the sizes differ, when any current
     * widget is missing by id or differs in type, width or height, or when a tabs widget's tab ids
     * differ in count or order. For example, the same five widgets with one resized from 2x2 to
     * 2x4 trigger a reset, while a change of value only leads to a rebind.
     */
    private void applyWidgets(WidgetList widgets, GridMode newGridMode, boolean tabWidgetsChanged) {
        boolean reCreate = tabWidgetsChanged;
        if (reCreate || widgets == null) {
            reCreate = true;
            resetWidgets();
        } else {
            if (this.widgets.size() == widgets.size()) {
                for (Widget currentWidget : this.widgets) {
                    // Looked up by the current widget's id; only type, width and height are
                    // compared, not x or y.
                    Widget widget = widgets.get(currentWidget.getId());
                    if (widget == null
                            || widget.getType() != currentWidget.getType()
                            || widget.getWidth() != currentWidget.getWidth()
                            || widget.getHeight() != currentWidget.getHeight()) {
                        reCreate = true;
                        break;
                    } else if (currentWidget instanceof Tabs) {
                        Tabs newTabs = (Tabs) widget;
                        Tabs currentTabs = (Tabs) currentWidget;
                        if (newTabs.getTabs() == null || currentTabs.getTabs() == null || newTabs.getTabs().length != currentTabs.getTabs().length) {
                            reCreate = true;
                            break;
                        }

                        int tabIndex = 0;
                        for (Tab tab : newTabs.getTabs()) {
                            if (tab.getId() != currentTabs.getTabs()[tabIndex].getId()) {
                                reCreate = true;
                                // This break only leaves the tab loop. The outer loop keeps
                                // checking, but reCreate stays true.
                                break;
                            }
                            tabIndex++;
                        }
                    }
                }
            } else {
                reCreate = true;
            }

            if (reCreate) {
                resetWidgets();
            }
        }

        // From here on, lookups by id use these copies, not the caller's objects.
        this.widgets.clear();
        if (widgets != null) {
            widgets.cloneToList(this.widgets);
        }

        // Grid mode is pushed to the layers only when it actually changes.
        if (gridMode != newGridMode) {
            gridMode = newGridMode;
            setGridModeOnTabs(gridMode);
        }

        onWidgetsLoaded(this.widgets);

        int selectTabIndex = 0;

        if (reCreate) {
            // A reset starts with the primary layer on tab 0, and setTabSelectionIndex below then
            // sets the real tab.
            primaryTab.tabId = 0;
            tabs = (Tabs) Widget.findFirst(this.widgets, WidgetType.TABS);
            if (tabs != null) {
                // For example, with tabsLimit 2 and a saved selection index of 4, the first tab
                // becomes the selection.
                if (tabsLimit != -1 && tabs.getSelectionIndex() > tabsLimit) {
                    // if tabs are limited and selected tab is beyond limit
                    selectTabIndex = tabs.getAndSetFirstAsSelected();
                } else {
                    selectTabIndex = tabs.getSelection();
                }
                // Setting -1 makes the next selectTab rebuild the background layer instead of
                // rebinding content left over from the old source.
                getAndCreateBackgroundTab().tabId = -1;
                primaryTab.setTabsHeight(tabs.getSize().getHeight());
                if (backgroundTab != null) {
                    backgroundTab.setTabsHeight(tabs.getSize().getHeight());
                }
            } else {
                // Without tabs, the tab-related padding and height on both layers drop to zero.
                primaryTab.setExtraPaddingTop(0);
                primaryTab.setTabsHeight(0);
                if (backgroundTab != null) {
                    backgroundTab.tabId = -1;
                    backgroundTab.setExtraPaddingTop(0);
                    backgroundTab.setTabsHeight(0);
                }
            }
            // Passes whether a layout pass is running, so the content neither requests a layout
            // nor notifies the listener from inside one.
            setTabSelectionIndex(selectTabIndex, isInLayout());
        } else {
            // On the reuse path the primary layer keeps its views: showTab rebinds them to the new
            // widget copies and places the current tab's widgets that have no view yet.
            showTab(primaryTab, currentTabId);
        }
    }

    protected DashboardTab createTabLayout(Context context, GridMode gridMode) {
        return new DashboardTab(context, gridMode);
    }

    protected ConstraintLayout.LayoutParams createTabLayoutParams() {
        // A zero size with all four edges tied to the parent lets the constraints size the layer.
        // applyFullWidth and applyWidthWithMargin later change its percent width by view id.
        ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(0, 0);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.matchConstraintPercentWidth = 100f;
        return params;
    }

    TabSelectionListener createTabSelectionListener() {
        // Routes widget tab selections to setTabIfChanged.
        return this::setTabIfChanged;
    }

    protected ConstraintLayout.LayoutParams createTabsLayoutParams() {
        // Tabs span the full width at the top and wrap their height; the measured height is what
        // tabsLayoutChangeListener turns into padding.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }

    /**
     * Gets an adapter from a pool or creates one.
     *
     * @param widgetType type of a {@link Widget}
     * @return a {@link WidgetAdapter} that can handle a widget.
     */
    WidgetAdapter getOrCreateAdapter(WidgetType widgetType) {
        // A pooled adapter is tried first, then the creator. Either way the current grid mode,
        // play mode, cache and type limit are applied, because a pooled adapter still carries
        // settings from its earlier use.
        WidgetAdapter adapter = viewPool.getAdapter(widgetType);
        if (adapter == null) {
            adapter = getAdapterCreator().createAdapter(getContext(), widgetType);
        }
        adapter.setGridMode(gridMode);
        adapter.setPlayMode(isPlayMode());
        if (adapter instanceof AppCacheAware) {
            ((AppCacheAware) adapter).setAppCache(appCache);
        }

        if (widgetLimitProvider != null && adapter instanceof WidgetLimitAcceptor) {
            ((WidgetLimitAcceptor) adapter).setLimit(widgetLimitProvider.getLimit(widgetType));
        }

        return adapter;
    }

    /**
     * Adds a new view to the dashboard at given position.
     *
     * @param widgetContentListener a {@link WidgetContentListener} in which widgets should be added.
     * @param widget                a {@link Widget} that should be created.
     * @param position              widget position.
     * @return newly created {@link View}.
     */
    protected View addWidgetView(WidgetContentListener widgetContentListener, Widget widget, int position) {
        // The position is a row-major cell index. With 8 columns, position 19 gives row 2 and
        // column 3, and the widget's width and height become the column and row spans.
        int width = widget.getWidth();
        int height = widget.getHeight();
        int gridCount = gridMode.columns;
        int row = position / gridCount;
        int col = position % gridCount;

        WidgetType widgetType = widget.getType();
        WidgetAdapter adapter = getOrCreateAdapter(widgetType);
        // The pooled view may be null; obtainView takes it as a candidate for reuse and returns
        // the view to use.
        View view = viewPool.getView(widgetType);
        view = adapter.obtainView(getContext(), widget, view);

        boolean hasOverlay = false;
        if (overlayProvider != null && overlayProvider.isEnabled()) {
            hasOverlay = overlayProvider.applyOverlay(view, widget);
            // An overlaid view is disabled, and the click listener is not attached to it below.
            if (hasOverlay) {
                adapter.setViewEnabled(view, false);
            }
        }

        backgroundHelper.applyBackground(view);

        adapter.setActionSender(view, getActionSenderProxy());
        if (adapter instanceof TabSelectionAware) {
            ((TabSelectionAware) adapter).setTabSelectionListener(tabSelectionListener);
        }

        // A fresh id replaces any id a pooled view still carries, and both maps are keyed by it.
        int id = generateUniqueViewId();
        view.setId(id);
        widgetHolders.put(id, new WidgetHolder(widget));
        widgetAdapters.put(id, adapter);
        // Only LifecycleWidget adapters take part in lifecycleWidgetIds, which onStateChanged
        // walks.
        if (adapter instanceof LifecycleWidget && !ArrayUtils.k(lifecycleWidgetIds, id)) {
            lifecycleWidgetIds = ArrayUtils.b(lifecycleWidgetIds, id);
        }

        // A type that is mapped to null gets no listener.
        if (widgetClickListeners.containsKey(widgetType) && !hasOverlay) {
            WidgetActionListener widgetListener = widgetClickListeners.get(widgetType);
            if (widgetListener != null) {
                adapter.setOnWidgetClickListener(view, widget, new WidgetViewClickListener(widgetListener));
            }
        }
        backgroundHelper.applyBackground(view);

        // The cast requires the content to produce CellLayoutParams from
        // generateDefaultLayoutParams.
        WidgetContentListener.CellLayoutParams layoutParams = (WidgetContentListener.CellLayoutParams) widgetContentListener.generateDefaultLayoutParams();
        layoutParams.setRow(row);
        layoutParams.setRowSpan(height);
        layoutParams.setColumn(col);
        layoutParams.setColumnSpan(width);
        widgetContentListener.addView(view, layoutParams);

        return view;
    }

    /**
     * This method according to provided tabId and widget of the list
     * should calculate exact amount of rows that should be visible.
     *
     * @param tabId tab id
     * @return calculated visible rows
     */
    int calculateVisibleRows(int tabId) {
        // Starts from the rows the primary content already shows, which makes that a floor even
        // when computing for the background layer. It extends to the lowest bottom edge of any
        // widget on this tab or on all tabs (-1) and caps the result at gridMode.getSize(). For
        // example, 6 visible rows and a widget with y 5 and height 3 give 8 rows.
        List<Widget> widgets = getWidgets();
        int visibleRows = primaryTab.content.getVisibleRows();
        for (Widget widget : widgets) {
            if (widget.getTabId() != tabId && widget.getTabId() != -1) {
                continue;
            }
            visibleRows = Math.max(widget.getY() + widget.getHeight(), visibleRows);
        }

        // we allow only visibleRows that match max number of rows of the grid.
        return Math.min(visibleRows, gridMode.getSize());
    }

    public WidgetAdapter getAdapterForView(View view) {
        int id = view.getId();
        // Returns null for a view that has no adapter mapped.
        return widgetAdapters.get(id);
    }

    /**
     * @param view   a widget view
     * @param widget a widget
     * @return a adapter bound to a view. Or creates a new one (to migrate from old implementation).
     */
    @NonNull
    public WidgetAdapter getAdapterFor(@NonNull View view, @NonNull Widget widget) {
        // If the view has no mapped adapter, one is obtained and bound to the view. It is not put
        // into widgetAdapters, so only this call returns it.
        int id = view.getId();
        WidgetAdapter widgetAdapter = widgetAdapters.get(id);
        if (widgetAdapter == null) {
            widgetAdapter = getOrCreateAdapter(widget.getType());
            widgetAdapter.obtainView(getContext(), widget, view);
            if (widgetAdapter instanceof LifecycleWidget && !ArrayUtils.k(lifecycleWidgetIds, id)) {
                lifecycleWidgetIds = ArrayUtils.b(lifecycleWidgetIds, id);
            }
        }
        return widgetAdapter;
    }

    /**
     * Finds the widgetView with given widgetId in a tab.
     *
     * @param tab      Tab to search in
     * @param widgetId Widget id
     * @return The widget view.
     */
    @Nullable
    View findWidgetViewInTab(DashboardTab tab, int widgetId) {
        // Matches by the widget id in each child's holder, so each child must have one; returns
        // null when no child shows the widget.
        ViewGroup widgetContentListener = tab.content;
        for (int i = 0, count = widgetContentListener.getChildCount(); i < count; i++) {
            View widgetView = widgetContentListener.getChildAt(i);
            int id = widgetView.getId();
            WidgetHolder widgetHolder = widgetHolders.get(id);
            if (widgetId == widgetHolder.widgetId) {
                return widgetView;
            }
        }

        return null;
    }

    /**
     * @return Widget by widget id and null if not found.
     */
    public Widget findWidget(int widgetId) {
        return Widget.find(widgets, widgetId);
    }

    public Widget findFirstWidget(WidgetType type) {
        return Widget.findFirst(widgets, type);
    }

    protected void hideKeyboard() {
        // Only acts while the input method accepts text; otherwise nothing is hidden.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        if (imm != null && imm.isAcceptingText()) {
            View view = findFocus();
            //If no view currently has focus, use the window token of this layout
            if (view == null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Hook called after the widget list is replaced and before a tab is selected; empty here.
     */
    void onWidgetsLoaded(ArrayList<Widget> widgets) {

    }

    /**
     * Creates the tabs view with the fixed id Ids.tabs and maps it like a grid widget, so
     * getAdapterFor and removeTabsView find its adapter. Its outline starts shadowElevation pixels
     * below the top of the view, and it is inserted after the background layer if there is one,
     * otherwise after the primary layer.
     */
    void addTabsView(Tabs tabs) {
        Context context = getContext();
        this.tabs = tabs;

        WidgetAdapter adapter = getOrCreateAdapter(tabs.getType());
        // Uses createView, so the tabs view is not taken from the pool.
        View view = adapter.createView(context, tabs);

        adapter.setActionSender(view, getActionSenderProxy());

        int id = Ids.tabs;
        view.setId(id);
        widgetHolders.put(id, new WidgetHolder(tabs));
        widgetAdapters.put(id, adapter);
        if (adapter instanceof TabSelectionAware) {
            ((TabSelectionAware) adapter).setTabSelectionListener(tabSelectionListener);
        }

        tabsView = view;
        tabsView.setElevation(shadowElevation);
        tabsView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(view.getLeft(), shadowElevation, view.getRight(), view.getHeight());
            }
        });
        tabsView.bringToFront();
        tabsView.addOnLayoutChangeListener(tabsLayoutChangeListener);

        // With children [primary, background], the index becomes 2; with only the primary layer at
        // 0, it becomes 1.
        int indexToInsert = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView == primaryTab) {
                indexToInsert = i + 1;
            } else if (childView == backgroundTab) {
                indexToInsert = i + 1;
                break;
            }
        }
        addView(tabsView, indexToInsert, createTabsLayoutParams());
    }

    boolean hasTabsView() {
        return tabsView != null;
    }

    protected boolean isTabsSwipeEnabled() {
        return tabsSwipeEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        ShadowStyle shadowStyle = theme.getShadowStyle(theme.widget.tabs.shadow);
        // A theme without that shadow style gives zero elevation.
        this.shadowElevation = shadowStyle == null ? 0 : shadowStyle.getElevation(getContext());

        applyThemeToTab(primaryTab, theme);
        if (backgroundTab != null) {
            applyThemeToTab(backgroundTab, theme);
        }

        Tabs tabsWidget = getTabs();
        if (tabsView != null && tabsWidget != null) {
            WidgetAdapter adapter = getAdapterFor(tabsView, tabsWidget);
            adapter.applyTheme(getContext(), tabsView, tabsWidget);
            ViewCompat.B0(tabsView, shadowElevation);
        }

        invalidate();
    }

    /**
     * Rethemes each child whose widget is still in the list, skipping the rest, then themes the
     * content grid itself.
     */
    void applyThemeToTab(DashboardTab tab, AppTheme theme) {
        Context context = getContext();
        WidgetContentListener widgetContentListener = tab.content;
        for (int i = 0; i < widgetContentListener.getChildCount(); i++) {
            View widgetView = widgetContentListener.getChildAt(i);
            int id = widgetView.getId();
            WidgetHolder holder = widgetHolders.get(id);
            Widget widget = findWidget(holder.widgetId);
            if (widget != null) {
                WidgetAdapter adapter = getAdapterFor(widgetView, widget);
                adapter.applyTheme(context, widgetView, widget);
            }
        }

        widgetContentListener.applyTheme(theme);
    }

    void setGridModeOnTabs(GridMode gridMode) {
        primaryTab.setGridMode(gridMode);
        if (backgroundTab != null) {
            backgroundTab.setGridMode(gridMode);
        }
    }

    /**
     * Selects the next or the previous tab, wrapping around at the ends.
     */
    void selectAdjacentTab(boolean next) {
        // Cycles tabs with wrap-around and switches without animation delay for the tabs view. In
        // compatibility mode ids are positions: with 4 tabs, next from 3 gives 0 and previous from
        // 0 gives 3. Otherwise the current id is searched; with ids [10, 20, 30], next from 30
        // gives 10 and previous from 10 gives 30. An id that is not found leaves the index at the
        // array length, so next gives the first tab and previous gives the last.
        Tabs tabsWidget = getTabs();
        if (tabsWidget == null) {
            return;
        }
        Tab[] tabItems = tabsWidget.getTabs();
        int tabId = getTabId();
        int newTabId = 0;
        if (tabsWidget.isCompatibilityMode()) {
            // tab ids are positions of the tabs here
            if (next) {
                if (tabId != tabItems.length - 1) {
                    newTabId = tabId + 1;
                }
            } else {
                newTabId = tabId == 0 ? tabItems.length - 1 : tabId - 1;
            }
        } else {
            int index = 0;
            for (int i = 0; i < tabItems.length && tabItems[i].getId() != tabId; i++) {
                index++;
            }
            if (next) {
                newTabId = index < tabItems.length - 1 ? tabItems[index + 1].getId() : tabItems[0].getId();
            } else {
                newTabId = index > 0 ? tabItems[index - 1].getId() : tabItems[tabItems.length - 1].getId();
            }
        }
        selectTab(newTabId, true);
    }

    /**
     * Records the request, then returns while a transition runs. Otherwise it saves the tab id for
     * modes 0 to 3 and marks the selection in the tabs widget. It prepares the background layer,
     * restores its saved scroll and animates it in, and swapTabs makes it the primary layer when
     * the animation ends.
     */
    void selectTab(int tabId, boolean immediate) {
        currentTabId = tabId;
        if (tabAnimating) {
            return;
        }

        if (appCache != null && sourceId != -1) {
            if (sourceMode == 0 || sourceMode == 2) {
                appCache.getDashboardStates().setTileTabId(sourceId, tabId);
            } else if (sourceMode == 1 || sourceMode == 3) {
                appCache.getDashboardStates().setGroupTabId(sourceId, tabId);
            }
        }

        Tabs tabsWidget = getTabs();
        if (tabsWidget != null) {
            tabsWidget.setSelection(tabId);
            // The tabs view is redrawn only for immediate requests, such as selectAdjacentTab; a
            // switch reported by the tabs view itself skips this.
            if (tabsView != null && immediate) {
                getAdapterFor(tabsView, tabsWidget).updateView(tabsView, tabsWidget);
            }
        }

        // creating background tab if we were not changing tabs before
        getAndCreateBackgroundTab();

        // A layer showing another tab is rebuilt, and clearFocus drops focus from any view in the
        // layer being left.
        if (backgroundTab.tabId != tabId) {
            showTabContent(backgroundTab, tabId, false);
            backgroundTab.content.requestLayout();
            backgroundTab.content.invalidate();
            clearFocus();
        } else {
            // A layer already on this tab keeps its views and rebinds only the widgets that belong
            // to the tab.
            if (tabsWidget != null) {
                refreshTabWidgetOrPlace(backgroundTab, tabsWidget.getId());
            }
            for (Widget widget : widgets) {
                if (widget.getTabId() == tabId) {
                    View widgetView = findWidgetViewInTab(backgroundTab, widget.getId());
                    if (widgetView != null) {
                        WidgetAdapter adapter = getAdapterFor(widgetView, widget);
                        adapter.updateView(widgetView, widget);
                    }
                }
            }
        }

        if (appCache != null && sourceId != -1) {
            int scrollY = 0;
            if (sourceMode == 0 || sourceMode == 2) {
                scrollY = appCache.getDashboardStates().getTileScrollY(sourceId, tabId);
            } else if (sourceMode == 1 || sourceMode == 3) {
                scrollY = appCache.getDashboardStates().getGroupScrollY(sourceId, tabId);
            }
            // A saved value of 0 leaves the scroll position as the layer has it.
            if (scrollY != 0) {
                backgroundTab.scrollView.setScrollY(scrollY);
            }
        }

        if (tabsView != null) {
            // Keeps the tabs view drawn above both layers.
            tabsView.bringToFront();
        }

        // Set before the transition starts and cleared in swapTabs.
        tabAnimating = true;
        TabTransitionAnimator transition = TabAnimations.createTransition(this, primaryTab, backgroundTab, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled transition still swaps the layers and clears tabAnimating; otherwise
                // every later selectTab would return early.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                swapTabs();
            }
        });
        setTabTransition(transition);
    }

    /**
     * The earlier transition is cancelled before the new one starts, so two transitions never run
     * together.
     */
    void setTabTransition(TabTransitionAnimator tabTransition) {
        if (this.tabTransition != null) {
            this.tabTransition.cancel();
        }
        this.tabTransition = tabTransition;
        this.tabTransition.start();
    }

    /**
     * The creator receives the target state of every event. Only start, resume, pause and stop
     * reach the widgets, and ids whose view, holder or widget is gone are skipped.
     */
    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        getAdapterCreator().onLifecycleStateChanged(event.getTargetState());
        if (event != Lifecycle.Event.ON_START
                && event != Lifecycle.Event.ON_RESUME
                && event != Lifecycle.Event.ON_PAUSE
                && event != Lifecycle.Event.ON_STOP) {
            return;
        }

        // passing the lifecycle event to the widgets which follow it
        for (int id : lifecycleWidgetIds) {
            View widgetView = findWidgetView(id);
            WidgetHolder holder = widgetHolders.get(id);
            if (widgetView == null || holder == null) {
                continue;
            }
            Widget widget = Widget.find(widgets, holder.widgetId);
            if (widget == null) {
                continue;
            }
            WidgetAdapter adapter = getAdapterFor(widgetView, widget);
            if (adapter instanceof LifecycleWidget) {
                LifecycleWidget lifecycleWidget = (LifecycleWidget) adapter;
                if (event == Lifecycle.Event.ON_START) {
                    lifecycleWidget.onStart();
                } else if (event == Lifecycle.Event.ON_RESUME) {
                    lifecycleWidget.onResume();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    lifecycleWidget.onPause();
                } else {
                    lifecycleWidget.onStop();
                }
            }
        }
    }

    @Override
    protected void onMultiWindowChanged(boolean inMultiWindow) {

    }

    /**
     * Builds the primary layer, which exists from here on, and shares one data stream provider
     * with the adapter creator. Clipping is off so children may draw beyond their bounds, and
     * fitsSystemWindows lets onApplyWindowInsets receive the insets.
     */
    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);

        setWidgetBackgroundOn(isWidgetBackgroundOn());
        widgets = new ArrayList<>();
        backgroundHelper = new WidgetBackgroundHelper();

        gridMode = GridMode.COLUMNS_8;
        setPadding(0, 0, 0, 0);

        getAdapterCreator().setDataStreamProvider(dataStreamProvider = new WidgetDataStreamProvider());

        setClipChildren(false);
        setClipToPadding(false);
        setFitsSystemWindows(true);

        valueChangeListener = this::onValueChanged;

        primaryTab = createTabLayout(context, gridMode);
        primaryTab.setId(Ids.primaryTab);
        primaryTab.setValueChangeListener(valueChangeListener);
        addView(primaryTab, createTabLayoutParams());
    }

    /**
     * Rebinds the tab's widgets that already have views and places those that do not. Only widgets
     * whose tab id equals tabId are handled, not those with -1.
     */
    void showTab(DashboardTab tab, int tabId) {
        tab.tabId = tabId;
        setTabRows(tab, calculateVisibleRows(tabId), true);
        for (Widget widget : widgets) {
            if (widget.getTabId() == tabId) {
                int id = widget.getId();
                View widgetView = findWidgetViewInTab(tab, id);
                if (widgetView == null) {
                    placeWidget(tab, widget);
                    continue;
                }
                bindWidgetView(widgetView, widget);
            }
        }
    }

    /**
     * Sets the widget on the dashboard.
     * Do not copies the value of the widget and do not resubscribes to a value.
     *
     * @param widget widget
     */
    public void refreshWithoutValue(Widget widget) {
        // Copies configuration but not the value. Ids not on the dashboard are ignored, and a type
        // mismatch is logged and ignored.
        AppLogger.getInstance().getLogger("Dashboard").debug("refreshWithoutValue - {}", widget);
        Widget existingWidget = Widget.find(widgets, widget.getId());

        if (existingWidget != null) {
            if (existingWidget.getType() != widget.getType()) {
                AppLogger.getInstance().getLogger("Dashboard").debug("refreshWithoutValue - wrong type - {}", existingWidget);
                return;
            }
            // Copying without value.
            existingWidget.fullCopy(widget);
            refreshWidgetById(widget.getId());
        }
    }

    /**
     * Unbinds the tabs view the same way unbindWidgets handles grid views, then zeroes the tabs
     * padding on both layers. removeViewInLayout removes it without requesting a new layout.
     */
    void removeTabsView() {
        if (tabsView != null) {
            // Needs getTabs() still set here, since tabs is cleared only at the end of this
            // method.
            WidgetAdapter adapter = getAdapterFor(tabsView, getTabs());
            adapter.setActionSender(tabsView, null);
            if (adapter instanceof TabSelectionAware) {
                ((TabSelectionAware) adapter).setTabSelectionListener(null);
            }
            adapter.unbind(tabsView);
            tabsView.setOnClickListener(null);
            tabsView.setOnTouchListener(null);
            tabsView.removeOnLayoutChangeListener(tabsLayoutChangeListener);

            removeViewInLayout(tabsView);
            viewPool.recycle(WidgetType.TABS, tabsView, adapter);

            int id = tabsView.getId();
            widgetAdapters.remove(id);
            widgetHolders.remove(id);
            onWidgetViewRemoved(tabsView);
            tabsView = null;

            primaryTab.setTabsHeight(0);
            primaryTab.setExtraPaddingTop(0);
            if (backgroundTab != null) {
                backgroundTab.setExtraPaddingTop(0);
                backgroundTab.setTabsHeight(0);
            }
            tabs = null;
        }
    }

    /**
     * Mode 1. A group whose template is missing clears the data streams, drops the source,
     * releases all adapters and rebuilds with a null list, leaving an empty dashboard. The data
     * streams are passed with 1 here and with 0 by the tile and page setters.
     */
    public void setDeviceGroup(WelteRa welteRa, Group group, @Nullable WidgetDataStream[] dataStreams) {
        sourceMode = 1;
        GroupTemplate groupTemplate = welteRa.getGroupTemplateById(group.getTemplateId());
        if (groupTemplate == null) {
            dataStreamProvider.clear();
            sourceId = -1;
            releaseAllWidgets();
            applyWidgets(null, gridMode, true);
            return;
        }

        if (dataStreams == null) {
            dataStreamProvider.clear();
        } else {
            dataStreamProvider.setDataStreams(dataStreams, 1);
        }

        // Must be computed before sourceId is overwritten; a new group id forces a full rebuild.
        boolean tabWidgetsChanged = (group.getId() != sourceId);
        sourceId = group.getId();
        setDashboardSource(sourceId, DashBoardType.GROUP, groupTemplate.getId());
        applyWidgets(groupTemplate.getWidgets(), GridMode.get(groupTemplate), tabWidgetsChanged);
    }

    public void setDevicePage(WelteRa welteRa,
                              int actualDeviceId,
                              PageType pageType,
                              int dataStreamOwnerId,
                              @Nullable WidgetList widgets,
                              @Nullable WidgetDataStream[] dataStreams) {
        // Mode 4. A missing tile or template gives template id -1 and a 24-column grid.
        sourceMode = 4;
        Tile tile = welteRa.getTileByDeviceId(actualDeviceId);
        TileTemplate tileTemplate = welteRa.getTemplateById(tile == null ? -1 : tile.getTemplateId());

        if (dataStreams == null) {
            dataStreamProvider.clear();
        } else {
            dataStreamProvider.setDataStreams(dataStreams, 0);
        }

        boolean tabWidgetsChanged = (actualDeviceId != sourceId);
        sourceId = actualDeviceId;
        setDashboardSourceWithType(sourceId, DashBoardType.PAGE, tileTemplate == null ? -1 : tileTemplate.getId(), pageType, dataStreamOwnerId);
        applyWidgets(widgets, tileTemplate == null ? GridMode.COLUMNS_24 : GridMode.get(tileTemplate), tabWidgetsChanged);
    }

    public void setPageSource(@NonNull WelteRa tiles, int tileTemplateId, @NonNull Page page, @Nullable WidgetList widgetList, @Nullable WidgetDataStream[] dataStreams) {
        // Mode 5. The dashboard id is -1, and the template id is passed even when no template is
        // found, in which case the grid falls back to 24 columns.
        sourceMode = 5;
        TileTemplate tileTemplate = tiles.getTemplateById(tileTemplateId);
        if (dataStreams == null) {
            dataStreamProvider.clear();
        } else {
            dataStreamProvider.setDataStreams(dataStreams, 0);
        }

        boolean tabWidgetsChanged = (page.getId() != sourceId);
        sourceId = page.getId();
        setDashboardSource(-1, DashBoardType.PAGE, tileTemplateId);
        applyWidgets(widgetList, tileTemplate == null ? GridMode.COLUMNS_24 : GridMode.get(tileTemplate), tabWidgetsChanged);
    }

    private void placeWidget(DashboardTab tab, Widget widget) {
        // Cell index in row-major order; with 8 columns, x 2 and y 3 give 26. A TABS widget in
        // cell 0 becomes the single tabs view, other widgets in range become grid cells, and
        // anything else is removed from the list until the next applyWidgets.
        int pos = widget.getY() * gridMode.columns + widget.getX();
        if (widget.getType() == WidgetType.TABS && pos == 0) {
            if (tabsView == null) {
                addTabsView((Tabs) widget);
            }
        } else if (pos >= 0 && pos < gridMode.getSize()) {
            addWidgetView(tab.content, widget, pos);
        } else {
            // Tab's widget is out of bounds
            int widgetId = widget.getId();
            Widget widgetToRemove = Widget.find(widgets, widgetId);
            if (widgetToRemove != null) {
                // showTabContent loops over a copy of the list, so this removal does not disturb
                // its loop.
                widgets.remove(widgetToRemove);
            }
        }
    }

    /**
     * Only rebinds an existing view: the widget must belong to the layer's tab or to all tabs, and
     * a child view must show it. Otherwise nothing happens, and nothing is placed.
     */
    private void refreshTabWidgetOrPlace(DashboardTab tab, int widgetId) {
        Widget widget = findWidget(widgetId);
        if (widget != null) {
            if (widget.getTabId() == tab.tabId || widget.getTabId() == -1) {
                WidgetContentListener widgetContentListener = tab.content;
                for (int i = 0, count = widgetContentListener.getChildCount(); i < count; i++) {
                    View widgetView = widgetContentListener.getChildAt(i);
                    int id = widgetView.getId();
                    WidgetHolder widgetHolder = widgetHolders.get(id);
                    if (widget.getId() == widgetHolder.widgetId) {
                        bindWidgetView(widgetView, widget);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A view that receives an overlay is disabled after the update.
     */
    private void bindWidgetView(View widgetView, Widget widget) {
        WidgetAdapter adapter = getAdapterFor(widgetView, widget);
        adapter.updateView(widgetView, widget);
        if (overlayProvider != null && overlayProvider.isEnabled() && overlayProvider.applyOverlay(widgetView, widget)) {
            adapter.setViewEnabled(widgetView, false);
        }
    }

    /**
     * Clears the animation flag first so the listener can start another switch. The old primary
     * layer is hidden, and the listener gets currentTabId, the most recent request.
     */
    void swapTabs() {
        tabAnimating = false;

        DashboardTab mainTab = primaryTab;
        primaryTab = backgroundTab;
        backgroundTab = mainTab;
        backgroundTab.setVisibility(INVISIBLE);

        if (dashboardListener != null) {
            dashboardListener.onTabChanged(currentTabId);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture handler is created on first use and only while a tabs view exists and
        // swiping is allowed. The event is still dispatched normally afterwards.
        if (hasTabsView() && isTabsSwipeEnabled()) {
            if (touchHandler == null) {
                touchHandler = new TouchGestureHandler(this);
            }
            touchHandler.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private TouchGestureHandler touchHandler;

    public void refreshTabWidgets() {
        // Only widgets of the current tab are refreshed; widgets on all tabs (-1) are not.
        for (Widget widget : widgets) {
            if (widget.getTabId() == currentTabId) {
                refreshWidgetById(widget.getId());
            }
        }
    }

    DashboardListener getDashboardListener() {
        return dashboardListener;
    }

    public GridMode getGridMode() {
        return gridMode;
    }

    public int getShadowElevation() {
        return shadowElevation;
    }

    @Override
    public int getTabId() {
        return currentTabId;
    }

    Tabs getTabs() {
        return tabs;
    }

    public float getTextSizeMax() {
        // Returns 0 until initView has created the primary layer.
        if (primaryTab == null) {
            return 0;
        }
        WidgetContentListener widgetContentListener = primaryTab.content;
        return widgetContentListener.getTextSize("primary");
    }

    public WidgetDataStreamProvider getWidgetDataStreamProvider() {
        return dataStreamProvider;
    }

    List<Widget> getWidgets() {
        // Returns the live list, not a copy, so changes made through it change what the dashboard
        // places.
        return widgets;
    }

    @Override
    public boolean hasTabs() {
        // Checks the widget list, not whether a tabs view currently exists.
        return Widget.contains(widgets, WidgetType.TABS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow.
        LocalBroadcastHelper.getInstance(getContext()).registerReceiver(keyboardReceiver, new IntentFilter("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tears down in order: listeners, all views, the pool, the list, the data streams and the
        // cache. sourceId is kept.
        LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(keyboardReceiver);

        primaryTab.setValueChangeListener(null);
        if (backgroundTab != null) {
            backgroundTab.setValueChangeListener(null);
        }

        resetWidgets();
        viewPool.clear();

        widgetAdapters.clear();
        widgets.clear();

        lifecycleWidgetIds = new int[0];
        dataStreamProvider.clear();

        appCache = null;

        if (tabTransition != null) {
            tabTransition.cancel();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the keyboard is showing outside multi-window or landscape, children get no
        // touches, and onTouchEvent hides the keyboard.
        return !isInMultiWindowOrLandscape() && showing;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only a layout that changed bounds restores the saved scroll of both layers, and only for
        // a nonzero saved value that differs from the current one.
        if (appCache == null || sourceId == -1) {
            return;
        }

        if (!changed) {
            return;
        }

        int primaryTabScrollY = 0;
        int bgTabScrollY = 0;
        if (sourceMode == 0 || sourceMode == 2) {
            primaryTabScrollY = appCache.getDashboardStates().getTileScrollY(sourceId, primaryTab.tabId);
            if (backgroundTab != null) {
                bgTabScrollY = appCache.getDashboardStates().getTileScrollY(sourceId, backgroundTab.tabId);
            }
        } else if (sourceMode == 1 || sourceMode == 3) {
            primaryTabScrollY = appCache.getDashboardStates().getGroupScrollY(sourceId, primaryTab.tabId);
            if (backgroundTab != null) {
                bgTabScrollY = appCache.getDashboardStates().getGroupScrollY(sourceId, backgroundTab.tabId);
            }
        }
        if (primaryTabScrollY != 0 && primaryTab.scrollView.getScrollY() != primaryTabScrollY) {
            primaryTab.scrollView.setScrollY(primaryTabScrollY);
        }
        if (backgroundTab != null && bgTabScrollY != 0 && backgroundTab.scrollView.getScrollY() != bgTabScrollY) {
            backgroundTab.scrollView.setScrollY(bgTabScrollY);
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The background layer is visible only during a transition, so touches are swallowed until
        // swapTabs hides it.
        if (backgroundTab != null && backgroundTab.getVisibility() == VISIBLE) {
            // consuming all touch if tab is switching animation is on
            return true;
        }
        // The first tap with the keyboard up hides the keyboard and is consumed.
        if (!isInMultiWindowOrLandscape() && showing) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    /**
     * Sets the widget on the dashboard.
     *
     * @param widget widget
     */
    @Override
    public void setWidget(Widget widget) {
        // Copies configuration and value into the stored widget, then rebinds its views. Unknown
        // ids and type mismatches are ignored.
        AppLogger.getInstance().getLogger("Dashboard").debug("refresh - {}", widget);
        Widget existingWidget = Widget.find(widgets, widget.getId());
        if (existingWidget != null) {
            if (existingWidget.getType() != widget.getType()) {
                AppLogger.getInstance().getLogger("Dashboard").debug("refresh - wrong type - {}", existingWidget);
                return;
            }
            // Smart copying.
            existingWidget.fullCopy(widget);
            existingWidget.copyValue(widget);
            refreshWidgetById(widget.getId());
        }
    }

    /**
     * The argument is used as a tab id: if the tabs widget contains it, it is selected; otherwise
     * the first tab is selected and its id returned. For example, with ids [10, 20] a request for
     * 30 selects the first tab. Without tabs, tab 0 is used. The primary layer is filled directly
     * without animation, and an immediate call neither requests a layout nor notifies the
     * listener.
     */
    public void setTabSelectionIndex(int tabSelectionIndex, boolean immediate) {
        int tabId;

        Tabs tabsWidget = getTabs();
        // if tabsWidget exists and has tabs
        if (tabsWidget != null) {
            if (tabsWidget.contains(tabSelectionIndex)) {
                tabsWidget.setSelection(tabSelectionIndex);
                tabId = tabSelectionIndex;
            } else {
                tabId = tabsWidget.getAndSetFirstAsSelected();
            }

            currentTabId = tabId;
            if (tabsView != null) {
                getAdapterFor(tabsView, tabsWidget).updateView(tabsView, tabsWidget);
            }
        } else {
            tabId = 0;
            currentTabId = 0;
        }

        showTabContent(primaryTab, tabId, immediate);
        if (appCache != null && sourceId != -1) {
            int scrollY = 0;
            if (sourceMode == 0 || sourceMode == 2) {
                scrollY = appCache.getDashboardStates().getTileScrollY(sourceId, tabId);
            } else if (sourceMode == 1 || sourceMode == 3) {
                scrollY = appCache.getDashboardStates().getGroupScrollY(sourceId, tabId);
            }
            if (scrollY != 0) {
                primaryTab.scrollView.setScrollY(scrollY);
            }
        }

        ViewGroup widgetContentListener = primaryTab.content;

        if (!immediate) {
            widgetContentListener.requestLayout();
        }
        widgetContentListener.invalidate();

        if (!immediate && dashboardListener != null) {
            dashboardListener.onTabChanged(currentTabId);
        }
    }

    @Override
    protected void updateBackground() {
        // In play mode the background follows isWidgetBackgroundOn: play-mode background or none.
        // In edit mode the edit background is applied either way.
        super.updateBackground();
        if (isWidgetBackgroundOn()) {
            if (isPlayMode()) {
                backgroundHelper.applyPlayModeBackground(getContext(), ThemeManager.getInstance().getTheme());
            } else {
                backgroundHelper.applyEditModeBackground(getContext(), ThemeManager.getInstance().getTheme());
            }
        } else {
            if (isPlayMode()) {
                backgroundHelper.applyNoBackground(ThemeManager.getInstance().getTheme());
            } else {
                backgroundHelper.applyEditModeBackground(getContext(), ThemeManager.getInstance().getTheme());
            }
        }
    }

    public void setDeviceTile(WelteRa welteRa, Tile tile, @Nullable WidgetList widgets, @Nullable WidgetDataStream[] dataStreams) {
        // Mode 0, keyed by the tile's device id. A missing template gives template id -1 and a
        // 24-column grid.
        sourceMode = 0;
        TileTemplate tileTemplate = welteRa.getTemplateById(tile.getTemplateId());
        if (dataStreams == null) {
            dataStreamProvider.clear();
        } else {
            dataStreamProvider.setDataStreams(dataStreams, 0);
        }

        boolean tabWidgetsChanged = (tile.getDeviceId() != sourceId);
        sourceId = tile.getDeviceId();
        setDashboardSource(sourceId, DashBoardType.TILE, tileTemplate == null ? -1 : tileTemplate.getId());
        applyWidgets(widgets, tileTemplate == null ? GridMode.COLUMNS_24 : GridMode.get(tileTemplate), tabWidgetsChanged);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The bottom inset becomes extra bottom padding on both layers. The insets are returned
        // unchanged.
        primaryTab.setExtraPaddingBottom(insets.getSystemWindowInsetBottom());
        if (backgroundTab != null) {
            backgroundTab.setExtraPaddingBottom(insets.getSystemWindowInsetBottom());
        }

        return insets;
    }

    @Override
    public void updateWidgetValue(Widget widget) {
        AppLogger.getInstance().getLogger("Dashboard").debug("refreshValue - {}", widget);
        Widget existingWidget = Widget.find(widgets, widget.getId());
        if (existingWidget != null) {
            if (existingWidget.getType() != widget.getType()) {
                AppLogger.getInstance().getLogger("Dashboard").debug("refreshValue - wrong type - {}", existingWidget);
                return;
            }
            existingWidget.fullCopy(widget);
            existingWidget.copyValue(widget);
            refreshWidgetById(widget.getId());
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // Does nothing when every row is already visible. An upward scroll stops at the top: from
        // scrollY 30, y -50 scrolls by -30.
        WidgetContentListener widgetContentListener = primaryTab.content;
        if (widgetContentListener.getRows() == widgetContentListener.getVisibleRows()) {
            return;
        }

        ScrollView widgetContentScrollView = primaryTab.scrollView;
        if ((widgetContentScrollView.getScrollY() + y) < 0) {
            widgetContentScrollView.scrollBy(x, -widgetContentScrollView.getScrollY());
        } else {
            widgetContentScrollView.scrollBy(x, y);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        ScrollView widgetContentScrollView = primaryTab.scrollView;
        // The x argument is ignored; only the primary layer scrolls.
        widgetContentScrollView.scrollTo(0, y);
    }

    @Override
    public void setActionSenderProxy(ActionSender actionSenderProxy) {
        super.setActionSenderProxy(actionSenderProxy);
        ViewGroup widgetContentListener = primaryTab.content;
        for (int i = 0, count = widgetContentListener.getChildCount(); i < count; i++) {
            View widgetView = widgetContentListener.getChildAt(i);
            int id = widgetView.getId();
            WidgetHolder widgetHolder = widgetHolders.get(id);
            Widget widget = findWidget(widgetHolder.widgetId);
            if (widget != null) {
                WidgetAdapter adapter = getAdapterFor(widgetView, widget);
                adapter.setActionSender(widgetView, actionSenderProxy);
            }
        }
    }

    public void setAppCache(AppCache appCache) {
        // Bound adapters get the cache now, and pooled or new ones get it in getOrCreateAdapter.
        this.appCache = appCache;
        for (int i = 0, count = widgetAdapters.size(); i < count; i++) {
            WidgetAdapter adapter = widgetAdapters.valueAt(i);
            if (adapter instanceof AppCacheAware) {
                ((AppCacheAware) adapter).setAppCache(appCache);
            }
        }
    }

    public void setDashboardListener(DashboardListener dashboardListener) {
        this.dashboardListener = dashboardListener;
    }

    public void setGroupTemplate(@NonNull GroupTemplate groupTemplate) {
        // Mode 3. The template id is the source id, there are no data streams, and the dashboard
        // id is -1.
        sourceMode = 3;
        boolean tabWidgetsChanged = (groupTemplate.getId() != sourceId);
        sourceId = groupTemplate.getId();
        dataStreamProvider.clear();
        setDashboardSource(-1, DashBoardType.GROUP, sourceId);
        applyWidgets(groupTemplate.getWidgets(), GridMode.get(groupTemplate), tabWidgetsChanged);
    }

    protected void setTabsSwipeEnabled(boolean tabsSwipeEnabled) {
        this.tabsSwipeEnabled = tabsSwipeEnabled;
    }

    public void setTileTemplate(TileTemplate tileTemplate) {
        // Mode 2. The template id is the source id and the dashboard id is -1; the data streams
        // are left as they are.
        sourceMode = 2;
        boolean tabWidgetsChanged = (tileTemplate.getId() != sourceId);
        sourceId = tileTemplate.getId();
        setDashboardSource(-1, DashBoardType.TILE, sourceId);
        applyWidgets(tileTemplate.getWidgets(), GridMode.get(tileTemplate), tabWidgetsChanged);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        primaryTab.scrollView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        if (backgroundTab != null) {
            backgroundTab.scrollView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    public void setWidgetLimit(WidgetLimitProvider provider) {
        // tabsLimit only takes effect on the next full rebuild in applyWidgets.
        this.widgetLimitProvider = provider;
        if (provider == null) {
            tabsLimit = -1;
        } else {
            tabsLimit = provider.getLimit(WidgetType.TABS);
        }
    }

    public void setWidgetViewOverlayProvider(WidgetViewOverlayProvider overlayProvider) {
        this.overlayProvider = overlayProvider;
    }

    /**
     * Empties the layer first; with a tabs view only the grid is unbound, without one unbindGrid
     * runs. Widgets on all tabs (-1) are placed only while no tabs view exists, so once
     * placeWidget creates the tabs view, later -1 widgets in the same pass are skipped.
     */
    void showTabContent(DashboardTab tab, int tabId, boolean immediate) {
        if (hasTabsView()) {
            unbindWidgets(tab.content);
        } else {
            unbindGrid(tab.content);
        }
        tab.tabId = tabId;
        setTabRows(tab, calculateVisibleRows(tabId), immediate);
        // Loops over a copy because placeWidget may remove out-of-bounds widgets from widgets.
        List<Widget> list = widgets.stream().collect(Collectors.toList());
        for (Widget widget : list) {
            if (widget.getTabId() == -1) {
                if (!hasTabsView()) {
                    placeWidget(tab, widget);
                }
                continue;
            }
            if (widget.getTabId() == tabId) {
                placeWidget(tab, widget);
            }
        }
    }

    void setTabRows(DashboardTab tab, int rows, boolean immediate) {
        // A non-immediate call also requests layout and redraw of the content.
        tab.content.setRows(rows);
        if (!immediate) {
            tab.content.requestLayout();
            tab.content.invalidate();
        }
    }

    /**
     * Rebind a widget view with new widget if view with widget's id exists on the dashboard.
     *
     * @param widgetId widget id
     */
    public void refreshWidgetById(int widgetId) {
        // Both layers are refreshed, because the background layer may hold views of the same
        // widget.
        refreshTabWidgetOrPlace(primaryTab, widgetId);
        if (backgroundTab != null) {
            refreshTabWidgetOrPlace(backgroundTab, widgetId);
        }
    }

    public void setWidgetClickListener(WidgetType type, WidgetActionListener clickListener) {
        // The listener is stored for views added later and attached now only to primary-layer
        // views of that type; overlays are not checked here.
        widgetClickListeners.put(type, clickListener);

        ViewGroup widgetContentListener = primaryTab.content;

        for (int i = 0, count = widgetContentListener.getChildCount(); i < count; i++) {
            View widgetView = widgetContentListener.getChildAt(i);
            int id = widgetView.getId();
            WidgetHolder widgetHolder = widgetHolders.get(id);

            Widget widget = findWidget(widgetHolder.widgetId);
            if (widget != null && widget.getType() == type) {
                WidgetAdapter adapter = getAdapterFor(widgetView, widget);
                adapter.setOnWidgetClickListener(widgetView, widget, new WidgetViewClickListener(clickListener));
            }
        }
    }

    public void applyFullWidth(boolean animate) {
        // Clones the current constraints, sets both layers to the full parent width by id and
        // optionally animates the change.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.constrainPercentWidth(Ids.primaryTab, 1.0f);
        if (backgroundTab != null) {
            constraintSet.constrainPercentWidth(Ids.backgroundTab, 1.0f);
        }
        if (animate) {
            TransitionManager.beginDelayedTransition(this);
        }
        constraintSet.applyTo(this);
    }

    public void applyWidthWithMargin(boolean animate) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // For example, a side margin ratio of 0.1 gives each layer 0.9 of the parent width.
        constraintSet.constrainPercentWidth(Ids.primaryTab, 1.0f - DeviceUtils.getSideMarginRatio(getContext()));
        if (backgroundTab != null) {
            constraintSet.constrainPercentWidth(Ids.backgroundTab, 1.0f - DeviceUtils.getSideMarginRatio(getContext()));
        }
        if (animate) {
            TransitionManager.beginDelayedTransition(this);
        }
        constraintSet.applyTo(this);
    }

    /**
     * Called after a widget view was unbound and removed from the dashboard.
     */
    protected void onWidgetViewRemoved(View widgetView) {
    }

    /**
     * Resolves the widget at click time through the clicked view's id, so a reused view reports
     * the widget it currently shows, and a view with no holder is ignored.
     */
    private class WidgetViewClickListener implements OnClickListener {

        private final WidgetActionListener widgetListener;

        WidgetViewClickListener(WidgetActionListener widgetActionListener) {
            this.widgetListener = widgetActionListener;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();

            WidgetHolder boundWidget = widgetHolders.get(id);
            if (boundWidget == null) {
                return;
            }

            Widget widget = findWidget(boundWidget.widgetId);
            if (widget != null && widgetListener != null) {
                widgetListener.onWidgetClick(widget);
            }
        }
    }

}
