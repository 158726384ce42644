package cc.zenbefen.model.core.widget.displays;

/**
 * Declares no state or behavior of its own.
 */
public abstract class DisplayScaffold {}
