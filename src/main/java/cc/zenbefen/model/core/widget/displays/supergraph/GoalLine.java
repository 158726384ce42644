/*
 * Goal line options: the goal itself, above it, or below it.
 */
package cc.zenbefen.model.core.widget.displays.supergraph;

public enum GoalLine {
    GOAL, ABOVE_GOAL, BELOW_GOAL
}
