package cc.zenbefen.model.core.widget.displays;

/**
 * Carries no members. Only its type can distinguish subclasses.
 */
public abstract class DisplayMarker {}
