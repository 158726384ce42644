package app.di2;

import cc.zenbefen.model.additional.DeveloperMode;

public abstract class DeveloperModeProvider implements fg.a_2 {
    /**
     * Calls provideDeveloperMode on every call; the result is not stored here.
     */
    public static DeveloperMode getDeveloperMode(AppModule appModule) {
        return (DeveloperMode) ef.b_2.c(appModule.provideDeveloperMode());
    }
}
