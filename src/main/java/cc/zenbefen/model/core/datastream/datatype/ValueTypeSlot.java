/*
 * Declares no fields or methods and, being abstract, cannot be instantiated.
 */
package cc.zenbefen.model.core.datastream.datatype;

public abstract class ValueTypeSlot {
}
