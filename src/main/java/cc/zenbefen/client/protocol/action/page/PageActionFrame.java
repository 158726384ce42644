/*
 * Declares an abstract class with no fields, constructors or methods.
 */
package cc.zenbefen.client.protocol.action.page;

public abstract class PageActionFrame {
}
