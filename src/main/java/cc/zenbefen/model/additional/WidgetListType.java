package cc.zenbefen.model.additional;

import cc.zenbefen.model.core.enums.DashBoardType;

import enumentries.EntryList;
import enumentries.EntryLists;

import kotlin.NoWhenBranchMatchedException;

public enum WidgetListType {

    TILE_TEMPLATE, TILE_TEMPLATE_HEADER,

    PAGE, PAGE_HEADER,

    GROUP;

    /**
     * Built once from values(), so it lists the constants in declaration order.
     */
    private static final EntryList $ENTRIES = EntryLists.of(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }

    /**
     * Each header type maps to the same dashboard type as its base. The throw is reached only if a
     * constant lacks a case here.
     */
    public final DashBoardType dashboardType() {
        switch (this) {
            case TILE_TEMPLATE:
            case TILE_TEMPLATE_HEADER:
                return DashBoardType.TILE;
            case PAGE:
            case PAGE_HEADER:
                return DashBoardType.PAGE;
            case GROUP:
                return DashBoardType.GROUP;
        }
        throw new NoWhenBranchMatchedException();
    }

}
