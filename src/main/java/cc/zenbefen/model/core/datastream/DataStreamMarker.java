/*
 * Declares an empty abstract base type with no fields or methods.
 */
package cc.zenbefen.model.core.datastream;

public abstract class DataStreamMarker {
}
