/*
 * Declares an empty abstract type holding no fields, constructors or methods.
 */
package cc.zenbefen.client.protocol.action.tracking;

public abstract class AbstractTrackingAction {
}
