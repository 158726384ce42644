/*
 * Holds two text identifiers as numeric literals in mutable static int fields.
 */
package app.provisioning;

public abstract class TextResources {

    public static int textIdOne = 2131886080;

    public static int textIdTwo = 2131886081;
}
