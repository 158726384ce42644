package cc.zenbefen.model.core.widget.displays;

/**
 * No fields or methods are declared here.
 */
public abstract class DisplayPlaceholder {}
