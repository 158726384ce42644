/*
 * Marks the handler required each time the owner starts, if biometrics are available and enabled.
 * Stopping does nothing, so the flag stays set until setRequired(false) is called.
 */
package biometric

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.device.state.BiometricHandler

class BiometricLifecycleObserver(private val handler: BiometricHandler) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        if (handler.isAvailable() && handler.getEnabled()) {
            handler.setRequired(true)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
    }
}
