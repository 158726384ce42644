package cc.zenbefen.model.core.widget.displays;

/**
 * Has no members, so it adds nothing to subclasses.
 */
public abstract class DisplayHolder {}
