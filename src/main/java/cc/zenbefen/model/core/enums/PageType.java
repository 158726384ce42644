/*
 * Three page kinds, cached once as a Kotlin EnumEntries list, and isHeaderEnabled is true for
 * every kind except DEVICE_INFO_TAB.
 */
package cc.zenbefen.model.core.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PageType {
    DEVICE_INFO_TAB, WIDGET, WELCOME;

    private static final EnumEntries<PageType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PageType> getEntries() {
        return ENTRIES;
    }

    public final boolean isHeaderEnabled() {
        return this != DEVICE_INFO_TAB;
    }
}
