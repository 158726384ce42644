/*
 * Sets whether each plan variant supports sub-organizations: PlusPlan and FreePlan turn it off,
 * while Default and ProPlan keep the default of true.
 */
package cc.zenbefen.model.additional

sealed class OrganizationSupportLimit(val subOrganizationSupport: Boolean = true) : FeatureLimit() {
    data object Default : OrganizationSupportLimit()
    data object ProPlan : OrganizationSupportLimit()

    data object PlusPlan : OrganizationSupportLimit(
        subOrganizationSupport = false
    )

    data object FreePlan : OrganizationSupportLimit(
        subOrganizationSupport = false
    )
}
