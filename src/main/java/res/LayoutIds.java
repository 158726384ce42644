/*
 * Holds layout ids from the app's R class as static, non-final ints, read by bindings when they
 * inflate; the values are copied from R when the class is initialized, and a reassignment is seen
 * by every later reader.
 */
package res;

/**
 * Layout ids the billing screens' bindings inflate, valued from R.
 */
public abstract class LayoutIds {
    /**
     * appBarScroll, appBarScrollAlt and appBarScrollThird are three separate layouts, each with
     * its own R id.
     */
    public static int appBarScroll = com.zenbefen.android.R.layout.app_bar_scroll;
    public static int appBarScrollAlt = com.zenbefen.android.R.layout.app_bar_scroll_alt;
    public static int appBarScrollThird = com.zenbefen.android.R.layout.app_bar_scroll_third;
    public static int appBarButton = com.zenbefen.android.R.layout.app_bar_button;
    public static int imageIllustrationList = com.zenbefen.android.R.layout.image_illustration_list;
    public static int iconTitleCard = com.zenbefen.android.R.layout.icon_title_card;
    public static int twoButtonIconCard = com.zenbefen.android.R.layout.two_button_icon_card;
    /**
     * The plan view ids, such as planNameText and planPriceText, are in ViewIds; this field and
     * planName are layouts.
     */
    public static int planCard = com.zenbefen.android.R.layout.plan_card;
    public static int collapsingProgressList = com.zenbefen.android.R.layout.collapsing_progress_list;
    public static int collapsingProgressRefresh = com.zenbefen.android.R.layout.collapsing_progress_refresh;
    public static int swipeRefreshList = com.zenbefen.android.R.layout.swipe_refresh_list;
    public static int iconIllustrationList = com.zenbefen.android.R.layout.icon_illustration_list;
    public static int iconTextList = com.zenbefen.android.R.layout.icon_text_list;
    public static int illustrationButtons = com.zenbefen.android.R.layout.illustration_buttons;
    public static int materialButtonIcon = com.zenbefen.android.R.layout.material_button_icon;
    public static int materialTextView = com.zenbefen.android.R.layout.material_text_view;
    public static int plainView = com.zenbefen.android.R.layout.plain_view;
    public static int planName = com.zenbefen.android.R.layout.plan_name;
}
