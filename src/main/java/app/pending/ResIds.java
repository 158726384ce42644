package app.pending;

/**
 * Holds view ids in static, reassignable int fields.
 */
public abstract class ResIds {

    public static int subtitleResId = R.id.subtitle;

    public static int titleResId = R.id.title;

}
