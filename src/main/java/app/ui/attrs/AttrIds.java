/*
 * Holds the styleable id arrays and index that IntAttributeReader reads with.
 */
package app.ui.attrs;

/**
 * Styleable attribute ids.
 */
public abstract class AttrIds {
    public static int valueAttr;

    public static int[] styleableAttrs = new int[]{2130969882};
    public static int[] fallbackAttrs = new int[]{2130969336};
}
