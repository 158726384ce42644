/*
 * Maps a MetaField's type to the fragment that shows or edits it, and decides which fields are
 * visible at all. isMetaFieldVisible accepts twelve types and then defers to MetaField.isValid,
 * while createDeviceMetaFieldFragment also covers DeviceOwner, so a DeviceOwner field can get a
 * fragment but is not reported visible. Each created fragment receives its field, position and
 * editable flag through its arguments bundle.
 */
package app.metafield.factory

import app.contactfield.ContactMetaFieldFragment
import app.contactfield.DeviceNameFragment
import app.contactfield.DeviceOwnerFragment
import app.contactfield.DeviceReferenceFragment
import app.contactfield.EmailFieldFragment
import app.contactfield.IntFieldFragment
import app.contactfield.ListFieldFragment
import app.contactfield.LocationMetaFieldFragment
import app.contactfield.MeasurementUnitInputDelegate
import app.contactfield.MetaFieldFragment
import app.contactfield.NumberInputDelegate
import app.contactfield.TableMetaFieldFragment
import app.contactfield.TextMetaFieldFragment
import app.contactfield.TimeZoneMetaFieldFragment
import app.device.DeviceMetaFieldFragmentFactory
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.MetaFieldType

class MetaFieldFragmentFactory : DeviceMetaFieldFragmentFactory {

    /**
     * Listed types are visible only when MetaField.isValid accepts the field; every other type,
     * DeviceOwner included, is hidden whatever its content.
     */
    override fun isMetaFieldVisible(metaField: MetaField): Boolean = when (metaField.type) {
        MetaFieldType.Number,
        MetaFieldType.Measurement,
        MetaFieldType.Int,
        MetaFieldType.Text,
        MetaFieldType.Email,
        MetaFieldType.DeviceName,
        MetaFieldType.List,
        MetaFieldType.DeviceReference,
        MetaFieldType.Tz,
        MetaFieldType.Table,
        MetaFieldType.Contact,
        MetaFieldType.Location -> MetaField.isValid(metaField)
        else -> false
    }

    override fun createDeviceMetaFieldFragment(metaField: MetaField, editable: Boolean, position: Int): MetaFieldFragment? {
        // Any type not listed yields null, which the caller receives unchanged.
        val fragment = when (metaField.type) {
            MetaFieldType.Number -> NumberInputDelegate()
            MetaFieldType.Measurement -> MeasurementUnitInputDelegate()
            MetaFieldType.Int -> IntFieldFragment()
            MetaFieldType.Text -> TextMetaFieldFragment()
            MetaFieldType.Email -> EmailFieldFragment()
            MetaFieldType.DeviceOwner -> DeviceOwnerFragment()
            MetaFieldType.DeviceName -> DeviceNameFragment()
            MetaFieldType.List -> ListFieldFragment()
            MetaFieldType.DeviceReference -> DeviceReferenceFragment()
            MetaFieldType.Tz -> TimeZoneMetaFieldFragment()
            MetaFieldType.Table -> TableMetaFieldFragment()
            MetaFieldType.Contact -> ContactMetaFieldFragment()
            MetaFieldType.Location -> LocationMetaFieldFragment()
            else -> null
        }
        // Arguments are set only on a created fragment; it gets MetaField.clone(metaField) instead
        // of the caller's object, together with position and editable.
        fragment?.let {
            it.arguments = MetaFieldFragment.createArguments(MetaField.clone(metaField), position, editable)
        }
        return fragment
    }

}
