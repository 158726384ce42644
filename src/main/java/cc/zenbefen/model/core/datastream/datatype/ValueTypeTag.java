/*
 * Abstract class without members, so it cannot be instantiated on its own.
 */
package cc.zenbefen.model.core.datastream.datatype;

public abstract class ValueTypeTag {
}
