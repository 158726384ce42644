/*
 * Represents one site of an organization: a name, an id and owner, separate address parts,
 * coordinates and a place id. setAddress fills the address parts in one step from an Address,
 * while the setters change them one at a time. query does text search over the name and address
 * parts. toFormattedString and toMultilineString build display text from the parts and skip empty
 * ones. The object crosses Android components through Parcel, and writeToParcel and the private
 * Parcel constructor keep one field order.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.additional.Address;

import json.JsonName;

import util.EditLayoutListener;

public final class OrgLocation implements Parcelable {

    /**
     * Shared zero-length array for any place that needs an empty result without allocating a new
     * one.
     */
    public static final OrgLocation[] EMPTY_ARRAY = {};

    private int id;
    private String name;
    private String street;
    private String city;
    private String state;
    private String zip;
    private String country;
    /**
     * The JsonName value lon differs from the field name; latitude below carries lat in the same
     * way.
     */
    @JsonName("lon")
    private float longitude;
    @JsonName("lat")
    private float latitude;
    private String placeId;
    private String owner;
    private String fullAddress;
    private String building;

    public OrgLocation() {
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

    public int getId() {
        return id;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Tries name, street, state, country, zip and city in that order and stops at the first field
     * that matchesQuery accepts; building, fullAddress, placeId and owner are not searched.
     */
    public boolean query(String query) {
        return EditLayoutListener.matchesQuery(name, query) || EditLayoutListener.matchesQuery(street, query)
                || EditLayoutListener.matchesQuery(state, query) || EditLayoutListener.matchesQuery(country, query)
                || EditLayoutListener.matchesQuery(zip, query) || EditLayoutListener.matchesQuery(city, query);
    }

    /**
     * Copies street, building, city, state, zip, coordinates and place id from the Address, and
     * stores its formatted string as fullAddress; name, id, owner and country keep their previous
     * values.
     */
    public void setAddress(Address address) {
        this.street = address.getStreetAddress();
        this.building = address.getBuilding();
        this.city = address.getCity();
        this.state = address.getState();
        this.zip = address.getZip();
        this.latitude = address.getLatitude();
        this.longitude = address.getLongitude();
        this.placeId = address.getPlaceId();
        this.fullAddress = address.toFormattedString(true);
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Puts street and building on a first line ending in a comma and newline, then joins the
     * remaining non-empty parts with a comma and space. addComma records that something is already
     * on the second line, so no separator comes before the first part there. Example: street S,
     * building B, city C, empty state, zip Z, country N gives "S B," then a newline, then "C, Z,
     * N". With only street S set, the result is "S," followed by a newline.
     */
    public String toFormattedString() {
        StringBuilder address = new StringBuilder();

        boolean addComma = false;

        // Building is appended only when a street exists, so a building on its own is dropped from
        // the output.
        if (!TextUtils.isEmpty(street)) {
            address.append(street);
            if (!TextUtils.isEmpty(building)) {
                address.append(' ');
                address.append(building);
            }
            address.append(',');
            address.append('\n');
        }

        if (!TextUtils.isEmpty(city)) {
            address.append(city);
            addComma = true;
        }

        if (!TextUtils.isEmpty(state)) {
            if (addComma) {
                address.append(',').append(' ');
            }
            addComma = true;
            address.append(state);
        }

        if (!TextUtils.isEmpty(zip)) {
            if (addComma) {
                address.append(',').append(' ');
            }
            addComma = true;
            address.append(zip);
        }

        // Country needs no addComma update because nothing is appended after it.
        if (!TextUtils.isEmpty(country)) {
            if (addComma) {
                address.append(',').append(' ');
            }
            address.append(country);
        }

        return address.toString();
    }

    /**
     * Chooses the same parts as toFormattedString, but every separator after the street line is a
     * comma and newline, so each part gets its own line. Example: street S, city C, state T,
     * country N gives the lines "S,", "C,", "T," and "N".
     */
    public String toMultilineString() {
        StringBuilder address = new StringBuilder();

        boolean addComma = false;

        if (!TextUtils.isEmpty(street)) {
            address.append(street);
            if (!TextUtils.isEmpty(building)) {
                address.append(' ');
                address.append(building);
            }
            address.append(',');
            address.append('\n');
        }

        if (!TextUtils.isEmpty(city)) {
            address.append(city);
            addComma = true;
        }

        if (!TextUtils.isEmpty(state)) {
            if (addComma) {
                address.append(',').append('\n');
            }
            addComma = true;
            address.append(state);
        }

        if (!TextUtils.isEmpty(zip)) {
            if (addComma) {
                address.append(',').append('\n');
            }
            addComma = true;
            address.append(zip);
        }

        if (!TextUtils.isEmpty(country)) {
            if (addComma) {
                address.append(',').append('\n');
            }
            address.append(country);
        }

        return address.toString();
    }

    @Override
    public String toString() {
        return "OrgLocation{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", street='" + street + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", country='" + country + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", placeId='" + placeId + '\'' +
                ", owner='" + owner + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, name, street, city, state, zip, country, latitude, longitude,
        // placeId, owner, fullAddress, building. The private Parcel constructor reads exactly this
        // sequence, so a new field must be added at the same position in both.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zip);
        dest.writeString(this.country);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeString(this.placeId);
        dest.writeString(this.owner);
        dest.writeString(this.fullAddress);
        dest.writeString(this.building);
    }

    /**
     * Private because creation from a Parcel goes through CREATOR.
     */
    private OrgLocation(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.street = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zip = in.readString();
        this.country = in.readString();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        this.placeId = in.readString();
        this.owner = in.readString();
        this.fullAddress = in.readString();
        this.building = in.readString();
    }

    public static final Creator<OrgLocation> CREATOR = new Creator<OrgLocation>() {
        @Override
        public OrgLocation createFromParcel(Parcel source) {
            return new OrgLocation(source);
        }

        @Override
        public OrgLocation[] newArray(int size) {
            return new OrgLocation[size];
        }
    };
}
