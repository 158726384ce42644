/*
 * Holds layout ints in mutable static fields that cannot serve as switch labels. Seven are fixed
 * literals, and seven are copied from another package's R.layout class at class initialization.
 */
package app.firsttime2;

public abstract class LayoutRes {

    /**
     * layoutRes01 stands apart; layoutRes02 through layoutRes07 run consecutively, each one more
     * than the last.
     */
    public static int layoutRes01 = 2131559172;
    public static int layoutRes02 = 2131559280;
    public static int layoutRes03 = 2131559281;
    public static int layoutRes04 = 2131559282;
    public static int layoutRes05 = 2131559283;
    public static int layoutRes06 = 2131559284;
    public static int layoutRes07 = 2131559285;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int listScreen = com.zenbefen.android.R.layout.list_screen;
    public static int twoText = com.zenbefen.android.R.layout.two_text;
    public static int imageCard = com.zenbefen.android.R.layout.image_card;
    public static int imageCardCompact = com.zenbefen.android.R.layout.image_card_compact;
    public static int imageCardPlain = com.zenbefen.android.R.layout.image_card_plain;
    public static int imageCardWide = com.zenbefen.android.R.layout.image_card_wide;
    public static int imageCardWithTitle = com.zenbefen.android.R.layout.image_card_with_title;
}
