/*
 * Holds an immutable snapshot of an organization's plan, store subscription and usage limits, and
 * derives from it whether the plan counts as paid, actively paid or awaiting payment. A profile is
 * built from an organization and its plan through the secondary constructor. It is then refined by
 * withCounters, withOrganization or withSubscription, each of which returns a new copy and leaves
 * the receiver unchanged. It travels between Android components as a Parcelable: it is written
 * field by field and read back by CREATOR in exactly the same order.
 */
package app.billing3

import android.os.Parcel
import android.os.Parcelable
import app.billing2.Subscription
import cc.zenbefen.client.protocol.dto.PlanWithCountersDTO
import cc.zenbefen.model.core.billing.BillingPeriod
import cc.zenbefen.model.core.billing.ClientType
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.billing.PlanType
import cc.zenbefen.model.core.organization.Organization
import java.time.ZonedDateTime

/**
 * Responsible for holding billing state.
 */
data class BillingProfile(
    val planType: PlanType = PlanType.FREE,
    val planName: String = planType.name,
    val clientType: ClientType? = null,
    val subscriptionSKU: String? = null,
    val subscriptionToken: String? = null,
    val subscriptionPrice: String? = null,
    val subscriptionAvailable: Boolean = false,
    val subscriptionExpirationTs: Long? = null,
    val subscriptionNextPaymentTs: Long? = null,
    val subscriptionNotRenewing: Boolean? = null,
    val billingPeriod: BillingPeriod? = null,
    val otherSubscriptionFound: Boolean = false,
    val devicesLimit: Limit = Limit(0, 2),
    val usersLimit: Limit = Limit(0, 5),
    val templatesLimit: Limit = Limit(0, 3),
) : Parcelable {

    /**
     * Paid and the expiration time is still in the future.
     */
    val isActivePaid: Boolean
        get() = isPaid && subscriptionExpirationTs != null
                && subscriptionExpirationTs!! > 0
                && subscriptionExpirationTs!! > ZonedDateTime.now().toEpochSecond() * 1000

    /**
     * Not paid yet, but a price is known and the next payment time is still in the future.
     */
    val isPendingPayment: Boolean
        get() = !isPaid
                && !subscriptionPrice.isNullOrEmpty()
                && subscriptionNextPaymentTs != null
                && subscriptionNextPaymentTs!! > 0
                && subscriptionNextPaymentTs!! > ZonedDateTime.now().toEpochSecond() * 1000

    /**
     * With an available subscription it is paid when marked as not renewing,
     * otherwise any non-free plan counts as paid.
     */
    val isPaid: Boolean
        get() {
            // Because && binds tighter than ||, this reads as (available and notRenewing is true)
            // or (not available and plan not FREE). For example, an available subscription on a
            // paid plan type with notRenewing null or false is not paid.
            return if (subscriptionAvailable && subscriptionNotRenewing == true || !subscriptionAvailable && planType !== PlanType.FREE) {
                true
            } else false
        }

    /**
     * Whether an Android subscription token is present for a non-free plan.
     */
    fun hasAndroidToken(): Boolean {
        // Enum references compared with === behave like ==. A null clientType, a FREE plan, or a
        // null or empty token each make this false.
        return clientType === ClientType.ANDROID && planType !== PlanType.FREE && !subscriptionToken.isNullOrEmpty()
    }

    /**
     * Updates device and user counts from the server counters.
     */
    fun withCounters(counters: PlanWithCountersDTO): BillingProfile {
        // Only the counts come from the server counters; the existing max values are kept. This
        // means the maxima set by the constructor or withOrganization survive.
        val devicesLimit = devicesLimit.copy(
            count = counters.totalDevicesCount,
            max = devicesLimit.max,
        )
        val usersLimit = usersLimit.copy(
            count = counters.totalUsersCount,
            max = usersLimit.max,
        )
        return copy(devicesLimit = devicesLimit, usersLimit = usersLimit)
    }

    /**
     * Updates limits from the organization and its plan.
     */
    fun withOrganization(organization: Organization): BillingProfile {
        val plan = organization.plan
        // Without a plan, only the template count is refreshed, and the device and user limits
        // stay exactly as they were.
        if (plan == null) {
            val templatesLimit = templatesLimit.copy(
                count = organization.templatesCount,
                max = templatesLimit.max,
            )
            return copy(templatesLimit = templatesLimit)
        }
        // With a plan, devices and users keep the counts already held, for example from
        // withCounters. Their maxima come from the plan's maxDeviceLimit and usersLimit.
        val devicesLimit = devicesLimit.copy(
            count = devicesLimit.count,
            max = plan.maxDeviceLimit,
        )
        val usersLimit = usersLimit.copy(
            count = usersLimit.count,
            max = plan.usersLimit,
        )
        // Templates take both the count from the organization and the max from the plan.
        val templatesLimit = templatesLimit.copy(
            count = organization.templatesCount,
            max = plan.templatesLimit,
        )
        return copy(devicesLimit = devicesLimit, usersLimit = usersLimit, templatesLimit = templatesLimit)
    }

    /**
     * Fills in SKU and price of the currently active subscription.
     */
    fun withSubscription(subscription: Subscription): BillingProfile {
        // Only SKU and price change. Token, timestamps, renewal state and limits stay as they
        // were.
        return copy(subscriptionSKU = subscription.sku, subscriptionPrice = subscription.price)
    }

    /**
     * Builds a profile from the organization's usage and the plan's limits.
     * Subscription SKU and price are left empty.
     */
    constructor(
        organization: Organization,
        plan: Plan,
        planName: String?,
        subscriptionAvailable: Boolean,
        otherSubscriptionFound: Boolean,
        subscriptionCancelled: Boolean?,
    ) : this(
        planType = plan.type,
        planName = planName ?: plan.type.name,
        clientType = plan.clientType,
        subscriptionToken = plan.customerId,
        subscriptionExpirationTs = plan.expireAt,
        subscriptionNextPaymentTs = plan.expireAt,
        subscriptionNotRenewing = subscriptionCancelled,
        subscriptionAvailable = subscriptionAvailable,
        billingPeriod = plan.billingPeriod,
        otherSubscriptionFound = otherSubscriptionFound,
        devicesLimit = Limit(
            count = organization.deviceCount,
            max = plan.devicesLimit,
        ),
        usersLimit = Limit(
            count = organization.userCount,
            max = plan.usersLimit,
        ),
        templatesLimit = Limit(
            count = organization.templatesCount,
            max = plan.templatesLimit,
        )
    )

    /**
     * No file descriptors are written into the parcel, so the content flags are 0.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Field order here must match createFromParcel exactly, because Parcel values are read
        // back by position. Enums are stored by name and restored with valueOf.
        parcel.writeString(planType.name)
        parcel.writeString(planName)
        // Each nullable field is written as an int presence flag, 0 for absent and 1 for present,
        // and the value follows only when the flag is 1.
        if (clientType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(clientType?.name)
        }
        parcel.writeString(subscriptionSKU)
        parcel.writeString(subscriptionToken)
        parcel.writeString(subscriptionPrice)
        // Booleans are written as ints, 1 for true and 0 for false.
        parcel.writeInt(if (subscriptionAvailable) 1 else 0)
        // These timestamps are milliseconds, since isActivePaid and isPendingPayment compare them
        // with the current epoch second times 1000. For example, 1700000000500 is still in the
        // future when now is 1700000000 seconds.
        if (subscriptionExpirationTs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(subscriptionExpirationTs!!)
        }
        if (subscriptionNextPaymentTs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(subscriptionNextPaymentTs!!)
        }
        // The nullable Boolean takes two ints, the presence flag and then 1 or 0, so that null,
        // false and true stay distinct.
        if (subscriptionNotRenewing == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (subscriptionNotRenewing!!) 1 else 0)
        }
        if (billingPeriod == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(billingPeriod?.name)
        }
        parcel.writeInt(if (otherSubscriptionFound) 1 else 0)
        // Each Limit writes itself in the order devices, users, templates, and is read back by
        // Limit.createFromParcel in that same order.
        devicesLimit.writeToParcel(parcel, flags)
        usersLimit.writeToParcel(parcel, flags)
        templatesLimit.writeToParcel(parcel, flags)
    }

    /**
     * Lists every constructor property in declaration order, the subscription token included.
     */
    override fun toString(): String {
        return "BillingProfile(" +
                "planType=$planType" +
                ", planName=$planName" +
                ", clientType=$clientType" +
                ", subscriptionSKU=$subscriptionSKU" +
                ", subscriptionToken=$subscriptionToken" +
                ", subscriptionPrice=$subscriptionPrice" +
                ", subscriptionAvailable=$subscriptionAvailable" +
                ", subscriptionExpirationTs=$subscriptionExpirationTs" +
                ", subscriptionNextPaymentTs=$subscriptionNextPaymentTs" +
                ", subscriptionNotRenewing=$subscriptionNotRenewing" +
                ", billingPeriod=$billingPeriod" +
                ", otherSubscriptionFound=$otherSubscriptionFound" +
                ", devicesLimit=$devicesLimit" +
                ", usersLimit=$usersLimit" +
                ", templatesLimit=$templatesLimit)"
    }

    companion object CREATOR : Parcelable.Creator<BillingProfile> {
        override fun createFromParcel(parcel: Parcel): BillingProfile {
            // planType and planName are non-null properties, so writeToParcel always writes a
            // string for them and the !! holds for a parcel it produced.
            val planType = PlanType.valueOf(parcel.readString()!!)
            val planName = parcel.readString()!!
            // The presence flag is read first, and the enum name is read only when the flag is
            // nonzero, mirroring the writer.
            val clientType = if (parcel.readInt() == 0) null else ClientType.valueOf(parcel.readString()!!)
            val subscriptionSKU = parcel.readString()
            val subscriptionToken = parcel.readString()
            val subscriptionPrice = parcel.readString()
            val subscriptionAvailable = parcel.readInt() != 0
            // Absent values consume only the flag. For example, a 0 flag yields null, and the next
            // readInt belongs to the following field.
            val subscriptionExpirationTs = if (parcel.readInt() == 0) null else parcel.readLong()
            val subscriptionNextPaymentTs = if (parcel.readInt() == 0) null else parcel.readLong()
            // A flag of 1 followed by 0 gives false, a flag of 1 followed by 1 gives true, and a
            // single 0 gives null.
            val subscriptionNotRenewing = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val billingPeriod = if (parcel.readInt() == 0) null else BillingPeriod.valueOf(parcel.readString()!!)
            val otherSubscriptionFound = parcel.readInt() != 0
            val devicesLimit = Limit.createFromParcel(parcel)
            val usersLimit = Limit.createFromParcel(parcel)
            val templatesLimit = Limit.createFromParcel(parcel)
            // Rebuilds through the primary constructor with every field named, so no default
            // values are applied on this path.
            return BillingProfile(
                planType = planType,
                planName = planName,
                clientType = clientType,
                subscriptionSKU = subscriptionSKU,
                subscriptionToken = subscriptionToken,
                subscriptionPrice = subscriptionPrice,
                subscriptionAvailable = subscriptionAvailable,
                subscriptionExpirationTs = subscriptionExpirationTs,
                subscriptionNextPaymentTs = subscriptionNextPaymentTs,
                subscriptionNotRenewing = subscriptionNotRenewing,
                billingPeriod = billingPeriod,
                otherSubscriptionFound = otherSubscriptionFound,
                devicesLimit = devicesLimit,
                usersLimit = usersLimit,
                templatesLimit = templatesLimit,
            )
        }

        override fun newArray(size: Int): Array<BillingProfile?> {
            // Supplies the typed array that Parcelable requires, with every slot null.
            return arrayOfNulls(size)
        }
    }
}
