/*
 * Exposes four public, mutable static int layout ids, each set from a fixed literal.
 */
package app.dashboard.ui;

public abstract class LayoutIds {

    public static int layoutPrimary = 2131558532;
    public static int layoutSecondary = 2131559052;
    public static int layoutTertiary = 2131559053;
    public static int layoutQuaternary = 2131559054;

}
