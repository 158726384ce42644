/*
 * A SparseArray of widgets keyed by widget id, with lookups by type, tab, pin and data stream on
 * top. Pin and data-stream searches scan every widget once per key and store the ids of the
 * matches in two caches. Later calls with the same key rebuild the result from those ids with
 * get() and skip any id that is no longer present. put and remove track the key of the latest
 * WelteRa so that find can look inside it. forceTargetId rewrites target ids on the widgets and
 * makes searches for any other target return empty. Only clear() and clearSearchCache() empty the
 * caches, so a widget added after a key was first searched is not returned for that key until one
 * of them runs.
 */
package com.zenbefen.android.model;

import android.util.SparseArray;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.TargetIDWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Model widget list class.
 */
public class WidgetList extends SparseArray<Widget> {

    /**
     * Shared zero-length result for searches with no match; ArrayUtils.add always returns a new
     * array, so this instance is never written to.
     */
    private static final Widget[] EMPTY = new Widget[0];

    /**
     * Maps a key from the three-argument generateSearchCacheKey to the widget ids found for it. An
     * empty array is stored too, which records that a search found nothing.
     */
    private final transient SparseArray<int[]> widgetIdxPinSearchCache;
    /**
     * Same as the pin cache, but keyed by target id and data stream id.
     */
    private final transient SparseArray<int[]> widgetIdxDataStreamSearchCache;

    /**
     * Key of the most recently put WelteRa, or -1 when none is tracked.
     */
    private transient int welteRaId;
    /**
     * Target id set by forceTargetId, or -1 when no target is forced.
     */
    private transient int forcedTargetId;

    public WidgetList() {
        super();
        widgetIdxPinSearchCache = new SparseArray<>();
        widgetIdxDataStreamSearchCache = new SparseArray<>();

        welteRaId = -1;
        forcedTargetId = -1;
    }


    /**
     * Returns the first match in ascending key order, or null if no widget has the type.
     */
    public Widget getWidgetByType(WidgetType widgetType) {
        Widget widget;
        final int size = size();

        for (int i = 0; i < size; i++) {
            widget = valueAt(i);
            if (widget.getType() == widgetType) {
                return widget;
            }
        }

        return null;
    }

    /**
     * Collects every match in ascending key order. Each add copies the array, so the cost grows
     * with the square of the match count. Returns EMPTY when nothing matches.
     */
    public Widget[] getWidgetsByType(WidgetType widgetType) {
        Widget[] widgets = EMPTY;

        Widget widget;
        final int size = size();

        for (int i = 0; i < size; i++) {
            widget = valueAt(i);
            if (widget.getType() == widgetType) {
                widgets = ArrayUtils.add(widgets, widget);
            }
        }

        return widgets;
    }

    public boolean containsWidgetType(WidgetType widgetType) {
        final int size = size();
        for (int i = 0; i < size; i++) {
            if (valueAt(i).getType() == widgetType) {
                return true;
            }
        }

        return false;
    }

    public boolean hasWidgetsOnTab(int tabId) {
        final int size = size();
        for (int i = 0; i < size; i++) {
            if (valueAt(i).getTabId() == tabId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run after the pins or data streams of stored widgets change, otherwise both searches
     * keep returning the old id lists.
     */
    void clearSearchCache() {
        widgetIdxPinSearchCache.clear();
        widgetIdxDataStreamSearchCache.clear();
    }

    /**
     * Example: target 3, pin type ordinal 1, pin index 5 gives 30000 + 1000 + 5 = 31005. Target
     * ids above 214747 overflow int.
     */
    private static int generateSearchCacheKey(int targetId, PinType pinType, int pinIndex) {
        // key stays unique only while pin type ordinal is below 10 and pin index below 1000
        return targetId * 10000 + pinType.ordinal() * 1000 + pinIndex;
    }

    private static int generateSearchCacheKey(int targetId, int dataStreamId) {
        // Example: target 2, data stream 7 gives 200000007. A target id above 21 pushes the
        // product past Integer.MAX_VALUE, so the key wraps.
        return targetId * 100000000 + dataStreamId;
    }

    /**
     * Falls back to the children of the tracked WelteRa when the id is not a top-level key.
     * With no tiles, get(-1) gives null and instanceof rejects it.
     */
    public Widget find(int id) {
        Widget widget = get(id);
        if (widget != null) {
            return widget;
        }

        widget = get(welteRaId);
        if (widget instanceof WelteRa) {
            // Returns whatever the WelteRa's own lookup gives, which may be null.
            return ((WelteRa) widget).getWidget(id);
        }

        return null;
    }

    /**
     * A widget matches when it is a TargetWidget or MultiTargetWidget and its isSame accepts the
     * triple. Results are in ascending key order on a cache miss and keep that order on a hit.
     */
    public Widget[] findWidgetsByPinAndTargetId(int targetId, PinType pinType, int pinIndex) {

        //we're here cause target id is already forced, and id that require to be searched different
        if (forcedTargetId != -1 && forcedTargetId != targetId) {
            return EMPTY;
        }

        Widget[] widgets = EMPTY;

        //if targetId is forced, it's left out of the cache key
        final int cacheKey = generateSearchCacheKey(forcedTargetId != -1 ? 0 : targetId, pinType, pinIndex);
        int[] widgetIndexes = widgetIdxPinSearchCache.get(cacheKey);
        if (widgetIndexes == null) {
            widgetIndexes = new int[0];

            final int size = size();
            for (int i = 0; i < size; i++) {
                Widget widget = valueAt(i);
                if (widget instanceof TargetWidget && ((TargetWidget) widget).isSame(targetId, pinType, pinIndex)) {
                    widgets = ArrayUtils.add(widgets, widget);
                    widgetIndexes = ArrayUtils.add(widgetIndexes, widget.getId());
                } else if (widget instanceof MultiTargetWidget && ((MultiTargetWidget) widget).isSame(targetId, pinType, pinIndex)) {
                    widgets = ArrayUtils.add(widgets, widget);
                    widgetIndexes = ArrayUtils.add(widgetIndexes, widget.getId());
                }
            }

            // An empty array is cached as well, so a key with no matches is not rescanned; the
            // else-if below then returns EMPTY for it.
            widgetIdxPinSearchCache.put(cacheKey, widgetIndexes);
        } else if (widgetIndexes.length > 0) {
            for (int i : widgetIndexes) {
                // The id may belong to a widget removed after caching; get returns null for it and
                // it is skipped.
                Widget widget = get(i);
                if (widget != null) {
                    widgets = ArrayUtils.add(widgets, widget);
                }
            }
        }

        return widgets;
    }

    /**
     * A TargetWidget must have the same target id and then match as a OnePinWidget by its single
     * stream id, or as a MultiPinWidget by any of its streams. A SuperGraph matches on any graph
     * stream id, with no target check.
     */
    public Widget[] findWidgetsByTargetIdAndDataStreamId(int targetId, int dataStreamId) {

        //we're here cause target id is already forced, and id that require to be searched different
        if (forcedTargetId != -1 && forcedTargetId != targetId) {
            return EMPTY;
        }

        Widget[] widgets = EMPTY;

        //if targetId is forced, it's left out of the cache key
        final int cacheKey = generateSearchCacheKey(forcedTargetId != -1 ? 0 : targetId, dataStreamId);
        int[] widgetIndexes = widgetIdxDataStreamSearchCache.get(cacheKey);
        if (widgetIndexes == null) {
            widgetIndexes = new int[0];

            final int size = size();

            Widget widget;
            for (int i = 0; i < size; i++) {
                widget = valueAt(i);

                //target check
                if (widget instanceof TargetWidget) {
                    TargetWidget targetWidget = (TargetWidget) widget;

                    if (targetWidget.getTargetId() == targetId) {
                        //data stream check
                        if (targetWidget instanceof OnePinWidget && ((OnePinWidget) targetWidget).getDataStreamId() == dataStreamId) {
                            widgets = ArrayUtils.add(widgets, widget);
                            widgetIndexes = ArrayUtils.add(widgetIndexes, widget.getId());
                        } else if (targetWidget instanceof MultiPinWidget) {
                            MultiPinWidget multiPinWidget = (MultiPinWidget) targetWidget;

                            final int dataStreamsCount = multiPinWidget.getDataStreamsCount();
                            for (int ds = 0; ds < dataStreamsCount; ds++) {
                                if (multiPinWidget.getDataStreamId(ds) == dataStreamId) {
                                    widgets = ArrayUtils.add(widgets, widget);
                                    widgetIndexes = ArrayUtils.add(widgetIndexes, widget.getId());
                                    // Stops at the first matching stream so that the widget is
                                    // added only once.
                                    break;
                                }
                            }
                        }
                    }

                } else if (widget instanceof SuperGraph) {
                    SuperGraph superGraph = (SuperGraph) widget;

                    for (GraphDataStream dataStream : superGraph.getDataStreams()) {
                        if (dataStream.getDataStream().getId() == dataStreamId) {
                            widgets = ArrayUtils.add(widgets, widget);
                            widgetIndexes = ArrayUtils.add(widgetIndexes, widget.getId());
                            // Same single-add rule as for MultiPinWidget.
                            break;
                        }
                    }
                }
            }

            widgetIdxDataStreamSearchCache.put(cacheKey, widgetIndexes);
        } else if (widgetIndexes.length > 0) {
            for (int i : widgetIndexes) {
                Widget widget = get(i);
                if (widget != null) {
                    widgets = ArrayUtils.add(widgets, widget);
                }
            }
        }

        return widgets;
    }


    /**
     * Only one WelteRa is tracked; the last one put wins.
     */
    public WelteRa getWelteRa() {
        if (welteRaId == -1) {
            return null;
        }
        // When welteRaId is set, the key was last put with a WelteRa.
        return (WelteRa) get(welteRaId);
    }

    /**
     * Resets tracking only when the removed key is the tracked WelteRa's.
     */
    @Override
    public void remove(int key) {
        super.remove(key);
        if (welteRaId == key) {
            welteRaId = -1;
        }
    }

    /**
     * add, replace and copy all store through here, so each of them updates welteRaId.
     */
    @Override
    public void put(int key, Widget value) {
        super.put(key, value);

        if (value instanceof WelteRa) {
            welteRaId = key;
        }
    }

    /**
     * welteRaId and forcedTargetId keep their values.
     */
    @Override
    public void clear() {
        super.clear();
        clearSearchCache();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Only widgets present now are retargeted, and each TargetIDWidget gets the same id. After
     * this, searches for any other target return EMPTY.
     */
    public void forceTargetId(int targetId) {
        final int size = size();

        Widget widget;
        for (int i = 0; i < size; i++) {
            widget = valueAt(i);
            if (widget instanceof TargetIDWidget) {
                ((TargetIDWidget) widget).setTargetId(targetId);
            }
        }

        this.forcedTargetId = targetId;
    }

    /**
     * Applies only when a widget with the same id and the same type is already stored; otherwise
     * nothing changes. The stored instance is kept, and fullCopy loads the new state into it.
     */
    public void update(Widget widget) {
        int id = widget.getId();
        Widget innerWidget = get(id);

        if (innerWidget != null && innerWidget.getType() == widget.getType()) {

            if (widget instanceof Tabs) {
                Tabs updTabs = (Tabs) widget;

                // Pruning runs only when at least one old tab is missing from the new set. Every
                // widget whose tab id is not in the new set is then removed.
                if (!updTabs.containsAll(((Tabs) innerWidget).getTabs())) {
                    int size = size();

                    for (int i = 0; i < size; i++) {
                        if (!updTabs.contains(valueAt(i).getTabId())) {
                            remove(keyAt(i));
                            // Once an entry is removed, the next entry moves into index i, so i
                            // and size are both stepped back to keep the scan in step.
                            i--;
                            size--;
                        }
                    }
                }

            }

            innerWidget.fullCopy(widget);
        }
    }

    /**
     * Ids not already stored are ignored, so this never inserts.
     */
    public void replace(Widget widget) {
        int id = widget.getId();
        if (get(id) != null) {
            put(id, widget);
        }
    }

    public void add(Widget widget) {
        put(widget.getId(), widget);
    }

    /**
     * Removes the widget by id. If it is a Tabs widget, it also prunes the widgets that sat on its
     * tabs.
     */
    public void remove(Widget widget) {
        int id = widget.getId();

        this.remove(id);

        if (widget instanceof Tabs) {
            Tabs tabs = (Tabs) widget;
            if (tabs.isCompatibilityMode()) {
                //non-existing tabs
                int size = size();

                for (int i = 0; i < size; i++) {
                    // In compatibility mode, every widget with a positive tab id is removed.
                    if (valueAt(i).getTabId() > 0) {
                        remove(keyAt(i));
                        i--;
                        size--;
                    }
                }
            } else {
                // Needs at least one tab; an empty tab array throws here.
                int firstTabId = tabs.getTabs()[0].getId();
                int size = size();

                for (int i = 0; i < size; i++) {
                    Widget widgetToModify = valueAt(i);
                    //widgets on the first tab are moved to tab 0,
                    //the rest are removed
                    if (widgetToModify.getTabId() == firstTabId) {
                        widgetToModify.setTabId(0);
                    } else {
                        remove(keyAt(i));
                        i--;
                        size--;
                    }
                }


            }
        }
    }

    /**
     * Calls super.clear(), so the search caches are kept, and the instances are shared with the
     * source list rather than copied. add() still picks up the WelteRa id.
     */
    public void copy(WidgetList widgets) {
        super.clear();
        final int size = widgets.size();
        for (int i = 0; i < size; i++) {
            add(widgets.valueAt(i));
        }
    }

    /**
     * Binds data streams that carry an id (> 0) but no resolved pin (null type or negative index)
     * to the entry with that id in widgetDataStreams. Entries that are missing or have a null
     * value leave the widget unchanged.
     */
    public void apply(WidgetDataStream[] widgetDataStreams) {
        Widget widget;

        int searchId;
        WidgetDataStream widgetDataStream;

        final int size = size();
        for (int i = 0; i < size; i++) {
            widget = valueAt(i);

            if (widget instanceof OnePinWidget) {
                OnePinWidget onePinWidget = (OnePinWidget) widget;

                searchId = onePinWidget.getDataStreamId();

                //there is a key, not a pin
                if (searchId > 0 && (onePinWidget.getPinType() == null || onePinWidget.getPinIndex() < 0)) {
                    widgetDataStream = WidgetDataStream.find(widgetDataStreams, searchId);

                    if (widgetDataStream != null && widgetDataStream.getValue() != null) {
                        // A OnePinWidget takes the whole stream. Its value is copied only when the
                        // widget is not pin-transparent.
                        onePinWidget.setDataStream(widgetDataStream);

                        if (!onePinWidget.isPinTransparent()) {
                            onePinWidget.setValue(widgetDataStream.getValue());
                        }
                    }
                }
            }
            //settings pins via data stream
            else if (widget instanceof MultiPinWidget) {
                MultiPinWidget multiPinWidget = (MultiPinWidget) widget;

                for (DataStream dataStream : multiPinWidget.getDataStreams()) {
                    searchId = dataStream.getId();

                    //there is a key, not a pin
                    if (searchId > 0 && (dataStream.getPinType() == null || dataStream.getPinIndex() < 0)) {
                        widgetDataStream = WidgetDataStream.find(widgetDataStreams, searchId);

                        if (widgetDataStream != null && widgetDataStream.getValue() != null) {
                            // A MultiPinWidget's stream takes the pin index and type, and takes
                            // the value only when the widget is not pin-transparent.
                            dataStream.setPinIndex(widgetDataStream.getPinIndex());
                            dataStream.setPinType(widgetDataStream.getPinType());

                            if (!multiPinWidget.isPinTransparent()) {
                                dataStream.setValue(widgetDataStream.getValue());
                            }
                        }
                    }
                }

            } else if (widget instanceof SuperGraph) {
                SuperGraph superGraph = (SuperGraph) widget;

                BaseDataStream dataStream;
                for (GraphDataStream graphDataStream : superGraph.getDataStreams()) {
                    dataStream = graphDataStream.getDataStream();

                    searchId = dataStream.getId();

                    //there is a key, not a pin
                    if (searchId > 0 && (dataStream.getPinType() == null || dataStream.getPinIndex() < 0)) {
                        widgetDataStream = WidgetDataStream.find(widgetDataStreams, searchId);

                        if (widgetDataStream != null && widgetDataStream.getValue() != null) {
                            // SuperGraph streams receive only the pin index and type, never a
                            // value.
                            dataStream.setPinIndex(widgetDataStream.getPinIndex());
                            dataStream.setPinType(widgetDataStream.getPinType());
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks by id only, so a different instance with the same id counts as contained.
     */
    public boolean contains(Widget widget) {
        return indexOfKey(widget.getId()) >= 0;
    }

    /**
     * Appends a full copy of each widget, with its value, in ascending key order. Items already in
     * output are kept. ensureCapacity is given this list's size, not the size of the combined
     * list.
     */
    public void cloneToList(ArrayList<Widget> output) {
        final int size = size();
        output.ensureCapacity(size);

        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            output.add(widget.createFullCopyWithValue());
        }
    }

}
