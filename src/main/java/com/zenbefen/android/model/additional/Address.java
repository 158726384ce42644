/*
 * Holds an address as separate street, building, city, state, zip and country fields plus
 * coordinates and place identifiers, and passes it through Android Parcels. The SearchFeature
 * constructor splits the place name into comma-separated parts. It reads country, zip, state and
 * city from the context entries by id prefix, drops the matching parts, and joins the remaining
 * parts as the street address. toFormattedString renders the fields, and writeToParcel and the
 * private Parcel constructor keep the same field order.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mapbox.geojson.Point;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;

import utils.Strings;

import geocoding.FeatureContext;
import geocoding.SearchFeature;

/**
 * Address information.
 */
public class Address implements Parcelable {

    /**
     * Used both to split placeName and to rejoin the leftover parts.
     */
    private static final String DELIMITER = ", ";
    /**
     * Used with matches(), so the whole text must fit: up to four digits, up to two letters, up to
     * three digits. "12B" matches, "Main" does not.
     */
    private static final String REGEXP_ADDRESS = "\\d{0,4}[a-zA-Z]{0,2}\\d{0,3}";

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {

        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
    private String streetAddress;
    private String building;
    private String country;
    private String city;
    private String state;
    private String zip;

    /**
     * Coordinates are floats; the doubles from Point are narrowed, and they stay 0 when the
     * feature has no point.
     */
    private float latitude;
    private float longitude;

    private String placeName;
    private String placeId;
    private String text;

    public Address() {
    }

    public Address(String placeName) {
        this.placeName = placeName;
    }

    public Address(SearchFeature searchFeature) {
        this.text = searchFeature.getText();
        this.placeName = searchFeature.getPlaceName();
        this.placeId = searchFeature.getPlaceId();

        Point point = searchFeature.getPoint();
        if (point != null) {
            this.latitude = (float) point.latitude();
            this.longitude = (float) point.longitude();
        }


        List<FeatureContext> contexts = searchFeature.getContexts();

        // With no contexts, streetAddress and the parsed fields stay null.
        if (contexts != null) {
            Pattern pattern = Pattern.compile(REGEXP_ADDRESS);
            String value;
            // Example: "5 Main St, Springfield, Ohio 44101, United States" gives four parts.
            // Country "United States" and place "Springfield" remove their exact parts. Region
            // "Ohio" removes nothing because the part is "Ohio 44101". The zip step then drops
            // that part, leaving "5 Main St".
            String[] addressParts = placeName == null ? new String[0] : placeName.split(DELIMITER);

            for (FeatureContext context : contexts) {
                String id = context.getId();
                // Entries without an id are ignored.
                if (id == null) {
                    continue;
                }

                value = context.getText();

                //country
                if (id.startsWith("country")) {
                    this.country = value;
                    // removeElement removes only the first part exactly equal to the value.
                    addressParts = ArrayUtils.removeElement(addressParts, country);
                } else if (id.startsWith("postcode") || id.startsWith("zip")) {
                    this.zip = value;
                } else if (id.startsWith("state") || id.startsWith("region")) {
                    this.state = value;
                    addressParts = ArrayUtils.removeElement(addressParts, state);
                } else if (id.startsWith("city") || id.startsWith("place")) {
                    this.city = value;
                    addressParts = ArrayUtils.removeElement(addressParts, city);
                } else {//as plan B let's look for something that looks like a building with regexp
                    Matcher matcher = pattern.matcher(value);
                    if (matcher.matches()) {
                        this.building = value;
                    }

                    addressParts = ArrayUtils.removeElement(addressParts, value);
                }
            }

            // The zip is removed by partial match here because it can share a part with the state,
            // as "Ohio 44101" does.
            if (this.zip != null) {
                int zipIndex = getIndexOfContains(addressParts, this.zip);
                if (zipIndex != -1) {
                    addressParts = ArrayUtils.remove(addressParts, zipIndex);
                }
            }

            this.streetAddress = addressParts.length == 0 ? "" : Strings.join(addressParts, DELIMITER);
        }
    }

    /**
     * Returns the index of the first exact match at once. Otherwise it returns the index of the
     * last part that starts with target plus a space or ends with a space plus target, or -1.
     */
    private static int getIndexOfContains(String[] strings, String target) {
        int targetIndex = -1;
        int index = 0;
        for (String string : strings) {
            //full match
            if (string.equals(target)) {
                return index;
            } else if (string.startsWith(target + " ") || string.endsWith(" " + target)) {
                //partial match, just memorize index
                targetIndex = index;
            }


            index++;
        }

        return targetIndex;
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
     * The street, with the building after it, goes on its own line only when requested and
     * non-empty. City, state, zip and country follow, joined by ", " with empty ones skipped.
     * Example: with includeStreet false, city "Springfield", zip "44101" and country "US" give
     * "Springfield, 44101, US".
     */
    public String toFormattedString(boolean includeStreet) {
        StringBuilder sb = new StringBuilder();

        boolean needSeparator = false;
        if (includeStreet && !TextUtils.isEmpty(streetAddress)) {
            sb.append(streetAddress);
            if (!TextUtils.isEmpty(building)) {
                sb.append(' ').append(building);
            }
            sb.append(',').append('\n');
        }

        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
            needSeparator = true;
        }
        if (!TextUtils.isEmpty(state)) {
            if (needSeparator) {
                sb.append(',').append(' ');
            } else {
                needSeparator = true;
            }
            sb.append(state);
        }
        if (!TextUtils.isEmpty(zip)) {
            if (needSeparator) {
                sb.append(',').append(' ');
            } else {
                needSeparator = true;
            }
            sb.append(zip);
        }
        if (!TextUtils.isEmpty(country)) {
            if (needSeparator) {
                sb.append(',').append(' ');
            }
            sb.append(country);
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        // The text field is left out.
        return "Address{" +
                "streetAddress='" + streetAddress + '\'' +
                ", building='" + building + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", placeName='" + placeName + '\'' +
                ", placeId='" + placeId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in the private Parcel constructor.
        dest.writeString(streetAddress);
        dest.writeString(building);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);

        dest.writeFloat(latitude);
        dest.writeFloat(longitude);

        dest.writeString(placeName);
        dest.writeString(placeId);
        dest.writeString(text);
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    private Address(Parcel source) {
        streetAddress = source.readString();
        building = source.readString();
        country = source.readString();
        city = source.readString();
        state = source.readString();
        zip = source.readString();

        latitude = source.readFloat();
        longitude = source.readFloat();

        placeName = source.readString();
        placeId = source.readString();
        text = source.readString();
    }
}
