/*
 * Holds two attribute resource ids as mutable public static ints.
 */
package app.ids;

// Attribute resource ids.
public abstract class MiscResIds {

    public static int attr7f040122 = 2130968866;

    public static int attr7f04015b = 2130968923;

}
