package cc.zenbefen.model.additional

import cc.zenbefen.model.core.Account
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.organization.OrganizationType
import cc.zenbefen.model.repository.AccountRepository

/**
 * An enum representing availability levels for developer features.
 */
enum class DeveloperMode {

    /**
     * Developer mode is enabled only for super admins.
     */
    SUPER_ADMIN,

    /**
     * Developer mode is enabled for super admins and for users of the root organization.
     */
    SUPER_ADMIN_AND_ROOT_DEVELOPER,

    /**
     * Developer mode is enabled for super admins and when dev mode is turned on in the app settings.
     */
    DEVELOPER;

    /**
     * Checks whether developer mode is available for the user based on the selected enum value
     * and the provided [AccountRepository].
     *
     * @param accountRepository Repository containing account, organization, and settings data.
     * @return `true` if developer features are available, `false` otherwise.
     */
    fun isAvailable(accountRepository: AccountRepository): Boolean {
        return isAvailable(
            accountRepository.account,
            accountRepository.organization,
            accountRepository.appSettings
        )
    }

    /**
     * Checks whether developer mode is currently enabled for the user based on the selected enum value
     * and the provided [AccountRepository].
     *
     * @param accountRepository Repository containing account, organization, and settings data.
     * @return `true` if developer mode is active, `false` otherwise.
     */
    fun isEnabled(accountRepository: AccountRepository): Boolean {
        return isEnabled(
            accountRepository.account,
            accountRepository.organization,
            accountRepository.appSettings
        )
    }

    /**
     * Determines whether the developer mode option should be shown in the profile settings.
     *
     * @param accountRepository Repository containing account, organization, and settings data.
     * @return `true` if the developer option should appear in the profile, `false` otherwise.
     */
    fun isProfileOptionEnabled(accountRepository: AccountRepository): Boolean {
        return isProfileOptionEnabled(
            accountRepository.account,
            accountRepository.organization,
            accountRepository.appSettings
        )
    }

    /**
     * Returns `true` for [SUPER_ADMIN] or [SUPER_ADMIN_AND_ROOT_DEVELOPER].
     * Returns `false` for [DEVELOPER].
     */
    fun isUpdateActionRequired(): Boolean {
        return this != DEVELOPER
    }

    /**
     * Checks if developer mode is available for the current user.
     *
     * The user must be a developer and developer mode must be enabled (see [isEnabled]).
     * Partner users are excluded when the organization type does not support partners.
     *
     * @param account Current user.
     * @param organization Current organization.
     * @param settings App-level settings.
     * @return `true` if developer features are available, `false` otherwise.
     */
    fun isAvailable(
        account: Account?,
        organization: Organization?,
        settings: AppSettings?,
    ): Boolean {
        // Partner users are rejected only when the organization is known and its type explicitly
        // disallows partners; a null organization or type does not block.
        if (account?.isPartnerUser == true && organization != null && organization.type?.isPartnerSupported == false) {
            return false
        }
        // Being a developer is required on top of the mode-specific check in isEnabled.
        return account?.isDeveloper == true && isEnabled(account, organization, settings)
    }

    /**
     * Checks if developer mode is currently enabled for the user.
     *
     * This depends on both the enum configuration and user/org state.
     *
     * @param account Current user.
     * @param organization Current organization.
     * @param settings App-level settings.
     * @return `true` if developer mode is active, `false` otherwise.
     */
    fun isEnabled(
        account: Account?,
        organization: Organization?,
        settings: AppSettings?
    ): Boolean {
        // The account must belong to the given organization. A null account and null organization
        // also count as a match, leaving the decision to the mode check.
        var enabled = account?.orgId == organization?.id

        if (!enabled) return false

        // Exhaustive over the enum, so a new constant needs its own branch here.
        when (this) {
            SUPER_ADMIN -> {
                enabled = account?.isSuperAdmin == true
            }

            SUPER_ADMIN_AND_ROOT_DEVELOPER -> {
                enabled = account?.isSuperAdmin == true || organization?.isRootOrg == true
            }

            DEVELOPER -> {
                // Dev mode in settings enables this for any account of the organization, not only
                // super admins; with null account and organization it alone decides.
                enabled = account?.isSuperAdmin == true || settings?.isDevMode == true
            }
        }
        return enabled
    }

    companion object {
        /**
         * Only personal organizations with dev mode turned on qualify. Accounts with roleId 3 must
         * also be developers; any other role, or a null account, passes.
         */
        private fun isUserDevModeAvailable(
            account: Account?,
            organization: Organization?,
            settings: AppSettings?,
        ): Boolean {
            return if (settings?.isDevMode == true &&
                organization?.type == OrganizationType.PERSONAL
            ) {
                if (account != null && account.roleId == 3) {
                    account.isDeveloper
                } else {
                    true
                }
            } else {
                false
            }
        }
    }

    /**
     * Checks if the developer mode option should appear in the profile settings.
     *
     * @param account Current user.
     * @param organization Current organization.
     * @param settings App-level settings.
     * @return `true` if the developer option should appear in UI, `false` otherwise.
     */
    fun isProfileOptionEnabled(
        account: Account?,
        organization: Organization?,
        settings: AppSettings?
    ): Boolean {
        // In both super-admin modes the profile option is shown only to super admins, whatever the
        // settings say.
        return when (this) {
            DEVELOPER -> {
                account?.isSuperAdmin == true || isUserDevModeAvailable(
                    account,
                    organization,
                    settings
                )
            }

            SUPER_ADMIN_AND_ROOT_DEVELOPER -> {
                account?.isSuperAdmin == true
            }

            SUPER_ADMIN -> {
                account?.isSuperAdmin == true
            }
        }
    }
}
