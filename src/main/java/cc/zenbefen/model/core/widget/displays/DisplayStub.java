package cc.zenbefen.model.core.widget.displays;

/**
 * Empty abstract type with no fields or methods.
 */
public abstract class DisplayStub {}
