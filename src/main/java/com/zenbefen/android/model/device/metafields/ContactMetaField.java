/*
 * Holds a contact record of ten text values, each paired with an enabled flag, as one kind of
 * MetaField. The flags drive both display and checking: getAsText joins only enabled, non-empty
 * values into styled text where email and phone are tappable, and validate requires every enabled
 * value to be present, with email also passing TextValidator. copy moves only the values from
 * another contact field, while the copy constructor and the Parcel pair also carry the flags and
 * isDefaultsEnabled. writeToParcel and the private Parcel constructor must keep the same field
 * order, after the parent's own data.
 */
package com.zenbefen.android.model.device.metafields;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import h8.ResourceIds;

import k9.ContactActions;
import k9.PhoneFormatter;
import k9.TextValidator;

public class ContactMetaField extends MetaField {

    /**
     * Separator between entries in single-line output; e.g. city "Springfield" then zip "12345"
     * gives "Springfield, 12345".
     */
    private static final String LINE_DELIMITER = ", ";
    /**
     * Separator in multiline output: a blank line between entries, so each value stands as its own
     * paragraph.
     */
    private static final String MULTILINE_DELIMITER = "\n\n";

    /**
     * Each value below is paired with a flag; a disabled value is neither shown by getAsText nor
     * checked by validate, even when it holds text.
     */
    private String firstName;
    private boolean isFirstNameEnabled;

    private String lastName;
    private boolean isLastNameEnabled;

    private String email;
    private boolean isEmailEnabled;

    private String phone;
    private boolean isPhoneEnabled;

    private String streetAddress;
    private boolean isStreetAddressEnabled;

    private String streetAddress2;
    private boolean isStreetAddress2Enabled;

    private String country;
    private boolean isCountryEnabled;

    private String city;
    private boolean isCityEnabled;

    private String state;
    private boolean isStateEnabled;

    private String zip;
    private boolean isZipEnabled;

    /**
     * Compared in equals and carried by the parcel and the copy constructor, but read by neither
     * getAsText nor validate.
     */
    private boolean isDefaultsEnabled;

    /**
     * Copies the ten values from another contact field and does nothing for any other subtype;
     * this instance's enabled flags and isDefaultsEnabled keep their current values, so the copied
     * data is then shown and validated by this instance's flags.
     */
    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof ContactMetaField) {
            ContactMetaField that = (ContactMetaField) metaField;

            this.firstName = that.firstName;
            this.lastName = that.lastName;

            this.email = that.email;

            this.phone = that.phone;

            this.streetAddress = that.streetAddress;
            this.streetAddress2 = that.streetAddress2;

            this.country = that.country;
            this.city = that.city;
            this.state = that.state;

            this.zip = that.zip;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals a
        // ContactMetaField even with identical data.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Any difference in the state that MetaField compares ends the check before the contact
        // fields are looked at.
        if (!super.equals(o)) {
            return false;
        }

        ContactMetaField that = (ContactMetaField) o;

        // Flags are compared before the strings, so two fields with the same text but different
        // visibility are unequal.
        if (isFirstNameEnabled != that.isFirstNameEnabled) {
            return false;
        }
        if (isLastNameEnabled != that.isLastNameEnabled) {
            return false;
        }
        if (isEmailEnabled != that.isEmailEnabled) {
            return false;
        }
        if (isPhoneEnabled != that.isPhoneEnabled) {
            return false;
        }
        if (isStreetAddressEnabled != that.isStreetAddressEnabled) {
            return false;
        }
        if (isStreetAddress2Enabled != that.isStreetAddress2Enabled) {
            return false;
        }
        if (isCountryEnabled != that.isCountryEnabled) {
            return false;
        }
        if (isCityEnabled != that.isCityEnabled) {
            return false;
        }
        if (isStateEnabled != that.isStateEnabled) {
            return false;
        }
        if (isZipEnabled != that.isZipEnabled) {
            return false;
        }
        if (isDefaultsEnabled != that.isDefaultsEnabled) {
            return false;
        }
        // Null-safe comparison: two nulls match, but null never matches an empty string, even
        // though getAsText and validate treat both as empty.
        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null) {
            return false;
        }
        if (lastName != null ? !lastName.equals(that.lastName) : that.lastName != null) {
            return false;
        }
        if (email != null ? !email.equals(that.email) : that.email != null) {
            return false;
        }
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) {
            return false;
        }
        if (streetAddress != null
                ? !streetAddress.equals(that.streetAddress)
                : that.streetAddress != null) {
            return false;
        }
        if (streetAddress2 != null
                ? !streetAddress2.equals(that.streetAddress2)
                : that.streetAddress2 != null) {
            return false;
        }
        if (country != null ? !country.equals(that.country) : that.country != null) {
            return false;
        }
        if (city != null ? !city.equals(that.city) : that.city != null) {
            return false;
        }
        if (state != null ? !state.equals(that.state) : that.state != null) {
            return false;
        }
        return zip != null ? zip.equals(that.zip) : that.zip == null;
    }

    /**
     * Joins the values of the enabled, non-empty fields, separated by ", " or, when multiline is set,
     * by a blank line. First and last name are joined by a space. Email and phone are clickable.
     */
    @Override
    public CharSequence getAsText(boolean multiline) {
        // Spans are attached while appending, so each clickable range is taken from
        // builder.length() right before and right after its value.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Records whether the first name actually went in, so the last name joins it with a single
        // space instead of a delimiter; e.g. "Ann" and "Lee" give "Ann Lee".
        boolean isFirstNameAdded = false;
        if (isFirstNameEnabled) {
            if (!TextUtils.isEmpty(firstName)) {
                isFirstNameAdded = true;
                builder.append(firstName);
            }
        }

        // An empty or disabled first name leaves the builder empty here, so the last name then
        // starts the text with no separator.
        if (isLastNameEnabled) {
            if (!TextUtils.isEmpty(lastName)) {
                if (builder.length() > 0) {
                    if (isFirstNameAdded) {
                        builder.append(' ');
                    } else {
                        builder.append(multiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
                    }
                }
                builder.append(lastName);
            }
        }

        // Output order is name, email, phone, street, street 2, city, state, zip, then country,
        // which differs from the order the fields are declared and parceled.
        if (isEmailEnabled) {
            if (!TextUtils.isEmpty(email)) {
                // A delimiter goes in only when something precedes this value, so the text never
                // starts with a separator; e.g. name "Ann Lee" then email E gives "Ann Lee, E", or
                // "Ann Lee" and E split by a blank line when multiline.
                if (builder.length() > 0) {
                    builder.append(multiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
                }
                final int start = builder.length();
                builder.append(email);
                final int end = builder.length();

                // Prevents attaching a zero-length span.
                if (end > start) {
                    // A final local captures the address at build time, so a later setEmail does
                    // not change where an already built text sends mail.
                    final String clickEmail = email;
                    ClickableSpan clickableSpan =
                            new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // The title string is resolved from the tapped view's context
                                    // at tap time, not when the text was built.
                                    Context context = widget.getContext();
                                    ContactActions.sendEmail(
                                            context,
                                            clickEmail,
                                            context.getString(ResourceIds.emailTitle),
                                            "");
                                }
                            };
                    // Exclusive on both ends, so text appended after the value, such as the next
                    // delimiter, stays outside the tappable range.
                    builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Phone follows email with the same delimiter rule.
        if (isPhoneEnabled) {
            if (!TextUtils.isEmpty(phone)) {
                if (builder.length() > 0) {
                    builder.append(multiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
                }
                final int start = builder.length();
                // The shown text goes through PhoneFormatter while the span dials the raw stored
                // phone, so the displayed and dialed strings can differ.
                builder.append(PhoneFormatter.format(phone));
                final int end = builder.length();

                // Measures the formatted text rather than the raw phone, so the span covers
                // exactly what was displayed.
                if (end > start) {
                    final String clickPhone = phone;
                    ClickableSpan clickableSpan =
                            new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Context context = widget.getContext();
                                    ContactActions.dial(context, clickPhone);
                                }
                            };
                    builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Address parts are each treated as a separate entry; e.g. single-line with only street S
        // and city C enabled and set gives "S, C".
        if (isStreetAddressEnabled) {
            if (!TextUtils.isEmpty(streetAddress)) {
                if (builder.length() > 0) {
                    builder.append(multiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
                }
                builder.append(streetAddress);
            }
        }

        if (isStreetAddress2Enabled) {
            if (!TextUtils.isEmpty(streetAddress2)) {
                if (builder.length() > 0) {
                    builder.append(multiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
                }
                builder.append(streetAddress2);
            }
        }

        if (isCityEnabled) {
            if (!TextUtils.isEmpty(city)) {
                if (builder.length() > 0) {
                    builder.append(multiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
                }
                builder.append(city);
            }
        }

        if (isStateEnabled) {
            if (!TextUtils.isEmpty(state)) {
                if (builder.length() > 0) {
                    builder.append(multiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
                }
                builder.append(state);
            }
        }

        if (isZipEnabled) {
            if (!TextUtils.isEmpty(zip)) {
                if (builder.length() > 0) {
                    builder.append(multiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
                }
                builder.append(zip);
            }
        }

        // Country comes last in the output even though it precedes city in storage and in the
        // parcel.
        if (isCountryEnabled) {
            if (!TextUtils.isEmpty(country)) {
                if (builder.length() > 0) {
                    builder.append(multiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
                }
                builder.append(country);
            }
        }

        // Returns the builder itself, spans included; with nothing enabled, or every enabled value
        // null or empty, the result is an empty text.
        return builder;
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

    /**
     * Setters store the value as given, with no trimming or checking; validate and getAsText treat
     * null and empty alike.
     */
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
     * Fails on the first enabled value that is null or empty; disabled values are never checked,
     * so an instance with every flag off always validates.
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

        // Email alone is checked by TextValidator.isValid rather than by a plain emptiness test.
        if (isEmailEnabled) {
            if (!TextValidator.isValid(email)) {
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
     * Rebuilds instances through the private Parcel constructor, which must read fields in the
     * order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ContactMetaField> CREATOR =
            new Parcelable.Creator<ContactMetaField>() {
                public ContactMetaField createFromParcel(Parcel source) {
                    return new ContactMetaField(source);
                }

                public ContactMetaField[] newArray(int size) {
                    return new ContactMetaField[size];
                }
            };

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first to match super(in) in the Parcel constructor; each flag
        // follows its value as a byte 1 or 0, and isDefaultsEnabled comes last.
        super.writeToParcel(dest, flags);
        dest.writeString(this.firstName);
        dest.writeByte(this.isFirstNameEnabled ? (byte) 1 : 0);
        dest.writeString(this.lastName);
        dest.writeByte(this.isLastNameEnabled ? (byte) 1 : 0);
        dest.writeString(this.email);
        dest.writeByte(this.isEmailEnabled ? (byte) 1 : 0);
        dest.writeString(this.phone);
        dest.writeByte(this.isPhoneEnabled ? (byte) 1 : 0);
        dest.writeString(this.streetAddress);
        dest.writeByte(this.isStreetAddressEnabled ? (byte) 1 : 0);
        dest.writeString(this.streetAddress2);
        dest.writeByte(this.isStreetAddress2Enabled ? (byte) 1 : 0);
        dest.writeString(this.country);
        dest.writeByte(this.isCountryEnabled ? (byte) 1 : 0);
        dest.writeString(this.city);
        dest.writeByte(this.isCityEnabled ? (byte) 1 : 0);
        dest.writeString(this.state);
        dest.writeByte(this.isStateEnabled ? (byte) 1 : 0);
        dest.writeString(this.zip);
        dest.writeByte(this.isZipEnabled ? (byte) 1 : 0);
        dest.writeByte(this.isDefaultsEnabled ? (byte) 1 : 0);
    }

    /**
     * Starts with every value null and every flag false, so getAsText yields empty text and
     * validate returns true.
     */
    public ContactMetaField() {
        super(MetaFieldType.Contact);
    }

    public ContactMetaField(int id) {
        super(MetaFieldType.Contact, id);
    }

    /**
     * Unlike copy, carries the enabled flags and isDefaultsEnabled as well as the values.
     */
    public ContactMetaField(ContactMetaField that) {
        super(that);

        this.firstName = that.firstName;
        this.isFirstNameEnabled = that.isFirstNameEnabled;
        this.lastName = that.lastName;
        this.isLastNameEnabled = that.isLastNameEnabled;
        this.email = that.email;
        this.isEmailEnabled = that.isEmailEnabled;
        this.phone = that.phone;
        this.isPhoneEnabled = that.isPhoneEnabled;
        this.streetAddress = that.streetAddress;
        this.isStreetAddressEnabled = that.isStreetAddressEnabled;
        this.streetAddress2 = that.streetAddress2;
        this.isStreetAddress2Enabled = that.isStreetAddress2Enabled;
        this.country = that.country;
        this.isCountryEnabled = that.isCountryEnabled;
        this.city = that.city;
        this.isCityEnabled = that.isCityEnabled;
        this.state = that.state;
        this.isStateEnabled = that.isStateEnabled;
        this.zip = that.zip;
        this.isZipEnabled = that.isZipEnabled;
        this.isDefaultsEnabled = that.isDefaultsEnabled;
    }

    /**
     * Reads in exactly the order writeToParcel writes; any nonzero byte becomes true.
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
}
