/*
 * Enum of app-level features. getEntries returns a Kotlin EnumEntries list built once from
 * values(), so callers do not get a fresh copy of the values() array on each call.
 */
package cc.zenbefen.model.additional;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AppFeature {
    TILES,
    AUTOMATIONS,
    NOTIFICATIONS,
    TOURS,
    ORDERS,
    BILLING,
    BLUEPRINTS;

    private static final EnumEntries<AppFeature> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static EnumEntries<AppFeature> getEntries() {
        return ENTRIES;
    }
}
