package app.di2;

import app.update.AppUpdateHandler;

public abstract class AppUpdateHandlerProvider implements fg.a_2 {
    /**
     * The cast throws ClassCastException if provideRuleEngine returns anything but an
     * AppUpdateHandler.
     */
    public static AppUpdateHandler getAppUpdateHandler(AppModule appModule) {
        return (AppUpdateHandler) ef.b_2.c(appModule.provideRuleEngine());
    }
}
