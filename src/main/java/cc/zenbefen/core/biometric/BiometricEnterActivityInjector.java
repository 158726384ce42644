package cc.zenbefen.core.biometric;

/**
 * Injects the fields of a BiometricEnterActivity; the activity component implements it.
 */
public interface BiometricEnterActivityInjector {
    void injectBiometricEnterActivity(BiometricEnterActivity activity);
}
