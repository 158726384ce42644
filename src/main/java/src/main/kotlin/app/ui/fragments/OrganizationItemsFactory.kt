package app.ui.fragments

import app.meta.MetaFieldBuilder
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.core.organization.Organization

interface OrganizationItemsFactory {

    /**
     * Default builds the organization's meta fields; implementers may override this list.
     */
    fun buildItems(organization: Organization, appSettings: AppSettings): ArrayList<*> {
        return MetaFieldBuilder.buildOrgFields(appSettings, organization)
    }
}
