/*
 * Declares an empty abstract class with no members or behaviour.
 */
package cc.zenbefen.model.core.widget.header.labels;

public abstract class LabelSlotOne {
}
