/*
 * Two page appearance animations, with a cached Kotlin EnumEntries list of all constants returned
 * by getEntries.
 */
package cc.zenbefen.model.core.widget.controllers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PageAppearanceAnimation {
    SLIDE_TO_TOP, SLIDE_TO_LEFT;

    private static final EnumEntries<PageAppearanceAnimation> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PageAppearanceAnimation> getEntries() {
        return ENTRIES;
    }
}
