/*
 * Supplies a ServerEventListener taken from AppModule.provideSessionStore.
 */
package app.di2;

import app.protocol.ServerEventListener;
import dagger.internal.Factory;

public abstract class ScreenProvider implements Factory {
    public static ServerEventListener getScreen(AppModule appModule) {
        // The not-null check runs first, then the cast, which throws ClassCastException on another
        // type.
        return (ServerEventListener) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideSessionStore());
    }
}
