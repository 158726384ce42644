/*
 * Holds a device's network setup and moves it between Android components as a Parcelable: a DHCP
 * flag plus address, mask, gateway, two DNS servers and an SSID. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order, one boolean followed by six
 * strings.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

public class IPConfig implements Parcelable {

    /**
     * A new instance starts in DHCP mode, with every string field null.
     */
    public boolean dhcp = true;

    public String ipAddress;
    public String mask;
    public String gateway;
    public String dns;
    public String dns2;
    public String ssid;

    /**
     * Overwrites every field with the values from ipConfig. A null argument throws
     * NullPointerException.
     */
    public void set(IPConfig ipConfig) {
        this.dhcp = ipConfig.dhcp;
        this.ipAddress = ipConfig.ipAddress;
        this.mask = ipConfig.mask;
        this.gateway = ipConfig.gateway;
        this.dns = ipConfig.dns;
        this.dns2 = ipConfig.dns2;
        this.ssid = ipConfig.ssid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // dhcp goes out as the byte 1 or 0, and the Parcel constructor reads any nonzero byte back
        // as true.
        dest.writeByte(this.dhcp ? (byte) 1 : (byte) 0);
        dest.writeString(this.ipAddress);
        dest.writeString(this.mask);
        dest.writeString(this.gateway);
        dest.writeString(this.dns);
        dest.writeString(this.dns2);
        dest.writeString(this.ssid);
    }

    public IPConfig() {
    }

    private IPConfig(Parcel in) {
        this.dhcp = in.readByte() != 0;
        this.ipAddress = in.readString();
        this.mask = in.readString();
        this.gateway = in.readString();
        this.dns = in.readString();
        this.dns2 = in.readString();
        this.ssid = in.readString();
    }

    public static final Parcelable.Creator<IPConfig> CREATOR = new Parcelable.Creator<IPConfig>() {
        @Override
        public IPConfig createFromParcel(Parcel source) {
            return new IPConfig(source);
        }

        @Override
        public IPConfig[] newArray(int size) {
            return new IPConfig[size];
        }
    };
}
