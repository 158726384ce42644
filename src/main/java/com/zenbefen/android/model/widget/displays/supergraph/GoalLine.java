/*
 * Lists three goal-line positions: at the goal, above it and below it.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

public enum GoalLine {
    GOAL,
    ABOVE_GOAL,
    BELOW_GOAL;
}
