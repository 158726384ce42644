package cc.zenbefen.model.core.widget.displays;

/**
 * Declares nothing. Subclasses inherit only Object's behavior.
 */
public abstract class DisplaySupport {}
