/*
 * Holds view ids from the app's R class as static, non-final ints under camelCase names, read by
 * bindings when they look views up; each value is copied from R when the class initializes, and
 * because the fields are not final a reassignment changes what later lookups find.
 */
package res;

/**
 * View ids the billing screens' bindings look up, valued from R.
 */
public abstract class ViewIds {
    /**
     * appBar, icon, contentLayout, scrollView and several others carry the same R ids as the
     * snake_case constants of IdRes, so either holder reaches the same view.
     */
    public static int appBar = com.zenbefen.android.R.id.app_bar;
    public static int header = com.zenbefen.android.R.id.header;
    public static int icon = com.zenbefen.android.R.id.icon;
    public static int contentLayout = com.zenbefen.android.R.id.content_layout;
    public static int scrollView = com.zenbefen.android.R.id.scroll_view;
    public static int subtitle = com.zenbefen.android.R.id.subtitle;
    public static int description = com.zenbefen.android.R.id.description;
    public static int spacer = com.zenbefen.android.R.id.spacer;
    public static int actionButton = com.zenbefen.android.R.id.action_button;
    /**
     * titleText and title are different ids (R.id.title_text and R.id.title); likewise
     * subtitleText and subtitle, and descriptionText and description.
     */
    public static int titleText = com.zenbefen.android.R.id.title_text;
    public static int imageIllustration = com.zenbefen.android.R.id.image_illustration;
    public static int subtitleText = com.zenbefen.android.R.id.subtitle_text;
    public static int primaryButton = com.zenbefen.android.R.id.primary_button;
    public static int secondaryButton = com.zenbefen.android.R.id.secondary_button;
    public static int iconIllustration = com.zenbefen.android.R.id.icon_illustration;
    /**
     * The plan view ids sit together here; the plan layouts planCard and planName are in
     * LayoutIds.
     */
    public static int planFirstButton = com.zenbefen.android.R.id.plan_first_button;
    public static int planSecondButton = com.zenbefen.android.R.id.plan_second_button;
    public static int planImage = com.zenbefen.android.R.id.plan_image;
    public static int planNameText = com.zenbefen.android.R.id.plan_name_text;
    public static int planPriceText = com.zenbefen.android.R.id.plan_price_text;
    public static int descriptionText = com.zenbefen.android.R.id.description_text;
    public static int progressList = com.zenbefen.android.R.id.progress_list;
    public static int progressLayout = com.zenbefen.android.R.id.progress_layout;
    public static int refreshList = com.zenbefen.android.R.id.refresh_list;
    public static int swipeRefresh = com.zenbefen.android.R.id.swipe_refresh;
    public static int illustrationList = com.zenbefen.android.R.id.illustration_list;
    public static int listTitleText = com.zenbefen.android.R.id.list_title_text;
    public static int mainLayout = com.zenbefen.android.R.id.main_layout;
    public static int detailLayout = com.zenbefen.android.R.id.detail_layout;
    public static int title = com.zenbefen.android.R.id.title;
    /**
     * leftIcon, centerIcon and rightIcon are three distinct ids, so a layout can fill each
     * position separately.
     */
    public static int leftIcon = com.zenbefen.android.R.id.left_icon;
    public static int centerIcon = com.zenbefen.android.R.id.center_icon;
    public static int rightIcon = com.zenbefen.android.R.id.right_icon;
    public static int divider = com.zenbefen.android.R.id.divider;
    public static int firstLabel = com.zenbefen.android.R.id.first_label;
    public static int secondLabel = com.zenbefen.android.R.id.second_label;
    public static int fourthLabel = com.zenbefen.android.R.id.fourth_label;
    public static int fifthLabel = com.zenbefen.android.R.id.fifth_label;
    public static int illustration = com.zenbefen.android.R.id.illustration;
    public static int heading = com.zenbefen.android.R.id.heading;
    /**
     * button is distinct from primaryButton and secondaryButton, and shares R.id.button with
     * IdRes.button.
     */
    public static int button = com.zenbefen.android.R.id.button;
}
