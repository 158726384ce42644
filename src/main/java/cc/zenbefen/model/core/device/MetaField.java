/*
 * Shared base for typed device metadata fields: a fixed MetaFieldType plus id, name, icon,
 * description and six boolean flags. Subclasses are built from a type, a type and id, a copy, or
 * an Android Parcel. The static clone methods pick the subclass copy constructor from the field's
 * type, and isValid runs per-type checks on subclass state. writeToParcel and the Parcel
 * constructor must stay in lockstep, because the Parcel holds no field names, only the sequence
 * type ordinal, id, three strings and six flag bytes. equals compares every field here, while
 * hashCode uses only type and id.
 */
package cc.zenbefen.model.core.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.metafields.AddressMetaField;
import cc.zenbefen.model.core.device.metafields.ContactMetaField;
import cc.zenbefen.model.core.device.metafields.CoordinatesMetaField;
import cc.zenbefen.model.core.device.metafields.CostMetaField;
import cc.zenbefen.model.core.device.metafields.DeviceEuiMetaField;
import cc.zenbefen.model.core.device.metafields.DeviceNameMetaField;
import cc.zenbefen.model.core.device.metafields.DeviceOwnerMetaField;
import cc.zenbefen.model.core.device.metafields.DeviceReferenceMetaField;
import cc.zenbefen.model.core.device.metafields.EmailMetaField;
import cc.zenbefen.model.core.device.metafields.HotspotNameMetaField;
import cc.zenbefen.model.core.device.metafields.ICCIDMetaField;
import cc.zenbefen.model.core.device.metafields.ImageMetaField;
import cc.zenbefen.model.core.device.metafields.ImeiMetaField;
import cc.zenbefen.model.core.device.metafields.IntMetaField;
import cc.zenbefen.model.core.device.metafields.ListMetaField;
import cc.zenbefen.model.core.device.metafields.LocationMetaField;
import cc.zenbefen.model.core.device.metafields.MeasurementUnitMetaField;
import cc.zenbefen.model.core.device.metafields.MultiTextMetaField;
import cc.zenbefen.model.core.device.metafields.NumberMetaField;
import cc.zenbefen.model.core.device.metafields.RangeTimeMetaField;
import cc.zenbefen.model.core.device.metafields.ShiftMetaField;
import cc.zenbefen.model.core.device.metafields.SwitchMetaField;
import cc.zenbefen.model.core.device.metafields.TableMetaField;
import cc.zenbefen.model.core.device.metafields.TemplateIdMetaField;
import cc.zenbefen.model.core.device.metafields.TextMetaField;
import cc.zenbefen.model.core.device.metafields.TimeMetaField;
import cc.zenbefen.model.core.device.metafields.TimeZoneMetaField;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public abstract class MetaField implements Parcelable {

    /**
     * Each boolean flag carries gsonfire's ExcludeByValue, which asks ExcludeFalseBooleanStrategy
     * for each value whether to leave the field out of Gson output. Type, id, name, icon and
     * description carry no such annotation.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean includeInProvision;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isDisabled;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isMandatory;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isExcludedFromRecentUsed;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isEditableByUser;

    /**
     * Final, so it is fixed at construction. clone and isValid both switch on it, and a null here
     * makes those switches throw NullPointerException.
     */
    private final MetaFieldType type;
    /**
     * Key under which MetaFieldList stores this field, so two fields with the same id replace each
     * other there.
     */
    private int id;
    private String name;
    private String icon;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isDefault;
    private String description;

    /**
     * Leaves id at 0, the strings null and every flag false.
     */
    public MetaField(MetaFieldType type) {
        this.type = type;
    }

    public MetaField(MetaFieldType type, int id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Copies every field declared here, type included. Strings are shared references, which works
     * because Java strings are immutable.
     */
    public MetaField(MetaField copy) {
        this.type = copy.type;
        this.id = copy.id;
        this.name = copy.name;
        this.icon = copy.icon;
        this.description = copy.description;
        this.isDefault = copy.isDefault;
        this.includeInProvision = copy.includeInProvision;
        this.isDisabled = copy.isDisabled;
        this.isMandatory = copy.isMandatory;
        this.isExcludedFromRecentUsed = copy.isExcludedFromRecentUsed;
        this.isEditableByUser = copy.isEditableByUser;
    }

    /**
     * Reads in exactly the order writeToParcel writes: a type ordinal with -1 meaning null, then
     * id, name, icon, description and the six flag bytes, where any nonzero byte counts as true.
     * An ordinal outside MetaFieldType.values() throws ArrayIndexOutOfBoundsException.
     */
    protected MetaField(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : MetaFieldType.values()[tmpType];
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.description = in.readString();
        this.isDefault = in.readByte() != 0;
        this.includeInProvision = in.readByte() != 0;
        this.isDisabled = in.readByte() != 0;
        this.isMandatory = in.readByte() != 0;
        this.isExcludedFromRecentUsed = in.readByte() != 0;
        this.isEditableByUser = in.readByte() != 0;
    }

    /**
     * Does nothing in this class. MetaFieldList.copyValues calls it on the field it keeps and
     * passes the matching field from another list, so any value transfer has to come from an
     * override.
     */
    public void copy(MetaField from) {

    }

    /**
     * The base answer is always true; a subclass can override this to reject its own value.
     */
    public boolean validate() {
        return true;
    }

    /**
     * Builds an array of the same length and fills its slots in order through clone(MetaField). An
     * Unknown-typed element yields a null slot rather than being dropped, so output length always
     * equals input length. A null array or a null element throws NullPointerException.
     */
    public static MetaField[] clone(MetaField[] metaFields) {
        MetaField[] newMetaFields = new MetaField[metaFields.length];

        int i = 0;
        for (MetaField metaField : metaFields) {
            newMetaFields[i++] = clone(metaField);
        }

        return newMetaFields;
    }

    /**
     * Types either pass outright or, for five of them, depend on subclass state. A field whose
     * runtime class does not match its declared type is reported invalid instead of throwing.
     */
    public static boolean isValid(MetaField metaField) {
        switch (metaField.type) {
            case Imei:
            case ICCID:
            case DeviceEui:
            case Text:
            case MultiText:
            case Address:
            case Cost:
            case Switch:
            case HotspotName:
            case DeviceOwner:
            case DeviceName:
            case DeviceReference:
            case Email:
            case TemplateId:
            case Shift:
            case Range:
            case Time:
            case Contact:
            case Coordinates:
            case Table:
            case Tz:
            case Image:
            case Unknown:
            // Unknown and any constant without a case of its own fall through to true.
            default:
                return true;
            case Location:
                // A Location field is valid only when location is enabled on it.
                if (!(metaField instanceof LocationMetaField)) {
                    return false;
                }
                LocationMetaField locationMetaField = (LocationMetaField) metaField;
                return locationMetaField.isLocationEnabled();
            case Int:
                if (!(metaField instanceof IntMetaField)) {
                    return false;
                }
                IntMetaField intMetaField = (IntMetaField) metaField;
                // The ends must differ: min 5 with max 5 gives false, and min 0 with max 10 gives
                // true.
                return intMetaField.getMin() != intMetaField.getMax();
            case Number:
                if (!(metaField instanceof NumberMetaField)) {
                    return false;
                }
                NumberMetaField numberMetaField = (NumberMetaField) metaField;
                // Same rule as Int: min must differ from max.
                return numberMetaField.getMin() != numberMetaField.getMax();
            case Measurement:
                if (!(metaField instanceof MeasurementUnitMetaField)) {
                    return false;
                }
                MeasurementUnitMetaField measurementUnitMetaField = (MeasurementUnitMetaField) metaField;
                // Same min-differs-from-max rule for measurement fields.
                return measurementUnitMetaField.getMin() != measurementUnitMetaField.getMax();
            case List:
                if (!(metaField instanceof ListMetaField)) {
                    return false;
                }
                ListMetaField listMetaField = (ListMetaField) metaField;
                String[] options = listMetaField.getOptions();
                // Needs at least one option; both null and a zero-length array give false.
                return options != null && options.length > 0;
        }
    }

    /**
     * Maps each type to the matching subclass copy constructor, so the result is a new object of
     * the same runtime class. The cast assumes the runtime class matches getType(); a mismatch
     * throws ClassCastException. Among the current constants only Unknown returns null, and the
     * default shares that result. MetaFieldList stores such a null as is.
     */
    public static MetaField clone(MetaField source) {
        switch (source.getType()) {
            default:
            case Unknown:
                return null;
            case Text:
                return new TextMetaField((TextMetaField) source);
            case MultiText:
                return new MultiTextMetaField((MultiTextMetaField) source);
            case Email:
                return new EmailMetaField((EmailMetaField) source);
            case Number:
                return new NumberMetaField((NumberMetaField) source);
            case Int:
                return new IntMetaField((IntMetaField) source);
            case Range:
                return new RangeTimeMetaField((RangeTimeMetaField) source);
            case Shift:
                return new ShiftMetaField((ShiftMetaField) source);
            case Switch:
                return new SwitchMetaField((SwitchMetaField) source);
            case Cost:
                return new CostMetaField((CostMetaField) source);
            case Contact:
                return new ContactMetaField((ContactMetaField) source);
            case Measurement:
                return new MeasurementUnitMetaField((MeasurementUnitMetaField) source);
            case Time:
                return new TimeMetaField((TimeMetaField) source);
            case Coordinates:
                return new CoordinatesMetaField((CoordinatesMetaField) source);
            case Address:
                return new AddressMetaField((AddressMetaField) source);
            case List:
                return new ListMetaField((ListMetaField) source);
            case Table:
                return new TableMetaField((TableMetaField) source);
            case DeviceReference:
                return new DeviceReferenceMetaField((DeviceReferenceMetaField) source);
            case Location:
                return new LocationMetaField((LocationMetaField) source);
            case Tz:
                return new TimeZoneMetaField((TimeZoneMetaField) source);
            case Image:
                return new ImageMetaField((ImageMetaField) source);
            case DeviceName:
                return new DeviceNameMetaField((DeviceNameMetaField) source);
            case DeviceOwner:
                return new DeviceOwnerMetaField((DeviceOwnerMetaField) source);
            case HotspotName:
                return new HotspotNameMetaField((HotspotNameMetaField) source);
            case TemplateId:
                return new TemplateIdMetaField((TemplateIdMetaField) source);
            case Imei:
                return new ImeiMetaField((ImeiMetaField) source);
            case ICCID:
                return new ICCIDMetaField((ICCIDMetaField) source);
            case DeviceEui:
                return new DeviceEuiMetaField((DeviceEuiMetaField) source);
        }
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MetaFieldType getType() {
        return type;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isIncludeInProvision() {
        return includeInProvision;
    }

    /**
     * The base text is empty whatever includeKey says; subclasses can override it to render their
     * value.
     */
    public CharSequence getAsText(boolean includeKey) {
        return "";
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public boolean isExcludedFromRecentUsed() {
        return isExcludedFromRecentUsed;
    }

    public boolean isEditableByUser() {
        return isEditableByUser;
    }

    public void setIncludeInProvision(boolean includeInProvision) {
        this.includeInProvision = includeInProvision;
    }

    public void setEditableByUser(boolean editableByUser) {
        isEditableByUser = editableByUser;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public void setExcludedFromRecentUsed(boolean excludedFromRecentUsed) {
        isExcludedFromRecentUsed = excludedFromRecentUsed;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "MetaField{" +
                "type=" + type +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", isDefault=" + isDefault +
                ", includeInProvision=" + includeInProvision +
                ", isDisabled=" + isDisabled +
                ", isMandatory=" + isMandatory +
                ", isExcludedFromRecentUsed=" + isExcludedFromRecentUsed +
                ", isEditableByUser=" + isEditableByUser +
                '}';
    }

    /**
     * Requires the exact same runtime class, so fields of two different subclasses never compare
     * equal even when their base fields match. After that it compares every field declared here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MetaField metaField = (MetaField) o;

        if (this.id != metaField.id) return false;
        if (this.isDefault != metaField.isDefault) return false;
        if (this.includeInProvision != metaField.includeInProvision) return false;
        if (this.isDisabled != metaField.isDisabled) return false;
        if (this.isMandatory != metaField.isMandatory) return false;
        if (this.isExcludedFromRecentUsed != metaField.isExcludedFromRecentUsed) return false;
        if (this.isEditableByUser != metaField.isEditableByUser) return false;
        if (this.type != metaField.type) return false;
        if (!Objects.equals(this.name, metaField.name)) return false;
        if (!Objects.equals(this.icon, metaField.icon)) return false;
        return Objects.equals(this.description, metaField.description);
    }

    /**
     * Uses only type and id, a subset of what equals compares, so equal fields always hash alike.
     * Fields that differ only in name or flags share a hash, for example 31 * type.hashCode() + 7
     * for id 7.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + id;
        return result;
    }

    /**
     * Shared zero-length array. It has no elements that could change, so MetaFieldList.copyValues
     * can return it as is when nothing matches.
     */
    public static final MetaField[] EMPTY = {};

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Writes the sequence that the Parcel constructor reads back, so a new field must go at the
     * same position in both. The type is written as its ordinal, so both ends need the same
     * MetaFieldType order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.description);
        // Each flag takes one byte: 1 for true, 0 for false.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeByte(this.includeInProvision ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDisabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMandatory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExcludedFromRecentUsed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEditableByUser ? (byte) 1 : (byte) 0);
    }
}
