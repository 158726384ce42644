/*
 * Lists the kinds of widget list entries and maps each kind to its dashboard type. Each header
 * kind shares the type of its plain kind.
 */
package cc.zenbefen.model.additional;

import cc.zenbefen.model.core.enums.DashBoardType;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.NoWhenBranchMatchedException;

public enum WidgetListType {

    TILE_TEMPLATE, TILE_TEMPLATE_HEADER,

    PAGE, PAGE_HEADER,

    GROUP;

    /**
     * This is built once from values(), and getEntries returns the same instance on every call.
     */
    private static final EnumEntries<WidgetListType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<WidgetListType> getEntries() {
        return $ENTRIES;
    }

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
        // Reached only if a constant is added without a matching case above.
        throw new NoWhenBranchMatchedException();
    }

}
