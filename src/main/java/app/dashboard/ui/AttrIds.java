/*
 * Exposes one public, mutable static int id, attrId, set from a literal.
 */
package app.dashboard.ui;

public abstract class AttrIds {

    public static int attrId = 2130968830;

}
