/*
 * Collects string resource ids in public static int fields, so other code reaches them by field
 * name instead of naming R.string. Each field holds an id, not text; a reader turns it into a
 * string through a Context or Resources call. The fields are not final, so an assignment from any
 * code changes the id that every later reader gets. The class is abstract and has only static
 * members, so it cannot be instantiated on its own.
 */
package dc;

import com.zenbefen.android.R;

/**
 * Strings the shell reads by resource: the parts of the app's own links.
 */
public abstract class ResourceStrings {
    /**
     * The first nine fields use the imported R, while most later ones spell out
     * com.zenbefen.android.R; both name the same class, so both forms give the same ids.
     */
    public static int sessionUrl = R.string.deep_link_session;
    public static int mainUrl = R.string.deep_link_main;
    public static int pathUrl = R.string.deep_link_path;
    public static int clientInviteLinkPrefix = R.string.client_invite_link_prefix;
    public static int defaultOrganization = R.string.overview_default_organization;
    public static int groupDescriptionArgument = R.string.permission_group_description_argument;
    public static int labelMessage = R.string.label_message;
    public static int upgradeUrl = R.string.upgrade_url;
    public static int upgradeUrlPro = R.string.upgrade_url_pro;

    // automations, notifications, timeline, push
    public static int defaultWebViewTitle = com.zenbefen.android.R.string.default_web_view_title;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int appName = com.zenbefen.android.R.string.app_name;
    /**
     * Like every field here, this holds the resource id of the website URL string, not the URL;
     * the text comes from resolving the id.
     */
    public static int websiteUrl = com.zenbefen.android.R.string.website_url;

    // provisioning
    public static int blueprintsTitle = com.zenbefen.android.R.string.blueprints_title;
    public static int clipboardLabel = com.zenbefen.android.R.string.prov_clipboard_label;

    // constructor: the template editors' help page
    public static int helpUrl = com.zenbefen.android.R.string.template_help_url;

    // billing
    public static int titleArgument = com.zenbefen.android.R.string.billing_store_name;
    /**
     * titleArgument and billing_problem_argument both hold the id of billing_store_name, so either
     * one resolves to the same text; likewise appName and brandName both hold app_name.
     */
    public static int billing_problem_argument = com.zenbefen.android.R.string.billing_store_name;
    public static int learnMoreUrl = com.zenbefen.android.R.string.plan_learn_more_url;

    // meta-field editors (app/forms)
    public static int brandName = com.zenbefen.android.R.string.app_name;

    // the settings screen's theme mode
    public static int themeModeApp = com.zenbefen.android.R.string.settings_theme_mode_app;
    public static int themeModeMaterial = com.zenbefen.android.R.string.settings_theme_mode_material;
    /**
     * The last three fields use the short R form again and hold ids of blueprint link strings.
     */
    public static int injectLinkUrl = R.string.blueprint_inject_url;
    public static int airLinkUrl = R.string.blueprint_air_url;
    public static int tokenLinkUrl = R.string.blueprint_token_url;
}
