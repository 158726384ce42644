package cc.zenbefen.model.core.widget.displays;

/**
 * Empty abstract class with no members to inherit.
 */
public abstract class DisplayTemplate {}
