/*
 * Holds four mutable static int values, 2130771999 through 2130772002, one apart.
 */
package app.resources2;

public abstract class AnimIds {
    public static int animLowerA = 2130771999;
    public static int animLowerB = 2130772000;
    public static int animLowerC = 2130772001;
    public static int animLowerD = 2130772002;
}
