/*
 * One-method interface taking the App; ScreenComponent lists it, so its concrete subclass must
 * supply initialize.
 */
package app.di2;

import cloud.zenbefen.App;

public interface AppInitializer {
    void initialize(App app);
}
