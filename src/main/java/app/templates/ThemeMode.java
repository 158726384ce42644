/*
 * Lists three theme modes, None, Light and Dark, with ordinals 0 to 2, in $ENTRIES order.
 */
package app.templates;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThemeMode {
    None,
    Light,
    Dark;

    private final static EnumEntries<ThemeMode> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
