/*
 * Holds a single colour identifier in a mutable static int field.
 */
package app.biometric;

public abstract class ColorResources {

    public static int colorId = 2131363050;
}
