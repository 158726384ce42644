package app.resources;

public abstract class StringIds {
    /**
     * Non-final, so callers read the current value instead of an inlined constant.
     */
    public static int stringIdOne = 2131427331;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int close = com.zenbefen.android.R.string.action_close;
    public static int error_title = com.zenbefen.android.R.string.sign_up_error_title;
    public static int error_title_with_close = com.zenbefen.android.R.string.account_suspended_title;
    public static int unknown_error = com.zenbefen.android.R.string.error_generic;
}
