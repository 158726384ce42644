package cc.zenbefen.model.core.enums;

import enumentries.a_2;
import enumentries.b_2;

/**
 * Declaration order sets ordinal() and the order of values().
 */
public enum DashBoardType {
    TILE, GROUP, PAGE;

    /**
     * Built once at class load from values(), so it follows declaration order.
     */
    private static final a_2 ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return ENTRIES;
    }
}
