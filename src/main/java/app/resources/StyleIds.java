/*
 * Holds one style id, styleIdOne, as a non-final literal number.
 */
package app.resources;

public abstract class StyleIds {
    public static int styleIdOne = 2132017986;
}
