/*
 * Parcelable postal address that also holds a place name, a place id, free text and float latitude
 * and longitude. Values come in through the constructors, and the coordinates can also be changed
 * later with setters. toFormattedString turns the city, state, zip, country and optional street
 * parts into display text. writeToParcel and the private Parcel constructor must use the same
 * field order, or an Address passed between Android components comes back with its fields swapped.
 */
package cc.zenbefen.model.additional;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Address implements Parcelable {

    private String streetAddress;
    private String building;
    private String country;
    private String city;
    private String state;
    private String zip;

    private float latitude;
    private float longitude;

    private String placeName;

    private String placeId;

    /**
     * text is written to and read from the parcel like every other field, but toString leaves it
     * out.
     */
    private String text;

    /**
     * All strings stay null and both coordinates stay 0.
     */
    public Address() {
    }

    /**
     * Only placeName is set. toFormattedString ignores placeName, so for such an address it
     * returns an empty string.
     */
    public Address(String placeName) {
        this.placeName = placeName;
    }

    public Address(String streetAddress, String country, String city, String state, String zip,
                   String placeName, String building,
                   float latitude, float longitude, String placeId, String text) {
        this.streetAddress = streetAddress;
        this.country = country;
        this.city = city;

        this.state = state;
        this.zip = zip;

        this.placeName = placeName;
        this.building = building;

        this.latitude = latitude;
        this.longitude = longitude;

        this.placeId = placeId;
        this.text = text;
    }

    public String getBuilding() {
        return building;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getState() {
        return state;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getText() {
        return text;
    }

    public String getZip() {
        return zip;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /**
     * Builds an optional street line, then city, state, zip and country joined by ", ". Example:
     * with withStreet true, street "Main St", building "5", city "Oslo", country "Norway" and the
     * rest empty, the result is "Main St 5," then a newline, then "Oslo, Norway".
     */
    public String toFormattedString(boolean withStreet) {
        StringBuilder formattedString = new StringBuilder();

        // hasPrevious records whether city, state or zip was already written, so a separator never
        // starts the second line.
        boolean hasPrevious = false;

        // The building is only shown after a street. When the street is empty, the building is
        // dropped even if withStreet is true.
        if (withStreet && ! TextUtils.isEmpty(streetAddress)) {
            formattedString.append(streetAddress);

            if (! TextUtils.isEmpty(building)) {
                formattedString.append(' ').append(building);
            }

            // The street line always ends with a comma and a newline, even when no city, state,
            // zip or country follows.
            formattedString.append(',').append('\n');
        }


        if (! TextUtils.isEmpty(city)) {
            formattedString.append(city);
            hasPrevious = true;
        }

        if (! TextUtils.isEmpty(state)) {
            if (hasPrevious) {
                formattedString.append(',').append(' ');
            }
            formattedString.append(state);
            hasPrevious = true;
        }

        if (! TextUtils.isEmpty(zip)) {
            if (hasPrevious) {
                formattedString.append(',').append(' ');
            }
            formattedString.append(zip);
            hasPrevious = true;
        }

        // Country is the last part, so it does not update hasPrevious.
        if (! TextUtils.isEmpty(country)) {
            if (hasPrevious) {
                formattedString.append(',').append(' ');
            }
            formattedString.append(country);
        }

        return formattedString.toString();
    }

    @Override
    public String toString() {
        return "Address{"
                + "streetAddress='" + streetAddress + '\''
                + ", building='" + building + '\''
                + ", country='" + country + '\''
                + ", city='" + city + '\''
                + ", state='" + state + '\''
                + ", zip='" + zip + '\''
                + ", latitude=" + latitude
                + ", longitude=" + longitude
                + ", placeName='" + placeName + '\''
                + ", placeId='" + placeId + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order here must match Address(Parcel): six strings, the two floats, then placeName,
        // placeId and text. Changing only one side would put values into the wrong fields when the
        // object is read back.
        out.writeString(streetAddress);
        out.writeString(building);
        out.writeString(country);
        out.writeString(city);
        out.writeString(state);
        out.writeString(zip);
        out.writeFloat(latitude);
        out.writeFloat(longitude);
        out.writeString(placeName);
        out.writeString(placeId);
        out.writeString(text);
    }

    /**
     * Parcelable requires this static field. Android uses it to rebuild single Address objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<Address> CREATOR =
            new Parcelable.Creator<Address>() {
                public Address createFromParcel(Parcel in) {
                    return new Address(in);
                }

                public Address[] newArray(int size) {
                    return new Address[size];
                }
            };

    private Address(Parcel in) {
        streetAddress = in.readString();
        building = in.readString();
        country = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        placeName = in.readString();
        placeId = in.readString();
        text = in.readString();
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
