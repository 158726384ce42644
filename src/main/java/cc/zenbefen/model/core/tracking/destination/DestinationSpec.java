/*
 * Empty abstract type: it declares no fields, methods or constructors.
 */
package cc.zenbefen.model.core.tracking.destination;

public abstract class DestinationSpec {
}
