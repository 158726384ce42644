/*
 * Holds an optional account, organization and app settings, each null by default and reassignable.
 */
package app.meta

import cc.zenbefen.model.core.Account
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.core.organization.Organization

data class ProviderData(
    var account: Account? = null,
    var organization: Organization? = null,
    var appSettings: AppSettings? = null
)
