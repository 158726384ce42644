/*
 * Empty abstract class: it declares no members and cannot be instantiated.
 */
package cc.zenbefen.model.core.datastream.datatype;

public abstract class DataTypeHolder {
}
