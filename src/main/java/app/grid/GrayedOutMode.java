/*
 * Lists the two grayed-out display modes, with a Kotlin entries list.
 */
package app.grid;

public enum GrayedOutMode {
    GRAYED_OUT_EMPTY_VALUE,
    GRAYED_OUT;

    private static final kotlin.enums.EnumEntries<GrayedOutMode> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
