package app.di2;

import app.widget2.OverviewWidgetInjector;

/**
 * Also implements AppInitializer, so a concrete subclass must supply initialize(App).
 */
public abstract class ScreenComponent implements OverviewWidgetInjector, AppInitializer, Xe.a_2.a_3, bf.b_2.b_3,
        bf.h_2.a_2, df.a_2 {
}
