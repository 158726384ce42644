/*
 * Holds eight mutable static int values in two runs of four consecutive numbers; 2130837539 falls
 * between the runs and no field holds it.
 */
package app.resources2;

public abstract class AnimatorIds {
    public static int animatorLowerA = 2130837535;
    public static int animatorLowerB = 2130837536;
    public static int animatorLowerC = 2130837537;
    public static int animatorLowerD = 2130837538;
    public static int animatorLowerE = 2130837540;
    public static int animatorLowerF = 2130837541;
    public static int animatorLowerG = 2130837542;
    public static int animatorLowerH = 2130837543;
}
