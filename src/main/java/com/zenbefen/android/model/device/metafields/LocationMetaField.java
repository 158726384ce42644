/*
 * Models a location meta field made of an organisation location id, five optional detail strings
 * (building, floor, unit, room, zone) each paired with an enable flag, a site name, and optional
 * latitude and longitude. getAsText resolves the id to a location through UserProfile.INSTANCE. In
 * detailed mode it then appends the address and each enabled detail on its own line. The Parcel
 * writer and reader must keep one shared field order.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.organization.OrgLocation;

import ee.c_2;

public class LocationMetaField extends MetaField {

    /**
     * Default for orgLocationId. validate and getAsText check only for -1, so a field still
     * holding this default passes validate and goes on to the location lookup.
     */
    public static final int EMPTY_LOCATION_ID = 0;

    /**
     * Starts true. It is copied, compared and parceled, but neither getAsText nor validate reads
     * it.
     */
    private boolean isLocationEnabled = true;
    private int orgLocationId = EMPTY_LOCATION_ID;

    /**
     * Each detail string below appears in detailed getAsText only when its flag is true and the
     * string is non-empty.
     */
    private boolean isBuildingNameEnabled;
    private String buildingName;

    private boolean isFloorEnabled;
    private String floorName;

    private boolean isUnitEnabled;
    private String unit;

    private boolean isRoomEnabled;
    private String room;

    private boolean isZoneEnabled;
    private String zone;

    private String siteName;

    /**
     * Boxed so that null can mean no coordinate; equals and the Parcel code keep that null
     * distinct from any number.
     */
    @c_2("lat")
    private Float latitude;
    @c_2("lon")
    private Float longitude;

    public LocationMetaField() {
        super(MetaFieldType.Location);
    }

    public LocationMetaField(int id) {
        super(MetaFieldType.Location, id);
    }

    public LocationMetaField(LocationMetaField metaField) {
        // Copies every field, including flags and coordinates. Strings and boxed floats are
        // immutable, so sharing their references is enough.
        super(metaField);
        this.isLocationEnabled = metaField.isLocationEnabled;
        this.orgLocationId = metaField.orgLocationId;

        this.isBuildingNameEnabled = metaField.isBuildingNameEnabled;
        this.buildingName = metaField.buildingName;

        this.isFloorEnabled = metaField.isFloorEnabled;
        this.floorName = metaField.floorName;

        this.isUnitEnabled = metaField.isUnitEnabled;
        this.unit = metaField.unit;

        this.isRoomEnabled = metaField.isRoomEnabled;
        this.room = metaField.room;

        this.isZoneEnabled = metaField.isZoneEnabled;
        this.zone = metaField.zone;

        this.siteName = metaField.siteName;

        this.latitude = metaField.latitude;
        this.longitude = metaField.longitude;
    }

    @Override
    public void copy(MetaField metaField) {
        // Unlike the copy constructor, this takes over only the location id, the detail strings
        // and the site name. Enable flags, coordinates and inherited state stay as they were, and
        // an argument of another type changes nothing.
        if (metaField instanceof LocationMetaField) {
            LocationMetaField toCopy = (LocationMetaField) metaField;

            this.orgLocationId = toCopy.orgLocationId;

            this.buildingName = toCopy.buildingName;
            this.floorName = toCopy.floorName;
            this.unit = toCopy.unit;
            this.room = toCopy.room;
            this.zone = toCopy.zone;

            this.siteName = toCopy.siteName;
        }
    }

    @Override
    public boolean validate() {
        // Only -1 is rejected; 0 and every other id pass.
        return orgLocationId != -1;
    }

    @Override
    public CharSequence getAsText(boolean isDetailed) {
        if (orgLocationId == -1) {
            return null;
        }

        // The lookup runs on every call, so the text reflects whatever UserProfile.INSTANCE holds
        // at that moment.
        OrgLocation location = UserProfile.INSTANCE.getLocation(orgLocationId);
        if (location == null) {
            return null;
        }

        if (!isDetailed) {
            return location.getName();
        } else {
            // Lines come in a fixed order: name, address, building, zone, unit, floor, room, which
            // differs from the field order. For example, name HQ with an empty address, building
            // enabled as B and floor enabled but empty gives HQ, a line break, then "Building: B".
            StringBuilder builder = new StringBuilder();
            builder.append(location.getName());

            String address = location.toFormattedString();
            // An empty formatted address adds no line at all.
            if (!TextUtils.isEmpty(address)) {
                builder.append('\n');
                builder.append(address);
            }

            if (isBuildingNameEnabled && !TextUtils.isEmpty(buildingName)) {
                builder.append('\n');
                builder.append("Building: ").append(buildingName);
            }

            if (isZoneEnabled && !TextUtils.isEmpty(zone)) {
                builder.append('\n');
                builder.append("Zone: ").append(zone);
            }

            if (isUnitEnabled && !TextUtils.isEmpty(unit)) {
                builder.append('\n');
                builder.append("Unit: ").append(unit);
            }

            if (isFloorEnabled && !TextUtils.isEmpty(floorName)) {
                builder.append('\n');
                builder.append("Floor: ").append(floorName);
            }

            if (isRoomEnabled && !TextUtils.isEmpty(room)) {
                builder.append('\n');
                builder.append("Room: ").append(room);
            }

            return builder.toString();
        }
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getFloorName() {
        return floorName;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public int getOrgLocationId() {
        return orgLocationId;
    }

    public String getRoom() {
        return room;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getUnit() {
        return unit;
    }

    public String getZone() {
        return zone;
    }

    public boolean isBuildingNameEnabled() {
        return isBuildingNameEnabled;
    }

    public boolean isFloorEnabled() {
        return isFloorEnabled;
    }

    public boolean isLocationEnabled() {
        return isLocationEnabled;
    }

    public boolean isRoomEnabled() {
        return isRoomEnabled;
    }

    public boolean isUnitEnabled() {
        return isUnitEnabled;
    }

    public boolean isZoneEnabled() {
        return isZoneEnabled;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setBuildingNameEnabled(boolean buildingNameEnabled) {
        isBuildingNameEnabled = buildingNameEnabled;
    }

    public void setFloorEnabled(boolean floorEnabled) {
        isFloorEnabled = floorEnabled;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    /**
     * Takes a primitive, so a coordinate set through this method cannot be cleared back to null by
     * it.
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        isLocationEnabled = locationEnabled;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setOrgLocationId(int orgLocationId) {
        this.orgLocationId = orgLocationId;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setRoomEnabled(boolean roomEnabled) {
        isRoomEnabled = roomEnabled;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitEnabled(boolean unitEnabled) {
        isUnitEnabled = unitEnabled;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setZoneEnabled(boolean zoneEnabled) {
        isZoneEnabled = zoneEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        LocationMetaField that = (LocationMetaField) o;

        // Compares every flag and value, including siteName and both coordinates. Float.equals
        // compares bit patterns, so two NaN values are equal while 0.0 and -0.0 are not.
        if (isLocationEnabled != that.isLocationEnabled) return false;
        if (orgLocationId != that.orgLocationId) return false;
        if (isBuildingNameEnabled != that.isBuildingNameEnabled) return false;
        if (isFloorEnabled != that.isFloorEnabled) return false;
        if (isUnitEnabled != that.isUnitEnabled) return false;
        if (isRoomEnabled != that.isRoomEnabled) return false;
        if (isZoneEnabled != that.isZoneEnabled) return false;
        if (buildingName != null ? !buildingName.equals(that.buildingName) : that.buildingName != null)
            return false;
        if (floorName != null ? !floorName.equals(that.floorName) : that.floorName != null)
            return false;
        if (unit != null ? !unit.equals(that.unit) : that.unit != null) return false;
        if (room != null ? !room.equals(that.room) : that.room != null) return false;
        if (zone != null ? !zone.equals(that.zone) : that.zone != null) return false;
        if (siteName != null ? !siteName.equals(that.siteName) : that.siteName != null)
            return false;
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null)
            return false;
        return longitude != null ? longitude.equals(that.longitude) : that.longitude == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each boolean is stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.isLocationEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.orgLocationId);

        dest.writeByte(this.isBuildingNameEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.buildingName);

        dest.writeByte(this.isFloorEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.floorName);

        dest.writeByte(this.isUnitEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.unit);

        dest.writeByte(this.isRoomEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.room);

        dest.writeByte(this.isZoneEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.zone);

        dest.writeString(this.siteName);

        // writeValue records a type tag together with the value, so a null coordinate is written
        // and read back as null.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving any one read shifts
     * every later value.
     */
    private LocationMetaField(Parcel in) {
        super(in);
        this.isLocationEnabled = in.readByte() != 0;
        this.orgLocationId = in.readInt();

        this.isBuildingNameEnabled = in.readByte() != 0;
        this.buildingName = in.readString();

        this.isFloorEnabled = in.readByte() != 0;
        this.floorName = in.readString();

        this.isUnitEnabled = in.readByte() != 0;
        this.unit = in.readString();

        this.isRoomEnabled = in.readByte() != 0;
        this.room = in.readString();

        this.isZoneEnabled = in.readByte() != 0;
        this.zone = in.readString();

        this.siteName = in.readString();

        // readValue returns Object, so this cast relies on writeValue having written a Float or
        // null.
        this.latitude = (Float) in.readValue(Float.class.getClassLoader());
        this.longitude = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Parcelable.Creator<LocationMetaField> CREATOR = new Parcelable.Creator<LocationMetaField>() {
        @Override
        public LocationMetaField createFromParcel(Parcel source) {
            return new LocationMetaField(source);
        }

        @Override
        public LocationMetaField[] newArray(int size) {
            return new LocationMetaField[size];
        }
    };
}
