/*
 * Holds the user's current plan type and the SKU strings for the current, plus and pro plan cards,
 * and can be passed between Android components as a Parcelable. The secondary constructor and
 * withPlan both derive these SKUs from a Plan, but they differ. withPlan keeps the existing
 * plusSKU and always sets a proSKU, while the constructor nulls whichever tier does not match.
 * writeToParcel and CREATOR must handle the four fields in the same order.
 */
package app.billing3

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.billing.BillingPeriod
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.billing.PlanType

data class BillingPlanCardListSelection(
    val currentPlanType: PlanType = PlanType.FREE,
    val currentSKU: String? = null,
    val plusSKU: String? = "io.zenbefen.plus.m",
    val proSKU: String? = "io.zenbefen.pro.m.20"
) : Parcelable {

    /**
     * Builds from a plan. Only the matching tier's SKU is set; the other is null. Example: PRO
     * with billingUpgradeCurrent10 false gives current "io.zenbefen.pro.m.20" and pro
     * "io.zenbefen.pro.m.100".
     */
    constructor(
        plan: Plan, billingUpgradeCurrent10: Boolean
    ) : this(
        currentPlanType = plan.type,
        currentSKU = when (plan.type) {
            PlanType.PLUS -> if (plan.billingPeriod == BillingPeriod.ANNUALLY) "io.zenbefen.plus.y" else "io.zenbefen.plus.m"
            PlanType.PRO -> "io.zenbefen.pro.m.20"
            PlanType.PRO_100 -> "io.zenbefen.pro.m.100"
            else -> {
                null
            }
        },
        plusSKU = if (plan.type == PlanType.PLUS) {
            if (plan.billingPeriod == BillingPeriod.ANNUALLY) "io.zenbefen.plus.y" else "io.zenbefen.plus.m"
        } else {
            null
        },
        proSKU = when (plan.type) {
            // For PRO, the flag picks which pro SKU is offered: true gives the .20 SKU the user
            // already has, and false gives the .100 one.
            PlanType.PRO -> if (billingUpgradeCurrent10) "io.zenbefen.pro.m.20" else "io.zenbefen.pro.m.100"
            PlanType.PRO_100 -> "io.zenbefen.pro.m.100"
            else -> null
        }
    )

    /**
     * Returns a copy that keeps the current plusSKU, and sets proSKU to .100 for every type except
     * PRO with the flag true. Example: annual PLUS gives current "io.zenbefen.plus.y" and pro
     * "io.zenbefen.pro.m.100".
     */
    fun withPlan(plan: Plan, billingUpgradeCurrent10: Boolean) = copy(
        currentPlanType = plan.type,
        currentSKU = when (plan.type) {
            PlanType.PLUS -> if (plan.billingPeriod == BillingPeriod.ANNUALLY) "io.zenbefen.plus.y" else "io.zenbefen.plus.m"
            PlanType.PRO -> "io.zenbefen.pro.m.20"
            PlanType.PRO_100 -> "io.zenbefen.pro.m.100"
            else -> null
        },
        proSKU = if (plan.type == PlanType.PRO && billingUpgradeCurrent10) {
            "io.zenbefen.pro.m.20"
        } else {
            "io.zenbefen.pro.m.100"
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The plan type is written by enum name so that CREATOR can restore it with valueOf, and the
     * SKUs follow in constructor order, nulls included.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(currentPlanType.name)
        out.writeString(currentSKU)
        out.writeString(plusSKU)
        out.writeString(proSKU)
    }

    companion object CREATOR : Parcelable.Creator<BillingPlanCardListSelection> {
        override fun createFromParcel(parcel: Parcel): BillingPlanCardListSelection {
            // Reads the fields in writeToParcel's order; valueOf throws for a name not in
            // PlanType, and !! throws if the type string is null.
            return BillingPlanCardListSelection(
                PlanType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<BillingPlanCardListSelection?> {
            return arrayOfNulls(size)
        }
    }
}
