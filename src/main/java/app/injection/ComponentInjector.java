/*
 * Injector contract; InjectableFragment calls inject once when attached.
 */
package app.injection;

public interface ComponentInjector {
    void inject(LastReportedWidgetUpdater frag);
}
