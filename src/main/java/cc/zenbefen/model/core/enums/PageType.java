package cc.zenbefen.model.core.enums;

import enumentries.a_2;
import enumentries.b_2;

public enum PageType {
    DEVICE_INFO_TAB, WIDGET, WELCOME;

    private static final a_2 ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return ENTRIES;
    }

    /**
     * Only DEVICE_INFO_TAB reports the header as disabled.
     */
    public final boolean isHeaderEnabled() {
        return this != DEVICE_INFO_TAB;
    }
}
