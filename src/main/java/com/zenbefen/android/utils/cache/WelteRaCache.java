/*
 * Stores per-organization view state for tile and group dashboards and their pages: list scroll
 * positions, selected tabs, per-tab scroll offsets, and per-widget graph and map state. Tiles and
 * groups share the same tables, a tile stored under its id and a group under the negated id, while
 * page state sits in separate tables. Every table starts null, since it may be absent from
 * restored JSON, and is created on first access, so reads also insert empty entries. AppCache
 * serializes instances with Gson and reads them in its refresh methods.
 */
package com.zenbefen.android.utils.cache;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;

import com.google.gson.annotations.SerializedName;

/**
 * Device tiles cache
 */
public class WelteRaCache {

    /**
     * Saved list position and offset for the groups and tiles lists; both default to 0.
     */
    private int groupsScrollPosition = 0;
    private int groupsScrollOffset = 0;

    private int tilesScrollPosition = 0;
    private int tilesScrollOffset = 0;

    /**
     * Dashboard key, then widget id, to graph state; the key is the tile id or the negated group
     * id.
     */
    private SparseArray<SparseArray<GraphCache>> superGraphCache;
    /**
     * The JSON name is fixed by the annotation, so renaming the field keeps saved data readable,
     * while changing the annotation value would leave previously saved maps unread.
     */
    @SerializedName("map")
    private SparseArray<SparseArray<MapCache>> mapCache;

    /**
     * Same layout for widgets on pages, keyed by the raw dashId with no sign change.
     */
    private SparseArray<SparseArray<GraphCache>> superGraphCachePages;
    @SerializedName("mapPages")
    private SparseArray<SparseArray<MapCache>> mapCachePages;

    /**
     * Tile id or negated group id to selected tab index; a missing key reads as -1.
     */
    private SparseIntArray tabsSelection;
    /**
     * Dashboard key, then tab id, to the saved vertical scroll of that tab; a missing tab reads as
     * 0.
     */
    private SparseArray<SparseIntArray> tabsScrollCache;

    /**
     * Selected tab per WIDGET page, keyed by dashId * 1000 + pageId.
     */
    private SparseIntArray pagesTabsSelection;

    /**
     * Returns the widget table for dashId, creating the outer map and the table as needed; the
     * three sibling helpers below follow the same pattern for their own fields.
     */
    private SparseArray<GraphCache> getGraphCache(int dashId) {
        if (superGraphCache == null) {
            superGraphCache = new SparseArray<>();
            SparseArray<GraphCache> dashWidgetCache = new SparseArray<>();
            superGraphCache.put(dashId, dashWidgetCache);
            return dashWidgetCache;
        }

        SparseArray<GraphCache> cache = superGraphCache.get(dashId);
        if (cache != null) {
            return cache;
        }

        cache = new SparseArray<>();
        superGraphCache.put(dashId, cache);

        return cache;
    }

    private SparseArray<MapCache> getMapCache(int dashId) {
        if (mapCache == null) {
            mapCache = new SparseArray<>();
            SparseArray<MapCache> dashWidgetCache = new SparseArray<>();
            mapCache.put(dashId, dashWidgetCache);
            return dashWidgetCache;
        }

        SparseArray<MapCache> cache = mapCache.get(dashId);
        if (cache != null) {
            return cache;
        }

        cache = new SparseArray<>();
        mapCache.put(dashId, cache);

        return cache;
    }

    private SparseArray<GraphCache> getPageGraphCache(int dashId) {
        if (superGraphCachePages == null) {
            superGraphCachePages = new SparseArray<>();
            SparseArray<GraphCache> dashWidgetCache = new SparseArray<>();
            superGraphCachePages.put(dashId, dashWidgetCache);
            return dashWidgetCache;
        }

        SparseArray<GraphCache> cache = superGraphCachePages.get(dashId);
        if (cache != null) {
            return cache;
        }

        cache = new SparseArray<>();
        superGraphCachePages.put(dashId, cache);

        return cache;
    }

    private SparseArray<MapCache> getPageMapCache(int dashId) {
        if (mapCachePages == null) {
            mapCachePages = new SparseArray<>();
            SparseArray<MapCache> dashWidgetCache = new SparseArray<>();
            mapCachePages.put(dashId, dashWidgetCache);
            return dashWidgetCache;
        }

        SparseArray<MapCache> cache = mapCachePages.get(dashId);
        if (cache != null) {
            return cache;
        }

        cache = new SparseArray<>();
        mapCachePages.put(dashId, cache);

        return cache;
    }

    private SparseIntArray getPagesTabsSelection() {
        if (pagesTabsSelection == null) {
            pagesTabsSelection = new SparseIntArray();
        }
        return pagesTabsSelection;
    }

    @NonNull
    private SparseIntArray getTabsScrollCache(int dashId) {
        if (tabsScrollCache == null) {
            tabsScrollCache = new SparseArray<>();
            SparseIntArray dashWidgetCache = new SparseIntArray();
            tabsScrollCache.put(dashId, dashWidgetCache);
            return dashWidgetCache;
        }

        SparseIntArray cache = tabsScrollCache.get(dashId);
        if (cache != null) {
            return cache;
        }

        cache = new SparseIntArray();
        tabsScrollCache.put(dashId, cache);

        return cache;
    }

    @NonNull
    private SparseIntArray getTabsSelection() {
        if (tabsSelection == null) {
            tabsSelection = new SparseIntArray();
        }
        return tabsSelection;
    }

    public int getGroupsScrollOffset() {
        return groupsScrollOffset;
    }

    public int getGroupsScrollPosition() {
        return groupsScrollPosition;
    }

    /**
     * Groups read from the same table as tiles under the negated id: group 5 uses key -5, tile 5
     * uses key 5.
     */
    public int getGroupsSelectedTab(int groupId) {
        return getTabsSelection().get(-groupId, -1);
    }

    /**
     * Returns the live array, so puts on it change the cache directly.
     */
    @NonNull
    SparseIntArray getGroupsTabsScrollY(int groupId) {
        return getTabsScrollCache(-groupId);
    }

    /**
     * Only WIDGET pages have tab state; every other page type reads -1. Example: dashId 7 and
     * pageId 42 give key 7042; keys stay distinct only while pageId is below 1000.
     */
    public int getPageSelectedTab(int dashId, PageType pageType, int pageId) {
        if (pageType != PageType.WIDGET) return -1;
        return getPagesTabsSelection().get(dashId * 1000 + pageId, -1);
    }

    /**
     * -1 for any type other than TILE or GROUP, which AppCache treats as no saved selection.
     */
    public int getSelectedTab(DashBoardType dashBoardType, int id) {
        if (dashBoardType == DashBoardType.TILE) {
            return getTilesSelectedTab(id);
        } else if (dashBoardType == DashBoardType.GROUP) {
            return getGroupsSelectedTab(id);
        }
        return -1;
    }

    public int getTilesScrollOffset() {
        return tilesScrollOffset;
    }

    public int getTilesScrollPosition() {
        return tilesScrollPosition;
    }

    public int getTilesSelectedTab(int tileId) {
        return getTabsSelection().get(tileId, -1);
    }

    @NonNull
    SparseIntArray getTilesTabsScrollY(int tileId) {
        return getTabsScrollCache(tileId);
    }

    public void setGroupsScrollOffset(int groupsScrollOffset) {
        this.groupsScrollOffset = groupsScrollOffset;
    }

    public void setGroupsScrollPosition(int groupsScrollPosition) {
        this.groupsScrollPosition = groupsScrollPosition;
    }

    public void setGroupsSelectedTab(int groupId, int selectedTab) {
        getTabsSelection().put(-groupId, selectedTab);
    }

    public void setGroupsTabsScrollY(int groupId, int tabId, int scrollY) {
        getTabsScrollCache(-groupId).put(tabId, scrollY);
    }

    /**
     * Writes nothing for non-WIDGET pages, matching the -1 that getPageSelectedTab returns for
     * them.
     */
    public void setPageSelectedTab(int id, PageType pageType, int pageId, int selectedTab) {
        if (pageType != PageType.WIDGET) return;
        getPagesTabsSelection().put(id * 1000 + pageId, selectedTab);
    }

    public void setTilesScrollOffset(int tilesScrollOffset) {
        this.tilesScrollOffset = tilesScrollOffset;
    }

    public void setTilesScrollPosition(int tilesScrollPosition) {
        this.tilesScrollPosition = tilesScrollPosition;
    }

    public void setTilesSelectedTab(int tileId, int selectedTab) {
        getTabsSelection().put(tileId, selectedTab);
    }

    public void setTilesTabsScrollY(int tileId, int tabId, int scrollY) {
        getTabsScrollCache(tileId).put(tabId, scrollY);
    }

    /**
     * Reading creates an empty per-dashboard table when none exists, so lookups also grow the
     * cache.
     */
    public int getGroupsTabsScrollY(int groupId, int tabId) {
        return getTabsScrollCache(-groupId).get(tabId, 0);
    }

    public int getTilesTabsScrollY(int tileId, int tabId) {
        return getTabsScrollCache(tileId).get(tabId, 0);
    }

    /**
     * Creates and stores a fresh GraphCache on first lookup, so a caller may update the returned
     * object and the change is kept without a separate put.
     */
    private GraphCache getGraphCache(int dashId, int widgetId) {
        SparseArray<GraphCache> dashWidgetCache = getGraphCache(dashId);
        GraphCache cache = dashWidgetCache.get(widgetId);
        if (cache == null) {
            cache = new GraphCache();
            dashWidgetCache.put(widgetId, cache);
        }

        return cache;
    }

    private MapCache getMapCache(int dashId, int widgetId) {
        SparseArray<MapCache> dashWidgetCache = getMapCache(dashId);
        MapCache cache = dashWidgetCache.get(widgetId);
        if (cache == null) {
            cache = new MapCache();
            dashWidgetCache.put(widgetId, cache);
        }

        return cache;
    }

    private GraphCache getPageGraphCache(int dashId, int widgetId) {
        SparseArray<GraphCache> dashWidgetCache = getPageGraphCache(dashId);
        GraphCache cache = dashWidgetCache.get(widgetId);
        if (cache == null) {
            cache = new GraphCache();
            dashWidgetCache.put(widgetId, cache);
        }

        return cache;
    }

    private MapCache getPageMapCache(int dashId, int widgetId) {
        SparseArray<MapCache> dashWidgetCache = getPageMapCache(dashId);
        MapCache cache = dashWidgetCache.get(widgetId);
        if (cache == null) {
            cache = new MapCache();
            dashWidgetCache.put(widgetId, cache);
        }

        return cache;
    }

    /**
     * TILE uses dashId and GROUP uses -dashId in the dashboard table; any other type goes to the
     * page table with dashId unchanged. Example: GROUP 12 with widget 4 resolves to
     * superGraphCache[-12][4].
     */
    public GraphCache getGraphCache(DashBoardType dashBoardType, int dashId, int widgetId) {
        if (dashBoardType == DashBoardType.TILE) {
            return getGraphCache(dashId, widgetId);
        } else if (dashBoardType == DashBoardType.GROUP) {
            return getGraphCache(-dashId, widgetId);
        }
        return getPageGraphCache(dashId, widgetId);
    }

    /**
     * Same routing as getGraphCache, applied to the map tables.
     */
    public MapCache getMapCache(DashBoardType dashBoardType, int dashId, int widgetId) {
        if (dashBoardType == DashBoardType.TILE) {
            return getMapCache(dashId, widgetId);
        } else if (dashBoardType == DashBoardType.GROUP) {
            return getMapCache(-dashId, widgetId);
        }
        return getPageMapCache(dashId, widgetId);
    }

}
