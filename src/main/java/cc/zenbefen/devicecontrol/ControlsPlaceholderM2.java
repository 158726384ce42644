/*
 * Declares an empty abstract class that has no fields or methods.
 */
package cc.zenbefen.devicecontrol;

public abstract class ControlsPlaceholderM2 {}
