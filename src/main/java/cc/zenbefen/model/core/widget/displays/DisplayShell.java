package cc.zenbefen.model.core.widget.displays;

/**
 * Empty abstract class with no state or methods.
 */
public abstract class DisplayShell {}
