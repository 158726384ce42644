/*
 * Holds the board description that Gson parses from board_info.json using the SerializedName keys,
 * and exposes it only through getters. It travels between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must write and read the twelve fields in
 * exactly the same order and types, because a parcel carries no field names. The copy constructor
 * builds a separate object with the same values.
 */
package cc.zenbefen.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BoardInfo implements Parcelable {

    @SerializedName("board")
    private String board;

    @SerializedName("vendor")
    private String vendor;

    @SerializedName("tmpl_id")
    private String templateId;

    @SerializedName("fw_type")
    private String firmwareType;

    @SerializedName("fw_ver")
    private String firmwareVersion;

    @SerializedName("hw_ver")
    private String hardwareVersion;

    @SerializedName("ssid")
    private String ssid;

    @SerializedName("bssid")
    private String bssid;

    /**
     * Booleans stay false when their key is absent, so a response that omits static_ip or
     * wifi_scan reads as the feature not being supported.
     */
    @SerializedName("static_ip")
    private boolean staticIpSupported;

    @SerializedName("wifi_scan")
    private boolean wifiScanSupported;

    /**
     * Zero is kept when last_error is missing. Gson builds the object through the no-arg
     * constructor, so field initializers survive absent keys.
     */
    @SerializedName("last_error")
    private int lastError = 0;

    @SerializedName("mac")
    private String macAddress;

    public String getBoard() {
        return board;
    }

    public String getBssid() {
        return bssid;
    }

    public String getFirmwareType() {
        return firmwareType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public int getLastError() {
        return lastError;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getSsid() {
        return ssid;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getVendor() {
        return vendor;
    }

    public boolean isStaticIpSupported() {
        return staticIpSupported;
    }

    public boolean isWifiScanSupported() {
        return wifiScanSupported;
    }

    @Override
    public String toString() {
        return "BoardInfo{"
                + "board='" + board + '\''
                + ", vendor='" + vendor + '\''
                + ", templateId='" + templateId + '\''
                + ", firmwareType='" + firmwareType + '\''
                + ", firmwareVersion='" + firmwareVersion + '\''
                + ", hardwareVersion='" + hardwareVersion + '\''
                + ", ssid='" + ssid + '\''
                + ", bssid='" + bssid + '\''
                + ", staticIpSupported=" + staticIpSupported + '\''
                + ", wifiScanSupported=" + wifiScanSupported + '\''
                + ", lastError=" + lastError
                + ", mac=" + macAddress
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout: eight strings first, then the two flags as single bytes (1
     * for true, 0 for false), then lastError, then the MAC address last. A new field must go at
     * the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(board);
        parcel.writeString(vendor);
        parcel.writeString(templateId);
        parcel.writeString(firmwareType);
        parcel.writeString(firmwareVersion);
        parcel.writeString(hardwareVersion);
        parcel.writeString(ssid);
        parcel.writeString(bssid);
        parcel.writeByte(staticIpSupported ? (byte) 1 : (byte) 0);
        parcel.writeByte(wifiScanSupported ? (byte) 1 : (byte) 0);
        parcel.writeInt(lastError);
        parcel.writeString(macAddress);
    }

    /**
     * Android finds this static field by name to rebuild instances. newArray only allocates an
     * empty typed array.
     */
    public static final Parcelable.Creator<BoardInfo> CREATOR =
            new Parcelable.Creator<BoardInfo>() {
                @Override
                public BoardInfo createFromParcel(Parcel in) {
                    return new BoardInfo(in);
                }

                @Override
                public BoardInfo[] newArray(int size) {
                    return new BoardInfo[size];
                }
            };

    /**
     * Gson uses this constructor to create an empty instance before filling the fields by
     * reflection.
     */
    public BoardInfo() {
    }

    /**
     * Copies every field. The copy shares the String references, which is harmless because String
     * is immutable and this class has no setters.
     */
    public BoardInfo(BoardInfo boardInfo) {
        this.board = boardInfo.board;
        this.vendor = boardInfo.vendor;
        this.templateId = boardInfo.templateId;
        this.firmwareVersion = boardInfo.firmwareVersion;
        this.firmwareType = boardInfo.firmwareType;
        this.hardwareVersion = boardInfo.hardwareVersion;
        this.ssid = boardInfo.ssid;
        this.bssid = boardInfo.bssid;
        this.staticIpSupported = boardInfo.staticIpSupported;
        this.wifiScanSupported = boardInfo.wifiScanSupported;
        this.lastError = boardInfo.lastError;
        this.macAddress = boardInfo.macAddress;
    }

    /**
     * Reads fields back in writeToParcel's order. A byte of any nonzero value counts as true.
     */
    private BoardInfo(Parcel in) {
        board = in.readString();
        vendor = in.readString();
        templateId = in.readString();
        firmwareType = in.readString();
        firmwareVersion = in.readString();
        hardwareVersion = in.readString();
        ssid = in.readString();
        bssid = in.readString();
        staticIpSupported = in.readByte() != 0;
        wifiScanSupported = in.readByte() != 0;
        lastError = in.readInt();
        macAddress = in.readString();
    }
}
