/*
 * Holds one layout resource identifier as a non-final static int.
 */
package app.res.ids2;

public abstract class LayoutIds {
    public static int layoutMain = 0x7f0d02c8;
}
