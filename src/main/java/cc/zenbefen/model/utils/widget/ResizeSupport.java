/*
 * Lists which axes a widget can be resized along, where BOTH counts as both vertical and
 * horizontal.
 */
package cc.zenbefen.model.utils.widget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ResizeSupport {
    NONE, VERTICAL, HORIZONTAL, BOTH;

    /**
     * Entries list built once from values().
     */
    private static final EnumEntries<ResizeSupport> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ResizeSupport> getEntries() {
        return $ENTRIES;
    }

    public final boolean isVertical() {
        return this == VERTICAL || this == BOTH;
    }

    public final boolean isHorizontal() {
        return this == HORIZONTAL || this == BOTH;
    }
}
