package app.di2;

import components.ScreenInjector;
import dagger.hilt.internal.GeneratedComponent;

/**
 * No members; it exists only to combine ScreenInjector with GeneratedComponent.
 */
public abstract class ScreenComponentBase implements ScreenInjector, GeneratedComponent {
}
