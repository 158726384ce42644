/*
 * Member-injection helper that writes a BiometricHandler straight into a BiometricEnterActivity
 * field.
 */
package app.biometric;

import app.device.state.BiometricHandler;

import cc.zenbefen.core.biometric.BiometricEnterActivity;

import dagger.MembersInjector;

public abstract class BiometricEnterModule
    implements MembersInjector {

    /**
     * Plain field assignment; the handler is stored as given, null included.
     */
    public static void injectLock(BiometricEnterActivity activity, BiometricHandler lock) {
        activity.biometricHandler = lock;
    }
}
