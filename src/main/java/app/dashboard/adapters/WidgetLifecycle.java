/*
 * Start, stop, resume and pause callbacks for widget adapters that follow a lifecycle.
 */
package app.dashboard.adapters;

public interface WidgetLifecycle {
    void onStart();

    void onStop();

    void onResume();

    void onPause();
}
