/*
 * Callback contract that hands one boolean state change to its implementer.
 */
package cc.zenbefen.theme.utils;

public interface BooleanCallback   {

    public void onStateChanged(boolean state);
}
