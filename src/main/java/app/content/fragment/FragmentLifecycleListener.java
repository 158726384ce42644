/*
 * Declares six no-argument void callbacks that every implementer must supply.
 */
package app.content.fragment;

public interface FragmentLifecycleListener {
    void onStart2();

    void onStop2();

    void onRefresh();

    void onReset();

    void onDataLoaded();
    void onAddDevice();
}
