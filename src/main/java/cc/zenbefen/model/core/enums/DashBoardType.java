/*
 * Lists the three dashboard element kinds and caches them once as a Kotlin EnumEntries list built
 * from values().
 */
package cc.zenbefen.model.core.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DashBoardType {
    TILE, GROUP, PAGE;

    private static final EnumEntries<DashBoardType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DashBoardType> getEntries() {
        return ENTRIES;
    }
}
