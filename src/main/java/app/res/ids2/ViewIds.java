/*
 * Groups ten view resource identifiers under numbered names. They are non-final statics, so any
 * code can reassign them at runtime.
 */
package app.res.ids2;

public abstract class ViewIds {
    public static int idOne = 0x7f0a008e;
    public static int idTwo = 0x7f0a025c;
    public static int idThree = 0x7f0a0427;
    public static int idFour = 0x7f0a0465;
    public static int idFive = 0x7f0a04ae;
    public static int idSix = 0x7f0a04bd;
    public static int idSeven = 0x7f0a05a2;
    public static int idEight = 0x7f0a0633;
    public static int idNine = 0x7f0a068d;
    public static int idTen = 0x7f0a06a9;
}
