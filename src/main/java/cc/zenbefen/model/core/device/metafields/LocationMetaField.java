/*
 * A device meta field that ties a record to an organization location, plus optional building,
 * floor, unit, room and zone text, a site name and coordinates. setOrgLocation links a location:
 * it stores the id, a private copy of the OrgLocation and that location's coordinates. getAsText
 * renders the linked location and any enabled sub-fields. Each sub-field is shown only when its
 * enabled flag is set. Because orgLocation is transient, JSON carries only orgLocationId, while
 * the parcel carries both the id and the OrgLocation object, so an instance restored from JSON has
 * no location to render until setOrgLocation is called.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;
import cc.zenbefen.model.core.organization.OrgLocation;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class LocationMetaField extends MetaField {

    /**
     * Starting value of orgLocationId for new instances. The "no location" marker written by
     * setOrgLocation(null) and checked by validate is -1, not this value.
     */
    public static final int EMPTY_LOCATION_ID = 0;

    /**
     * Each enabled flag carries a gsonfire ExcludeByValue annotation with the
     * ExcludeFalseBooleanStrategy class, so that strategy decides whether the flag is written to
     * JSON.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isLocationEnabled;

    private int orgLocationId = EMPTY_LOCATION_ID;
    /**
     * Gson skips transient fields, so this resolved object never reaches JSON and must be supplied
     * through setOrgLocation, copy or a parcel before getAsText can produce text.
     */
    private transient OrgLocation orgLocation;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isBuildingNameEnabled;
    private String buildingName;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isFloorEnabled;
    private String floorName;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isUnitEnabled;
    private String unit;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isRoomEnabled;
    private String room;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isZoneEnabled;
    private String zone;

    private String siteName;

    /**
     * JSON uses the keys "lat" and "lon". The boxed Float type lets either coordinate stay null
     * when nothing has set it.
     */
    @SerializedName("lat")
    private Float latitude;
    @SerializedName("lon")
    private Float longitude;

    public LocationMetaField() {
        super(MetaFieldType.Location);
    }

    public LocationMetaField(int id) {
        super(MetaFieldType.Location, id);
    }

    /**
     * Copies every field from the source. The OrgLocation is duplicated rather than shared, so
     * later edits to it on either instance do not reach the other.
     */
    public LocationMetaField(LocationMetaField metaField) {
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

        // The OrgLocation copy is only made when the source has one; otherwise this stays null.
        this.orgLocation = metaField.orgLocation == null ? null : new OrgLocation(metaField.orgLocation);
    }

    /**
     * Overwrites the location id, a fresh copy of the OrgLocation, the five text values and
     * siteName from another LocationMetaField. The enabled flags, latitude, longitude and
     * base-class state are left as they were. An argument of any other type changes nothing.
     */
    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof LocationMetaField) {
            LocationMetaField copy = (LocationMetaField) metaField;
            this.orgLocationId = copy.orgLocationId;
            this.orgLocation = copy.orgLocation == null ? null : new OrgLocation(copy.orgLocation);

            this.buildingName = copy.buildingName;
            this.floorName = copy.floorName;
            this.unit = copy.unit;
            this.room = copy.room;
            this.zone = copy.zone;
            this.siteName = copy.siteName;
        }
    }

    /**
     * Equality depends on the base fields, the id, the six flags and the text values. latitude,
     * longitude and the resolved orgLocation object take no part, so two fields that differ only
     * in coordinates compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        LocationMetaField that = (LocationMetaField) o;
        if (isLocationEnabled != that.isLocationEnabled) return false;
        if (orgLocationId != that.orgLocationId) return false;
        if (isBuildingNameEnabled != that.isBuildingNameEnabled) return false;
        if (isFloorEnabled != that.isFloorEnabled) return false;
        if (isUnitEnabled != that.isUnitEnabled) return false;
        if (isRoomEnabled != that.isRoomEnabled) return false;
        if (isZoneEnabled != that.isZoneEnabled) return false;
        if (!Objects.equals(buildingName, that.buildingName)) return false;
        if (!Objects.equals(floorName, that.floorName)) return false;
        if (!Objects.equals(unit, that.unit)) return false;
        if (!Objects.equals(room, that.room)) return false;
        if (!Objects.equals(zone, that.zone)) return false;
        return Objects.equals(siteName, that.siteName);
    }

    /**
     * Returns null unless an id other than -1 is set and an OrgLocation is resolved. In appearance
     * mode the text is built line by line: the location name, then its formatted address if
     * non-empty, then Building, Zone, Unit, Floor and Room, each only when enabled and non-empty.
     * For example, name "North Site" with an empty address, building "B" enabled and room "12"
     * disabled gives "North Site\nBuilding: B". Otherwise the result is the name alone.
     */
    @Override
    public CharSequence getAsText(boolean isAppearance) {
        if (orgLocationId != -1 && orgLocation != null) {
            if (isAppearance) {
                StringBuilder sb = new StringBuilder();
                sb.append(orgLocation.getName());

                String addressLines = orgLocation.toFormattedString();
                if (!TextUtils.isEmpty(addressLines)) {
                    sb.append('\n');
                    sb.append(addressLines);
                }

                // The order of the sub-field lines here is fixed by these blocks, not by field
                // declaration order: zone comes before unit and floor.
                if (isBuildingNameEnabled && !TextUtils.isEmpty(buildingName)) {
                    sb.append('\n');
                    sb.append("Building: ");
                    sb.append(buildingName);
                }
                if (isZoneEnabled && !TextUtils.isEmpty(zone)) {
                    sb.append('\n');
                    sb.append("Zone: ");
                    sb.append(zone);
                }
                if (isUnitEnabled && !TextUtils.isEmpty(unit)) {
                    sb.append('\n');
                    sb.append("Unit: ");
                    sb.append(unit);
                }
                if (isFloorEnabled && !TextUtils.isEmpty(floorName)) {
                    sb.append('\n');
                    sb.append("Floor: ");
                    sb.append(floorName);
                }
                if (isRoomEnabled && !TextUtils.isEmpty(room)) {
                    sb.append('\n');
                    sb.append("Room: ");
                    sb.append(room);
                }

                return sb.toString();
            } else {
                return orgLocation.getName();
            }
        }
        return null;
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

    public OrgLocation getOrgLocation() {
        return orgLocation;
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
     * Takes a primitive, so a coordinate cannot be reset to null through this setter.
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

    /**
     * A null argument sets the id to -1 and drops the location, which makes validate fail. It
     * leaves latitude and longitude unchanged. A non-null argument stores its id, a private copy
     * and its coordinates, replacing any coordinates set earlier.
     */
    public void setOrgLocation(OrgLocation orgLocation) {
        if (orgLocation == null) {
            this.orgLocationId = -1;
            this.orgLocation = null;
        } else {
            this.orgLocationId = orgLocation.getId();
            this.orgLocation = new OrgLocation(orgLocation);
            this.latitude = orgLocation.getLatitude();
            this.longitude = orgLocation.getLongitude();
        }
    }

    /**
     * Changes only the id. Any OrgLocation already held is kept, so getAsText keeps rendering it
     * under the new id until setOrgLocation is called.
     */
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

    /**
     * Fails only when the id is -1. A fresh instance holding EMPTY_LOCATION_ID (0) therefore
     * passes.
     */
    @Override
    public boolean validate() {
        return orgLocationId != -1;
    }

    /**
     * The write order must match the Parcel constructor field for field, because the parcel stores
     * no names. Booleans travel as single bytes, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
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
        // writeValue is used for the coordinates because they may be null, which writeFloat could
        // not represent.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeParcelable(this.orgLocation, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the exact order writeToParcel wrote. Any byte other than 0 reads back as true.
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
        this.latitude = (Float) in.readValue(Float.class.getClassLoader());
        this.longitude = (Float) in.readValue(Float.class.getClassLoader());
        this.orgLocation = in.readParcelable(OrgLocation.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances from a parcel through the private
     * constructor.
     */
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
