/*
 * HiltFragmentBase casts its component to this type and calls inject once.
 */
package app.injection2;

public interface ComponentInjector {
    void inject(DeviceTagsWidgetFragment injectionFields);
}
