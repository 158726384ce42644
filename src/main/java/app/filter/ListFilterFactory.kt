/*
 * Supplies default list hooks and scan-result filters, so implementers override only what they
 * need. The list hooks return their input unchanged, and the two filters turn a provider's app
 * settings into meta fields.
 */
package app.filter

import app.meta.AppMetaField
import app.meta.MetaFieldBuilder
import app.meta.ProviderData
import app.meta.ScanResultFilter
import cc.zenbefen.model.core.organization.OrganizationType

interface ListFilterFactory {

    // Relies on ListFilter's own default behaviour.
    fun createListProcessor(): ListFilter = object : ListFilter {}

    fun processList(metaFields: ArrayList<AppMetaField>): ArrayList<AppMetaField> = metaFields

    /**
     * By default this ignores metaField and insertAt and returns the same list unmodified.
     */
    fun attachMetaField(
        metaFields: ArrayList<AppMetaField>,
        metaField: AppMetaField,
        insertAt: Int,
    ): ArrayList<AppMetaField> = metaFields

    /**
     * A null provider or missing app settings yields null instead of fields.
     */
    fun createOrganizationFilter(
        partnerId: String?,
        organizationType: OrganizationType?,
    ): ScanResultFilter = ScanResultFilter { i: ProviderData? ->
        val settings = i?.appSettings ?: return@ScanResultFilter null
        MetaFieldBuilder.buildPartnerFields(settings, partnerId, organizationType)
    }

    fun createSettingsFilter(): ScanResultFilter = ScanResultFilter { i: ProviderData? ->
        val settings = i?.appSettings ?: return@ScanResultFilter null
        MetaFieldBuilder.buildUserFields(settings)
    }
}
