/*
 * Holds two layout resource ids as static int fields.
 */
package app.res.ids;

public abstract class LayoutIds {
    public static int primaryLayoutId = 2131558461;
    public static int secondaryLayoutId = 2131558647;
}
