/*
 * Ties a response listener for one responseCode to a lifecycle. The listener is added on the
 * hosting ZenbefenActivity at each resume and removed at each pause, so it stays attached from
 * resume to pause of the observed owner.
 */
package app.permission2

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.core.activity.ZenbefenActivity

internal class ServerResponseObserver(
    fragment: Fragment?,
    private var responseCode: Short,
    private var onServerResponse: (code: ServerResponse?) -> Unit
) : DefaultLifecycleObserver {
    private var fragment: Fragment? = fragment

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        (fragment?.activity as? ZenbefenActivity)?.addActionResponseListener(
            responseCode,
            onServerResponse
        )
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        (fragment?.activity as? ZenbefenActivity)?.removeActionResponseListener(
            responseCode,
            onServerResponse
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Later callbacks then find no activity.
        fragment = null
    }
}
