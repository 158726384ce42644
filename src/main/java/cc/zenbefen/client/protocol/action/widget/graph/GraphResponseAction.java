/*
 * Declares an empty abstract type that has no fields or methods.
 */
package cc.zenbefen.client.protocol.action.widget.graph;

public abstract class GraphResponseAction {
}
