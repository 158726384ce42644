package cc.zenbefen.model.core.widget.displays;

/**
 * Abstract and empty; it cannot be instantiated directly.
 */
public abstract class DisplaySkeleton {}
