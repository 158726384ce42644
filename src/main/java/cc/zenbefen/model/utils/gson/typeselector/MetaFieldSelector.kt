/*
 * Maps each MetaFieldType to the concrete MetaField class to construct, for use by the shared
 * enum-based selector. The constructor passes three arguments by position: the property name
 * "type", all MetaFieldType constants and MetaFieldType.Unknown. The other selectors pass the same
 * three things as the name, enumTypeValues and defaultValue. getClass is a single exhaustive when
 * that gives every constant its own class, including Unknown, so no resolved constant lacks a
 * class.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.MetaFieldType
import cc.zenbefen.model.core.device.metafields.AddressMetaField
import cc.zenbefen.model.core.device.metafields.ContactMetaField
import cc.zenbefen.model.core.device.metafields.CoordinatesMetaField
import cc.zenbefen.model.core.device.metafields.CostMetaField
import cc.zenbefen.model.core.device.metafields.DeviceEuiMetaField
import cc.zenbefen.model.core.device.metafields.DeviceNameMetaField
import cc.zenbefen.model.core.device.metafields.DeviceOwnerMetaField
import cc.zenbefen.model.core.device.metafields.DeviceReferenceMetaField
import cc.zenbefen.model.core.device.metafields.EmailMetaField
import cc.zenbefen.model.core.device.metafields.HotspotNameMetaField
import cc.zenbefen.model.core.device.metafields.ICCIDMetaField
import cc.zenbefen.model.core.device.metafields.ImageMetaField
import cc.zenbefen.model.core.device.metafields.ImeiMetaField
import cc.zenbefen.model.core.device.metafields.IntMetaField
import cc.zenbefen.model.core.device.metafields.ListMetaField
import cc.zenbefen.model.core.device.metafields.LocationMetaField
import cc.zenbefen.model.core.device.metafields.MeasurementUnitMetaField
import cc.zenbefen.model.core.device.metafields.MultiTextMetaField
import cc.zenbefen.model.core.device.metafields.NumberMetaField
import cc.zenbefen.model.core.device.metafields.RangeTimeMetaField
import cc.zenbefen.model.core.device.metafields.ShiftMetaField
import cc.zenbefen.model.core.device.metafields.SwitchMetaField
import cc.zenbefen.model.core.device.metafields.TableMetaField
import cc.zenbefen.model.core.device.metafields.TemplateIdMetaField
import cc.zenbefen.model.core.device.metafields.TextMetaField
import cc.zenbefen.model.core.device.metafields.TimeMetaField
import cc.zenbefen.model.core.device.metafields.TimeZoneMetaField
import cc.zenbefen.model.core.device.metafields.UnknownMetaField

/**
 * The arguments are positional here, so their order must stay name, values, default; swapping the
 * last two would not type-check, because one is an array and the other a single constant.
 */
class MetaFieldSelector : AbstractEnumTypeSelector<MetaFieldType, MetaField>(
    "type",
    MetaFieldType.entries.toTypedArray(),
    MetaFieldType.Unknown
) {

    /**
     * The blank lines only split the branches into groups for reading. Most classes are the
     * constant's name plus MetaField, but a few are not, so trace a type through its branch rather
     * than guessing the class from the name.
     */
    override fun getClass(type: MetaFieldType): Class<out MetaField> {
        return when (type) {
            MetaFieldType.MultiText -> MultiTextMetaField::class.java
            MetaFieldType.Text -> TextMetaField::class.java
            MetaFieldType.Email -> EmailMetaField::class.java
            MetaFieldType.Number -> NumberMetaField::class.java
            // Range maps to RangeTimeMetaField, not to a class named after Range alone.
            MetaFieldType.Range -> RangeTimeMetaField::class.java
            MetaFieldType.Shift -> ShiftMetaField::class.java
            MetaFieldType.Switch -> SwitchMetaField::class.java
            MetaFieldType.Cost -> CostMetaField::class.java
            MetaFieldType.Contact -> ContactMetaField::class.java

            MetaFieldType.Measurement -> MeasurementUnitMetaField::class.java
            MetaFieldType.Time -> TimeMetaField::class.java
            MetaFieldType.Coordinates -> CoordinatesMetaField::class.java
            MetaFieldType.Address -> AddressMetaField::class.java

            MetaFieldType.List -> ListMetaField::class.java
            MetaFieldType.Table -> TableMetaField::class.java

            MetaFieldType.DeviceReference -> DeviceReferenceMetaField::class.java
            MetaFieldType.Location -> LocationMetaField::class.java
            // Tz maps to TimeZoneMetaField, and Measurement above likewise maps to
            // MeasurementUnitMetaField.
            MetaFieldType.Tz -> TimeZoneMetaField::class.java
            MetaFieldType.Image -> ImageMetaField::class.java

            MetaFieldType.DeviceName -> DeviceNameMetaField::class.java
            MetaFieldType.DeviceOwner -> DeviceOwnerMetaField::class.java
            MetaFieldType.HotspotName -> HotspotNameMetaField::class.java

            MetaFieldType.TemplateId -> TemplateIdMetaField::class.java

            MetaFieldType.Imei -> ImeiMetaField::class.java
            MetaFieldType.ICCID -> ICCIDMetaField::class.java
            // Int and Number are separate constants with separate classes, IntMetaField and
            // NumberMetaField.
            MetaFieldType.Int -> IntMetaField::class.java
            MetaFieldType.DeviceEui -> DeviceEuiMetaField::class.java

            // Unknown is the default passed to the base, and it still needs this branch because
            // the when has no else.
            MetaFieldType.Unknown -> UnknownMetaField::class.java
        }
    }
}
