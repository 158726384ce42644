/*
 * Describes a device's hardware and firmware: version strings, board type, build, template id,
 * firmware type, heartbeat interval and input buffer size. The copy method overwrites all eight
 * fields from another instance and backs the copy constructor. writeToParcel uses an order that
 * differs from the field declarations, and the parcel constructor reads in that same order.
 */
package cc.zenbefen.model.core.device;

import android.os.Parcel;
import android.os.Parcelable;

public class HardwareInfo implements Parcelable {

    public String version;
    public int heartbeatInterval;
    public int buffIn;
    public String zenbefenVersion;
    public String boardType;
    public String build;
    public String templateId;
    public String fwType;

    public HardwareInfo() {
    }

    /**
     * Overwrites all eight fields in place, so a caller can refresh an existing object that others
     * hold; it throws NullPointerException if from is null.
     */
    public void copy(HardwareInfo from) {
        this.version = from.version;
        this.zenbefenVersion = from.zenbefenVersion;
        this.boardType = from.boardType;
        this.fwType = from.fwType;
        this.build = from.build;
        this.templateId = from.templateId;
        this.heartbeatInterval = from.heartbeatInterval;
        this.buffIn = from.buffIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here (version, fwType, zenbefenVersion, boardType, build, templateId, then the two
     * ints) must match the parcel constructor exactly, or the fields are read into the wrong
     * slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeString(this.fwType);
        dest.writeString(this.zenbefenVersion);
        dest.writeString(this.boardType);
        dest.writeString(this.build);
        dest.writeString(this.templateId);
        dest.writeInt(this.heartbeatInterval);
        dest.writeInt(this.buffIn);
    }

    public HardwareInfo(HardwareInfo source) {
        copy(source);
    }

    /**
     * Protected so subclasses can chain to it when they parcel their own extra fields after these.
     */
    protected HardwareInfo(Parcel in) {
        this.version = in.readString();
        this.fwType = in.readString();
        this.zenbefenVersion = in.readString();
        this.boardType = in.readString();
        this.build = in.readString();
        this.templateId = in.readString();
        this.heartbeatInterval = in.readInt();
        this.buffIn = in.readInt();
    }

    public static final Parcelable.Creator<HardwareInfo> CREATOR = new Parcelable.Creator<HardwareInfo>() {
        @Override
        public HardwareInfo createFromParcel(Parcel source) {
            return new HardwareInfo(source);
        }

        @Override
        public HardwareInfo[] newArray(int size) {
            return new HardwareInfo[size];
        }
    };
}
