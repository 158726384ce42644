/*
 * HiltFragment casts its component to this type and calls inject once.
 */
package app.deviceinfo;

public interface ViewInjector {
    void inject(DeviceMetaFieldHostFragment fragment);
}
