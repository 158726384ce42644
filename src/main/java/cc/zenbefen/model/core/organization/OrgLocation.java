/*
 * Describes one organization location: id, name, owner, address parts, building, coordinates, a
 * place id and a full address string. Gson fills it from JSON, with "lat" and "lon" mapping to the
 * coordinate fields. setAddress copies values from an Address, query searches the text fields, and
 * two formatters build display text. It travels between Android components through writeToParcel
 * and the private Parcel constructor, which must agree on field order.
 */
package cc.zenbefen.model.core.organization;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.additional.Address;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public final class OrgLocation implements Parcelable {

	/**
	 * A shared zero-length array that can serve as a non-null empty result without allocating a
	 * new one.
	 */
	public static final OrgLocation[] EMPTY_ARRAY = new OrgLocation[0];

	private int id;

	private String name;

	private String street;

	private String city;

	private String state;

	private String zip;

	private String country;

	@SerializedName("lat")
	private float latitude;

	@SerializedName("lon")
	private float longitude;

	private String owner;

	private String placeId;

	private String building;

	private String fullAddress;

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
	 * Case-insensitive substring match against name, street, state, country, zip and city,
	 * returning true on the first hit. Building, owner and fullAddress are not searched, and a
	 * null s matches nothing.
	 */
	public boolean query(String s) {
		if (StringUtils.containsIgnoreCase(name, s)) {
			return true;
		}
		if (StringUtils.containsIgnoreCase(street, s)) {
			return true;
		}
		if (StringUtils.containsIgnoreCase(state, s)) {
			return true;
		}
		if (StringUtils.containsIgnoreCase(country, s)) {
			return true;
		}
		if (StringUtils.containsIgnoreCase(zip, s)) {
			return true;
		}

		return StringUtils.containsIgnoreCase(city, s);
	}

	/**
	 * Copies the address parts, coordinates, place id and a formatted full address from the
	 * Address. id, name, owner and country keep their current values.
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
	 * Puts street and building on a first line ending in ",\n", then joins city, state, zip and
	 * country with ", ", skipping null or empty parts. For example, street "Main St", building
	 * "4B", city "Springfield", no state, zip "12345" and country "US" give "Main St
	 * 4B,\nSpringfield, 12345, US". With only a street, the result ends in ",\n".
	 */
	public String toFormattedString() {
		StringBuilder sb = new StringBuilder();

		if (!TextUtils.isEmpty(street)) {
			sb.append(street);
			if (!TextUtils.isEmpty(building)) {
				sb.append(' ').append(building);
			}
			sb.append(',').append('\n');
		}

		// whether the line after the street already has content and needs a separator
		boolean hasLineContent = false;

		if (!TextUtils.isEmpty(city)) {
			sb.append(city);
			hasLineContent = true;
		}

		if (!TextUtils.isEmpty(state)) {
			if (hasLineContent) {
				sb.append(',').append(' ');
			} else {
				hasLineContent = true;
			}
			sb.append(state);
		}

		if (!TextUtils.isEmpty(zip)) {
			if (hasLineContent) {
				sb.append(',').append(' ');
			} else {
				hasLineContent = true;
			}
			sb.append(zip);
		}

		if (!TextUtils.isEmpty(country)) {
			if (hasLineContent) {
				sb.append(',').append(' ');
			}
			sb.append(country);
		}

		return sb.toString();
	}

	/**
	 * Uses the same part selection as toFormattedString, but every separator after the street is
	 * ",\n". So city "Springfield" and state "IL" give "Springfield,\nIL", each part on its own
	 * line.
	 */
	public String toMultilineString() {
		StringBuilder sb = new StringBuilder();

		if (!TextUtils.isEmpty(street)) {
			sb.append(street);
			if (!TextUtils.isEmpty(building)) {
				sb.append(' ').append(building);
			}
			sb.append(',').append('\n');
		}

		// whether anything after the street was appended and needs a separator
		boolean hasLineContent = false;

		if (!TextUtils.isEmpty(city)) {
			sb.append(city);
			hasLineContent = true;
		}

		if (!TextUtils.isEmpty(state)) {
			if (hasLineContent) {
				sb.append(',').append('\n');
			} else {
				hasLineContent = true;
			}
			sb.append(state);
		}

		if (!TextUtils.isEmpty(zip)) {
			if (hasLineContent) {
				sb.append(',').append('\n');
			} else {
				hasLineContent = true;
			}
			sb.append(zip);
		}

		if (!TextUtils.isEmpty(country)) {
			if (hasLineContent) {
				sb.append(',').append('\n');
			}
			sb.append(country);
		}

		return sb.toString();
	}

	/**
	 * Lists identity, address parts, coordinates and owner. Building and fullAddress are not
	 * included.
	 */
	@Override
	public String toString() {
		return "OrgLocation{"
				+ "id=" + id
				+ ", name='" + name + '\''
				+ ", street='" + street + '\''
				+ ", city='" + city + '\''
				+ ", state='" + state + '\''
				+ ", zip='" + zip + '\''
				+ ", country='" + country + '\''
				+ ", latitude=" + latitude
				+ ", longitude=" + longitude
				+ ", placeId='" + placeId + '\''
				+ ", owner='" + owner + '\''
				+ '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order must match the Parcel constructor exactly, because Parcel values carry no names.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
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

	public OrgLocation() {
	}

	/**
	 * Copies every field. All of them are primitives or Strings, so the copy shares no mutable
	 * state with the source.
	 */
	public OrgLocation(OrgLocation location) {
		this.id = location.id;
		this.name = location.name;
		this.street = location.street;
		this.city = location.city;
		this.state = location.state;
		this.zip = location.zip;
		this.country = location.country;
		this.building = location.building;
		this.latitude = location.latitude;
		this.placeId = location.placeId;
		this.owner = location.owner;
		this.longitude = location.longitude;
		this.fullAddress = location.fullAddress;
	}

	/**
	 * Reads in the same order that writeToParcel writes, ending with fullAddress and then
	 * building.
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

	/**
	 * Android uses this to rebuild single instances and typed arrays from a Parcel.
	 */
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
