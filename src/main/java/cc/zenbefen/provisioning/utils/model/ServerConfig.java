/*
 * Mutable holder for the values that match /config's ssid, pass, token, host, port and port_ssl
 * parameters. set copies another instance in place. The Parcelable methods carry the six fields in
 * one fixed order, shared by writeToParcel and the Parcel constructor.
 */
package cc.zenbefen.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerConfig implements Parcelable {

    public String SSID;
    public String password;
    public String token;
    public String host;
    /**
     * Fields start at the standard HTTP and HTTPS ports, 80 and 443, until a caller assigns
     * others.
     */
    public int port = 80;
    public int portSSL = 443;

    /**
     * Copies all six fields, ports included. A source still at its defaults therefore resets this
     * object to 80 and 443.
     */
    public void set(ServerConfig serverConfig) {
        this.SSID = serverConfig.SSID;
        this.password = serverConfig.password;
        this.token = serverConfig.token;
        this.host = serverConfig.host;
        this.port = serverConfig.port;
        this.portSSL = serverConfig.portSSL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(SSID);
        parcel.writeString(password);
        parcel.writeString(token);
        parcel.writeString(host);
        parcel.writeInt(port);
        parcel.writeInt(portSSL);
    }

    public static final Parcelable.Creator<ServerConfig> CREATOR =
            new Parcelable.Creator<ServerConfig>() {
                @Override
                public ServerConfig createFromParcel(Parcel in) {
                    return new ServerConfig(in);
                }

                @Override
                public ServerConfig[] newArray(int size) {
                    return new ServerConfig[size];
                }
            };

    public ServerConfig() {
    }

    /**
     * Reads the four strings, then the two ints, in writeToParcel's order. Swapping port and
     * portSSL in only one of the two methods would exchange their values with no error.
     */
    private ServerConfig(Parcel in) {
        SSID = in.readString();
        password = in.readString();
        token = in.readString();
        host = in.readString();
        port = in.readInt();
        portSSL = in.readInt();
    }


}
