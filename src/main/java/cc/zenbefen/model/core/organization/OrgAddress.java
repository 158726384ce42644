/*
 * Holds a postal address as a full text line plus city, country, state and zip. It can be filled
 * from an Address, copied, searched by substring and sent through an Android Parcel. writeToParcel
 * and the Parcel constructor must use the same field order.
 */
package cc.zenbefen.model.core.organization;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.Address;

import org.apache.commons.lang3.StringUtils;

public class OrgAddress implements Parcelable {

	private String fullAddress;
	
	private String city;
	
	private String country;

	private String state;
	
	private String zip;
	
	public OrgAddress() {
	}

	/**
	 * Overwrites all five fields in place with the source's values. A null source throws
	 * NullPointerException.
	 */
	public void copy(OrgAddress sourceAddress) {
		this.fullAddress = sourceAddress.fullAddress;
		this.city = sourceAddress.city;
		this.country = sourceAddress.country;
		this.state = sourceAddress.state;
		this.zip = sourceAddress.zip;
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
	 * StringUtils.containsIgnoreCase is false when either side is null, so a null pattern or a
	 * null field never matches. For example, the pattern "spring" matches the city "Springfield".
	 * Fields are tried in order, and the first hit returns true.
	 */
	public boolean matches(String searchPattern) {
		if (StringUtils.containsIgnoreCase(fullAddress, searchPattern)) {
			return true;
		}
		if (StringUtils.containsIgnoreCase(city, searchPattern)) {
			return true;
		}
		if (StringUtils.containsIgnoreCase(country, searchPattern)) {
			return true;
		}
		if (StringUtils.containsIgnoreCase(state, searchPattern)) {
			return true;
		}
		return StringUtils.containsIgnoreCase(zip, searchPattern);
	}

	/**
	 * Stores toString() of the CharSequence, so editable text buffers become plain Strings; null
	 * stays null. The other setters follow the same rule.
	 */
	public void setCity(CharSequence city) {
		this.city = city == null ? null : city.toString();
	}

	public void setCountry(CharSequence country) {
		this.country = country == null ? null : country.toString();
	}

	public void setFullAddress(CharSequence fullAddress) {
		this.fullAddress = fullAddress == null ? null : fullAddress.toString();
	}

	public void setState(CharSequence state) {
		this.state = state == null ? null : state.toString();
	}

	public void setZip(CharSequence zip) {
		this.zip = zip == null ? null : zip.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fullAddress, city, country, state and zip. The Parcel constructor reads them back in
	 * exactly this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.fullAddress);
		dest.writeString(this.city);
		dest.writeString(this.country);
		dest.writeString(this.state);
		dest.writeString(this.zip);
	}

	public OrgAddress(OrgAddress another) {
		this.fullAddress = another.fullAddress;
		this.city = another.city;
		this.country = another.country;
		this.state = another.state;
		this.zip = another.zip;
	}

	/**
	 * fullAddress comes from Address.toFormattedString(true), and the other four fields come from
	 * the matching getters.
	 */
	public OrgAddress(Address address) {
		this.fullAddress = address.toFormattedString(true);
		this.city = address.getCity();
		this.country = address.getCountry();
		this.state = address.getState();
		this.zip = address.getZip();
	}

	/**
	 * Only fullAddress is set; city, country, state and zip stay null.
	 */
	public OrgAddress(String fullAddress) {
		this.fullAddress = fullAddress;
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
