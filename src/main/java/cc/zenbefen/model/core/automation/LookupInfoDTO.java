/*
 * Holds display data for one device (a name, an icon name and an exclusion flag) together with its
 * per-stream DataStreamForAutomationArray, and makes it Parcelable. The public constructors always
 * create an empty stream collection, so getDataStreamsInfo is non-null for objects built that way;
 * the Parcel constructor instead keeps whatever readParcelable returns. writeToParcel and the
 * private constructor must keep the same field order. update merges another entry's streams into
 * this one.
 */
package cc.zenbefen.model.core.automation;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import io.gsonfire.annotations.ExcludeByValue;

public class LookupInfoDTO implements Parcelable {

    public static final Creator<LookupInfoDTO> CREATOR = new Creator<LookupInfoDTO>() {
        @Override
        public LookupInfoDTO createFromParcel(Parcel in) {
            return new LookupInfoDTO(in);
        }

        @Override
        public LookupInfoDTO[] newArray(int size) {
            return new LookupInfoDTO[size];
        }
    };

    private String deviceName;

    private String iconName;

    /**
     * Every public constructor initialises this field; only the Parcel path takes it from the
     * stored data.
     */
    private DataStreamForAutomationArray dataStreamsInfo;

    /**
     * gson-fire decides whether this flag appears in serialized output, using the value-based
     * strategy class named in the annotation.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean excludeFromAutomations;

    public LookupInfoDTO() {
        this.dataStreamsInfo = new DataStreamForAutomationArray();
    }

    public LookupInfoDTO(String deviceName, String iconName) {
        // Delegating to the no-arg constructor first makes sure dataStreamsInfo exists before the
        // other fields are set.
        this();
        this.deviceName = deviceName;
        this.iconName = iconName;
    }

    public LookupInfoDTO(String deviceName, String iconName, boolean excludeFromAutomations) {
        this();
        this.deviceName = deviceName;
        this.iconName = iconName;
        this.excludeFromAutomations = excludeFromAutomations;
    }

    private LookupInfoDTO(Parcel in) {
        this.deviceName = in.readString();
        this.iconName = in.readString();
        // The flag is stored as an int with 1 for true; any other value reads back as false.
        this.excludeFromAutomations = in.readInt() == 1;
        this.dataStreamsInfo = in.readParcelable(DataStreamForAutomationArray.class.getClassLoader());
    }

    public DataStreamForAutomationArray getDataStreamsInfo() {
        return dataStreamsInfo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIconName() {
        return iconName;
    }

    public boolean isExcludeFromAutomations() {
        return excludeFromAutomations;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setExcludeFromAutomations(boolean excludeFromAutomations) {
        this.excludeFromAutomations = excludeFromAutomations;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * Only the data-stream collections are merged, through putAll. This entry keeps its own
     * deviceName, iconName and excludeFromAutomations. This entry's dataStreamsInfo must be
     * non-null.
     */
    public void update(LookupInfoDTO newLookupInfoDTO) {
        dataStreamsInfo.putAll(newLookupInfoDTO.getDataStreamsInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, icon, flag, then streams, and it must match the Parcel
        // constructor.
        dest.writeString(deviceName);
        dest.writeString(iconName);
        dest.writeInt(excludeFromAutomations ? 1 : 0);
        dest.writeParcelable(dataStreamsInfo, flags);
    }

}
