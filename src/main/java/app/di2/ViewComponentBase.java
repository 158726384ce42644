package app.di2;

import components.ViewInjector;
import generated.GeneratedComponent;
import views.ViewComponents;

/**
 * Empty abstract type joining the view injector, builder entry point and generated-component
 * contracts.
 */
public abstract class ViewComponentBase implements ViewInjector, ViewComponents.BuilderEntryPoint, GeneratedComponent {
}
