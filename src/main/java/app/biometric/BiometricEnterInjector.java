/*
 * Contract for supplying dependencies to a BiometricEnterActivity.
 */
package app.biometric;

import cc.zenbefen.core.biometric.BiometricEnterActivity;

public interface BiometricEnterInjector {

    void inject(BiometricEnterActivity activity);
}
