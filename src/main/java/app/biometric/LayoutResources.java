/*
 * Holds a single layout identifier in a mutable static int field.
 */
package app.biometric;

public abstract class LayoutResources {

    public static int layoutId = 2131558430;
}
