/*
 * Public static int holders for view ids: two runs of literal numbers, one uppercase-lettered and
 * one lowercase-lettered, then fields read from R.id grouped by screen. None is final, so none is
 * a compile-time constant: they cannot serve as switch case labels and must be compared with
 * if/else. Any code can also overwrite them. Several fields resolve to the same R.id entry, or to
 * similarly named but distinct ones.
 */
package app.resources;

public abstract class ViewIds {
    /**
     * The uppercase run holds literal values, ascending from 2131362955 for viewIdA to 2131363504
     * for viewIdZ. As plain numbers, they only match a view while the generated resource table
     * gives that view the same id.
     */
    public static int viewIdA = 2131362955;
    public static int viewIdB = 2131362956;
    public static int viewIdC = 2131362990;
    public static int viewIdD = 2131362992;
    public static int viewIdE = 2131362999;
    public static int viewIdF = 2131363005;
    public static int viewIdG = 2131363007;
    public static int viewIdH = 2131363008;
    public static int viewIdI = 2131363009;
    public static int viewIdJ = 2131363010;
    public static int viewIdK = 2131363048;
    public static int viewIdL = 2131363050;
    public static int viewIdM = 2131363234;
    public static int viewIdN = 2131363240;
    public static int viewIdO = 2131363243;
    public static int viewIdP = 2131363247;
    public static int viewIdQ = 2131363251;
    public static int viewIdR = 2131363253;
    public static int viewIdS = 2131363254;
    public static int viewIdT = 2131363255;
    public static int viewIdU = 2131363268;
    public static int viewIdV = 2131363355;
    public static int viewIdW = 2131363376;
    public static int viewIdX = 2131363497;
    public static int viewIdY = 2131363499;
    public static int viewIdZ = 2131363504;

    /**
     * viewIdA0 continues past viewIdZ: 2131363504 plus one gives 2131363505.
     */
    public static int viewIdA0 = 2131363505;

    /**
     * The lowercase run spans 2131361890 to 2131362949, ascending in letter order, so every value
     * here is lower than viewIdA.
     */
    public static int viewIdLowerA = 2131361890;
    public static int viewIdLowerB = 2131361891;
    public static int viewIdLowerC = 2131361905;
    public static int viewIdLowerD = 2131361946;
    public static int viewIdLowerE = 2131361994;
    public static int viewIdLowerF = 2131362029;
    public static int viewIdLowerG = 2131362048;
    public static int viewIdLowerH = 2131362051;
    public static int viewIdLowerI = 2131362053;
    public static int viewIdLowerJ = 2131362083;
    public static int viewIdLowerK = 2131362084;
    public static int viewIdLowerL = 2131362085;
    public static int viewIdLowerM = 2131362087;
    public static int viewIdLowerN = 2131362095;
    public static int viewIdLowerO = 2131362110;
    public static int viewIdLowerP = 2131362111;
    public static int viewIdLowerQ = 2131362396;
    public static int viewIdLowerR = 2131362571;
    public static int viewIdLowerS = 2131362572;
    public static int viewIdLowerT = 2131362605;
    public static int viewIdLowerU = 2131362649;
    public static int viewIdLowerV = 2131362727;
    public static int viewIdLowerW = 2131362898;
    public static int viewIdLowerX = 2131362946;
    public static int viewIdLowerY = 2131362948;
    public static int viewIdLowerZ = 2131362949;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int passwordConfirmButton = com.zenbefen.android.R.id.password_confirm_button;
    /**
     * appBar reads the plain app_bar id; aboutAppBar and permissionAppBar below read their own
     * separate R.id entries.
     */
    public static int appBar = com.zenbefen.android.R.id.app_bar;
    public static int illustrationView = com.zenbefen.android.R.id.illustration_view;
    public static int textInput = com.zenbefen.android.R.id.text_input;
    /**
     * Reads R.id.password_input. LayoutIds.passwordInput shares the name but reads a layout, so
     * the two values are unrelated.
     */
    public static int passwordInput = com.zenbefen.android.R.id.password_input;
    public static int contentLayout = com.zenbefen.android.R.id.content_layout;
    public static int scrollView = com.zenbefen.android.R.id.scroll_view;
    public static int passwordSecondaryButton = com.zenbefen.android.R.id.password_secondary_button;
    public static int spacer = com.zenbefen.android.R.id.spacer;
    public static int confirmationPrimaryButton = com.zenbefen.android.R.id.confirmation_primary_button;
    public static int confirmationSecondaryButton = com.zenbefen.android.R.id.confirmation_secondary_button;
    public static int confirmationTitleText = com.zenbefen.android.R.id.confirmation_title_text;
    public static int confirmationBodyText = com.zenbefen.android.R.id.confirmation_body_text;
    public static int confirmationFooterText = com.zenbefen.android.R.id.confirmation_footer_text;
    public static int signupPrimaryButton = com.zenbefen.android.R.id.signup_primary_button;
    public static int signupSecondaryButton = com.zenbefen.android.R.id.signup_secondary_button;
    public static int signupTitleText = com.zenbefen.android.R.id.signup_title_text;
    public static int signupSubtitleText = com.zenbefen.android.R.id.signup_subtitle_text;
    public static int signupBodyText = com.zenbefen.android.R.id.signup_body_text;
    public static int signupFooterText = com.zenbefen.android.R.id.signup_footer_text;
    public static int signupActionText = com.zenbefen.android.R.id.signup_action_text;
    public static int infoButton = com.zenbefen.android.R.id.info_button;
    public static int messageText = com.zenbefen.android.R.id.message_text;
    public static int messageButton = com.zenbefen.android.R.id.message_button;
    public static int contentFrame = com.zenbefen.android.R.id.content_frame;
    public static int actionButton = com.zenbefen.android.R.id.action_button;
    /**
     * fragmentContainer, collapsingFragmentContainer and container read three distinct R.id
     * fields. LayoutIds.fragmentContainer is a layout id, not this view id.
     */
    public static int fragmentContainer = com.zenbefen.android.R.id.fragment_container;
    /**
     * progressLayout and progressLayoutId read different entries, progress_layout and
     * progress_layout_id. A view matches only the one its layout assigns.
     */
    public static int progressLayout = com.zenbefen.android.R.id.progress_layout;
    public static int twoTextButton = com.zenbefen.android.R.id.two_text_button;
    public static int twoTextTitleText = com.zenbefen.android.R.id.two_text_title_text;
    public static int twoTextSubtitleText = com.zenbefen.android.R.id.two_text_subtitle_text;
    public static int tabsContent = com.zenbefen.android.R.id.tabs_content;
    public static int tabLayout = com.zenbefen.android.R.id.tab_layout;
    public static int content = com.zenbefen.android.R.id.content;
    public static int collapsingFragmentContainer = com.zenbefen.android.R.id.collapsing_fragment_container;
    public static int firstInput = com.zenbefen.android.R.id.first_input;
    public static int secondInput = com.zenbefen.android.R.id.second_input;
    public static int toggle = com.zenbefen.android.R.id.toggle;
    /**
     * itemsRecyclerView, recyclerView and recyclerViewId read three separate R.id entries, so each
     * matches a different view.
     */
    public static int itemsRecyclerView = com.zenbefen.android.R.id.items_recycler_view;
    public static int emptyText = com.zenbefen.android.R.id.empty_text;
    public static int illustration = com.zenbefen.android.R.id.illustration;
    /**
     * viewStub reads view_stub, while emptyStubId further down reads a separate empty_stub_id.
     */
    public static int viewStub = com.zenbefen.android.R.id.view_stub;
    public static int recyclerView = com.zenbefen.android.R.id.recycler_view;
    /**
     * refreshLayout, swipeRefreshId and swipeRefreshLayout read three distinct R.id fields:
     * refresh_layout, swipe_refresh_id and swipe_refresh_layout.
     */
    public static int refreshLayout = com.zenbefen.android.R.id.refresh_layout;
    public static int listIconView = com.zenbefen.android.R.id.list_icon_view;
    public static int titleText = com.zenbefen.android.R.id.title_text;
    public static int subtitleText = com.zenbefen.android.R.id.subtitle_text;
    public static int firstButton = com.zenbefen.android.R.id.first_button;
    public static int secondButton = com.zenbefen.android.R.id.second_button;
    public static int iconView = com.zenbefen.android.R.id.icon_view;
    public static int thirdButton = com.zenbefen.android.R.id.third_button;
    public static int pageIndicator = com.zenbefen.android.R.id.page_indicator;
    public static int viewPager = com.zenbefen.android.R.id.view_pager;
    public static int emptyStubId = com.zenbefen.android.R.id.empty_stub_id;
    public static int recyclerViewId = com.zenbefen.android.R.id.recycler_view_id;
    public static int progressLayoutId = com.zenbefen.android.R.id.progress_layout_id;
    public static int swipeRefreshId = com.zenbefen.android.R.id.swipe_refresh_id;
    public static int confirmPasswordInput = com.zenbefen.android.R.id.confirm_password_input;
    public static int swipeRefreshLayout = com.zenbefen.android.R.id.swipe_refresh_layout;
    public static int textInputLayout = com.zenbefen.android.R.id.text_input_layout;
    public static int warningLayout = com.zenbefen.android.R.id.warning_layout;
    public static int container = com.zenbefen.android.R.id.container;
    /**
     * userSignUpContainer reads R.id.secondary_fragment and partnerSignUpContainer reads
     * R.id.primary_fragment. Match layouts by the R.id name, not by the field name.
     */
    public static int userSignUpContainer = com.zenbefen.android.R.id.secondary_fragment;
    public static int partnerSignUpContainer = com.zenbefen.android.R.id.primary_fragment;
    /**
     * action reads R.id.action_done; actionMore beside it reads R.id.action_more.
     */
    public static int action = com.zenbefen.android.R.id.action_done;
    public static int actionMore = com.zenbefen.android.R.id.action_more;
    /**
     * developerMode, email, header and name read profile_ entries; the save ids sit among them.
     */
    public static int developerMode = com.zenbefen.android.R.id.profile_developer_mode;
    public static int email = com.zenbefen.android.R.id.profile_email;
    public static int header = com.zenbefen.android.R.id.profile_header;
    /**
     * iconSave and saveAction both read R.id.action_save. They hold equal values, so a comparison
     * against either matches the same view.
     */
    public static int iconSave = com.zenbefen.android.R.id.action_save;
    public static int saveAction = com.zenbefen.android.R.id.action_save;
    public static int name = com.zenbefen.android.R.id.profile_name;
    /**
     * About and permission screen ids. The permission title, description and close button are
     * separate R.id entries from permissionContent.
     */
    public static int aboutAppBar = com.zenbefen.android.R.id.about_app_bar;
    public static int aboutList = com.zenbefen.android.R.id.about_list;
    public static int permissionAppBar = com.zenbefen.android.R.id.permission_app_bar;
    public static int permissionContent = com.zenbefen.android.R.id.permission_content;
    public static int permissionTitle = com.zenbefen.android.R.id.permission_title;
    public static int permissionDescription = com.zenbefen.android.R.id.permission_description;
    public static int permissionCloseButton = com.zenbefen.android.R.id.permission_close_button;
    /**
     * contactsLayout and contactsMessageText read contacts_ entries from R.id.
     */
    public static int contactsLayout = com.zenbefen.android.R.id.contacts_layout;
    public static int contactsMessageText = com.zenbefen.android.R.id.contacts_message_text;
    // rows of the about list
    public static int version = com.zenbefen.android.R.id.about_version;
    /**
     * The about rows continue, each read from an about_ R.id. In field order, inAppUpdate,
     * analytics, crashReports and logging follow settingsHeader, and console, shareLogs and
     * clearLogs follow debugHeader.
     */
    public static int server = com.zenbefen.android.R.id.about_server;
    public static int privacyPolicy = com.zenbefen.android.R.id.about_privacy_policy;
    public static int termsOfConditions = com.zenbefen.android.R.id.about_terms_of_conditions;
    public static int help = com.zenbefen.android.R.id.about_help;
    public static int settingsHeader = com.zenbefen.android.R.id.about_settings_header;
    public static int inAppUpdate = com.zenbefen.android.R.id.about_in_app_update;
    public static int analytics = com.zenbefen.android.R.id.about_analytics;
    public static int crashReports = com.zenbefen.android.R.id.about_crash_reports;
    public static int logging = com.zenbefen.android.R.id.about_logging;
    public static int debugHeader = com.zenbefen.android.R.id.about_debug_header;
    public static int console = com.zenbefen.android.R.id.about_console;
    public static int shareLogs = com.zenbefen.android.R.id.about_share_logs;
    public static int clearLogs = com.zenbefen.android.R.id.about_clear_logs;
    /**
     * roleUser, roleManager and roleOwner are three separate org_ values; actionInvite reads
     * org_action_invite.
     */
    public static int roleUser = com.zenbefen.android.R.id.org_role_user;
    public static int roleManager = com.zenbefen.android.R.id.org_role_manager;
    public static int roleOwner = com.zenbefen.android.R.id.org_role_owner;
    public static int actionInvite = com.zenbefen.android.R.id.org_action_invite;
    // organization info rows (OrganizationInfoFragment)
    public static int LOGO = com.zenbefen.android.R.id.organization_info_logo;
    public static int NAME = com.zenbefen.android.R.id.organization_info_name;
    public static int UNIT_SYSTEM = com.zenbefen.android.R.id.organization_info_unit_system;
    /**
     * The metric and imperial ids are R.id entries separate from UNIT_SYSTEM itself, so each one
     * can be matched on its own.
     */
    public static int UNIT_SYSTEM_METRIC = com.zenbefen.android.R.id.organization_info_unit_system_metric;
    public static int UNIT_SYSTEM_IMPERIAL = com.zenbefen.android.R.id.organization_info_unit_system_imperial;
}
