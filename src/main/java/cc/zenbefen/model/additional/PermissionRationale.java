/*
 * Lists five permission categories and exposes them as a Kotlin EnumEntries list, built once from
 * values() and returned by getEntries().
 */
package cc.zenbefen.model.additional;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionRationale {

    CAMERA,
    LOCATION,
    LOCATION_DEVICES,
    NEARBY_DEVICES,
    NOTIFICATIONS;

    private static final EnumEntries<PermissionRationale> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PermissionRationale> getEntries() {
        return $ENTRIES;
    }
}
