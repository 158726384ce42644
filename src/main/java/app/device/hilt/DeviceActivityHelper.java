/*
 * Static setter that writes a DeviceProvisioner straight into the deviceProvisioning field of a
 * DeviceActivity, with no checks.
 */
package app.device.hilt;

import cc.zenbefen.device.activity.DeviceActivity;

import app.device.state.DeviceProvisioner;
import dagger.MembersInjector;

public abstract class DeviceActivityHelper implements MembersInjector {
  public static void bindDependency(final DeviceActivity instance,
      DeviceProvisioner deviceProvisioning) {
    instance.deviceProvisioning = deviceProvisioning;
  }
}
