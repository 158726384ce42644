/*
 * Its static initialize method has an empty body and does nothing.
 */
package cc.zenbefen.devicecontrol;

public abstract class ControlsStartupHookQ {
    public static void initialize() {}
}
