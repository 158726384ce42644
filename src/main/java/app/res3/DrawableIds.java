/*
 * Maps the names that the UI kit's views use to drawable ids in the app's R class. Some drawables
 * sit behind two names: list_check backs checkDefault and permissionItemIcon, tab_limit backs
 * tabLimitIcon and restrictedBadge, dashed_background backs dashedBackground and
 * ic_material_action, and header_last_reported backs headerLastReported and dayIcon.
 */
package app.res3;

/**
 * Drawables of the UI kit (res/drawable). Each field holds the id of the drawable in the app's R
 * class; like the other holders, the fields are not final.
 */
public abstract class DrawableIds {
    public static int blockDrawableAnim = com.zenbefen.android.R.drawable.block_pulse;
    public static int checkDefault = com.zenbefen.android.R.drawable.list_check;
    public static int ic_check_partial = com.zenbefen.android.R.drawable.ic_check_partial;
    public static int dashedBackground = com.zenbefen.android.R.drawable.dashed_background;
    public static int fabOverlay = com.zenbefen.android.R.drawable.fab_overlay;
    public static int headerFilledButtonBackground = com.zenbefen.android.R.drawable.header_filled_button;
    public static int headerOutlineStroke = com.zenbefen.android.R.drawable.header_outline_stroke;
    /**
     * iconAlt1, iconAlt2 and iconAlt4 hold the circle, rounded and square icon backgrounds, and
     * iconBase holds the plain icon_background.
     */
    public static int iconAlt1 = com.zenbefen.android.R.drawable.icon_background_circle;
    public static int iconAlt2 = com.zenbefen.android.R.drawable.icon_background_rounded;
    public static int iconAlt4 = com.zenbefen.android.R.drawable.icon_background_square;
    public static int iconBase = com.zenbefen.android.R.drawable.icon_background;
    public static int layerBack = com.zenbefen.android.R.drawable.icon_layer_back;
    public static int layerFront = com.zenbefen.android.R.drawable.icon_layer_front;
    public static int tabLimitIcon = com.zenbefen.android.R.drawable.tab_limit;
    public static int itemBackground = com.zenbefen.android.R.drawable.icon_cell_background;
    public static int restrictedBadge = com.zenbefen.android.R.drawable.tab_limit;
    /**
     * The battery drawables run from header_battery_1 to header_battery_5, one field for each, and
     * each field's number matches its resource's number.
     */
    public static int headerBattery1 = com.zenbefen.android.R.drawable.header_battery_1;
    public static int headerBattery2 = com.zenbefen.android.R.drawable.header_battery_2;
    public static int headerBattery3 = com.zenbefen.android.R.drawable.header_battery_3;
    public static int headerBattery4 = com.zenbefen.android.R.drawable.header_battery_4;
    public static int headerBattery5 = com.zenbefen.android.R.drawable.header_battery_5;
    public static int headerLastReported = com.zenbefen.android.R.drawable.header_last_reported;
    public static int ic_material_action = com.zenbefen.android.R.drawable.dashed_background;
    // the mark before each permission of a role (permissionlist.IconTextViewHolder)
    public static int permissionItemIcon = com.zenbefen.android.R.drawable.list_check;
    // header (the constructor's header preview and the header/image settings)
    public static int dayIcon = com.zenbefen.android.R.drawable.header_last_reported;
    /**
     * nightIcon is the only field here that holds header_last_reported_night, while dayIcon holds
     * the plain header_last_reported.
     */
    public static int nightIcon = com.zenbefen.android.R.drawable.header_last_reported_night;
}
