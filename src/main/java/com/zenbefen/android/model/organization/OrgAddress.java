/*
 * Holds a postal address as five optional strings and passes it between Android components through
 * Parcel. Copies are made either as a new object with the copy constructor or in place with copy,
 * and both take every field from the source. writeToParcel and the Parcel constructor must list
 * the fields in the same order, because Parcel reads values back by position.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import util.EditLayoutListener;

public class OrgAddress implements Parcelable {

    private String fullAddress;
    private String city;
    private String country;
    private String state;
    private String zip;

    public OrgAddress() {
    }

    /**
     * Builds an independent object; the strings are immutable, so later setters on either object
     * do not affect the other. A null argument throws NullPointerException.
     */
    public OrgAddress(OrgAddress address) {
        this.fullAddress = address.fullAddress;
        this.city = address.city;
        this.country = address.country;
        this.state = address.state;
        this.zip = address.zip;
    }

    /**
     * Overwrites all five fields of this instance from the argument, so any holder of this
     * reference, such as Organization, sees the new values.
     */
    public void copy(OrgAddress address) {
        this.fullAddress = address.fullAddress;
        this.city = address.city;
        this.country = address.country;
        this.state = address.state;
        this.zip = address.zip;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    /**
     * True as soon as any one of the five fields satisfies matchesQuery; the checks run from
     * fullAddress through zip and stop at the first hit.
     */
    public boolean matches(String query) {
        return EditLayoutListener.matchesQuery(fullAddress, query) || EditLayoutListener.matchesQuery(city, query)
                || EditLayoutListener.matchesQuery(country, query) || EditLayoutListener.matchesQuery(state, query)
                || EditLayoutListener.matchesQuery(zip, query);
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

    public void setState(String state) {
        this.state = state;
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
        // Order here is fullAddress, city, country, state, zip; the Parcel constructor reads in
        // that order, so changing only one side shifts every value.
        dest.writeString(this.fullAddress);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.state);
        dest.writeString(this.zip);
    }

    protected OrgAddress(Parcel in) {
        this.fullAddress = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.state = in.readString();
        this.zip = in.readString();
    }

    public static final Creator<OrgAddress> CREATOR = new Creator<OrgAddress>() {
        @Override
        public OrgAddress createFromParcel(Parcel source) {
            return new OrgAddress(source);
        }

        @Override
        public OrgAddress[] newArray(int size) {
            return new OrgAddress[size];
        }
    };

}
