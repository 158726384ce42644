/*
 * Pairs each toolbox and header action with a title string and an icon string, usually under
 * matching stems, such as copyTitle with iconCopy. Every icon field has a matching title field.
 * duplicateWidgetError, editHeaderTitle and headerPlaceholderTip are the titles without an icon.
 */
package app.resources;

/**
 * Strings and icon glyphs of the widget canvas's toolbox and header, each taken from the app's R
 * class. Like the other holders, the fields are not final.
 */
public abstract class UiRes {
    public static int addWidgetTitle = com.zenbefen.android.R.string.toolbox_add_widget;
    public static int clearClipboardTitle = com.zenbefen.android.R.string.toolbox_clear_clipboard;
    public static int configureTitle = com.zenbefen.android.R.string.toolbox_configure;
    public static int copyTitle = com.zenbefen.android.R.string.toolbox_copy;
    public static int customizeHeaderTitle = com.zenbefen.android.R.string.header_customize;
    public static int cutTitle = com.zenbefen.android.R.string.toolbox_cut;
    public static int deleteTitle = com.zenbefen.android.R.string.toolbox_delete;
    /**
     * duplicateWidgetError holds a message string rather than an action title.
     */
    public static int duplicateWidgetError = com.zenbefen.android.R.string.duplicate_widget_error;
    public static int editHeaderTitle = com.zenbefen.android.R.string.header_edit;
    public static int headerPlaceholderFirstTitle = com.zenbefen.android.R.string.header_placeholder_first;
    public static int headerPlaceholderSecondTitle = com.zenbefen.android.R.string.header_placeholder_second;
    public static int headerPlaceholderTip = com.zenbefen.android.R.string.header_placeholder_tip;
    /**
     * The icon fields take their ids from R.string, not R.drawable, so each icon is a string
     * resource. iconAddWidget reads icon_add, not a name built from its title's stem.
     */
    public static int iconAddWidget = com.zenbefen.android.R.string.icon_add;
    public static int iconClearClipboard = com.zenbefen.android.R.string.icon_clear_clipboard;
    public static int iconConfigure = com.zenbefen.android.R.string.icon_configure;
    public static int iconCopy = com.zenbefen.android.R.string.icon_copy;
    public static int iconCustomizeHeader = com.zenbefen.android.R.string.icon_customize_header;
    public static int iconCut = com.zenbefen.android.R.string.icon_cut;
    public static int iconDelete = com.zenbefen.android.R.string.icon_delete;
    /**
     * The two placeholder icons read icon_header_line_first and icon_header_line_second, and they
     * pair with headerPlaceholderFirstTitle and headerPlaceholderSecondTitle.
     */
    public static int iconHeaderPlaceholderFirst = com.zenbefen.android.R.string.icon_header_line_first;
    public static int iconHeaderPlaceholderSecond = com.zenbefen.android.R.string.icon_header_line_second;
    public static int iconPages = com.zenbefen.android.R.string.icon_pages;
    public static int iconPaste = com.zenbefen.android.R.string.icon_paste;
    public static int iconSelectAll = com.zenbefen.android.R.string.icon_select_all;
    public static int iconSettings = com.zenbefen.android.R.string.icon_settings;
    public static int iconTileDesign = com.zenbefen.android.R.string.icon_tile_design;
    public static int pagesTitle = com.zenbefen.android.R.string.toolbox_pages;
    public static int pasteTitle = com.zenbefen.android.R.string.toolbox_paste;
    public static int selectAllTitle = com.zenbefen.android.R.string.toolbox_select_all;
    public static int settingsTitle = com.zenbefen.android.R.string.toolbox_settings;
    public static int tileDesignTitle = com.zenbefen.android.R.string.toolbox_tile_design;
}
