/*
 * Declares how a widget is brought in line with a given list of devices: removing devices not in
 * it, and a refresh that returns a boolean.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Device;

import java.util.List;

public interface DeviceConnectedWidget {

    void removeNotExistingDevices(List<Device> devices);

    boolean refresh(List<Device> devices);
}
