package app.automation.suntime;


/**
 * The generated fragment component implements this; OnScanListener casts to it before injecting.
 */
public interface CreateSunTimeTriggerInjector {
    void injectCreateSunTimeTrigger(CreateSunTimeTriggerFragment fragment);
}
