package actions;

/**
 * Ids of the shell's bottom tabs (TabItem.kind), which are also the ids of their menu items.
 */
public final class ActionIds {
    public static int tiles = com.zenbefen.android.R.id.tab_tiles;
    public static int tourList = com.zenbefen.android.R.id.tab_tour_list;
    public static int orderList = com.zenbefen.android.R.id.tab_order_list;

    private ActionIds() {
    }
}
