/*
 * Holds a contact entry of ten text values (first and last name, email, phone and six address
 * parts), each paired with a flag that switches it on or off, plus one extra defaults flag.
 * getAsText joins only the switched-on, non-empty values into styled text and makes the email and
 * phone clickable. validate requires every switched-on value to be filled, and the email to pass
 * EmailValidator. writeToParcel and the private Parcel constructor move all fields in one fixed
 * order, and CREATOR rebuilds instances from a Parcel. Gson Fire annotations decide per value
 * whether each flag appears in JSON.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;
import io.gsonfire.annotations.ExcludeByValue;
import app.util2.EmailValidator;
import app.util2.FormatUtils;
import app.util2.LinkUtils.NoUnderlineURLSpan;

import java.util.Objects;

/**
 * Each text field is followed by its own enabled flag; a value whose flag is off is ignored by
 * both getAsText and validate, whatever it holds.
 */
public class ContactMetaField extends MetaField {

    /**
     * Placed between parts when getAsText is asked for multiline output, so each part gets its own
     * line.
     */
    private static final String MULTILINE_DELIMITER = "\n";
    /**
     * Placed between parts in single-line output, for example "Ann Lee, Main St".
     */
    private static final String LINE_DELIMITER = ", ";

    private String firstName;
    /**
     * ExcludeByValue hands the flag's value to ExcludeFalseBooleanStrategy during Gson
     * serialization, and that strategy decides whether the flag appears in the JSON; every flag
     * below carries the same annotation.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isFirstNameEnabled;

    private String lastName;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isLastNameEnabled;

    private String email;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isEmailEnabled;

    private String phone;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isPhoneEnabled;

    private String streetAddress;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isStreetAddressEnabled;

    private String streetAddress2;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isStreetAddress2Enabled;

    private String country;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isCountryEnabled;

    private String city;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isCityEnabled;

    private String state;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isStateEnabled;

    private String zip;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isZipEnabled;

    /**
     * Has no text value of its own; it takes part in equals, the parcel and the copy constructor,
     * but neither getAsText nor validate reads it.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isDefaultsEnabled;

    /**
     * Takes over the ten text values from another ContactMetaField; the enabled flags and anything
     * held by MetaField stay as they were, and an argument of any other type leaves this object
     * unchanged.
     */
    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof ContactMetaField) {
            ContactMetaField temp = (ContactMetaField) metaField;
            this.firstName = temp.firstName;
            this.lastName = temp.lastName;
            this.email = temp.email;
            this.phone = temp.phone;
            this.streetAddress = temp.streetAddress;
            this.streetAddress2 = temp.streetAddress2;
            this.country = temp.country;
            this.city = temp.city;
            this.state = temp.state;
            this.zip = temp.zip;
        }
    }

    /**
     * Equal only for the exact same class with equal MetaField state, the same eleven flags and
     * the same ten values; Objects.equals makes two null values count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ContactMetaField that = (ContactMetaField) o;

        if (isFirstNameEnabled != that.isFirstNameEnabled) return false;
        if (isLastNameEnabled != that.isLastNameEnabled) return false;
        if (isEmailEnabled != that.isEmailEnabled) return false;
        if (isPhoneEnabled != that.isPhoneEnabled) return false;
        if (isStreetAddressEnabled != that.isStreetAddressEnabled) return false;
        if (isStreetAddress2Enabled != that.isStreetAddress2Enabled) return false;
        if (isCountryEnabled != that.isCountryEnabled) return false;
        if (isCityEnabled != that.isCityEnabled) return false;
        if (isStateEnabled != that.isStateEnabled) return false;
        if (isZipEnabled != that.isZipEnabled) return false;
        if (isDefaultsEnabled != that.isDefaultsEnabled) return false;
        if (!Objects.equals(firstName, that.firstName)) return false;
        if (!Objects.equals(lastName, that.lastName)) return false;
        if (!Objects.equals(email, that.email)) return false;
        if (!Objects.equals(phone, that.phone)) return false;
        if (!Objects.equals(streetAddress, that.streetAddress)) return false;
        if (!Objects.equals(streetAddress2, that.streetAddress2)) return false;
        if (!Objects.equals(country, that.country)) return false;
        if (!Objects.equals(city, that.city)) return false;
        if (!Objects.equals(state, that.state)) return false;
        return Objects.equals(zip, that.zip);
    }

    @Override
    public CharSequence getAsText(boolean isMultiline) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // Remembered so that the last name can be joined to it with a plain space instead of a
        // delimiter.
        boolean hasFirstName = isFirstNameEnabled && !TextUtils.isEmpty(firstName);

        if (hasFirstName) {
            sb.append(firstName);
        }

        if (isLastNameEnabled && !TextUtils.isEmpty(lastName)) {
            // With a first name present, the two names read as one part, for example "Ann Lee".
            if (sb.length() > 0) {
                if (hasFirstName) {
                    sb.append(' ');
                } else {
                    sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
                }
            }
            sb.append(lastName);
        }

        if (isEmailEnabled && !TextUtils.isEmpty(email)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            // The link span must cover exactly the email characters, so the start is taken after
            // the delimiter; in the example above, the span runs from 9 to 14.
            int start = sb.length();
            sb.append(email);
            int end = sb.length();
            // Keeps a zero-length span from being set; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge outside the link.
            if (end > start) {
                sb.setSpan(
                        new NoUnderlineURLSpan("mailto:" + email),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        // Phone follows email and gets the same delimiter and link treatment.
        if (isPhoneEnabled && !TextUtils.isEmpty(phone)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            int start = sb.length();
            // The shown text is the formatted number, while the tel: link below is built from the
            // raw stored value rather than from the formatted text.
            sb.append(FormatUtils.formatPhoneNumber(phone));
            int end = sb.length();
            // The span is set only if the formatted number added at least one character.
            if (end > start) {
                sb.setSpan(new NoUnderlineURLSpan("tel:" + phone), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Address parts follow the contact details in a reading order that differs from the field
        // and parcel order: street, second street, city, state, zip, then country last.
        if (isStreetAddressEnabled && !TextUtils.isEmpty(streetAddress)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append(streetAddress);
        }

        if (isStreetAddress2Enabled && !TextUtils.isEmpty(streetAddress2)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append(streetAddress2);
        }

        if (isCityEnabled && !TextUtils.isEmpty(city)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append(city);
        }

        if (isStateEnabled && !TextUtils.isEmpty(state)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append(state);
        }

        if (isZipEnabled && !TextUtils.isEmpty(zip)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append(zip);
        }

        if (isCountryEnabled && !TextUtils.isEmpty(country)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append(country);
        }
        return sb;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getStreetAddress2() {
        return streetAddress2;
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

    public boolean isEmailEnabled() {
        return isEmailEnabled;
    }

    public boolean isFirstNameEnabled() {
        return isFirstNameEnabled;
    }

    public boolean isLastNameEnabled() {
        return isLastNameEnabled;
    }

    public boolean isPhoneEnabled() {
        return isPhoneEnabled;
    }

    public boolean isStateEnabled() {
        return isStateEnabled;
    }

    public boolean isStreetAddress2Enabled() {
        return isStreetAddress2Enabled;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Checks the flags in field order and returns false at the first switched-on value that fails.
     * Switched-off values are never checked, so a contact with every flag off is valid. Name,
     * phone and address parts only need to be non-empty, and TextUtils.isEmpty treats null as
     * empty.
     */
    @Override
    public boolean validate() {
        if (isFirstNameEnabled) {
            if (TextUtils.isEmpty(firstName)) {
                return false;
            }
        }

        if (isLastNameEnabled) {
            if (TextUtils.isEmpty(lastName)) {
                return false;
            }
        }

        // Email is the one value held to a format rule rather than just being non-empty.
        if (isEmailEnabled) {
            if (!EmailValidator.isValidEmail(email)) {
                return false;
            }
        }

        if (isPhoneEnabled) {
            if (TextUtils.isEmpty(phone)) {
                return false;
            }
        }

        if (isStreetAddressEnabled) {
            if (TextUtils.isEmpty(streetAddress)) {
                return false;
            }
        }

        if (isStreetAddress2Enabled) {
            if (TextUtils.isEmpty(streetAddress2)) {
                return false;
            }
        }

        if (isCityEnabled) {
            if (TextUtils.isEmpty(city)) {
                return false;
            }
        }

        if (isStateEnabled) {
            if (TextUtils.isEmpty(state)) {
                return false;
            }
        }

        if (isZipEnabled) {
            if (TextUtils.isEmpty(zip)) {
                return false;
            }
        }

        if (isCountryEnabled) {
            if (TextUtils.isEmpty(country)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes MetaField's data first, then each text value followed by its flag as a 1 or 0 byte,
     * and ends with the defaults flag. The Parcel constructor reads in the same order, so any
     * change here must be made there too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.firstName);
        dest.writeByte(this.isFirstNameEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastName);
        dest.writeByte(this.isLastNameEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.email);
        dest.writeByte(this.isEmailEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.phone);
        dest.writeByte(this.isPhoneEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.streetAddress);
        dest.writeByte(this.isStreetAddressEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.streetAddress2);
        dest.writeByte(this.isStreetAddress2Enabled ? (byte) 1 : (byte) 0);
        // Country is written before city here, unlike the order that getAsText uses.
        dest.writeString(this.country);
        dest.writeByte(this.isCountryEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.city);
        dest.writeByte(this.isCityEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.state);
        dest.writeByte(this.isStateEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.zip);
        dest.writeByte(this.isZipEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDefaultsEnabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Creates a contact with every value null and every flag false, tagged with the Contact field
     * type.
     */
    public ContactMetaField() {
        super(MetaFieldType.Contact);
    }

    /**
     * Same as the no-argument constructor, but also passes the given id to MetaField.
     */
    public ContactMetaField(int id) {
        super(MetaFieldType.Contact, id);
    }

    /**
     * Unlike copy, this also takes over all eleven flags, and it takes MetaField's state through
     * the super constructor.
     */
    public ContactMetaField(ContactMetaField metaField) {
        super(metaField);
        this.firstName = metaField.firstName;
        this.isFirstNameEnabled = metaField.isFirstNameEnabled;
        this.lastName = metaField.lastName;
        this.isLastNameEnabled = metaField.isLastNameEnabled;
        this.email = metaField.email;
        this.isEmailEnabled = metaField.isEmailEnabled;
        this.phone = metaField.phone;
        this.isPhoneEnabled = metaField.isPhoneEnabled;
        this.streetAddress = metaField.streetAddress;
        this.isStreetAddressEnabled = metaField.isStreetAddressEnabled;
        this.streetAddress2 = metaField.streetAddress2;
        this.isStreetAddress2Enabled = metaField.isStreetAddress2Enabled;
        this.country = metaField.country;
        this.isCountryEnabled = metaField.isCountryEnabled;
        this.city = metaField.city;
        this.isCityEnabled = metaField.isCityEnabled;
        this.state = metaField.state;
        this.isStateEnabled = metaField.isStateEnabled;
        this.zip = metaField.zip;
        this.isZipEnabled = metaField.isZipEnabled;
        this.isDefaultsEnabled = metaField.isDefaultsEnabled;
    }

    /**
     * Used by CREATOR. A byte reads as true when it is anything other than 0, which matches the 1
     * or 0 written by writeToParcel.
     */
    private ContactMetaField(Parcel in) {
        super(in);
        this.firstName = in.readString();
        this.isFirstNameEnabled = in.readByte() != 0;
        this.lastName = in.readString();
        this.isLastNameEnabled = in.readByte() != 0;
        this.email = in.readString();
        this.isEmailEnabled = in.readByte() != 0;
        this.phone = in.readString();
        this.isPhoneEnabled = in.readByte() != 0;
        this.streetAddress = in.readString();
        this.isStreetAddressEnabled = in.readByte() != 0;
        this.streetAddress2 = in.readString();
        this.isStreetAddress2Enabled = in.readByte() != 0;
        this.country = in.readString();
        this.isCountryEnabled = in.readByte() != 0;
        this.city = in.readString();
        this.isCityEnabled = in.readByte() != 0;
        this.state = in.readString();
        this.isStateEnabled = in.readByte() != 0;
        this.zip = in.readString();
        this.isZipEnabled = in.readByte() != 0;
        this.isDefaultsEnabled = in.readByte() != 0;
    }

    /**
     * Returns 0 as the Parcelable bitmask, marking no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild a ContactMetaField from a Parcel and
     * to allocate typed arrays of it.
     */
    public static final Parcelable.Creator<ContactMetaField> CREATOR = new Parcelable.Creator<ContactMetaField>() {
        @Override
        public ContactMetaField createFromParcel(Parcel source) {
            return new ContactMetaField(source);
        }

        @Override
        public ContactMetaField[] newArray(int size) {
            return new ContactMetaField[size];
        }
    };
}
