package app.location;

/**
 * The fragment component implements this; the location screens' Hilt bases (BaseLocationFragment,
 * BaseReadOnlyFragment) cast to it before injecting.
 */
public interface LocationInjector {
    void injectLocationPicker(LocationPickerFragment fragment);

    void injectReadOnlyLocation(ReadOnlyLocationFragment fragment);
}
