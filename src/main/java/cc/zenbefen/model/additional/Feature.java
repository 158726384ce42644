/*
 * Enum of app capability flags covering widgets, buttons, pages, several kinds of lists, user
 * invites and organization support. getEntries returns a Kotlin EnumEntries list built once from
 * values(), so callers avoid the fresh array that values() makes on each call.
 */
package cc.zenbefen.model.additional;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Feature {
    WIDGET_SUPPORT,
    WIDGET_ITEM_COUNT,
    BUTTON_TYPE,
    PAGE_SUPPORT,
    DATA_STREAM_LIST,
    WIDGET_LIST,
    TEMPLATE_LIST,
    AUTOMATION_LIST,
    AUTOMATION_ACTION_LIST,
    USER_INVITE,
    ORGANIZATION_SUPPORT,
    DEVICE_LIST,
    USER_LIST;

    private static final EnumEntries<Feature> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static EnumEntries<Feature> getEntries() {
        return ENTRIES;
    }
}
