/*
 * Entry point through which a generated component injects a DeviceTimelineFragment.
 */
package app.fragment3;

public interface FragmentInjector {
    void inject(DeviceTimelineFragment fragment);
}
