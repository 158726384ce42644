/*
 * Keeps recycled widget views and their adapters for reuse, in separate FIFO lists per widget type
 * keyed by the type's ordinal. recycle adds to each list until that type's cap is reached.
 * obtainView and obtainController take the oldest entry, or return null when the list is empty or
 * the type is never pooled. Because the two lists fill and drain independently, a view and an
 * adapter obtained together need not have been recycled together. clear drops every list.
 */
package cc.zenbefen.dashboard;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dashboard.adapters.BaseWidgetAdapter;

import cc.zenbefen.model.core.enums.WidgetType;

import java.util.LinkedList;

class WidgetViewPool {

    /**
     * Raw SparseArrays of LinkedList keyed by WidgetType.ordinal(); each list is created on first
     * access.
     */
    private final SparseArray viewPools;
    private final SparseArray controllerPools;

    WidgetViewPool() {
        this.viewPools = new SparseArray();
        this.controllerPools = new SparseArray();
    }

    private LinkedList getControllerPool(@NonNull WidgetType widgetType) {
        LinkedList controllerPool = (LinkedList) this.controllerPools.get(widgetType.ordinal());
        if (controllerPool == null) {
            controllerPool = new LinkedList();
            this.controllerPools.put(widgetType.ordinal(), controllerPool);
        }
        return controllerPool;
    }

    private LinkedList getViewPool(@NonNull WidgetType widgetType) {
        LinkedList viewPool = (LinkedList) this.viewPools.get(widgetType.ordinal());
        if (viewPool == null) {
            viewPool = new LinkedList();
            this.viewPools.put(widgetType.ordinal(), viewPool);
        }
        return viewPool;
    }

    /**
     * The cap per list is 1 when isSingleSupported is true, 10 for the CONTROLLERS, DISPLAYS and
     * INTERFACE groups, and 5 otherwise.
     */
    private static int getPoolSize(@NonNull WidgetType widgetType) {
        if (widgetType.isSingleSupported()) {
            return 1;
        }
        switch (widgetType.getWidgetGroup()) {
            case CONTROLLERS:
            case DISPLAYS:
            case INTERFACE:
                return 10;
            default:
                return 5;
        }
    }

    /**
     * The listed types are never stored, so obtaining them returns null and recycling discards
     * them.
     */
    private static boolean isPoolable(@NonNull WidgetType widgetType) {
        switch (widgetType) {
            case MAP:
            case VIDEO:
            case DEVICE_TILES:
            case IMAGE:
            case IMAGE_BUTTON:
            case LINK_IMAGE_BUTTON:
            case ICON_BUTTON:
                return false;
        }
        return true;
    }

    public void clear() {
        // Each list is emptied before the array itself is cleared.
        for (int i = this.viewPools.size() - 1; i >= 0; i--) {
            ((LinkedList) this.viewPools.valueAt(i)).clear();
        }
        this.viewPools.clear();
        for (int i = this.controllerPools.size() - 1; i >= 0; i--) {
            ((LinkedList) this.controllerPools.valueAt(i)).clear();
        }
        this.controllerPools.clear();
    }

    @Nullable
    View obtainView(@NonNull WidgetType widgetType) {
        if (!isPoolable(widgetType)) {
            return null;
        }
        LinkedList viewPool = getViewPool(widgetType);
        if (viewPool.isEmpty()) {
            return null;
        }
        return (View) viewPool.removeFirst();
    }

    @Nullable
    BaseWidgetAdapter obtainController(@NonNull WidgetType widgetType) {
        if (!isPoolable(widgetType)) {
            return null;
        }
        LinkedList controllerPool = getControllerPool(widgetType);
        if (controllerPool.isEmpty()) {
            return null;
        }
        return (BaseWidgetAdapter) controllerPool.removeFirst();
    }

    void recycle(@NonNull WidgetType widgetType, @NonNull View view, @NonNull BaseWidgetAdapter widget) {
        if (!isPoolable(widgetType)) {
            return;
        }
        LinkedList viewPool = getViewPool(widgetType);
        if (viewPool.size() < getPoolSize(widgetType)) {
            // A pooled view is made visible again so that a reused view does not come back hidden.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            viewPool.add(view);
        }
        LinkedList controllerPool = getControllerPool(widgetType);
        // The cap is checked separately, so an adapter may be kept while its view was dropped, or
        // the reverse.
        if (controllerPool.size() < getPoolSize(widgetType)) {
            controllerPool.add(widget);
        }
    }

}
