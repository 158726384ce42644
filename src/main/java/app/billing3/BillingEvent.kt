package app.billing3

import android.os.Parcelable
import cc.zenbefen.model.core.billing.ClientType
import kotlinx.parcelize.Parcelize

/**
 * The screen the billing flow shows. It is kept in the saved state, so every case is Parcelable.
 */
sealed class BillingEvent : Parcelable {
    /**
     * The organization's plan, with its limits and subscription.
     */
    @Parcelize
    data object Profile : BillingEvent()

    /**
     * The plans offered when a feature reached its limit.
     */
    @Parcelize
    data object AnyLimitIntro : BillingEvent()

    @Parcelize
    data object Loading : BillingEvent()

    @Parcelize
    data class Error(val error: String?) : BillingEvent()

    /**
     * Every plan, to pick one.
     */
    @Parcelize
    data object PlanList : BillingEvent()

    /**
     * The plans above the current one.
     */
    @Parcelize
    data object UpgradeList : BillingEvent()

    @Parcelize
    data class SubscriptionSuccess(val upgraded: Boolean) : BillingEvent()

    @Parcelize
    data class PurchaseError(val message: String, val sku: String?, val backend: Boolean) : BillingEvent()

    @Parcelize
    data class NotConnectedBillingClientNotice(val state: BillingConnectionState) : BillingEvent()

    @Parcelize
    data object NotAllowedBillingPermissionNotice : BillingEvent()

    @Parcelize
    data class NotSupportedClientTypeNotice(val clientType: ClientType) : BillingEvent()

    @Parcelize
    data object SubscriptionsUnavailable : BillingEvent()
}
