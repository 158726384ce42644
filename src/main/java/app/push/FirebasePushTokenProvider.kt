/*
 * Fetches the Firebase installation id and the messaging token, passing each to a DeviceIdListener
 * when its Task completes. Successful results are cached in fields, so later token requests
 * without refresh answer at once. A refresh clears the cached token, deletes the current one and
 * then fetches a new one.
 */
package app.push

import android.content.Context
import app.device.state.BlockingPolicy
import app.misc.DeviceIdListener
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging

class FirebasePushTokenProvider(private val enabled: Boolean = true) : BlockingPolicy {

    private var token: String? = null
    private var installationId: String? = null

    override fun getInstallationId(context: Context, listener: DeviceIdListener) {
        // A cached id is delivered at once, but the fetch below still runs, so the listener can
        // receive onSuccess twice.
        installationId?.let {
            listener.onSuccess(it)
        }
        FirebaseInstallations.getInstance().id.addOnCompleteListener { onInstallationIdComplete(listener, it) }
    }

    override fun getToken(context: Context, refresh: Boolean, listener: DeviceIdListener) {
        // When disabled, the listener is never called.
        if (!enabled) return
        if (refresh) {
            token = null
            FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener { onTokenDeleted(listener, it) }
        } else {
            if (token != null) {
                listener.onSuccess(token!!)
                return
            }
            FirebaseMessaging.getInstance().token.addOnCompleteListener { onTokenFetched(listener, it) }
        }
    }

    private fun onInstallationIdComplete(listener: DeviceIdListener, task: Task<String>) {
        if (task.isSuccessful) {
            // A successful task with a null result calls neither onSuccess nor onFailure.
            task.result?.let {
                installationId = it
                listener.onSuccess(it)
            }
        } else {
            listener.onFailure(task.exception)
        }
    }

    private fun onTokenDeleted(listener: DeviceIdListener, task: Task<Void>) {
        // The outcome of the delete is not checked, and a new token is requested either way.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { onTokenReceived(listener, it) }
    }

    private fun onTokenReceived(listener: DeviceIdListener, task: Task<String>) {
        if (task.isSuccessful) {
            task.result?.let {
                token = it
                listener.onSuccess(it)
            }
        } else {
            listener.onFailure(task.exception)
        }
    }

    private fun onTokenFetched(listener: DeviceIdListener, task: Task<String>) {
        if (task.isSuccessful) {
            task.result?.let {
                token = it
                listener.onSuccess(it)
            }
        } else {
            listener.onFailure(task.exception)
        }
    }

}
