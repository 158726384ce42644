/*
 * Maps the names that the UI kit's views use to dimension ids in the app's R class, so callers
 * read a field here instead of the R class itself. Some ids sit behind more than one name:
 * chip_stroke_width, list_icon_size, sheet_padding_bottom, snackbar_bottom_margin and
 * template_mode_spacing each back two fields, and list_item_spacing backs three. These are plain
 * static fields, not final constants, so their values are not inlined into callers when they
 * compile, and a reader sees whatever the field holds at the moment it reads it.
 */
package app.res3;

/**
 * Dimensions of the UI kit (res/values/dimens.xml). Each field holds the id of the dimension in
 * the app's R class; like the other holders, the fields are not final.
 */
public abstract class DimenIds {
    public static int appBarElevation = com.zenbefen.android.R.dimen.app_bar_elevation;
    public static int bottomNavigationItemMargin = com.zenbefen.android.R.dimen.bottom_navigation_item_margin;
    /**
     * CHIP_STROKE_WIDTH and chipStrokeWidth start with the same id, but assigning a new value to
     * one leaves the other unchanged, so code that reads each name has to be kept in step.
     */
    public static int CHIP_STROKE_WIDTH = com.zenbefen.android.R.dimen.chip_stroke_width;
    public static int chipIconSize = com.zenbefen.android.R.dimen.chip_icon_size;
    public static int chipStrokeWidth = com.zenbefen.android.R.dimen.chip_stroke_width;
    public static int dashGap = com.zenbefen.android.R.dimen.dash_gap;
    public static int dashWidth = com.zenbefen.android.R.dimen.dash_width;
    public static int ICON_SIZE = com.zenbefen.android.R.dimen.list_icon_size;
    public static int fontSizeReserve = com.zenbefen.android.R.dimen.widget_font_size_reserve;
    public static int iconSize = com.zenbefen.android.R.dimen.list_icon_size;
    public static int listItemSpacing = com.zenbefen.android.R.dimen.list_item_spacing;
    public static int itemSpacing = com.zenbefen.android.R.dimen.list_item_spacing;
    public static int item_spacing = com.zenbefen.android.R.dimen.list_item_spacing;
    public static int listMarginLineHeight = com.zenbefen.android.R.dimen.list_margin_line_height;
    public static int snackbarBottomMargin = com.zenbefen.android.R.dimen.snackbar_bottom_margin;
    public static int navigationIconSize = com.zenbefen.android.R.dimen.navigation_icon_size;
    /**
     * strokeWidth holds dash_stroke_width, not chip_stroke_width, even though the chip fields
     * above use a similar name.
     */
    public static int strokeWidth = com.zenbefen.android.R.dimen.dash_stroke_width;
    public static int switchMinHeight = com.zenbefen.android.R.dimen.switch_min_height;
    public static int switchMinWidth = com.zenbefen.android.R.dimen.switch_min_width;
    public static int switchThumbMargin = com.zenbefen.android.R.dimen.switch_thumb_margin;
    public static int wheelItemSize = com.zenbefen.android.R.dimen.wheel_item_size;
    public static int tileMargin = com.zenbefen.android.R.dimen.tile_margin;
    public static int popup_menu_width = com.zenbefen.android.R.dimen.popup_menu_width;
    public static int popupItemPadding = com.zenbefen.android.R.dimen.popup_item_padding;
    public static int deviceIconSize = com.zenbefen.android.R.dimen.device_icon_size;
    public static int dialogPaddingBottom = com.zenbefen.android.R.dimen.sheet_padding_bottom;
    public static int bottom_padding = com.zenbefen.android.R.dimen.sheet_padding_bottom;
    public static int switch_width = com.zenbefen.android.R.dimen.widget_switch_width;
    public static int switch_height = com.zenbefen.android.R.dimen.widget_switch_height;
    /**
     * snackbarPadding starts with the same id as snackbarBottomMargin, snackbar_bottom_margin,
     * while the horizontal and vertical paddings each have an id of their own.
     */
    public static int snackbarPadding = com.zenbefen.android.R.dimen.snackbar_bottom_margin;
    public static int snackbarPaddingHorizontal = com.zenbefen.android.R.dimen.snackbar_padding_start;
    public static int snackbarPaddingVertical = com.zenbefen.android.R.dimen.snackbar_padding_vertical;
    public static int margin_bottom_action = com.zenbefen.android.R.dimen.automation_action_bottom_margin;
    public static int widgetElevation = com.zenbefen.android.R.dimen.widget_drag_elevation;
    public static int buttonShadowElevation = com.zenbefen.android.R.dimen.icon_button_shadow_elevation;
    public static int spacing_normal = com.zenbefen.android.R.dimen.template_mode_spacing;
    public static int plan_spacing = com.zenbefen.android.R.dimen.template_mode_spacing;
}
