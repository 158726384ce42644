/*
 * Holds a dashboard's widgets in an Android sparse array keyed by widget id, iterated in ascending
 * id order, and writes them to a Parcel as id and widget pairs. The two apply methods push
 * incoming data stream definitions and values, or a lifecycle disable state, into the stored
 * widget objects in place. The two find-by-target searches record the ids of matching widgets per
 * search key in transient caches, and forcedTargetId narrows which target they answer for. Only
 * clear() and forceTargetId() empty those caches. A cached result skips ids that have since been
 * removed, but it does not pick up widgets added later.
 */
package cc.zenbefen.model.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.device.LifecycleStatus;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.MultiPinWidget;
import cc.zenbefen.model.core.widget.MultiTargetWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.TargetIDWidget;
import cc.zenbefen.model.core.widget.TargetWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream;
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph;
import cc.zenbefen.model.core.widget.header.labels.HeaderOnePinWidget;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public class WidgetList extends SparseArray<Widget> implements Parcelable {

    /**
     * Shared instance created with no widgets.
     */
    public static final WidgetList EMPTY = new WidgetList();

    /**
     * Rebuilds a list through the Parcel constructor, which reads the count and id and widget
     * pairs in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<WidgetList> CREATOR = new Parcelable.Creator<WidgetList>() {
        @Override
        public WidgetList createFromParcel(Parcel source) {
            return new WidgetList(source);
        }

        @Override
        public WidgetList[] newArray(int size) {
            return new WidgetList[size];
        }
    };

    /**
     * Maps a key from the pin overload of generateSearchCacheKey to the ids of matching widgets,
     * in scan order. An empty array records a search that found nothing.
     */
    private final transient SparseArray<int[]> widgetIdxPinSearchCache = new SparseArray<>();
    /**
     * Same as the pin cache, but keyed by the target and data stream overload of
     * generateSearchCacheKey.
     */
    private final transient SparseArray<int[]> widgetIdxDataStreamSearchCache = new SparseArray<>();
    /**
     * -1 means no target is forced. Otherwise searches for any other target return an empty array,
     * and cache keys use 0 in place of the target.
     */
    private transient int forcedTargetId = -1;

    public WidgetList() {
    }

    /**
     * Stores the same widget objects as src rather than copies, so changes to a widget show in
     * both lists.
     */
    public WidgetList(WidgetList src) {
        int size = src.size();
        for (int i = 0; i < size; i++) {
            add(src.valueAt(i));
        }
    }

    /**
     * Uses the ids read from the parcel as keys, not widget.getId().
     */
    protected WidgetList(Parcel in) {
        final int n = in.readInt();
        for (int i = 0; i < n; i++) {
            put(in.readInt(), in.readParcelable(Widget.class.getClassLoader()));
        }
    }

    /**
     * For example, target 2, pin type ordinal 1 and pin 5 give 20000 + 1000 + 5 = 21005. Keys stay
     * distinct only while pin is 0..999 and the ordinal is 0..9.
     */
    private static int generateSearchCacheKey(int targetId, PinType pinType, int pin) {
        return targetId * 10000 + pinType.ordinal() * 1000 + pin;
    }

    /**
     * For example, target 3 and stream 42 give 300000042. Because this is int arithmetic, the
     * product wraps once targetId reaches 22.
     */
    private static int generateSearchCacheKey(int targetId, int dataStreamId) {
        return targetId * 100000000 + dataStreamId;
    }

    /**
     * A widget already stored under the same id is replaced. The search caches are left as they
     * are.
     */
    public void add(Widget widget) {
        put(widget.getId(), widget);
    }

    /**
     * Appends copies made by createFullCopyWithValue without clearing destList first, so any
     * earlier contents stay ahead of them.
     */
    public void cloneToList(ArrayList<Widget> destList) {
        int size = size();
        destList.ensureCapacity(size);
        for (int i = 0; i < size; i++) {
            destList.add(valueAt(i).createFullCopyWithValue());
        }
    }

    /**
     * Matches on id alone, so a different object with the same id counts as contained.
     */
    public boolean contains(Widget widget) {
        return indexOfKey(widget.getId()) >= 0;
    }

    /**
     * Returns false for an empty types array or an empty list.
     */
    public boolean containsAny(WidgetType[] widgetTypes) {
        int len = size();
        for (int i = 0; i < len; i++) {
            Widget w = valueAt(i);
            if (ArrayUtils.contains(widgetTypes, w.getType())) {
                return true;
            }
        }
        return false;
    }

    public void copy(WidgetList srcWidgetList) {
        // Calls super.clear() rather than clear(), so the search caches keep their entries.
        super.clear();
        int size = srcWidgetList.size();
        for (int i = 0; i < size; i++) {
            add(srcWidgetList.valueAt(i).createFullCopyWithValue());
        }
    }

    /**
     * The new list starts with forcedTargetId at -1 and empty caches, whatever this list has set.
     */
    public WidgetList copy() {
        WidgetList widgetList = new WidgetList();
        int size = size();
        for (int i = 0; i < size; i++) {
            Widget w = valueAt(i);
            widgetList.add(w.createFullCopyWithValue());
        }
        return widgetList;
    }

    @Override
    public void clear() {
        super.clear();
        clearSearchCache();
    }

    /**
     * Needed whenever cached id arrays could be stale, since the search methods trust any non-null
     * entry.
     */
    void clearSearchCache() {
        widgetIdxPinSearchCache.clear();
        widgetIdxDataStreamSearchCache.clear();
    }

    /**
     * Widgets whose stream id is 0 or less, or whose stream is not found in dataStreams, are left
     * unchanged. The instanceof checks run in order, so a widget that is a OnePinWidget is never
     * handled as a MultiPinWidget or a SuperGraph.
     */
    public void apply(WidgetDataStream[] dataStreams) {
        int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget instanceof OnePinWidget) {
                OnePinWidget onePinWidget = (OnePinWidget) widget;
                int dataStreamId = onePinWidget.getDataStreamId();
                if (dataStreamId > 0) {
                    WidgetDataStream wds = WidgetDataStream.find(dataStreams, dataStreamId);
                    if (wds != null) {
                        onePinWidget.setDataStream(wds);
                        // Pin-transparent widgets take the stream definition but keep their
                        // current value. A null stream value also leaves the value unchanged.
                        if (!onePinWidget.isPinTransparent()) {
                            if (wds.getWidgetValue() != null) {
                                onePinWidget.setValue(wds.getWidgetValue());
                                if (widget instanceof HeaderOnePinWidget) {
                                    ((HeaderOnePinWidget) widget).updateHeaderValue(wds);
                                }
                            }
                        }
                    }
                }
            } else if (widget instanceof MultiPinWidget) {
                // Each of the widget's streams is matched separately, so only some of them may be
                // updated.
                MultiPinWidget multiPinWidget = (MultiPinWidget) widget;
                for (DataStream dataStream : multiPinWidget.getDataStreams()) {
                    int dataStreamId = dataStream.getId();
                    if (dataStreamId > 0) {
                        WidgetDataStream wds = WidgetDataStream.find(dataStreams, dataStreamId);
                        if (wds != null) {
                            dataStream.set(wds);
                            if (!multiPinWidget.isPinTransparent()) {
                                if (wds.getWidgetValue() != null) {
                                    dataStream.setValue(wds.getWidgetValue());
                                }
                            }
                        }
                    }
                }
            } else if (widget instanceof SuperGraph) {
                // Graph streams get only the stream definition, never a value.
                SuperGraph superGraph = (SuperGraph) widget;
                for (GraphDataStream dataStreamGd : superGraph.getDataStreams()) {
                    DataStream dataStream = dataStreamGd.getDataStream();
                    if (dataStream.getId() > 0) {
                        WidgetDataStream wds = WidgetDataStream.find(dataStreams, dataStream.getId());
                        if (wds != null) {
                            dataStream.set(wds);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns only the widgets whose flag changed, or null rather than an empty array when none
     * changed. When widgets are not to be disabled, every disabled widget is re-enabled.
     */
    public Widget[] apply(LifecycleStatus lifecycleStatus) {
        Widget[] tmpWidgets = null;
        if (lifecycleStatus.getDisableWidgets()) {
            int len = size();
            boolean onlyControlDisabled = lifecycleStatus.isDisabledWidgetsTypeControlOnly();
            for (int i = 0; i < len; i++) {
                Widget w = valueAt(i);
                // In control-only mode, non-control widgets fall through to the else branch and
                // are left as they are. A non-control widget that is already disabled stays
                // disabled. For example, an enabled control A and an enabled label B give the
                // result [A].
                if (onlyControlDisabled && w.getType().isControl()) {
                    if (!w.isLifecycleDisabled()) {
                        w.setLifecycleDisabled(true);
                        if (tmpWidgets == null) {
                            tmpWidgets = new Widget[] {w};
                        } else {
                            tmpWidgets = ArrayUtils.add(tmpWidgets, w);
                        }
                    }
                } else {
                    if (!onlyControlDisabled && !w.isLifecycleDisabled()) {
                        w.setLifecycleDisabled(true);
                        if (tmpWidgets == null) {
                            tmpWidgets = new Widget[] {w};
                        } else {
                            tmpWidgets = ArrayUtils.add(tmpWidgets, w);
                        }
                    }
                }
            }
        } else {
            int len = size();
            for (int i = 0; i < len; i++) {
                Widget w = valueAt(i);
                if (w.isLifecycleDisabled()) {
                    w.setLifecycleDisabled(false);
                    if (tmpWidgets == null) {
                        tmpWidgets = new Widget[] {w};
                    } else {
                        tmpWidgets = ArrayUtils.add(tmpWidgets, w);
                    }
                }
            }
        }
        return tmpWidgets;
    }

    /**
     * Returns null when no widget has this id.
     */
    public Widget find(int id) {
        return get(id);
    }

    /**
     * Finds widgets bound to the given target, pin type and pin.
     * Matching widget ids are cached per search key.
     */
    public Widget[] findWidgetsByPinAndTargetId(int targetId, PinType pinType, int pin) {
        // When a target is forced, a call for any other target returns the empty array without
        // scanning.
        if (forcedTargetId == -1 || forcedTargetId == targetId) {
            Widget[] widgets = Widget.EMPTY_ARRAY;
            int searchCacheKey = generateSearchCacheKey((forcedTargetId == -1) ? targetId : 0, pinType, pin);
            int[] indexes = widgetIdxPinSearchCache.get(searchCacheKey);
            // A cache miss scans every widget and caches the ids even when none match. Each key is
            // therefore scanned at most once until the caches are cleared.
            if (indexes == null) {
                indexes = new int[0];
                int size = size();
                for (int i = 0; i < size; i++) {
                    final Widget widget = valueAt(i);
                    // TargetWidget is checked first, so a widget that is both kinds is matched
                    // only by TargetWidget.isSame.
                    if (widget instanceof TargetWidget) {
                        TargetWidget targetWidget = (TargetWidget) widget;
                        if (targetWidget.isSame(targetId, pinType, pin)) {
                            widgets = ArrayUtils.add(widgets, widget);
                            indexes = ArrayUtils.add(indexes, widget.getId());
                        }
                    } else if (widget instanceof MultiTargetWidget) {
                        MultiTargetWidget targetWidget = (MultiTargetWidget) widget;
                        if (targetWidget.isSame(targetId, pinType, pin)) {
                            widgets = ArrayUtils.add(widgets, widget);
                            indexes = ArrayUtils.add(indexes, widget.getId());
                        }
                    }
                }
                widgetIdxPinSearchCache.put(searchCacheKey, indexes);
            } else {
                // A cache hit rebuilds the array from the stored ids. Ids whose widget has since
                // been removed are skipped.
                for (int index : indexes) {
                    Widget widget = get(index);
                    if (widget != null) {
                        widgets = ArrayUtils.add(widgets, widget);
                    }
                }
            }
            return widgets;
        }
        return Widget.EMPTY_ARRAY;
    }

    public Widget[] findWidgetsByTargetIdAndDataStreamId(int targetId, int dataStreamId) {
        // Uses the same forced-target gate and the same caching pattern as
        // findWidgetsByPinAndTargetId.
        if (forcedTargetId == -1 || forcedTargetId == targetId) {
            Widget[] widgetTargets = Widget.EMPTY_ARRAY;
            int searchCacheKey = generateSearchCacheKey((forcedTargetId == -1) ? targetId : 0, dataStreamId);
            int[] indexes = widgetIdxDataStreamSearchCache.get(searchCacheKey);
            if (indexes == null) {
                indexes = new int[0];
                int size = size();
                for (int i = 0; i < size; i++) {
                    final Widget widget = valueAt(i);
                    if (widget instanceof TargetWidget) {
                        TargetWidget targetWidget = (TargetWidget) widget;
                        if (targetWidget.getTargetId() == targetId) {
                            // Target widgets that are neither OnePinWidget nor MultiPinWidget
                            // never match here.
                            if (targetWidget instanceof OnePinWidget) {
                                OnePinWidget onePinWidget = (OnePinWidget) widget;
                                if (onePinWidget.getDataStreamId() == dataStreamId) {
                                    widgetTargets = ArrayUtils.add(widgetTargets, widget);
                                    indexes = ArrayUtils.add(indexes, widget.getId());
                                }
                            } else if (targetWidget instanceof MultiPinWidget) {
                                MultiPinWidget multiPinWidget = (MultiPinWidget) targetWidget;
                                for (int j = 0; j < multiPinWidget.getDataStreamsCount(); j++) {
                                    int streamId = multiPinWidget.getDataStreamId(j);
                                    if (streamId == dataStreamId) {
                                        widgetTargets = ArrayUtils.add(widgetTargets, widget);
                                        indexes = ArrayUtils.add(indexes, widget.getId());
                                        // Stops at the first matching stream so the widget is
                                        // added only once.
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (widget instanceof SuperGraph) {
                        // Graphs match on stream id alone, without any target check.
                        SuperGraph superGraph = (SuperGraph) widget;
                        for (GraphDataStream graphDataStream : superGraph.getDataStreams()) {
                            if (graphDataStream.getDataStream().getId() == dataStreamId) {
                                widgetTargets = ArrayUtils.add(widgetTargets, widget);
                                indexes = ArrayUtils.add(indexes, widget.getId());
                                break;
                            }
                        }
                    }
                }
                widgetIdxDataStreamSearchCache.put(searchCacheKey, indexes);
            } else {
                for (int index : indexes) {
                    Widget widget = get(index);
                    if (widget != null) {
                        widgetTargets = ArrayUtils.add(widgetTargets, widget);
                    }
                }
            }
            return widgetTargets;
        }
        return Widget.EMPTY_ARRAY;
    }

    /**
     * Sets the target on every TargetIDWidget and restricts later searches to it. Cached entries
     * keyed before this call are dropped.
     */
    public void forceTargetId(int targetId) {
        int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            // Only TargetIDWidget instances are retargeted. Other target widgets keep their own
            // target and match a forced search only if it equals theirs.
            if (widget instanceof TargetIDWidget) {
                ((TargetIDWidget) widget).setTargetId(targetId);
            }
        }
        forcedTargetId = targetId;
        clearSearchCache();
    }

    /**
     * Keeps the types in first-seen order, scanning widgets in ascending id order.
     */
    public WidgetType[] getUniqueWidgetTypes() {
        ArrayList<WidgetType> widgetTypes = new ArrayList<>();
        int size = size();
        for (int i = 0; i < size; i++) {
            WidgetType widgetType = valueAt(i).getType();
            if (!widgetTypes.contains(widgetType)) {
                widgetTypes.add(widgetType);
            }
        }
        return widgetTypes.toArray(new WidgetType[]{});
    }

    /**
     * Returns the lowest-id widget of this type, or null if there is none.
     */
    public Widget getWidgetByType(WidgetType widgetType) {
        int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getType() == widgetType) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Returns the shared empty array when nothing matches. ArrayUtils.add builds a new array on
     * each match.
     */
    public Widget[] getWidgetsByType(WidgetType type) {
        Widget[] widgets = Widget.EMPTY_ARRAY;

        int size = size();

        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getType() == type) {
                widgets = ArrayUtils.add(widgets, widget);
            }
        }

        return widgets;
    }

    public Widget[] getWidgetsByTypes(WidgetType ... types) {
        Widget[] widgets = Widget.EMPTY_ARRAY;

        int size = size();

        for (int i = 0; i < size; i++) {
            Widget w = valueAt(i);
            if (ArrayUtils.contains(types, w.getType())) {
                widgets = ArrayUtils.add(widgets, w);
            }
        }

        return widgets;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * True when no widget carries tabId. An empty list always gives true.
     */
    public boolean isTabEmpty(int tabId) {
        int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getTabId() == tabId) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes by id, then, for a Tabs widget, also removes widgets tied to its tabs. The search
     * caches are not cleared.
     */
    public void remove(Widget widget) {
        remove(widget.getId());
        if (widget instanceof Tabs) {
            Tabs tabs = (Tabs) widget;
            if (tabs.isCompatibilityMode()) { //remove all widgets that have non zero tabId set
                int size = size();
                for (int i = 0; i < size; i++) {
                    Widget tabWidget = valueAt(i);
                    if (tabWidget.getTabId() > 0) {
                        // After removeAt the following entry takes index i, so both i and size
                        // step back to revisit it.
                        removeAt(i);
                        size--;
                        i--;
                    }
                }
            } else {
                // Requires at least one tab. Widgets on the first tab are kept and moved to tab 0.
                // Every other widget is removed, including those already on tab 0 unless the first
                // tab's id is 0.
                int wantedTabId = tabs.getTabs()[0].getId();
                int size = size();
                for (int i = 0; i < size; i++) {
                    Widget tabWidget = valueAt(i);
                    if (tabWidget.getTabId() == wantedTabId) {
                        tabWidget.setTabId(0);
                    } else {
                        removeAt(i);
                        size--;
                        i--;
                    }
                }
            }
        }
    }

    public void removeByType(WidgetType type) {
        // Takes a snapshot first because removing a Tabs widget can also remove other entries
        // while the loop runs.
        Widget[] widgets = getWidgetsByType(type);
        for (Widget widget : widgets) {
            remove(widget);
        }
    }

    /**
     * Ignores widgets whose id is not stored. Otherwise the stored entry becomes the given object
     * itself, not a copy.
     */
    public void replace(Widget widget) {
        int key = widget.getId();
        Widget oldWidget = get(key);
        if (oldWidget != null) {
            put(key, widget);
        }
    }

    /**
     * Applies only when a widget with the same id and type is stored. It copies into that existing
     * object, so references held elsewhere see the update.
     */
    public void update(Widget widget) {
        Widget oldWidget = get(widget.getId());
        if (oldWidget != null && oldWidget.getType() == widget.getType()) {
            if (widget instanceof Tabs) {
                Tabs newTabsWidget = (Tabs) widget;
                Tabs oldTabsWidget = (Tabs) oldWidget;
                // If any old tab is missing from the new tabs widget, every widget whose tab id
                // the new widget does not contain is removed.
                if (!newTabsWidget.containsAll(oldTabsWidget.getTabs())) {
                    int len = size();
                    for (int i = 0; i < len; i++) {
                        Widget w = valueAt(i);
                        if (!newTabsWidget.contains(w.getTabId())) {
                            removeAt(i);
                            len--;
                            i--;
                        }
                    }
                }
            }
            oldWidget.fullCopy(widget);
            oldWidget.copyValue(widget);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the count, then id and widget pairs, in the order the Parcel constructor reads
        // them. forcedTargetId and the caches are not written.
        dest.writeInt(size());
        for (int i = 0; i < size(); i++) {
            dest.writeInt(keyAt(i));
            dest.writeParcelable(valueAt(i), flags);
        }
    }

    /**
     * Single-type form of containsAny.
     */
    public boolean contains(WidgetType widgetType) {
        int size = size();
        for (int i = 0; i < size; i++) {
            Widget w = valueAt(i);
            if (widgetType == w.getType()) {
                return true;
            }
        }
        return false;
    }
}
