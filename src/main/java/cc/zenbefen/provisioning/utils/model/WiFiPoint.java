/*
 * Describes one access point from the Wi-Fi scan JSON. Gson fills the fields by name, except
 * security, which comes from the sec key.
 */
package cc.zenbefen.provisioning.utils.model;

import com.google.gson.annotations.SerializedName;

public class WiFiPoint {

    private String ssid;
    private String bssid;
    private int rssi;
    @SerializedName("sec")
    private String security;
    private int hidden;

    public String getBssid() {
        return bssid;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSecurity() {
        return security;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * hidden arrives as an integer, and only exactly 1 counts as hidden: 0 or any other value
     * reads as visible.
     */
    public boolean isHidden() {
        return hidden == 1;
    }

    /**
     * The comparison is case-sensitive, and the constant comes first, so a null security returns
     * false instead of throwing.
     */
    public boolean isOpen() {
        return "OPEN".equals(security);
    }

    @Override
    public String toString() {
        return "WiFiPoint{"
                + "ssid='" + ssid + '\''
                + ", bssid='" + bssid + '\''
                + ", rssi=" + rssi
                + ", security='" + security + '\''
                + ", hidden=" + hidden + '}';
    }
}
