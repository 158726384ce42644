/*
 * Holds a connector's capabilities in final fields: which scan and connect modes it supports,
 * whether a fallback to system scanning is allowed, and the protocol they apply to. The two
 * shorter constructors chain into the six-argument one, so every path sets every field. toString
 * prints all six values.
 */
package app.connector;

import android.companion.CompanionDeviceManager;

import provisioning.ConnectionType2;

public class ConnectorInfo {

    public final boolean prefixScanSupported;

    public final boolean multiplePrefixScanSupported;

    public final boolean connectorConnectSupported;

    public final boolean systemConnectSupported;

    public final boolean systemScanFallbackAllowed;

    public final ConnectionType2 protocol;

    public ConnectorInfo(ConnectionType2 protocol, boolean prefixScanSupported, boolean multiplePrefixScanSupported, boolean connectorConnectSupported, boolean systemConnectSupported) {
        // When systemScanFallbackAllowed is not given, it is false.
        this(protocol, prefixScanSupported, multiplePrefixScanSupported, connectorConnectSupported, systemConnectSupported, false);
    }

    public ConnectorInfo(ConnectionType2 protocol, CompanionDeviceManager mgr) {
        // A non-null CompanionDeviceManager turns on the first three flags, while
        // systemConnectSupported and systemScanFallbackAllowed stay false. For example, a null mgr
        // gives false for all five flags, and a present mgr gives true, true, true, false, false.
        this(protocol, mgr != null, mgr != null, mgr != null, false);
    }

    public ConnectorInfo(ConnectionType2 protocol, boolean prefixScanSupported, boolean multiplePrefixScanSupported, boolean connectorConnectSupported, boolean systemConnectSupported, boolean systemScanFallbackAllowed) {
        this.protocol = protocol;
        this.multiplePrefixScanSupported = multiplePrefixScanSupported;
        this.prefixScanSupported = prefixScanSupported;
        this.connectorConnectSupported = connectorConnectSupported;
        this.systemConnectSupported = systemConnectSupported;
        this.systemScanFallbackAllowed = systemScanFallbackAllowed;
    }

    @Override
    public String toString() {
        // The printed labels carry an "is" prefix that the field names lack, so text search should
        // use the labels as written here.
        return "ConnectorInfo{" +
                "isPrefixScanSupported=" + prefixScanSupported +
                ", isMultiplePrefixScanSupported=" + multiplePrefixScanSupported +
                ", isConnectorConnectSupported=" + connectorConnectSupported +
                ", isSystemConnectSupported=" + systemConnectSupported +
                ", isSystemScanFallbackAllowed=" + systemScanFallbackAllowed +
                ", protocol=" + protocol +
                '}';
    }
}
