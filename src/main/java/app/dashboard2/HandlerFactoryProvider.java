/*
 * Supplies a WidgetHandlerFactory, the hook through which custom widget handlers are built.
 */
package app.dashboard2;

public interface HandlerFactoryProvider {
    WidgetHandlerFactory getHandlerFactory();
}
