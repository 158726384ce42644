package app.forms;

/**
 * The fragment component implements this; PhoneFieldFragmentBase casts to it before injecting.
 */
public interface PhoneFieldInjector {
    void injectPhoneField(PhoneFieldFragment fragment);
}
