/*
 * Mutable holder for a network's IP settings, tied to an SSID: either DHCP, or a static address
 * with mask, gateway and up to two DNS servers. set copies another instance into this one in
 * place. The Parcelable methods carry all seven fields, with dhcp first.
 */
package cc.zenbefen.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IPConfig implements Parcelable {

    public String ipAddress;
    public String mask;
    public String gateway;
    public String dns;
    public String dns2;
    public String ssid;
    /**
     * New instances start with DHCP on, and the address fields stay null until assigned.
     */
    public boolean dhcp = true;

    /**
     * Overwrites every field from the argument and keeps this object's identity, so existing
     * references see the new values. A null argument throws NullPointerException.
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
    public void writeToParcel(Parcel parcel, int i) {
        // The dhcp flag goes first as a byte and must be read first in the Parcel constructor. The
        // six strings follow in the same order on both sides.
        parcel.writeByte(dhcp ? (byte) 1 : (byte) 0);
        parcel.writeString(ipAddress);
        parcel.writeString(mask);
        parcel.writeString(gateway);
        parcel.writeString(dns);
        parcel.writeString(dns2);
        parcel.writeString(ssid);
    }

    public static final Parcelable.Creator<IPConfig> CREATOR =
            new Parcelable.Creator<IPConfig>() {
                @Override
                public IPConfig createFromParcel(Parcel in) {
                    return new IPConfig(in);
                }

                @Override
                public IPConfig[] newArray(int size) {
                    return new IPConfig[size];
                }
            };

    public IPConfig() {
    }

    private IPConfig(Parcel in) {
        dhcp = in.readByte() != 0;
        ipAddress = in.readString();
        mask = in.readString();
        gateway = in.readString();
        dns = in.readString();
        dns2 = in.readString();
        ssid = in.readString();
    }

}
