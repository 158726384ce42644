/*
 * Four parcelable billing link states; ConnectionFailure, with its code and message, and
 * Disconnected share the sealed Unavailable parent, so one type check covers both.
 */
package app.billing3

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Whether purchases can be made through the store's billing service.
 */
sealed class BillingConnectionState : Parcelable {
    @Parcelize
    data object Initial : BillingConnectionState()

    @Parcelize
    data object Available : BillingConnectionState()

    sealed class Unavailable : BillingConnectionState() {
        @Parcelize
        data class ConnectionFailure(val code: Int, val message: String?) : Unavailable()

        @Parcelize
        data object Disconnected : Unavailable()
    }
}
