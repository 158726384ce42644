/*
 * Holds per-organization UI state (tab selections, graph periods, stream visibility, map state)
 * plus campaign event tracks, and persists them as JSON strings in shared preferences under three
 * keys. State lives in SparseArrays keyed by the selected organization id, so
 * setSelectedOrganizationId must be called before the get* and refresh calls that look it up.
 * restore reads the saved JSON once per instance, save writes all of it back, and the refresh
 * methods copy cached selections from a WelteRaCache onto freshly loaded widgets. Serialization
 * goes through a lazily built Gson whose adapters handle the SparseArray and SparseIntArray
 * fields.
 */
package com.zenbefen.android.utils.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.model.additional.InAppCampaignTrackEventType;
import cc.zenbefen.model.core.Page;
import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.GraphPeriod;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.core.widget.displays.SimpleGraph;
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream;
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs;
import cc.zenbefen.model.utils.gson.adapter.GraphPeriodAdapter;
import cc.zenbefen.model.utils.gson.adapter.SparseArrayClassTypeAdapter;
import cc.zenbefen.model.utils.gson.adapter.SparseArrayTypeTypeAdapter;
import cc.zenbefen.model.utils.gson.adapter.SparseIntArrayTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import logging.LogUtils;
import org.apache.commons.lang3.ArrayUtils;
import app.prefs.AppPreferences;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * The application cache, persisted in shared preferences.
 */
public final class AppCache {

    /**
     * Preference keys for the three JSON blobs; changing any of them leaves data already written
     * under the old key unread.
     */
    @NonNull
    private static final String CACHE_GENERAL = "app_cache_general";
    @NonNull
    private static final String CACHE_IN_APP_CAMPAIGN = "app_cache_campaign";
    @NonNull
    private static final String CACHE_TRACKER = "app_cache_tracker";

    /**
     * Campaign tracks older than this, 30 days or 2,592,000,000 ms, are dropped when restore reads
     * them back.
     */
    private static final long TRACK_DURATION_CHECK = TimeUnit.DAYS.toMillis(30L);

    /**
     * Key into both sparse arrays; stays 0 until setSelectedOrganizationId is called.
     */
    private int selectedOrganizationId = 0;

    /**
     * Organization id to cache; the constructor cache sits under the negated id, so organization 5
     * uses key 5 for dashboards and -5 for the constructor.
     */
    private SparseArray<WelteRaCache> welteRaCache;
    /**
     * Null when tracking was not requested in the constructor; every tracking path checks for null
     * first.
     */
    private SparseArray<TrackingCache> trackingCache;

    private Gson gson;

    /**
     * Set only at the end of a full restore, so a restore that returns early because preferences
     * are unavailable can run again later.
     */
    private boolean restored = false;

    public AppCache(boolean needTrackingCache) {
        welteRaCache = new SparseArray<>();
        if (needTrackingCache) {
            trackingCache = new SparseArray<>();
        }
    }

    /**
     * Never null; each new (id, eventId) pair makes ArrayUtils.add return a new array one element
     * longer.
     */
    @NonNull
    private InAppCampaignTrack[] inAppCampaignTracks = new InAppCampaignTrack[0];

    /**
     * Records a campaign event and returns true when it is the first of its type for this (id,
     * eventId) pair. Example: the first IMPRESSION for id 10, event 3 appends a track and returns
     * true, a second IMPRESSION returns false, and a later CLICK sets the click flag and returns
     * true. For an existing track with any other event type nothing changes and the result is
     * true.
     */
    public boolean checkInAppCampaignTrack(long id, int eventId, InAppCampaignTrackEventType eventType) {
        Optional<InAppCampaignTrack> track = Arrays.stream(inAppCampaignTracks)
                .filter(inAppCampaignTrack -> matchesTrack(id, eventId, inAppCampaignTrack)).findAny();
        if (track.isPresent()) {
            InAppCampaignTrack inAppCampaignTrack = track.get();
            if (eventType == InAppCampaignTrackEventType.IMPRESSION) {
                if (inAppCampaignTrack.getImpression()) return false;
                inAppCampaignTrack.setImpression(true);
                return true;
            } else if (eventType == InAppCampaignTrackEventType.CLICK) {
                if (inAppCampaignTrack.getClick()) return false;
                inAppCampaignTrack.setClick(true);
                return true;
            }
        } else {
            InAppCampaignTrack[] array = inAppCampaignTracks;
            // The new track stores the current time, which isTrackRecent later compares against
            // the 30-day window.
            InAppCampaignTrack inAppCampaignTrack =
                    new InAppCampaignTrack(id,
                            eventId,
                            eventType == InAppCampaignTrackEventType.IMPRESSION,
                            eventType == InAppCampaignTrackEventType.CLICK,
                            System.currentTimeMillis());
            inAppCampaignTracks = ArrayUtils.add(array, inAppCampaignTrack);
        }
        return true;
    }

    private static boolean matchesTrack(long id, int eventId, InAppCampaignTrack inAppCampaignTrack) {
        return inAppCampaignTrack.getId() == id && inAppCampaignTrack.getEventId() == eventId;
    }

    /**
     * Empties memory only; stored preferences keep their content until the next save overwrites
     * them with the emptied state.
     */
    public void clear() {
        welteRaCache.clear();

        inAppCampaignTracks = new InAppCampaignTrack[0];

        if (trackingCache != null) {
            trackingCache.clear();
        }
    }

    @NonNull
    public WelteRaCache getConstructorWelteRaCache() {
        WelteRaCache cache = welteRaCache.get(-selectedOrganizationId);
        // An empty cache is created and stored on first access, so callers never receive null.
        if (cache == null) {
            cache = new WelteRaCache();
            welteRaCache.put(-selectedOrganizationId, cache);
        }
        return cache;
    }

    @NonNull
    public WelteRaCache getWelteRaCache() {
        WelteRaCache cache = welteRaCache.get(selectedOrganizationId);
        if (cache == null) {
            cache = new WelteRaCache();
            welteRaCache.put(selectedOrganizationId, cache);
        }
        return cache;
    }

    @NonNull
    public Gson getGson() {
        // Built on first use and reused by restore and save, so the adapter graph from createGson
        // is assembled once per instance.
        if (gson == null) {
            gson = createGson();
        }
        return gson;
    }

    @Nullable
    public TrackingCache getTrackingCache() {
        // Null means this instance was created without tracking.
        if (trackingCache == null) return null;

        TrackingCache cache = trackingCache.get(selectedOrganizationId);
        if (cache == null) {
            cache = new TrackingCache();
            trackingCache.put(selectedOrganizationId, cache);
        }
        return cache;
    }

    /**
     * Both public overloads resolve the cache of the selected organization and delegate to the
     * matching worker method.
     */
    public void refresh(@NonNull WidgetList widgetList, int dashId, DashBoardType dashBoardType) {
        WelteRaCache welteRaCache = getWelteRaCache();
        refresh(welteRaCache, widgetList, dashId, dashBoardType);
    }

    public void refresh(WidgetList widgetList, int dashId, DashBoardType dashBoardType, PageType pageType, int pageId) {
        WelteRaCache welteRaCache = getWelteRaCache();
        refresh(welteRaCache, widgetList, dashId, dashBoardType, pageType, pageId);
    }

    /**
     * Applies saved tab selections to every template of a constructor WelteRa: the template-level
     * Tabs widget uses the TILE key with the template id, and each page's Tabs widget uses the
     * page key. Template ids are long and are narrowed to int for these lookups.
     */
    public void refreshConstructor(@NonNull WelteRa welteRa) {
        WelteRaCache welteRaCache = getConstructorWelteRaCache();
        for (TileTemplate tileTemplate : welteRa.getTemplates()) {
            Widget widgetByType = tileTemplate.getWidgets().getWidgetByType(WidgetType.TABS);
            if (widgetByType instanceof Tabs) {
                Tabs tabs = (Tabs) widgetByType;
                int selectedTab = welteRaCache.getSelectedTab(DashBoardType.TILE, (int) tileTemplate.getId());
                // -1 means no selection was saved, so the widget keeps its own selection.
                if (selectedTab != -1) {
                    tabs.setSelection(selectedTab);
                }
            }

            for (Page page : tileTemplate.getWidgetPages()) {
                Widget widgetByPageType = page.getWidgets().getWidgetByType(WidgetType.TABS);
                if (widgetByPageType instanceof Tabs) {
                    Tabs tabs = (Tabs) widgetByPageType;
                    int selectedTab = welteRaCache.getPageSelectedTab((int) tileTemplate.getId(), PageType.WIDGET, page.getId());
                    if (selectedTab != -1) {
                        tabs.setSelection(selectedTab);
                    }
                }
            }
        }
    }

    /**
     * Gson matches adapters by exact generic Type. Each TypeToken here must therefore equal the
     * declared field type in WelteRaCache, such as SparseArray<SparseArray<GraphCache>>, or
     * that field is not handled by these adapters. Nested arrays are handled by an inner Gson that
     * knows the element-level adapter. The returned Gson covers only the top-level
     * SparseArray<WelteRaCache> and SparseArray<TrackingCache>, delegating elements to the
     * inner instances.
     */
    @NonNull
    private static Gson createGson() {

        Type sparseIntArraysType = new TypeToken<SparseArray<SparseIntArray>>() {
        }.getType();
        Type mapCacheType = new TypeToken<SparseArray<MapCache>>() {
        }.getType();
        Type graphCacheType = new TypeToken<SparseArray<GraphCache>>() {
        }.getType();
        Type nestedMapCacheType = new TypeToken<SparseArray<SparseArray<MapCache>>>() {
        }.getType();
        Type nestedGraphCacheType = new TypeToken<SparseArray<SparseArray<GraphCache>>>() {
        }.getType();

        // The inner instances are built first because the nested adapters and the final Gson
        // receive them as constructor arguments.
        Gson mapCacheGson = new GsonBuilder()
                .registerTypeAdapter(mapCacheType, new SparseArrayClassTypeAdapter<>(MapCache.class))
                .create();
        // Handles SparseArray<SparseArray<MapCache>> by delegating each inner array to
        // mapCacheGson.
        SparseArrayTypeTypeAdapter nestedMapCacheAdapter = new SparseArrayTypeTypeAdapter<>(mapCacheGson, mapCacheType);

        Gson graphCacheGson = new GsonBuilder()
                .registerTypeAdapter(graphCacheType, new SparseArrayClassTypeAdapter<>(GraphCache.class))
                .create();
        SparseArrayTypeTypeAdapter nestedGraphCacheAdapter = new SparseArrayTypeTypeAdapter<>(graphCacheGson, graphCacheType);

        // Serializer for WelteRaCache's fields: registers an adapter for every SparseArray shape
        // the class declares, plus GraphPeriod.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(mapCacheType, new SparseArrayClassTypeAdapter<>(MapCache.class))
                .registerTypeAdapter(SparseIntArray.class, new SparseIntArrayTypeAdapter())
                .registerTypeAdapter(sparseIntArraysType,
                        new SparseArrayClassTypeAdapter<>(
                                new GsonBuilder().registerTypeAdapter(SparseIntArray.class, new SparseIntArrayTypeAdapter()).create(),
                                SparseIntArray.class
                        ))
                .registerTypeAdapter(graphCacheType, new SparseArrayClassTypeAdapter<>(GraphCache.class))
                .registerTypeAdapter(nestedMapCacheType, nestedMapCacheAdapter)
                .registerTypeAdapter(nestedGraphCacheType, nestedGraphCacheAdapter)
                .registerTypeAdapter(GraphPeriod.class, new GraphPeriodAdapter())
                .create();

        // TrackingCache elements are written with a Gson that knows only the SparseArray<MapCache>
        // adapter.
        Gson gsonTracker = new GsonBuilder()
                .registerTypeAdapter(mapCacheType, new SparseArrayClassTypeAdapter<>(MapCache.class))
                .create();
        // Top-level Gson used by restore and save; InAppCampaignTrack[] has no adapter here and
        // goes through Gson's default array handling.
        return new GsonBuilder()
                .registerTypeAdapter(SparseIntArray.class, new SparseIntArrayTypeAdapter())
                .registerTypeAdapter(GraphPeriod.class, new GraphPeriodAdapter())
                .registerTypeAdapter(new TypeToken<SparseArray<TrackingCache>>() {
                }.getType(), new SparseArrayClassTypeAdapter<>(gsonTracker, TrackingCache.class))
                .registerTypeAdapter(new TypeToken<SparseArray<WelteRaCache>>() {
                }.getType(), new SparseArrayClassTypeAdapter<>(gson, WelteRaCache.class))
                .create();
    }

    /**
     * Restores graph period and stream visibility for each graph widget, then the tab selection,
     * from the cache entry for dashId under the given DashBoardType. Reading the graph cache
     * creates an empty entry when none exists, so every refreshed widget adds an entry that save
     * will persist.
     */
    private void refresh(@NonNull WelteRaCache welteRaCache, @NonNull WidgetList widgetList, int dashId, DashBoardType dashBoardType) {
        for (Widget widget : widgetList.getWidgetsByTypes(WidgetType.ENHANCED_GRAPH, WidgetType.SIMPLE_AGGREGATION_GRAPH)) {
            GraphCache gCache = welteRaCache.getGraphCache(dashBoardType, dashId, widget.getId());
            // A null period means none was saved: a SimpleGraph keeps its own, while a SuperGraph
            // falls back to its first period.
            GraphPeriod period = gCache.getGraphPeriod();
            if (widget instanceof SimpleGraph) {
                SimpleGraph simpleGraph = (SimpleGraph) widget;
                if (period != null) {
                    simpleGraph.setPeriod(period);
                }
            } else if (widget instanceof SuperGraph) {
                SuperGraph superGraph = (SuperGraph) widget;
                if (period != null) {
                    superGraph.checkAndSetPeriod(period);
                } else {
                    superGraph.setFirstPeriod();
                }

                // Visibility is stored by stream position, so it lines up only while the stream
                // order matches the order at the time it was saved.
                int i = 0;
                for (GraphDataStream graphDataStream : superGraph.getDataStreams()) {
                    graphDataStream.setVisible(gCache.getGraphStreamVisibility(i));
                    i++;
                }
            }
        }

        Widget widget = widgetList.getWidgetByType(WidgetType.TABS);
        if (widget instanceof Tabs) {
            Tabs tabs = (Tabs) widget;
            // Tiles use dashId as key and groups its negation; other dashboard types always yield
            // -1 here.
            int selectedTab = welteRaCache.getSelectedTab(dashBoardType, dashId);
            if (selectedTab != -1) {
                tabs.setSelection(selectedTab);
            }
        }
    }

    /**
     * Same graph restoration as the private overload, but the tab selection comes from the page
     * table keyed by dashOrPageId and pageId, which holds entries only for WIDGET pages.
     */
    public void refresh(@NonNull WelteRaCache welteRaCache, @NonNull WidgetList widgetList, int dashOrPageId, DashBoardType dashBoardType, PageType pageType, int pageId) {
        for (Widget widget : widgetList.getWidgetsByTypes(WidgetType.ENHANCED_GRAPH, WidgetType.SIMPLE_AGGREGATION_GRAPH)) {
            GraphCache gCache = welteRaCache.getGraphCache(dashBoardType, dashOrPageId, widget.getId());
            GraphPeriod period = gCache.getGraphPeriod();
            if (widget instanceof SimpleGraph) {
                SimpleGraph simpleGraph = (SimpleGraph) widget;
                if (period != null) {
                    simpleGraph.setPeriod(period);
                }
            } else if (widget instanceof SuperGraph) {
                SuperGraph superGraph = (SuperGraph) widget;
                if (period != null) {
                    superGraph.checkAndSetPeriod(period);
                } else {
                    superGraph.setFirstPeriod();
                }

                int i = 0;
                for (GraphDataStream graphDataStream : superGraph.getDataStreams()) {
                    graphDataStream.setVisible(gCache.getGraphStreamVisibility(i));
                    i++;
                }
            }
        }

        Widget widget = widgetList.getWidgetByType(WidgetType.TABS);
        if (widget instanceof Tabs) {
            Tabs tabs = (Tabs) widget;
            int selectedTab = welteRaCache.getPageSelectedTab(dashOrPageId, pageType, pageId);
            if (selectedTab != -1) {
                tabs.setSelection(selectedTab);
            }
        }
    }

    /**
     * Loads the three JSON blobs once per instance. Each blob is parsed on its own: a missing,
     * short or unparseable blob leaves the current in-memory value, so one corrupt entry does not
     * block the others.
     */
    public void restore() {
        if (restored) return;

        SharedPreferences prefs = AppPreferences.INSTANCE.getPrefs();
        if (prefs == null) return;

        String tabsCacheJson = prefs.getString(CACHE_GENERAL, null);
        // Strings of two characters or fewer, such as an empty JSON array, hold no entries and are
        // skipped.
        if (!TextUtils.isEmpty(tabsCacheJson) && tabsCacheJson.length() > 2) {
            Type sparseType = new TypeToken<SparseArray<WelteRaCache>>() {
            }.getType();
            try {
                SparseArray<WelteRaCache> welteRaCache = getGson().fromJson(tabsCacheJson, sparseType);
                if (welteRaCache != null) {
                    this.welteRaCache = welteRaCache;
                }
            } catch (Throwable ignored) {

            }
        }

        // Tracking data is read only when this instance was built with tracking, so a null
        // tracking field is never replaced.
        if (trackingCache != null) {
            String trackingCacheJson = prefs.getString(CACHE_TRACKER, null);
            if (!TextUtils.isEmpty(trackingCacheJson) && trackingCacheJson.length() > 2) {
                Type sparseType = new TypeToken<SparseArray<TrackingCache>>() {
                }.getType();
                try {
                    SparseArray<TrackingCache> cache = getGson().fromJson(trackingCacheJson, sparseType);
                    if (cache != null) {
                        this.trackingCache = cache;
                    }
                } catch (Throwable ignored) {

                }
            }
        }

        String inAppCampaignTracksJson = prefs.getString(CACHE_IN_APP_CAMPAIGN, null);
        if (!TextUtils.isEmpty(inAppCampaignTracksJson) && inAppCampaignTracksJson.length() > 2) {
            Type sparseType = new TypeToken<InAppCampaignTrack[]>() {
            }.getType();
            try {
                InAppCampaignTrack[] cache = getGson().fromJson(inAppCampaignTracksJson, sparseType);
                if (cache != null) {
                    // Expired tracks are dropped on load; a track 31 days old exceeds
                    // TRACK_DURATION_CHECK and is removed, so the next event for its pair creates
                    // a fresh track and returns true.
                    inAppCampaignTracks = Arrays.stream(cache)
                            .filter(AppCache::isTrackRecent)
                            .toArray(InAppCampaignTrack[]::new);
                }
            } catch (Throwable ignored) {

            }
        }

        restored = true;
    }

    private static boolean isTrackRecent(InAppCampaignTrack inAppCampaignTrack) {
        return (System.currentTimeMillis() - inAppCampaignTrack.getTs()) < TRACK_DURATION_CHECK;
    }

    /**
     * Writes all blobs through one editor and commits them with apply, which writes to disk
     * asynchronously. If serialization throws partway, the error is logged and the values put
     * before the failure are still applied.
     */
    public void save() {
        SharedPreferences prefs = AppPreferences.INSTANCE.getPrefs();
        if (prefs == null) return;

        Gson gson = getGson();
        SharedPreferences.Editor edit = prefs.edit();
        try {
            String tabsCacheJson = gson.toJson(welteRaCache,
                    new TypeToken<SparseArray<WelteRaCache>>() {}.getType()
            );
            edit.putString(CACHE_GENERAL, tabsCacheJson);

            String inAppCampaignTracksJson = gson.toJson(inAppCampaignTracks,
                    new TypeToken<InAppCampaignTrack[]>() {}.getType()
            );
            edit.putString(CACHE_IN_APP_CAMPAIGN, inAppCampaignTracksJson);

            if (trackingCache != null) {
                tabsCacheJson = gson.toJson(trackingCache,
                        new TypeToken<SparseArray<TrackingCache>>() {
                        }.getType()
                );
                edit.putString(CACHE_TRACKER, tabsCacheJson);
            }
        } catch (Throwable throwable) {
            LogUtils.getLoggerProvider().getErrorLogger().error("save", throwable);
        }
        edit.apply();
    }

    /**
     * Changes which per-organization entry later get and refresh calls use; existing entries stay
     * in memory under their old keys.
     */
    public void setSelectedOrganizationId(int selectedOrganizationId) {
        this.selectedOrganizationId = selectedOrganizationId;
    }

}
