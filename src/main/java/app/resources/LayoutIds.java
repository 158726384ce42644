/*
 * Public static int holders for layout resource ids: a lettered run of literal numbers, then
 * fields read from R.layout. passwordInput, for one, reads R.layout.sign_in_form. None is final,
 * so none is a compile-time constant. They cannot be switch case labels, and a reassignment
 * changes the value every later read sees.
 */
package app.resources;

public abstract class LayoutIds {
    /**
     * The lowercase run holds literal values, ascending in letter order from 2131558446 to
     * 2131559166. As plain numbers, they only name a layout while the build gives that layout the
     * same id.
     */
    public static int layoutIdLowerA = 2131558446;
    public static int layoutIdLowerB = 2131558448;
    public static int layoutIdLowerC = 2131558449;
    public static int layoutIdLowerD = 2131559127;
    public static int layoutIdLowerE = 2131559129;
    public static int layoutIdLowerF = 2131559130;
    public static int layoutIdLowerG = 2131559131;
    public static int layoutIdLowerH = 2131559132;
    public static int layoutIdLowerI = 2131559148;
    public static int layoutIdLowerJ = 2131559149;
    public static int layoutIdLowerK = 2131559150;
    public static int layoutIdLowerL = 2131559151;
    public static int layoutIdLowerM = 2131559152;
    public static int layoutIdLowerN = 2131559153;
    public static int layoutIdLowerO = 2131559154;
    public static int layoutIdLowerP = 2131559155;
    public static int layoutIdLowerQ = 2131559156;
    public static int layoutIdLowerR = 2131559157;
    public static int layoutIdLowerS = 2131559159;
    public static int layoutIdLowerT = 2131559160;
    public static int layoutIdLowerU = 2131559161;
    public static int layoutIdLowerV = 2131559162;
    public static int layoutIdLowerW = 2131559163;
    public static int layoutIdLowerX = 2131559164;
    public static int layoutIdLowerY = 2131559165;
    public static int layoutIdLowerZ = 2131559166;
    
    /**
     * layoutIdA continues the run: 2131559166 for layoutIdLowerZ plus one gives 2131559167.
     */
    public static int layoutIdA = 2131559167;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int passwordInput = com.zenbefen.android.R.layout.sign_in_form;
    public static int confirmation = com.zenbefen.android.R.layout.confirmation;
    public static int inboxSignup = com.zenbefen.android.R.layout.inbox_signup;
    public static int infoMessage = com.zenbefen.android.R.layout.info_message;
    public static int messageWithButton = com.zenbefen.android.R.layout.message_with_button;
    public static int progressContainer = com.zenbefen.android.R.layout.progress_container;
    public static int twoTextButton = com.zenbefen.android.R.layout.two_text_button;
    public static int dualPassword = com.zenbefen.android.R.layout.dual_password;
    /**
     * fragmentHost reads scroll_fragment_host, and fragmentContainer below reads
     * fragment_container_view. Neither is R.layout.fragment_container, the layout
     * FragmentContainerBinding inflates.
     */
    public static int fragmentHost = com.zenbefen.android.R.layout.scroll_fragment_host;
    public static int listPage = com.zenbefen.android.R.layout.list_page;
    public static int passwordEntry = com.zenbefen.android.R.layout.password_entry;
    public static int textInputScreen = com.zenbefen.android.R.layout.text_input_screen;
    public static int appBarTabs = com.zenbefen.android.R.layout.app_bar_tabs;
    public static int collapsingAppBar = com.zenbefen.android.R.layout.collapsing_app_bar;
    public static int collapsingForm = com.zenbefen.android.R.layout.collapsing_form;
    public static int collapsingIllustration = com.zenbefen.android.R.layout.collapsing_illustration;
    public static int collapsingRefresh = com.zenbefen.android.R.layout.collapsing_refresh;
    public static int fragmentContainer = com.zenbefen.android.R.layout.fragment_container_view;
    /**
     * RECYCLER_SCREEN reads recycler_list_screen, and refreshRecycler reads refresh_recycler.
     * Neither is R.layout.recycler, the layout RecyclerBinding inflates.
     */
    public static int RECYCLER_SCREEN = com.zenbefen.android.R.layout.recycler_list_screen;
    public static int refreshRecycler = com.zenbefen.android.R.layout.refresh_recycler;
    public static int listItem = com.zenbefen.android.R.layout.list_item;
    public static int pagerLayout = com.zenbefen.android.R.layout.pager_layout;
    /**
     * Paired layouts follow: start_portrait and start_landscape, then sign_up_host_wide and
     * sign_up_host_narrow. Each pair is two separate R.layout ids.
     */
    public static int startPortrait = com.zenbefen.android.R.layout.start_portrait;
    public static int startLandscape = com.zenbefen.android.R.layout.start_landscape;
    public static int signUpHostWide = com.zenbefen.android.R.layout.sign_up_host_wide;
    public static int signUpHostNarrow = com.zenbefen.android.R.layout.sign_up_host_narrow;
    public static int activityAbout = com.zenbefen.android.R.layout.activity_about;
    public static int activityPermissionAbout = com.zenbefen.android.R.layout.activity_permission_about;
    /**
     * contacts reads R.layout.sign_up_contacts.
     */
    public static int contacts = com.zenbefen.android.R.layout.sign_up_contacts;
    /**
     * TEXT_HEADER and TEXT_ITEM read text_header and text_item, which are distinct from listItem's
     * list_item.
     */
    public static int TEXT_HEADER = com.zenbefen.android.R.layout.text_header;
    public static int TEXT_ITEM = com.zenbefen.android.R.layout.text_item;
}
