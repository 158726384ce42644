/*
 * Declares an abstract class with no fields, constructors or methods of its own.
 */
package cc.zenbefen.client.protocol.action.widget;

public abstract class WidgetActionStubL {
}
