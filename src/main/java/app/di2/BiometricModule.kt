/*
 * Creates the biometric handler, which builds the BiometricEnterActivity intent through the
 * supplied lambda, and registers it with the process-wide lifecycle.
 */
package app.di2

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ProcessLifecycleOwner
import app.device.state.BiometricHandler
import biometric.BiometricAuthenticator
import biometric.BiometricLifecycleObserver
import cc.zenbefen.core.biometric.BiometricEnterActivity

class BiometricModule {

    fun provideBiometricGate(context: Context): BiometricHandler {
        val handler = BiometricAuthenticator(context) {
            Intent(context, BiometricEnterActivity::class.java)
        }

        // addObserver on this lifecycle must run on the main thread. Each call creates a new
        // handler and registers a new observer for it.
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(BiometricLifecycleObserver(handler))

        return handler
    }
}
