package app.resources;

public abstract class AttrIds {
    /**
     * Non-final fields, so other classes read them at run time rather than inlining them.
     */
    public static int attrIdOne = 2130968849;
    public static int attrIdTwo = 2130968925;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int startBackground = com.zenbefen.android.R.attr.startBackground;
}
