/*
 * Holds the settings every kind of metadata field shares: a type tag, a numeric id, a name, an
 * icon, a description and six flags. It carries them through an Android Parcel, a copy constructor
 * and value equality. The static clone helper asks each element's MetaFieldType to copy it, so
 * each copy keeps its concrete class. writeToParcel and the Parcel constructor form a pair that
 * must list the same fields in the same order, with the type sent as its enum ordinal.
 */
package com.zenbefen.android.model.device;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("WeakerAccess")
public abstract class MetaField implements Parcelable {

    /**
     * Zero-length, so one instance can be shared by every caller that needs an empty field array,
     * since it has no slots to change.
     */
    public static final MetaField[] EMPTY = new MetaField[0];

    /**
     * Builds a same-length array of new objects made by each element's own type, so a
     * TextMetaField stays a TextMetaField. A null array, null element or element with a null type
     * throws NullPointerException, and an element whose class does not match its type throws
     * ClassCastException inside copy.
     */
    public static MetaField[] clone(MetaField[] fields) {
        MetaField[] o = new MetaField[fields.length];
        for (int i = 0; i < fields.length; i++) {
            o[i] = fields[i].getType().copy(fields[i]);
        }
        return o;
    }

    private final MetaFieldType type;
    private int id;
    private String name;
    private String icon;
    private String description;
    /**
     * Defaults for the type-only and type-and-id constructors: provisioning and user editing start
     * on, and the other four flags start off (isExcludedFromRecentUsed by the Java default); id
     * stays 0 when not given.
     */
    private boolean isDefault = false;
    private boolean includeInProvision = true;
    private boolean isDisabled = false;
    private boolean isMandatory = false;
    private boolean isExcludedFromRecentUsed;
    private boolean isEditableByUser = true;

    public MetaField(MetaFieldType type) {
        this.type = type;
    }

    public MetaField(MetaFieldType type, int id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Copies every base field including type and returns a distinct object; the strings are shared
     * references rather than duplicated.
     */
    public MetaField(MetaField from) {
        this.type = from.type;
        this.id = from.id;
        this.name = from.name;
        this.icon = from.icon;
        this.description = from.description;
        this.isDefault = from.isDefault;
        this.includeInProvision = from.includeInProvision;
        this.isDisabled = from.isDisabled;
        this.isMandatory = from.isMandatory;
        this.isExcludedFromRecentUsed = from.isExcludedFromRecentUsed;
        this.isEditableByUser = from.isEditableByUser;
    }

    protected MetaField(Parcel in) {
        // A value of -1 stands for a null type, matching writeToParcel; any other value indexes
        // values(), so the enum's constant order must be the same where the Parcel is written and
        // where it is read.
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : MetaFieldType.values()[tmpType];
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.description = in.readString();
        // Each flag arrives as one byte, with nonzero meaning true, read in exactly the order
        // writeToParcel writes them.
        this.isDefault = in.readByte() != 0;
        this.includeInProvision = in.readByte() != 0;
        this.isDisabled = in.readByte() != 0;
        this.isMandatory = in.readByte() != 0;
        this.isExcludedFromRecentUsed = in.readByte() != 0;
        this.isEditableByUser = in.readByte() != 0;
    }

    public void copy(MetaField from) {
    }

    public MetaFieldType getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isEditableByUser() {
        return isEditableByUser;
    }

    public void setEditableByUser(boolean editableByUser) {
        isEditableByUser = editableByUser;
    }

    public boolean isExcludedFromRecentUsed() {
        return isExcludedFromRecentUsed;
    }

    public boolean isIncludeInProvision() {
        return includeInProvision;
    }

    public void setIncludeInProvision(boolean includeInProvision) {
        this.includeInProvision = includeInProvision;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    /**
     * Base versions: the text is empty whatever withTitle is, and validate reports every field
     * valid.
     */
    public CharSequence getAsText(boolean withTitle) {
        return "";
    }

    public boolean validate() {
        return true;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor, so a new field must go
        // at the same position in both or every later value is read into the wrong field.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.description);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeByte(this.includeInProvision ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDisabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMandatory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExcludedFromRecentUsed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEditableByUser ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so fields of two different concrete classes are
        // never equal even with matching base state; only base fields are compared here.
        if (o == null || getClass() != o.getClass()) return false;

        MetaField metaField = (MetaField) o;

        if (id != metaField.id) return false;
        if (isDefault != metaField.isDefault) return false;
        if (includeInProvision != metaField.includeInProvision) return false;
        if (isDisabled != metaField.isDisabled) return false;
        if (isMandatory != metaField.isMandatory) return false;
        if (isExcludedFromRecentUsed != metaField.isExcludedFromRecentUsed) return false;
        if (isEditableByUser != metaField.isEditableByUser) return false;
        if (type != metaField.type) return false;
        if (name != null ? !name.equals(metaField.name) : metaField.name != null) return false;
        if (icon != null ? !icon.equals(metaField.icon) : metaField.icon != null) return false;
        return description != null ? description.equals(metaField.description) : metaField.description == null;

    }

    @Override
    public int hashCode() {
        // Uses only type and id, which equals also compares, so equal fields always get equal
        // hashes; fields that differ only in name, icon, description or flags share a hash code.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + id;
        return result;
    }

}
