package app.resources;

public abstract class StringIds {
    /**
     * Non-final, so callers read the current value instead of an inlined constant.
     */
    public static int stringIdOne = 2131427331;
}
