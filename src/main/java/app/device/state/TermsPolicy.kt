package app.device.state

import androidx.activity.ComponentActivity

/**
 * A screen started for a result: attach registers it with the activity (before it starts) and the
 * callback that gets the result, detach starts it.
 */
interface TermsPolicy {
    fun attach(componentActivity: ComponentActivity, onNext: Any?)

    fun detach()
}
