/*
 * Two string resource ids kept as non-final static int literals.
 */
package cc.zenbefen.dashboard;

public abstract class StringResIds {
    public static int stringRes = 2131099889;
    public static int stringResAlt = 2131099920;
}
