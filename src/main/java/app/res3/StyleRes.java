/*
 * Each field is a single int style id, and no two fields share a style. Most fields point at
 * Widget_Zenbefen styles. The others point at ThemeOverlay, Theme, ShapeAppearance and
 * TextAppearance styles, at the ZenbefenSnackbar style, and at one button style from Material
 * Components. Because the fields are not final, a caller that reads one gets its current value,
 * and it cannot use that value where Java needs a compile-time constant, such as a switch case
 * label.
 */
package app.res3;

/**
 * Styles and themes that the UI kit and the screens apply (res/values/styles_kit.xml and
 * themes.xml). Each field holds the id of the style in the app's R class; like the other holders,
 * the fields are not final.
 */
public abstract class StyleRes {
    public static int appBarLogoAction = com.zenbefen.android.R.style.Widget_Zenbefen_AppBarLogoActionLayout;
    public static int appBarProgress = com.zenbefen.android.R.style.Widget_Zenbefen_AppBarProgressLayout;
    public static int appBarSearch = com.zenbefen.android.R.style.Widget_Zenbefen_AppBarSearchLayout;
    public static int AppBarTitleActionLayout = com.zenbefen.android.R.style.Widget_Zenbefen_AppBarTitleActionLayout;
    public static int AppBarTitleLayout = com.zenbefen.android.R.style.Widget_Zenbefen_AppBarTitleLayout;
    public static int basicAppBarLayout = com.zenbefen.android.R.style.Widget_Zenbefen_BasicAppBarLayout;
    public static int cardLayout = com.zenbefen.android.R.style.Widget_Zenbefen_CardLayout;
    public static int collapsingAppBar = com.zenbefen.android.R.style.Widget_Zenbefen_CollapsingAppBar;
    /**
     * dialogTheme is a ThemeOverlay style, the same kind as tagChipsOverlay. Under the Android
     * theme convention, it changes only the attributes it sets when layered over an existing
     * theme, rather than replacing the whole theme.
     */
    public static int dialogTheme = com.zenbefen.android.R.style.ThemeOverlay_Zenbefen_Dialog;
    public static int defaultAppBarStyle = com.zenbefen.android.R.style.Widget_Zenbefen_AppBarLayout;
    public static int defaultSearchAppBar = com.zenbefen.android.R.style.Widget_Zenbefen_SearchAppBar;
    public static int defaultStyle = com.zenbefen.android.R.style.Widget_Zenbefen_AppBarHeader;
    public static int widgetZenbefenWarningLayout = com.zenbefen.android.R.style.Widget_Zenbefen_WarningLayout;
    public static int iconIllustrationStyleRes = com.zenbefen.android.R.style.Widget_Zenbefen_IconIllustration;
    public static int illustrationStyleRes = com.zenbefen.android.R.style.Widget_Zenbefen_Illustration;
    public static int widgetZenbefenVisibilityCheckBox = com.zenbefen.android.R.style.Widget_Zenbefen_VisibilityCheckBox;
    public static int MaterialEditText = com.zenbefen.android.R.style.Widget_Zenbefen_MaterialEditText;
    public static int MaterialIconButton = com.zenbefen.android.R.style.Widget_Zenbefen_IconButton;
    /**
     * The flex toggle has two styles: this shape style, and Widget_Zenbefen_FlexToggleLayout
     * further down for the widget style. The multi toggle pairs ZenbefenFlexMultiToggleLayout with
     * ZenbefenFlexMultiToggleShape in the same way.
     */
    public static int ShapeAppearance_Zenbefen_FlexToggleLayout = com.zenbefen.android.R.style.ShapeAppearance_Zenbefen_FlexToggleLayout;
    public static int tagChipsDefault = com.zenbefen.android.R.style.Widget_Zenbefen_TagChips;
    public static int tagChipsOverlay = com.zenbefen.android.R.style.ThemeOverlay_Zenbefen_TagChips;
    /**
     * Theme_Preview is the only full Theme style among these fields; the rest are widget, overlay,
     * shape or text appearance styles.
     */
    public static int Theme_Preview = com.zenbefen.android.R.style.Theme_Zenbefen_Preview;
    public static int toolbarWidget = com.zenbefen.android.R.style.Widget_Zenbefen_Toolbar;
    public static int Widget_ContactsLayout = com.zenbefen.android.R.style.Widget_Zenbefen_ContactsLayout;
    public static int Widget_ImageIllustration = com.zenbefen.android.R.style.Widget_Zenbefen_ImageIllustration;
    public static int Widget_ListItemBackground = com.zenbefen.android.R.style.Widget_Zenbefen_ListItemBackground;
    public static int Widget_LottieIllustration = com.zenbefen.android.R.style.Widget_Zenbefen_LottieIllustration;
    /**
     * This is the only field whose style name does not carry the Zenbefen prefix. It is taken from
     * the Material Components library through the app's merged R class.
     */
    public static int Widget_MaterialComponents_Button_UnelevatedButton = com.zenbefen.android.R.style.Widget_MaterialComponents_Button_UnelevatedButton;
    public static int Widget_Zenbefen_FlexToggleLayout = com.zenbefen.android.R.style.Widget_Zenbefen_FlexToggleLayout;
    /**
     * ZENBEFEN_MATERIAL_EDIT_TEXT holds the number edit text style, which is a different style
     * from the one held in MaterialEditText.
     */
    public static int ZENBEFEN_MATERIAL_EDIT_TEXT = com.zenbefen.android.R.style.Widget_Zenbefen_NumberEditText;
    public static int zenbefenAppBarActionLayout = com.zenbefen.android.R.style.Widget_Zenbefen_AppBarActionLayout;
    public static int ZenbefenFlexMultiToggleLayout = com.zenbefen.android.R.style.Widget_Zenbefen_FlexMultiToggleLayout;
    public static int ZenbefenFlexMultiToggleShape = com.zenbefen.android.R.style.ShapeAppearance_Zenbefen_FlexMultiToggle;
    public static int ZenbefenSwitch_Default = com.zenbefen.android.R.style.Widget_Zenbefen_Switch;
    public static int OutlinedBackground = com.zenbefen.android.R.style.Widget_Zenbefen_OutlinedBackground;
    public static int iconAppearance = com.zenbefen.android.R.style.TextAppearance_Zenbefen_Icon;
    public static int defaultSlider = com.zenbefen.android.R.style.Widget_Zenbefen_WidgetSlider;
    public static int defaultSnackbar = com.zenbefen.android.R.style.ZenbefenSnackbar;
    public static int terminalTextView = com.zenbefen.android.R.style.Widget_Zenbefen_TerminalTextView;
    public static int Widget_SuperChart = com.zenbefen.android.R.style.Widget_Zenbefen_SuperChart;
    public static int CytaLinView = com.zenbefen.android.R.style.Widget_Zenbefen_CytaLinView;
    public static int handleDefaultStyle = com.zenbefen.android.R.style.Widget_Zenbefen_SlopeHandle;
    public static int slopeDefaultStyle = com.zenbefen.android.R.style.Widget_Zenbefen_SlopeControl;
    public static int widgetEditText = com.zenbefen.android.R.style.Widget_Zenbefen_WidgetEditText;
}
