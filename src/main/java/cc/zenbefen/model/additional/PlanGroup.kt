/*
 * Groups billing plan types into three tiers and supplies a display name, a subtitle and a base
 * plan type for each.
 */
package cc.zenbefen.model.additional

import cc.zenbefen.model.core.billing.PlanType

import com.google.gson.annotations.SerializedName

enum class PlanGroup {

    /**
     * Gson reads either the lowercase or the uppercase spelling and writes the lowercase one.
     */
    @SerializedName(value = "free", alternate = ["FREE"])
    FREE,

    @SerializedName(value = "plus", alternate = ["PLUS"])
    PLUS,

    @SerializedName(value = "pro", alternate = ["PRO"])
    PRO;

    fun getName(): String = when (this) {
        FREE -> "Free"
        // The PLUS tier is shown under the name "Maker".
        PLUS -> "Maker"
        PRO -> "PRO"
    }

    val subtitle: String get() = when (this) {
        FREE -> "For exploration"
        PLUS -> "For your small personal project"
        PRO -> "Comprehensive commercial solution"
    }

    /**
     * Returns the base type of the tier, so PRO_500 maps to group PRO and then back to
     * PlanType.PRO.
     */
    val basePlanType: PlanType get() = when (this) {
        FREE -> PlanType.FREE
        PLUS -> PlanType.PLUS
        PRO -> PlanType.PRO
    }

    companion object {

        fun valueOf(planType: PlanType) = when (planType) {
            PlanType.PRO, PlanType.PRO_100, PlanType.PRO_500 -> PRO
            PlanType.PLUS, PlanType.PLUS_20 -> PLUS
            else -> FREE
        }
    }
}
