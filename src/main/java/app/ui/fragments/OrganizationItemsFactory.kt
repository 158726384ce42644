/*
 * Builds an organization's meta fields through MetaFieldBuilder by default; the unchecked cast
 * checks only that the result is an ArrayList, not its element types.
 */
package app.ui.fragments

import app.meta.AppMetaField
import app.meta.MetaFieldBuilder
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.core.organization.Organization

interface OrganizationItemsFactory {

    @Suppress("UNCHECKED_CAST")
    fun buildItems(organization: Organization, appSettings: AppSettings): ArrayList<AppMetaField> {
        return MetaFieldBuilder.buildOrgFields(appSettings, organization) as ArrayList<AppMetaField>
    }
}
