package cc.zenbefen.model.core.widget.displays;

/**
 * Declares no members and carries no state or behavior.
 */
public abstract class DisplayBase {}
