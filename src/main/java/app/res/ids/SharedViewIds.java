/*
 * Holds three view resource ids as static int fields.
 */
package app.res.ids;

public abstract class SharedViewIds {
    public static int primaryViewId = 2131362396;
    public static int secondaryViewId = 2131362931;
    public static int tertiaryViewId = 2131362932;
}
