/*
 * Four button kinds; ENTRIES is built once from values(), so getEntries returns the same shared
 * list on every call.
 */
package cc.zenbefen.model.core.widget.controllers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ButtonType {
    PUSH,
    SWITCH,
    PAGE,
    QR;

    private static final EnumEntries<ButtonType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ButtonType> getEntries() {
        return ENTRIES;
    }
}
