/*
 * Holds four mutable static ints named as view identifiers.
 */
package app.update;

public abstract class UpdateViewIds {
    public static int idFirst = 0x7f0a017b;
    public static int idSecond = 0x7f0a0464;
    public static int idThird = 0x7f0a05a8;
    public static int idFourth = 0x7f0a06a9;
}
