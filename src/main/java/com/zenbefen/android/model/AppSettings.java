/*
 * Carries app-wide settings and moves them between components as a Parcelable. They cover policy,
 * terms and copy-text links, the contact email, sign-up switches, naming choices and the lists of
 * sign-up metadata fields. Fields start with non-null defaults (HOME, LOCATION, empty arrays) and
 * are read through getters. writeToParcel and AppSettings(Parcel) must agree field by field and in
 * order: enums travel as ordinals with -1 for null, and arrays travel as typed arrays rebuilt with
 * their element CREATORs. The nested SignUpMetaField describes one sign-up field by numeric id,
 * name and required flag, with static helpers for character limits and lookup.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.organization.IndividualOrgName;
import com.zenbefen.android.model.organization.LocationTerm;
import com.zenbefen.android.model.organization.OrganizationType;

public class AppSettings implements Parcelable {

    //privacy policy link
    private String privacyLink;

    //user agreement link
    private String termsLink;

    //copying text link
    private String copyTextLink;

    //contact
    private String contactEmail;

    //individual organization name type
    private IndividualOrgName individualOrgName = IndividualOrgName.HOME;
    /**
     * Like individualOrgName, this default holds for the no-arg constructor. After unparcelling it
     * can be null if null was written.
     */
    private LocationTerm locationTerm = LocationTerm.LOCATION;

    /**
     * The empty-array default lets callers iterate a freshly built object without a null check.
     */
    private OrganizationType[] allowedPartnerTypes = new OrganizationType[0];

    private boolean clientSignUp; //sign up allowed
    private boolean partnerSignUp; //partner sign up allowed
    private boolean collectUserMetadata; //user fields
    private boolean collectOrgMetadata; //org metadata

    private boolean isDevMode;

    //meta fields
    private SignUpMetaField[] orgMetaFields = new SignUpMetaField[0];
    private SignUpMetaField[] userMetaFields = new SignUpMetaField[0];

    private String partnerSignUpText;
    private String partnerSignUpActionLinkText;

    public String getContactEmail() {
        return contactEmail;
    }

    public String getPrivacyLink() {
        return privacyLink;
    }

    public String getTermsLink() {
        return termsLink;
    }

    /**
     * Returns the internal array itself, so writing into it changes these settings.
     * getOrgMetaFields and getUserMetaFields behave the same way.
     */
    public OrganizationType[] getAllowedPartnerTypes() {
        return allowedPartnerTypes;
    }

    public boolean isClientSignUp() {
        return clientSignUp;
    }

    public boolean isPartnerSignUp() {
        return partnerSignUp;
    }

    public String getPartnerSignUpText() {
        return partnerSignUpText;
    }

    public String getPartnerSignUpActionLinkText() {
        return partnerSignUpActionLinkText;
    }

    public boolean isCollectUserMetadata() {
        return collectUserMetadata;
    }

    public boolean isCollectOrgMetadata() {
        return collectOrgMetadata;
    }

    public IndividualOrgName getIndividualOrgName() {
        return individualOrgName;
    }

    public SignUpMetaField[] getOrgMetaFields() {
        return orgMetaFields;
    }

    public String getCopyTextLink() {
        return copyTextLink;
    }

    public SignUpMetaField[] getUserMetaFields() {
        return userMetaFields;
    }

    public LocationTerm getLocationTerm() {
        return locationTerm;
    }

    public boolean isDevMode() {
        return isDevMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: the Parcel constructor reads the same sixteen values in
     * the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.privacyLink);
        dest.writeString(this.termsLink);
        dest.writeString(this.copyTextLink);
        dest.writeString(this.contactEmail);
        // An enum is sent as its ordinal and read back with values()[ordinal], so writer and
        // reader must share the same constant order. Null becomes -1.
        dest.writeInt(this.individualOrgName == null ? -1 : this.individualOrgName.ordinal());
        dest.writeInt(this.locationTerm == null ? -1 : this.locationTerm.ordinal());
        dest.writeTypedArray(this.allowedPartnerTypes, flags);
        // Booleans here use 1 for true and 0 for false, and are read back with != 0.
        dest.writeByte(this.clientSignUp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.partnerSignUp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.collectUserMetadata ? (byte) 1 : (byte) 0);
        dest.writeByte(this.collectOrgMetadata ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDevMode ? (byte) 1 : (byte) 0);
        dest.writeTypedArray(this.orgMetaFields, flags);
        dest.writeTypedArray(this.userMetaFields, flags);
        dest.writeString(this.partnerSignUpText);
        dest.writeString(this.partnerSignUpActionLinkText);

    }

    /**
     * Keeps the field defaults, so the enums are HOME and LOCATION and every array is empty.
     */
    public AppSettings() {
    }

    protected AppSettings(Parcel in) {
        this.privacyLink = in.readString();
        this.termsLink = in.readString();
        this.copyTextLink = in.readString();
        this.contactEmail = in.readString();
        int tmpIndividualOrgName = in.readInt();
        // -1 maps back to null, so getIndividualOrgName can return null after unparcelling even
        // though a new object defaults to HOME.
        this.individualOrgName = tmpIndividualOrgName == -1 ? null : IndividualOrgName.values()[tmpIndividualOrgName];
        int tmpLocationTerm = in.readInt();
        this.locationTerm = tmpLocationTerm == -1 ? null : LocationTerm.values()[tmpLocationTerm];
        // createTypedArray rebuilds each element through OrganizationType.CREATOR, so that type
        // must be Parcelable.
        this.allowedPartnerTypes = in.createTypedArray(OrganizationType.CREATOR);
        this.clientSignUp = in.readByte() != 0;
        this.partnerSignUp = in.readByte() != 0;
        this.collectUserMetadata = in.readByte() != 0;
        this.collectOrgMetadata = in.readByte() != 0;
        this.isDevMode = in.readByte() != 0;
        this.orgMetaFields = in.createTypedArray(SignUpMetaField.CREATOR);
        this.userMetaFields = in.createTypedArray(SignUpMetaField.CREATOR);
        this.partnerSignUpText = in.readString();
        this.partnerSignUpActionLinkText = in.readString();
    }

    public static final Parcelable.Creator<AppSettings> CREATOR = new Parcelable.Creator<AppSettings>() {
        @Override
        public AppSettings createFromParcel(Parcel source) {
            return new AppSettings(source);
        }

        @Override
        public AppSettings[] newArray(int size) {
            return new AppSettings[size];
        }
    };

    /**
     * One sign-up metadata field: a numeric id taken from the constants below, a name, and a
     * required flag. Identity rests on the id alone.
     */
    public static class SignUpMetaField implements Parcelable {

        /**
         * Ids fall into three ranges: ORG 1 to 10, CONTACT 11 to 18 and USER 30 to 43.
         * getSymbolsLimit switches on these values.
         */
        public static final int ORG_ORGANIZATION_DESCRIPTION = 1;
        public static final int ORG_FULL_ADDRESS = 2;
        public static final int ORG_CITY = 3;
        public static final int ORG_COUNTRY = 4;
        public static final int ORG_STATE = 5;
        public static final int ORG_ZIP = 6;
        public static final int ORG_PHONE_NUMBER = 7;
        public static final int ORG_CUSTOM_FIELD_1 = 8;
        public static final int ORG_CUSTOM_FIELD_2 = 9;
        public static final int ORG_CUSTOM_FIELD_3 = 10;

        public static final int CONTACT_FIRST_NAME = 11;
        public static final int CONTACT_LAST_NAME = 12;
        public static final int CONTACT_TITLE = 13;
        public static final int CONTACT_PROFILE_IMAGE = 14;
        public static final int CONTACT_CUSTOM_FIELD_1 = 15;
        public static final int CONTACT_CUSTOM_FIELD_2 = 16;
        public static final int CONTACT_CUSTOM_FIELD_3 = 17;
        public static final int CONTACT_PHONE_NUMBER = 18;

        public static final int USER_FIRST_NAME = 30;
        public static final int USER_LAST_NAME = 31;
        public static final int USER_TITLE = 32;
        public static final int USER_NICKNAME = 33;
        public static final int USER_PROFILE_IMAGE = 34;
        public static final int USER_FULL_ADDRESS = 35;
        public static final int USER_CITY = 36;
        public static final int USER_COUNTRY = 37;
        public static final int USER_STATE = 38;
        public static final int USER_ZIP = 39;
        public static final int USER_PHONE_NUMBER = 40;
        public static final int USER_CUSTOM_FIELD_1 = 41;
        public static final int USER_CUSTOM_FIELD_2 = 42;
        public static final int USER_CUSTOM_FIELD_3 = 43;

        protected int id;
        protected String name;
        protected boolean isRequired;

        public SignUpMetaField() {
        }

        /**
         * Copies id, name and the required flag. A null argument throws NullPointerException.
         */
        public SignUpMetaField(SignUpMetaField metaField) {
            this.id = metaField.id;
            this.name = metaField.name;
            this.isRequired = metaField.isRequired;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isRequired() {
            return isRequired;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Returns a character limit for a field id. Descriptions and full addresses get 500,
         * countries 74, cities, titles and nicknames 50, states 40 and zips 12; any id not listed
         * gets 200. For example, USER_ZIP (39) gives 12, while CONTACT_FIRST_NAME (11) falls
         * through to 200.
         */
        public static int getSymbolsLimit(int metaField) {
            switch (metaField) {
                case ORG_ORGANIZATION_DESCRIPTION:
                case ORG_FULL_ADDRESS:
                    return 500;

                case ORG_COUNTRY:
                case USER_COUNTRY:
                    return 74;

                case USER_CITY:
                case ORG_CITY:
                    return 50;

                case USER_STATE:
                case ORG_STATE:
                    return 40;

                case USER_ZIP:
                case ORG_ZIP:
                    return 12;

                case USER_FULL_ADDRESS:
                    return 500;
                case CONTACT_TITLE:
                case USER_TITLE:
                case USER_NICKNAME:
                    return 50;
            }
            return 200;
        }

        /**
         * Fields with the same id are equal even if name or isRequired differ. hashCode returns id
         * to match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SignUpMetaField that = (SignUpMetaField) o;

            return id == that.id;

        }

        /**
         * Returns the first field with a matching id, or null if none matches. Unlike findByName
         * it does not guard against a null array, which throws NullPointerException in the loop.
         */
        public static SignUpMetaField findById(SignUpMetaField[] signUpMetaFields, int id) {
            for (SignUpMetaField metaField : signUpMetaFields) {
                if (metaField.id == id) {
                    return metaField;
                }
            }
            return null;
        }

        /**
         * TextUtils.equals treats two nulls as equal, so a null name matches the first field whose
         * name is null. A null array returns null.
         */
        public static SignUpMetaField findByName(SignUpMetaField[] signUpMetaFields, String name) {
            if (signUpMetaFields == null) {
                return null;
            }
            for (SignUpMetaField metaField : signUpMetaFields) {
                if (TextUtils.equals(metaField.name, name)) {
                    return metaField;
                }
            }
            return null;
        }

        @Override
        public int hashCode() {
            return id;
        }

        /**
         * Written as id, then name, then the required byte; the Parcel constructor below reads
         * them back in that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeByte(this.isRequired ? (byte) 1 : (byte) 0);
        }

        protected SignUpMetaField(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.isRequired = in.readByte() != 0;
        }

        /**
         * AppSettings uses this to rebuild orgMetaFields and userMetaFields from a Parcel.
         */
        public static final Creator<SignUpMetaField> CREATOR = new Creator<SignUpMetaField>() {
            @Override
            public SignUpMetaField createFromParcel(Parcel source) {
                return new SignUpMetaField(source);
            }

            @Override
            public SignUpMetaField[] newArray(int size) {
                return new SignUpMetaField[size];
            }
        };
    }

}
