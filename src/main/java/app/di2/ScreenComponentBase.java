package app.di2;

import dagger.hilt.internal.GeneratedComponent;

/**
 * No members; it exists only to combine ScreenInjector with GeneratedComponent.
 */
public abstract class ScreenComponentBase implements
        // Hilt
        GeneratedComponent {
}

/*
 * Listed by the first commit, not joined yet: no file declares this interface.
 * components.ScreenInjector
 */
