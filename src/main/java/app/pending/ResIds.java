/*
 * Holds the subtitle and title view ids in reassignable static int fields.
 */
package app.pending;

public abstract class ResIds {

    public static int subtitleResId = com.zenbefen.android.R.id.subtitle;

    public static int titleResId = com.zenbefen.android.R.id.title;

}
