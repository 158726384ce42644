/*
 * Contract for widgets that take a list of Device objects, both to refresh and to remove devices.
 */
package cc.zenbefen.model.core.widget;

import cc.zenbefen.model.core.Device;

import java.util.List;

public interface DeviceConnectedWidget {

    boolean refresh(List<Device> devices);

    void removeNotExistingDevices(List<Device> devices);

}
