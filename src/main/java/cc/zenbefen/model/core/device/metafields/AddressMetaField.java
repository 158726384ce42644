/*
 * Holds a postal address meta field made of five text parts, namely street, city, state, zip and
 * country, each paired with an enabled flag, plus one flag for defaults. Every boolean flag
 * carries gsonfire's value-based exclusion annotation with ExcludeFalseBooleanStrategy, which
 * decides when Gson output leaves it out. The class has getters for all parts and flags but
 * setters only for the text parts; copy, the copy constructor and the parcel constructor assign
 * the flags. It is parcelable through CREATOR, which rebuilds an instance with the private parcel
 * constructor.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;
import io.gsonfire.annotations.ExcludeByValue;

public class AddressMetaField extends MetaField {

    private String streetAddress;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isStreetAddressEnabled;
    private String city;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isCityEnabled;
    private String state;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isStateEnabled;
    private String zip;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isZipEnabled;
    private String country;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isCountryEnabled;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isDefaultsEnabled;

    @Override
    public void copy(MetaField field) {
        // The superclass copy runs first for every source; the address parts and flags follow only
        // when the source is also an AddressMetaField, and otherwise they keep their current
        // values.
        super.copy(field);
        if (field instanceof AddressMetaField) {
            AddressMetaField afield = (AddressMetaField) field;
            this.streetAddress = afield.streetAddress;
            this.isStreetAddressEnabled = afield.isStreetAddressEnabled;
            this.city = afield.city;
            this.isCityEnabled = afield.isCityEnabled;
            this.state = afield.state;
            this.isStateEnabled = afield.isStateEnabled;
            this.zip = afield.zip;
            this.isZipEnabled = afield.isZipEnabled;
            this.country = afield.country;
            this.isCountryEnabled = afield.isCountryEnabled;
            this.isDefaultsEnabled = afield.isDefaultsEnabled;
        }
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getZip() {
        return zip;
    }

    public boolean isCityEnabled() {
        return isCityEnabled;
    }

    public boolean isCountryEnabled() {
        return isCountryEnabled;
    }

    public boolean isDefaultsEnabled() {
        return isDefaultsEnabled;
    }

    public boolean isStateEnabled() {
        return isStateEnabled;
    }

    public boolean isStreetAddressEnabled() {
        return isStreetAddressEnabled;
    }

    public boolean isZipEnabled() {
        return isZipEnabled;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is part of the format: each part is followed by its flag byte, ending with the
        // defaults flag, and the private Parcel constructor reads in exactly this sequence, so
        // reordering either side shifts every later field.
        super.writeToParcel(dest, flags);
        dest.writeString(streetAddress);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(isStreetAddressEnabled ? (byte) 1 : 0);
        dest.writeString(city);
        dest.writeByte(isCityEnabled ? (byte) 1 : 0);
        dest.writeString(state);
        dest.writeByte(isStateEnabled ? (byte) 1 : 0);
        dest.writeString(zip);
        dest.writeByte(isZipEnabled ? (byte) 1 : 0);
        dest.writeString(country);
        dest.writeByte(isCountryEnabled ? (byte) 1 : 0);
        dest.writeByte(isDefaultsEnabled ? (byte) 1 : 0);
    }

    /**
     * Both public creating constructors fix the type to MetaFieldType.Address; the int overload
     * also passes an id to the superclass.
     */
    public AddressMetaField() {
        super(MetaFieldType.Address);
    }

    public AddressMetaField(int id) {
        super(MetaFieldType.Address, id);
    }

    public AddressMetaField(AddressMetaField that) {
        super(that);
        this.streetAddress = that.streetAddress;
        this.isStreetAddressEnabled = that.isStreetAddressEnabled;
        this.city = that.city;
        this.isCityEnabled = that.isCityEnabled;
        this.state = that.state;
        this.isStateEnabled = that.isStateEnabled;
        this.zip = that.zip;
        this.isZipEnabled = that.isZipEnabled;
        this.country = that.country;
        this.isCountryEnabled = that.isCountryEnabled;
        this.isDefaultsEnabled = that.isDefaultsEnabled;
    }

    /**
     * This constructor is private, so a parcel becomes an instance only through CREATOR.
     */
    private AddressMetaField(Parcel in) {
        super(in);
        this.streetAddress = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        this.isStreetAddressEnabled = in.readByte() != 0;
        this.city = in.readString();
        this.isCityEnabled = in.readByte() != 0;
        this.state = in.readString();
        this.isStateEnabled = in.readByte() != 0;
        this.zip = in.readString();
        this.isZipEnabled = in.readByte() != 0;
        this.country = in.readString();
        this.isCountryEnabled = in.readByte() != 0;
        this.isDefaultsEnabled = in.readByte() != 0;
    }

    /**
     * Android's Parcelable mechanism looks up this public static CREATOR field to rebuild
     * AddressMetaField objects and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<AddressMetaField> CREATOR = new Parcelable.Creator<AddressMetaField>() {
        @Override
        public AddressMetaField createFromParcel(Parcel source) {
            return new AddressMetaField(source);
        }

        @Override
        public AddressMetaField[] newArray(int size) {
            return new AddressMetaField[size];
        }
    };
}
