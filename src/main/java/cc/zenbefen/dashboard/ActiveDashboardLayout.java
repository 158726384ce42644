package cc.zenbefen.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.WidgetAdapterProvider;
import app.grid.GrayedOutResolver;
import app.util2.DeviceUtils;
import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs;
import cc.zenbefen.model.core.widget.weltera.Tile;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

/**
 * The dashboard that a device, group or page screen shows (BaseDashboardFragment): the widget grid
 * of DashboardLayout with the calls those screens make. Empty tiles and pages keep their header
 * and tabs without widgets; the int passed with widgets is the id of the tab to select. The
 * grayed-out resolver (the plan's disabled mode) is handed to every widget adapter, present and
 * later.
 */
public class ActiveDashboardLayout extends DashboardLayout {

    private GrayedOutResolver disabledModeHelper;

    public ActiveDashboardLayout(Context context) {
        super(context);
    }

    public ActiveDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Widgets on a shown dashboard take touches and show their interactive state. */
    @Override
    public boolean canHandleTouch() {
        return true;
    }

    public Widget findWidget(int widgetId) {
        return findWidgetById(widgetId);
    }

    public boolean isRefreshing() {
        return primaryTab.isRefreshing();
    }

    public boolean isRefreshingEnabled() {
        return primaryTab.isEnabled();
    }

    public boolean isContentVisible() {
        return primaryTab.getVisibility() == VISIBLE;
    }

    public void reset() {
        resetWidgets();
    }

    /** Drops the widget click listeners set by the screen. */
    public void clear() {
        clearWidgetTypeListeners();
    }

    public void releaseMemory() {
        recycleViews();
    }

    public void selectTab(int tabId, boolean parentInLayout) {
        selectTabAt(tabId, parentInLayout);
    }

    public void attachAdapterProvider(WidgetAdapterProvider provider) {
        registerAdapter(provider);
    }

    public void updateLayout(Activity activity, Configuration configuration) {
        updateMultiWindowState(activity, configuration);
    }

    public void setWidgetClickListener(WidgetType type, WidgetSelectionListener listener) {
        setWidgetTypeListener(type, listener);
    }

    public void setDisabledModeHelper(GrayedOutResolver disabledModeHelper) {
        this.disabledModeHelper = disabledModeHelper;
        for (int i = 0; i < widgetControllers.size(); i++) {
            widgetControllers.valueAt(i).setStateResolver(disabledModeHelper);
        }
    }

    @Override
    BaseWidgetAdapter getOrCreateController(WidgetType type) {
        BaseWidgetAdapter controller = super.getOrCreateController(type);
        controller.setStateResolver(disabledModeHelper);
        return controller;
    }

    public void showEmptyTile(TileTemplate template, Tile tile, int selectedTab, Tabs tabs) {
        showTile(template, tile, selectedTab, tabs);
    }

    public void showEmptyPage(TileTemplate template, PageType pageType, int pageId, int selectedTab, Tabs tabs) {
        showPage(template, pageType, pageId, selectedTab, tabs);
    }

    public void showTile(TileTemplate template, Tile tile, WidgetList widgets, WidgetDataStream[] dataStreams,
                         int selectedTab, Tabs tabs) {
        showTileWidgets(template, tile, widgets, dataStreams, selectedTab, tabs);
    }

    public void showPage(TileTemplate template, int deviceId, PageType pageType, int pageId, WidgetList widgets,
                         WidgetDataStream[] dataStreams, int selectedTab, Tabs tabs) {
        showPageWithTemplate(template, deviceId, pageType, pageId, widgets, dataStreams, selectedTab, tabs);
    }

    /**
     * Wide layouts: the widget grid keeps to the middle, with side padding of half the peek ratio
     * of the width on each side (as the wide list screens). The flag tells a resize from the first
     * layout; the padding is set at once either way.
     */
    public void setContentWidth(boolean resized) {
        setSidePadding((int) (DeviceUtils.getPeekHeightRatio(getContext()) * getMeasuredWidth() / 2));
    }

    /** Narrow layouts: the widget grid takes the full width. */
    public void setFullWidth(boolean resized) {
        setSidePadding(0);
    }

    private void setSidePadding(int padding) {
        for (DashboardRefreshLayout tab : new DashboardRefreshLayout[]{primaryTab, backgroundTab}) {
            if (tab != null) {
                tab.setPaddingRelative(padding, tab.getPaddingTop(), padding, tab.getPaddingBottom());
            }
        }
    }
}
