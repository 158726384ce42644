/*
 * Holds view resource ids as public, non-final static ints: sixteen literal numbers and sixteen
 * read from the app's generated R.id. Because none is final, each use reads the current field
 * value at runtime, and a reassignment anywhere changes what every later lookup finds.
 */
package viewids;

public abstract class ViewIds {

    /**
     * These literals are not linked to R.id, so they keep their numbers even if regenerated
     * resources assign different ones.
     */
    public static int viewId1 = 2131361914;
    public static int viewId2 = 2131362048;
    public static int viewId3 = 2131362088;
    public static int viewId4 = 2131362396;
    public static int viewId5 = 2131362543;
    public static int viewId6 = 2131362544;
    public static int viewId7 = 2131362545;
    public static int viewId8 = 2131362570;
    public static int viewId9 = 2131362576;
    public static int viewId10 = 2131362940;
    public static int viewId11 = 2131362990;
    public static int viewId12 = 2131363002;
    public static int viewId13 = 2131363011;
    public static int viewId14 = 2131363013;
    public static int viewId15 = 2131363035;
    public static int viewId16 = 2131363509;

    // the widgets' own screens (cc.zenbefen.ui.widgets.activity) and the RGB light's mode grid
    public static int widgetContainer = com.zenbefen.android.R.id.widget_container;
    public static int scannerContainer = com.zenbefen.android.R.id.scanner_container;
    public static int main_recycler = com.zenbefen.android.R.id.main_recycler;
    public static int appbar = com.zenbefen.android.R.id.appbar;
    public static int header = com.zenbefen.android.R.id.header;
    public static int content = com.zenbefen.android.R.id.content;
    public static int startTime = com.zenbefen.android.R.id.start_time;
    public static int stopTime = com.zenbefen.android.R.id.stop_time;
    public static int days = com.zenbefen.android.R.id.days;
    public static int timezone = com.zenbefen.android.R.id.timezone;
    public static int layout_top = com.zenbefen.android.R.id.layout_top;
    public static int label_layout = com.zenbefen.android.R.id.label_layout;
    /**
     * btn_save and action_save are separate R.id names and so separate ids; a lookup with one will
     * not find a view tagged with the other.
     */
    public static int btn_save = com.zenbefen.android.R.id.btn_save;
    public static int actionSave = com.zenbefen.android.R.id.action_save;
    public static int selectedIndicator = com.zenbefen.android.R.id.selected_indicator;
    public static int animationPreview = com.zenbefen.android.R.id.animation_preview;
}
