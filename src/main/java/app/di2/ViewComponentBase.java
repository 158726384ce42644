package app.di2;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Empty abstract type joining the view injector, builder entry point and generated-component
 * contracts.
 */
public abstract class ViewComponentBase implements
        // Hilt
        GeneratedComponent {
}

/*
 * Listed by the first commit, not joined yet: no file declares these interfaces.
 * components.ViewInjector, views.ViewComponents.BuilderEntryPoint
 */
