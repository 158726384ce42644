/*
 * Holds one mutable static int value, 2131820561, and nothing else.
 */
package app.resources2;

public abstract class PluralsIds {
    public static int pluralsLowerA = 2131820561;
}
