/*
 * Pairs each connection kind with a title resource id and an icon resource id, used to show that
 * connection.
 */
package cc.zenbefen.model.core.device;

import app.resources5.ResourceIds;

public enum ConnectionType {
    ETHERNET(ResourceIds.connection_type_ethernet, ResourceIds.ic_connection_t_ethernet),
    WI_FI(ResourceIds.connection_type_wifi, ResourceIds.ic_connection_t_wifi),
    USB(ResourceIds.connection_type_usb, ResourceIds.ic_connection_t_usb),
    GSM(ResourceIds.connection_type_gsm, ResourceIds.ic_connection_t_gsm),
    /**
     * BLUETOOTH and BLE share one icon resource, so only their titles tell them apart.
     */
    BLUETOOTH(ResourceIds.connection_type_bluetooth, ResourceIds.ic_connection_t_mobile),
    BLE(ResourceIds.connection_type_ble, ResourceIds.ic_connection_t_mobile),
    SATELLITE(ResourceIds.connection_type_satellite, ResourceIds.ic_connection_t_satellite);

    public final int titleResId;
    public final int iconResId;

    ConnectionType(int titleResId, int iconResId) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }
}
