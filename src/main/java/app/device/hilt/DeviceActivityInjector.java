/*
 * Declares the one method that injects members into a DeviceActivity.
 */
package app.device.hilt;

import cc.zenbefen.device.activity.DeviceActivity;

public interface DeviceActivityInjector {

  void injectActivity(DeviceActivity activity);
}
