package app.automation.suntime;


/**
 * The generated fragment component implements this; BaseFragment casts to it before injecting.
 */
public interface SunTimeMapInjector {
    void injectSunTimeMap(SunTimeMapFragment fragment);
}
