/*
 * Three constants; getEntries returns a Kotlin EnumEntries built once from values(), in
 * declaration order.
 */
package cc.zenbefen.model.core.tracking.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DriverMark {
    DONE,
    NOT_DONE,
    UNKNOWN;

    public static EnumEntries<DriverMark> getEntries() {
        return $ENTRIES;
    }
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(DriverMark.values());

}
