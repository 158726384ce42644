package app.res3;

/**
 * Colours of the UI kit (res/values/colors.xml), used where a theme attribute can't be resolved.
 * Each field holds the id of the colour in the app's R class; like the other holders, the fields
 * are not final.
 */
public abstract class ColorIds {
    // widget type settings
    public static int color_on = com.zenbefen.android.R.color.brand_primary;
    public static int color_off = com.zenbefen.android.R.color.brand_secondary;
    // end of the widget type settings
    // widget settings
    public static int primaryColor = com.zenbefen.android.R.color.brand_primary;
    public static int secondaryColor = com.zenbefen.android.R.color.brand_secondary;
    public static int line = com.zenbefen.android.R.color.timeline_line;
    public static int swipeBackground = com.zenbefen.android.R.color.timeline_swipe_background;
    public static int swipeAction = com.zenbefen.android.R.color.timeline_swipe_action;
    public static int upgradeGradientEnd = com.zenbefen.android.R.color.upgrade_gradient_end;
    public static int gradientEnd = com.zenbefen.android.R.color.upgrade_gradient_end;
    public static int gradientStart = com.zenbefen.android.R.color.upgrade_gradient_start;
    public static int upgradeGradientStart = com.zenbefen.android.R.color.upgrade_gradient_start;
    public static int listItemStrokeDefault = com.zenbefen.android.R.color.list_item_stroke;

    // shell: dialogs
    public static int criticalText = com.zenbefen.android.R.color.critical_text;
    public static int planFree = com.zenbefen.android.R.color.plan_free;
    public static int planPlusStart = com.zenbefen.android.R.color.plan_plus_start;
    public static int planPlusEnd = com.zenbefen.android.R.color.plan_plus_end;
    public static int planProStart = com.zenbefen.android.R.color.plan_pro_start;
    public static int planProEnd = com.zenbefen.android.R.color.plan_pro_end;
    public static int planEnterpriseStart = com.zenbefen.android.R.color.plan_enterprise_start;
    public static int planEnterpriseEnd = com.zenbefen.android.R.color.plan_enterprise_end;
    public static int colorFallbackLight = com.zenbefen.android.R.color.lcd_text_light;
    public static int colorFallbackDark = com.zenbefen.android.R.color.lcd_text_dark;
    public static int terminalTextLight = com.zenbefen.android.R.color.terminal_text_light;
    public static int terminalTextDark = com.zenbefen.android.R.color.terminal_text_dark;
}
