/*
 * Abstract class with an empty body; no instance of it can be created.
 */
package cc.zenbefen.model.core.datastream.datatype;

public abstract class ValueTypeMarker {
}
