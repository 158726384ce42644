package app.di2;

import app.protocol.ServerEventListener;

public abstract class ScreenProvider implements fg.a_2 {
    /**
     * provideSessionStore must hand back a ServerEventListener, or the cast throws.
     */
    public static ServerEventListener getScreen(AppModule appModule) {
        return (ServerEventListener) ef.b_2.c(appModule.provideSessionStore());
    }
}
