/*
 * Holds three mutable static ints named as layout identifiers.
 */
package app.update;

public abstract class UpdateLayouts {
    public static int layoutFirst = 0x7f0d00b7;
    public static int layoutSecond = 0x7f0d00b8;
    public static int layoutThird = 0x7f0d00b9;
}
