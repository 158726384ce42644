/*
 * Builds the ordered list of plan cards for a billing screen from per-tier plan data, the user's
 * subscriptions and an optional current selection. Each factory method walks the tiers in a fixed
 * order: free, plus, pro, then enterprise. For each card it picks a display name with PlanGroup
 * fallbacks, a sorted and trimmed feature list, the subscriptions the card offers, a preselected
 * subscription and an integer action code for the card's button. The action code comes from
 * comparing the tier's selected SKU with the current SKU, and otherwise from the current plan
 * type. The card class overrides equality so that cards with equal array contents compare equal.
 */
package app.billing3

import cc.zenbefen.model.additional.DetailItem
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.core.billing.PlanData
import cc.zenbefen.model.core.billing.PlanDescription
import cc.zenbefen.model.core.billing.PlanType
import plan.details.toDetailItem
import app.billing2.Subscription
import java.util.EnumMap

/**
 * Holds one card's display state; every field is read-only except action. Because of the array
 * fields, equals and hashCode are written by hand: generated data class equality would compare
 * arrays by reference.
 */
data class BillingPlanCardState(
    val type: PlanTier,
    val planName: String,
    val planLimit: String? = null,
    val planSubtitle: String,
    val planDetails: Array<DetailItem>,
    val collapsedDetailsCount: Int = 3,
    val otherPlanName1: String,
    val otherPlanName2: String,
    val subscriptions: Array<Subscription> = arrayOf(),
    var action: Int = 1, // action code of the card's button
    val selection: Subscription? = null
) {
    /**
     * Compares arrays by content. planLimit and collapsedDetailsCount are not compared, so two
     * cards that differ only in those fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives null here, which never matches this class, so null returns false;
        // subclasses are rejected too.
        if (javaClass != other?.javaClass) return false

        other as BillingPlanCardState

        if (type != other.type) return false
        if (planName != other.planName) return false
        if (planSubtitle != other.planSubtitle) return false
        // contentEquals checks the two arrays element by element in order, using DetailItem
        // equality.
        if (!planDetails.contentEquals(other.planDetails)) return false
        if (otherPlanName1 != other.otherPlanName1) return false
        if (otherPlanName2 != other.otherPlanName2) return false
        if (!subscriptions.contentEquals(other.subscriptions)) return false
        if (action != other.action) return false
        if (selection != other.selection) return false

        return true
    }

    /**
     * Uses the same fields as equals, with arrays hashed by content, so equal cards get equal
     * hashes; a field added to one method must be added to the other.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + planName.hashCode()
        result = 31 * result + planSubtitle.hashCode()
        result = 31 * result + planDetails.contentHashCode()
        result = 31 * result + otherPlanName1.hashCode()
        result = 31 * result + otherPlanName2.hashCode()
        result = 31 * result + subscriptions.contentHashCode()
        result = 31 * result + action
        // A null selection contributes 0.
        result = 31 * result + (selection?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Returns up to four cards in the order FREE, PLUS, PRO, ENTERPRISE. PLUS and PRO are
         * always added; FREE depends on includeFree, and ENTERPRISE on includeEnterprise and on
         * its data. With a null selection the current type is FREE and every SKU selection is
         * null.
         */
        fun createCards(
            planData: EnumMap<PlanTier, PlanData>,
            subscriptions: Array<Subscription>,
            selection: BillingPlanCardListSelection? = null,
            includeFree: Boolean = true,
            includeEnterprise: Boolean = true,
            showCurrent: Boolean = false
        ): Array<BillingPlanCardState> {
            // Each += copies into a new array, so cards appear in the order they are appended.
            var out = arrayOf<BillingPlanCardState>()

            val type = selection?.currentPlanType ?: PlanType.FREE
            val free = planData[PlanTier.FREE]
            val plus = planData[PlanTier.PLUS]
            val pro = planData[PlanTier.PRO]

            val plusSelection = selection?.plusSKU
            val proSelection = selection?.proSKU
            val currentSku = selection?.currentSKU

            if (includeFree) {
                val freeFullDesc = free?.groupDescription
                // Sorts items with a greater available value first, then converts each to a
                // DetailItem; missing free data yields an empty array.
                val freeFullDescSorted =
                    freeFullDesc?.sortedWith(FreeByAvailability())?.map { it.toDetailItem() }
                        ?.toTypedArray()
                        ?: arrayOf()
                // Drops the first sorted item when there are at least two, so 4 items become the
                // last 3. A single item or an empty array passes through unchanged.
                val freeCollapsedDesc =
                    if (freeFullDescSorted.size > 1) freeFullDescSorted.copyOfRange(
                        1,
                        freeFullDescSorted.size
                    ) else freeFullDescSorted

                val freeName = free?.name ?: PlanGroup.FREE.getName()
                val freeSubtitle = free?.subtitle ?: PlanGroup.FREE.subtitle
                val freeLimit = free?.limit
                val plusName = plus?.name ?: PlanGroup.PLUS.getName()
                val proName = pro?.name ?: PlanGroup.PRO.getName()
                // Falls back to -1 when no free plan data is present.
                val freeCollapsedDesc2 = free?.fullDescriptionVisibleCount ?: -1
                // The free card gets a copy of all subscriptions and no selection. Its action is 0
                // when the current type is FREE, otherwise 6.
                out += BillingPlanCardState(
                    PlanTier.FREE,
                    freeName,
                    freeLimit,
                    freeSubtitle,
                    freeCollapsedDesc,
                    freeCollapsedDesc2,
                    plusName,
                    proName,
                    subscriptions.copyOf(),
                    if (type == PlanType.FREE) 0 else 6
                )
            }

            // The plus card offers only subscriptions whose group is PLUS.
            val plusSubscriptions =
                subscriptions.filter { it.planGroup == PlanGroup.PLUS }.toTypedArray()
            // With a plus SKU, picks the subscription with that SKU, falling back to the first
            // non-yearly one; without a SKU, picks the first non-yearly one. Returns null when
            // nothing matches.
            val plusPlans =
                plusSubscriptions
                    .let { plusPlansForType ->
                        if (plusSelection == null) {
                            plusPlansForType.firstOrNull { !it.isYearly }
                        } else {
                            plusPlansForType.firstOrNull { it.sku == plusSelection }
                                ?: plusPlansForType.firstOrNull { !it.isYearly }
                        }
                    }
            val plusFullDesc =
                plus?.groupDescription?.sortedWith(PlusByAvailability())?.map { it.toDetailItem() }
                    ?.toTypedArray()
                    ?: arrayOf()
            val plusCollapsedDesc =
                if (plusFullDesc.size > 1) plusFullDesc.copyOfRange(1, plusFullDesc.size) else plusFullDesc

            val plusName = plus?.name ?: PlanGroup.PLUS.getName()
            val plusSubtitle = plus?.subtitle ?: PlanGroup.PLUS.subtitle
            val plusLimit = plus?.limit
            val proName = pro?.name ?: PlanGroup.PRO.getName()
            val freeName = free?.name ?: PlanGroup.FREE.getName()
            val plusCollapsedDesc2 = plus?.fullDescriptionVisibleCount ?: -1

            // When selection is null both values are null and compare equal, so the card gets 0,
            // or 7 when showCurrent is set.
            val plusAction = if (plusSelection == currentSku) {
                if (showCurrent) {
                    7
                } else {
                    0
                }
            } else {
                // Otherwise the code depends on the current type. FREE gives 2 when the
                // preselected plus plan is renewable, and 4 when it is not or when none was found.
                // PLUS gives 3, and any other type gives 6.
                when (type) {
                    PlanType.FREE -> {
                        if (plusPlans?.isRenewable() == true) 2 else 4
                    }

                    PlanType.PLUS -> 3
                    else -> 6
                }
            }

            // On this card the two other-plan names are pro first, then free.
            out += BillingPlanCardState(
                PlanTier.PLUS,
                plusName,
                plusLimit,
                plusSubtitle,
                plusCollapsedDesc,
                plusCollapsedDesc2,
                proName,
                freeName,
                plusSubscriptions,
                plusAction,
                plusPlans
            )

            val proSubscriptions =
                subscriptions.filter { it.planGroup == PlanGroup.PRO }.toTypedArray()
            // true when there is no PRO plan among the PRO group subscriptions
            val proWasPro100 = proSubscriptions.firstOrNull { it.planType == PlanType.PRO } == null
            // Without a pro SKU, picks the first PRO_100 subscription when no PRO one exists, else
            // the first PRO one. With a SKU, picks the matching subscription, else the first PRO
            // one, which is null whenever no PRO subscription exists.
            val proPlans =
                proSubscriptions.let { planTypePlan ->
                    if (proSelection == null) {
                        if (proWasPro100) {
                            planTypePlan.firstOrNull { it.planType == PlanType.PRO_100 }
                        } else {
                            planTypePlan.firstOrNull { it.planType == PlanType.PRO }
                        }
                    } else {
                        planTypePlan.firstOrNull { it.sku == proSelection } ?: planTypePlan.firstOrNull { it.planType == PlanType.PRO }
                    }
                }

            val proFullDesc = pro?.groupDescription?.sortedWith(ProByAvailability())?.map { it.toDetailItem() }
                    ?.toTypedArray()
                    ?: arrayOf()
            val proCollapsedDesc =
                if (proFullDesc.size > 1) proFullDesc.copyOfRange(1, proFullDesc.size) else proFullDesc

            val proName2 = pro?.name ?: PlanGroup.PRO.getName()
            val proSubtitle = pro?.subtitle ?: PlanGroup.PRO.subtitle
            val proLimit = pro?.limit
            val plusName2 = plus?.name ?: PlanGroup.PLUS.getName()
            val freeName2 = free?.name ?: PlanGroup.FREE.getName()
            val proCollapsedDesc2 = pro?.fullDescriptionVisibleCount ?: -1
            // True only when no PRO subscription exists and it is not the case that the
            // preselected SKU equals this literal while the current type is PRO. For example, with
            // no PRO subscriptions and a current type of PRO_500, this is true.
            val filterGrade100 = proWasPro100 && (proPlans?.sku != "io.zenbefen.pro.m.20" || type != PlanType.PRO)
            // When filtering, the pro card offers only PRO_100 subscriptions; otherwise it offers
            // the whole PRO group.
            val filteredPro5 = if (filterGrade100) {
                proSubscriptions.filter { it.planType == PlanType.PRO_100 }.toTypedArray()
            } else {
                proSubscriptions
            }
            // Keeps the preselection consistent with the filtered list by switching to the first
            // PRO_100 subscription.
            val filteredGracePlan = if (filterGrade100) proSubscriptions.firstOrNull { it.planType == PlanType.PRO_100 } else proPlans

            // When the pro SKU differs from the current SKU: a FREE current type gives 2 or 4 by
            // renewability, and a current type in the PLUS group gives 1. Any other type compares
            // enum ordinals. A preselected plan type with a higher ordinal than the current type
            // gives 1; an equal ordinal gives 7 or 0; a lower ordinal, or no preselected plan
            // (-1), gives 6.
            val proAction2 = if (proSelection != currentSku) {
                if (type == PlanType.FREE) {
                    if (proPlans?.isRenewable() == true) 2 else 4
                } else {
                    if (PlanGroup.valueOf(type) != PlanGroup.PLUS) {
                        (proPlans?.planType?.ordinal ?: -1).let {
                            if (it > type.ordinal) 1 else if (it == type.ordinal) if (showCurrent) 7 else 0 else 6
                        }
                    } else {
                        1
                    }
                }
            } else {
                // The SKUs match here, including when both are null.
                if (showCurrent) 7 else 0
            }
            out += BillingPlanCardState(
                PlanTier.PRO,
                proName2,
                proLimit,
                proSubtitle,
                proCollapsedDesc,
                proCollapsedDesc2,
                plusName2,
                freeName2,
                filteredPro5,
                proAction2,
                filteredGracePlan
            )

            // The enterprise card is added only when enterprise data exists and its sorted
            // description is non-empty. Unlike the other cards it uses the full list untrimmed, a
            // fixed visible count of 3, action 5 and no selection.
            if (includeEnterprise) {
                val enterprise = planData[PlanTier.ENTERPRISE]
                val enterpriseFullDesc = enterprise?.groupDescription?.sortedWith(EnterpriseByAvailability())?.map { it.toDetailItem() }
                if (enterprise != null && enterpriseFullDesc != null && enterpriseFullDesc.isNotEmpty()) {
                    // The name falls back to a literal rather than a PlanGroup name; the subtitle
                    // falls back to blank.
                    val enterpriseName = enterprise.name ?: "ENTERPRISE"
                    val enterpriseSubtitle = enterprise.subtitle ?: ""
                    val plusName3 = plus?.name ?: PlanGroup.PLUS.getName()
                    val proName3 = pro?.name ?: PlanGroup.PRO.getName()
                    out += BillingPlanCardState(
                        PlanTier.ENTERPRISE,
                        enterpriseName,
                        null,
                        enterpriseSubtitle,
                        enterpriseFullDesc.toTypedArray(),
                        3,
                        plusName3,
                        proName3,
                        subscriptions.copyOf(),
                        5
                    )
                }
            }

            return out
        }

        /**
         * Orders descriptions by available in descending order. compareValues ranks null below any
         * value, so null entries sort last. sortedWith is stable, so ties keep their input order;
         * the other comparators in this class order the same way.
         */
        class FreeByAvailability : Comparator<PlanDescription> {
            override fun compare(
                o1: PlanDescription,
                o2: PlanDescription
            ): Int {
                return compareValues(o2.available, o1.available)
            }
        }

        class PlusByAvailability : Comparator<PlanDescription> {
            override fun compare(
                o1: PlanDescription,
                o2: PlanDescription
            ): Int {
                return compareValues(o2.available, o1.available)
            }
        }

        class ProByAvailability : Comparator<PlanDescription> {
            override fun compare(
                o1: PlanDescription,
                o2: PlanDescription
            ): Int {
                return compareValues(o2.available, o1.available)
            }
        }

        class EnterpriseByAvailability : Comparator<PlanDescription> {
            override fun compare(
                o1: PlanDescription,
                o2: PlanDescription
            ): Int {
                return compareValues(o2.available, o1.available)
            }
        }

        /**
         * Variant that never builds a FREE-tier card; includeFree instead gates the PLUS card.
         * planLimit is always null on the plus and pro cards. A pro selection without a SKU takes
         * only the first PRO subscription, with no PRO_100 fallback. Which pro subscriptions are
         * offered depends on the current type.
         */
        fun createCardsForFreeOrPro(
            planData: EnumMap<PlanTier, PlanData>,
            subscriptions: Array<Subscription>,
            selection: BillingPlanCardListSelection? = null,
            includeFree: Boolean = true,
            includeEnterprise: Boolean = true,
            showCurrent: Boolean = false
        ): Array<BillingPlanCardState> {
            var out = arrayOf<BillingPlanCardState>()

            val type = selection?.currentPlanType ?: PlanType.FREE
            val free = planData[PlanTier.FREE]
            val plus = planData[PlanTier.PLUS]
            val pro = planData[PlanTier.PRO]

            val plusSelection = selection?.plusSKU
            val proSelection = selection?.proSKU
            val currentSku = selection?.currentSKU

            // Both conditions are needed, so a user whose current type is not FREE sees no plus
            // card from this method.
            if (includeFree && type == PlanType.FREE) {
                val plusSubscriptions =
                    subscriptions.filter { it.planGroup == PlanGroup.PLUS }.toTypedArray()
                // Uses the same preference as createCards: the selected SKU, else the first
                // non-yearly subscription.
                val plusPlans =
                    plusSubscriptions
                        .let { plusPlansForType ->
                            if (plusSelection == null) {
                                plusPlansForType.firstOrNull { !it.isYearly }
                            } else {
                                plusPlansForType.firstOrNull { it.sku == plusSelection }
                                    ?: plusPlansForType.firstOrNull { !it.isYearly }
                            }
                        }
                val plusFullDesc =
                    plus?.groupDescription?.sortedWith(PlusOnlyByAvailability())?.map { it.toDetailItem() }
                        ?.toTypedArray()
                        ?: arrayOf()
                val plusCollapsedDesc =
                    if (plusFullDesc.size > 1) plusFullDesc.copyOfRange(
                        1,
                        plusFullDesc.size
                    ) else plusFullDesc

                val plusName = plus?.name ?: PlanGroup.PLUS.getName()
                val plusSubtitle = plus?.subtitle ?: PlanGroup.PLUS.subtitle
                val proName = pro?.name ?: PlanGroup.PRO.getName()
                val freeName = free?.name ?: PlanGroup.FREE.getName()
                val plusCollapsedDesc2 = plus?.fullDescriptionVisibleCount ?: -1

                // Two null SKUs compare equal, so a null selection yields 0 or 7.
                val plusAction = if (plusSelection == currentSku) {
                    if (showCurrent) {
                        7
                    } else {
                        0
                    }
                } else {
                    when (type) {
                        PlanType.FREE -> {
                            // A renewable preselected plan gives 2; a non-renewable one, or none,
                            // gives 4.
                            if (plusPlans?.isRenewable() == true) 2 else 4
                        }

                        else -> 6
                    }
                }

                out += BillingPlanCardState(
                    PlanTier.PLUS,
                    plusName,
                    null,
                    plusSubtitle,
                    plusCollapsedDesc,
                    plusCollapsedDesc2,
                    proName,
                    freeName,
                    plusSubscriptions,
                    plusAction,
                    plusPlans
                )
            }

            val proSubscriptions =
                subscriptions.filter { it.planGroup == PlanGroup.PRO }.toTypedArray()
            // true when there is no PRO plan among the PRO group subscriptions
            val proWasPro100 = proSubscriptions.firstOrNull { it.planType == PlanType.PRO } == null
            // Returns null when there is neither a matching SKU nor a PRO subscription, even if
            // PRO_100 subscriptions exist.
            val proPlans =
                proSubscriptions.let { planTypePlan ->
                    if (proSelection == null) {
                        planTypePlan.firstOrNull { it.planType == PlanType.PRO }
                    } else {
                        planTypePlan.firstOrNull { it.sku == proSelection } ?: planTypePlan.firstOrNull { it.planType == PlanType.PRO }
                    }
                }

            // FreeOnlyByAvailability orders the same way as the other comparators, so the pro list
            // is still sorted by descending availability.
            val proFullDesc =
                pro?.groupDescription?.sortedWith(FreeOnlyByAvailability())?.map { it.toDetailItem() }
                    ?.toTypedArray()
                    ?: arrayOf()
            val proCollapsedDesc =
                if (proFullDesc.size > 1) proFullDesc.copyOfRange(1, proFullDesc.size) else proFullDesc

            val proName2 = pro?.name ?: PlanGroup.PRO.getName()
            val proSubtitle = pro?.subtitle ?: PlanGroup.PRO.subtitle
            val plusName2 = plus?.name ?: PlanGroup.PLUS.getName()
            val freeName2 = free?.name ?: PlanGroup.FREE.getName()
            val proCollapsedDesc2 = pro?.fullDescriptionVisibleCount ?: -1

            // The offered pro subscriptions depend on the current type. PRO_100 offers none, and
            // PRO offers only PRO_100 subscriptions. PRO_500 and every other type offer only
            // PRO_100 when no PRO subscription exists, else the whole PRO group.
            val filteredPro5 = when (type) {
                PlanType.PRO_500 -> if (proWasPro100) proSubscriptions.filter { it.planType == PlanType.PRO_100 }.toTypedArray() else proSubscriptions
                PlanType.PRO_100 -> { arrayOf() }
                PlanType.PRO -> { proSubscriptions.filter { it.planType == PlanType.PRO_100 }.toTypedArray() }
                else -> if (proWasPro100) proSubscriptions.filter { it.planType == PlanType.PRO_100 }.toTypedArray() else proSubscriptions
            }

            // Uses the same rule as in createCards. Here it only decides the preselection; the
            // offered list comes from filteredPro5 above.
            val filterGrade100 = proWasPro100 && (proPlans?.sku != "io.zenbefen.pro.m.20" || type != PlanType.PRO)
            val filteredGracePlan = if (filterGrade100) proSubscriptions.firstOrNull { it.planType == PlanType.PRO_100 } else proPlans

            // Uses the same action rules as the pro card in createCards. For example, a FREE
            // current type with a renewable preselected plan gives 2.
            val proAction2 = if (proSelection != currentSku) {
                if (type == PlanType.FREE) {
                    if (proPlans?.isRenewable() == true) 2 else 4
                } else {
                    if (PlanGroup.valueOf(type) != PlanGroup.PLUS) {
                        (proPlans?.planType?.ordinal ?: -1).let {
                            if (it > type.ordinal) 1 else if (it == type.ordinal) if (showCurrent) 7 else 0 else 6
                        }
                    } else {
                        1
                    }
                }
            } else {
                if (showCurrent) 7 else 0
            }
            // On the pro card the two other-plan names are plus first, then free.
            out += BillingPlanCardState(
                PlanTier.PRO,
                proName2,
                null,
                proSubtitle,
                proCollapsedDesc,
                proCollapsedDesc2,
                plusName2,
                freeName2,
                filteredPro5,
                proAction2,
                filteredGracePlan
            )

            // Applies the same enterprise rule as createCards: the card appears only with
            // enterprise data and a non-empty description.
            if (includeEnterprise) {
                val enterprise = planData[PlanTier.ENTERPRISE]
                val enterpriseFullDesc = enterprise?.groupDescription?.sortedWith(EnterpriseOnlyByAvailability())?.map { it.toDetailItem() }
                if (enterprise != null && enterpriseFullDesc != null && enterpriseFullDesc.isNotEmpty()) {
                    val enterpriseName = enterprise.name ?: "ENTERPRISE"
                    val enterpriseSubtitle = enterprise.subtitle ?: ""
                    val plusName3 = plus?.name ?: PlanGroup.PLUS.getName()
                    val proName3 = pro?.name ?: PlanGroup.PRO.getName()
                    out += BillingPlanCardState(
                        PlanTier.ENTERPRISE,
                        enterpriseName,
                        null,
                        enterpriseSubtitle,
                        enterpriseFullDesc.toTypedArray(),
                        3,
                        plusName3,
                        proName3,
                        subscriptions.copyOf(),
                        5
                    )
                }
            }

            return out
        }

        /**
         * Sorts greater available values first and null values last, keeping ties in their input
         * order.
         */
        class PlusOnlyByAvailability : Comparator<PlanDescription> {
            override fun compare(
                o1: PlanDescription,
                o2: PlanDescription
            ): Int {
                return compareValues(o2.available, o1.available)
            }
        }

        /**
         * Used for the pro card's details despite its name; it orders the same way as the other
         * comparators.
         */
        class FreeOnlyByAvailability : Comparator<PlanDescription> {
            override fun compare(
                o1: PlanDescription,
                o2: PlanDescription
            ): Int {
                return compareValues(o2.available, o1.available)
            }
        }

        /**
         * Orders enterprise descriptions with the same descending-availability rule.
         */
        class EnterpriseOnlyByAvailability : Comparator<PlanDescription> {
            override fun compare(
                o1: PlanDescription,
                o2: PlanDescription
            ): Int {
                return compareValues(o2.available, o1.available)
            }
        }
    }
}
