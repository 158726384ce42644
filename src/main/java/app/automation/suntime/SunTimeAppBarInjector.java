package app.automation.suntime;


/**
 * The generated fragment component implements this; ConditionTypeFragment casts to it before injecting.
 */
public interface SunTimeAppBarInjector {
    void injectSunTimeAppBar(SunTimeAppBarFragment fragment);
}
