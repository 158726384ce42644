/*
 * Empty abstract class with no members, fields or methods to inherit.
 */
package cc.zenbefen.client.protocol.action.app;

public abstract class AppActionHolder {
}
