/*
 * Names every kind of metadata field and maps each kind to its concrete MetaField class, both as a
 * class object and as a new copy of an existing instance. find turns a name string back into a
 * constant, falling back to Text, and copy is what MetaField.clone uses to duplicate arrays
 * element by element. The constant order also serves as the Parcel encoding, since MetaField
 * writes ordinal() and reads it back through values(). A new constant therefore needs a case in
 * both switches, or copy yields null and getMetaFieldClass yields TextMetaField for it.
 */
package com.zenbefen.android.model.device;

import com.zenbefen.android.model.device.metafields.AddressMetaField;
import com.zenbefen.android.model.device.metafields.ContactMetaField;
import com.zenbefen.android.model.device.metafields.CoordinatesMetaField;
import com.zenbefen.android.model.device.metafields.CostMetaField;
import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.device.metafields.DeviceOwnerMetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.device.metafields.EmailMetaField;
import com.zenbefen.android.model.device.metafields.HotspotNameMetaField;
import com.zenbefen.android.model.device.metafields.ICCIDMetaField;
import com.zenbefen.android.model.device.metafields.ImageMetaField;
import com.zenbefen.android.model.device.metafields.ImeiMetaField;
import com.zenbefen.android.model.device.metafields.ListMetaField;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.device.metafields.MeasurementUnitMetaField;
import com.zenbefen.android.model.device.metafields.MultiTextMetaField;
import com.zenbefen.android.model.device.metafields.NumberMetaField;
import com.zenbefen.android.model.device.metafields.RangeTimeMetaField;
import com.zenbefen.android.model.device.metafields.ShiftMetaField;
import com.zenbefen.android.model.device.metafields.SwitchMetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.zenbefen.android.model.device.metafields.TemplateIdMetaField;
import com.zenbefen.android.model.device.metafields.TextMetaField;
import com.zenbefen.android.model.device.metafields.TimeMetaField;
import com.zenbefen.android.model.device.metafields.TimeZoneMetaField;

public enum MetaFieldType {
    /**
     * Each position is the number MetaField parcels the type as, for example MultiText is 0, Text
     * is 1 and ICCID is 24; the writing and reading sides must share this order.
     */
    MultiText, Text, Email, Number, Range, Shift, Switch, Cost, Contact, Measurement, Time, Coordinates, Address, List, Table, DeviceReference, Location, Tz, Image,
    DeviceName, DeviceOwner, HotspotName, TemplateId, Imei, ICCID;

    /**
     * Linear, case-sensitive match against each constant's declared name, since toString is not
     * overridden here. The first match wins, and no match gives Text: find("Tz") returns Tz, while
     * find("tz") and find("Timezone") both return Text.
     */
    public static MetaFieldType find(String name) {
        MetaFieldType fieldType = MetaFieldType.Text;
        for (MetaFieldType value : MetaFieldType.values()) {
            // Calling equals on the constant's name rather than on the argument means a null name
            // never throws; it simply matches nothing and the result stays Text.
            if (value.toString().equals(name)) {
                fieldType = value;
                break;
            }
        }
        return fieldType;
    }


    /**
     * Makes a distinct object of the concrete class tied to this constant by calling that class's
     * copy constructor. The argument must already be of that class or the cast throws
     * ClassCastException; for example, Email.copy on a TextMetaField fails.
     */
    public MetaField copy(MetaField metafield) {
        MetaField newMetaField;
        switch (this) {
            case Address:
                newMetaField = new AddressMetaField((AddressMetaField) metafield);
                break;
            case Contact:
                newMetaField = new ContactMetaField((ContactMetaField) metafield);
                break;
            case Coordinates:
                newMetaField = new CoordinatesMetaField((CoordinatesMetaField) metafield);
                break;
            case Cost:
                newMetaField = new CostMetaField((CostMetaField) metafield);
                break;
            case Measurement:
                newMetaField = new MeasurementUnitMetaField((MeasurementUnitMetaField) metafield);
                break;
            case Time:
                newMetaField = new TimeMetaField((TimeMetaField) metafield);
                break;
            case Tz:
                newMetaField = new TimeZoneMetaField((TimeZoneMetaField) metafield);
                break;
            case DeviceOwner:
                newMetaField = new DeviceOwnerMetaField((DeviceOwnerMetaField) metafield);
                break;
            case DeviceName:
                newMetaField = new DeviceNameMetaField((DeviceNameMetaField) metafield);
                break;
            case HotspotName:
                newMetaField = new HotspotNameMetaField((HotspotNameMetaField) metafield);
                break;
            case Imei:
                newMetaField = new ImeiMetaField((ImeiMetaField) metafield);
                break;
            case ICCID:
                newMetaField = new ICCIDMetaField((ICCIDMetaField) metafield);
                break;
            case Email:
                newMetaField = new EmailMetaField((EmailMetaField) metafield);
                break;
            case Number:
                newMetaField = new NumberMetaField((NumberMetaField) metafield);
                break;
            case Text:
                newMetaField = new TextMetaField((TextMetaField) metafield);
                break;
            case MultiText:
                newMetaField = new MultiTextMetaField((MultiTextMetaField) metafield);
                break;
            // Range pairs with RangeTimeMetaField, just as Measurement pairs with
            // MeasurementUnitMetaField and Tz with TimeZoneMetaField, so the class is not named
            // after the constant; getMetaFieldClass must keep the same pairings.
            case Range:
                newMetaField = new RangeTimeMetaField((RangeTimeMetaField) metafield);
                break;
            case Shift:
                newMetaField = new ShiftMetaField((ShiftMetaField) metafield);
                break;
            case Switch:
                newMetaField = new SwitchMetaField((SwitchMetaField) metafield);
                break;
            case List:
                newMetaField = new ListMetaField((ListMetaField) metafield);
                break;
            case Table:
                newMetaField = new TableMetaField((TableMetaField) metafield);
                break;
            case DeviceReference:
                newMetaField = new DeviceReferenceMetaField((DeviceReferenceMetaField) metafield);
                break;
            case Location:
                newMetaField = new LocationMetaField((LocationMetaField) metafield);
                break;
            case Image:
                newMetaField = new ImageMetaField((ImageMetaField) metafield);
                break;
            case TemplateId:
                newMetaField = new TemplateIdMetaField((TemplateIdMetaField) metafield);
                break;
            // Every current constant has a case above, so this branch is reached only by a
            // constant added without one; it then returns null, and MetaField.clone would store
            // that null in the copied array.
            default:
                newMetaField = null;
        }
        return newMetaField;
    }

    /**
     * Returns the class that copy would instantiate for this constant, without needing an existing
     * field to copy from.
     */
    @SuppressWarnings("unchecked")
    public Class<? extends MetaField> getMetaFieldClass() {
        Class<? extends MetaField> clazz;
        switch (this) {
            case MultiText:
                clazz = MultiTextMetaField.class;
                break;
            case Text:
                clazz = TextMetaField.class;
                break;
            case Email:
                clazz = EmailMetaField.class;
                break;
            case Number:
                clazz = NumberMetaField.class;
                break;
            case Range:
                clazz = RangeTimeMetaField.class;
                break;
            case Shift:
                clazz = ShiftMetaField.class;
                break;
            case Switch:
                clazz = SwitchMetaField.class;
                break;
            case Cost:
                clazz = CostMetaField.class;
                break;
            case Contact:
                clazz = ContactMetaField.class;
                break;
            case Measurement:
                clazz = MeasurementUnitMetaField.class;
                break;
            case Time:
                clazz = TimeMetaField.class;
                break;
            case Coordinates:
                clazz = CoordinatesMetaField.class;
                break;
            case Address:
                clazz = AddressMetaField.class;
                break;
            case DeviceName:
                clazz = DeviceNameMetaField.class;
                break;
            case HotspotName:
                clazz = HotspotNameMetaField.class;
                break;
            case DeviceOwner:
                clazz = DeviceOwnerMetaField.class;
                break;
            case Imei:
                clazz = ImeiMetaField.class;
                break;
            case ICCID:
                clazz = ICCIDMetaField.class;
                break;
            case List:
                clazz = ListMetaField.class;
                break;
            case Table:
                clazz = TableMetaField.class;
                break;
            case DeviceReference:
                clazz = DeviceReferenceMetaField.class;
                break;
            case Location:
                clazz = LocationMetaField.class;
                break;
            case Tz:
                clazz = TimeZoneMetaField.class;
                break;
            case Image:
                clazz = ImageMetaField.class;
                break;
            case TemplateId:
                clazz = TemplateIdMetaField.class;
                break;
            // Unlike copy, a constant without a case falls back to TextMetaField rather than null,
            // matching find's fallback to Text.
            default:
                clazz = TextMetaField.class;
        }
        return clazz;
    }

}
