/*
 * Contract for switching a view between a wide and a narrow layout, optionally animated.
 */
package app.permission2;

public abstract class LayoutMode {
    public abstract void applyWideLayout(boolean isAnimated);

    public abstract void applyNarrowLayout(boolean isAnimated);
}
