package app.di2;

import components.ViewInjector;
import views.ViewComponents;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Empty abstract type joining the view injector, builder entry point and generated-component
 * contracts.
 */
public abstract class ViewComponentBase implements ViewInjector, ViewComponents.BuilderEntryPoint, GeneratedComponent {
}
