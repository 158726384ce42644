package cc.zenbefen.model.additional

/**
 * Only the Free and Plus plans restrict invites to the user role; the base default is false.
 */
sealed class UserInviteLimit(val onlyUserRoleSupported: Boolean = false) : FeatureLimit() {

    /**
     * Included in Free plan;
     */
    data object FreePlan: UserInviteLimit(true)

    /**
     * Included in Plus plan;
     */
    data object PlusPlan: UserInviteLimit(true)

    /**
     * Included in Pro plan;
     */
    data object ProPlan: UserInviteLimit(false)

    /**
     * Not plan - based configuration;
     */
    data object Default: UserInviteLimit(false)
}
