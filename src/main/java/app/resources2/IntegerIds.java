/*
 * Holds three mutable static int values in ascending order, with no methods.
 */
package app.resources2;

public abstract class IntegerIds {
    public static int integerLowerA = 2131427330;
    public static int integerLowerB = 2131427392;
    public static int integerLowerC = 2131427404;
}
