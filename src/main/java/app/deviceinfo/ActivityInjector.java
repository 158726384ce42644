/*
 * HiltAppCompatFragment casts its component to this type and calls inject once.
 */
package app.deviceinfo;

public interface ActivityInjector {
    void inject(DeviceInfoFragment fragment);
}
