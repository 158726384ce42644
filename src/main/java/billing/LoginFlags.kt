package billing

/**
 * What the signed-in user may do with billing: permissionOn when the role holds the billing
 * permission, planVisible when the organization's plan is not hidden.
 */
data class LoginFlags(val permissionOn: Boolean = false, val planVisible: Boolean = false) {
    /**
     * Plans can be bought only with both.
     */
    val isActive: Boolean
        get() = permissionOn && planVisible
}
