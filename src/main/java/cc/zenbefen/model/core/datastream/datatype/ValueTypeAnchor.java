/*
 * Empty abstract class with no members; it cannot be instantiated directly.
 */
package cc.zenbefen.model.core.datastream.datatype;

public abstract class ValueTypeAnchor {
}
