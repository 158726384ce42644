package app.device.hilt;

import cc.zenbefen.device.activity.DeviceActivity;

import app.device.state.EnhancedGaugeTheme;

public abstract class DeviceActivityHelper implements Te.a_2 {
  public static void bindDependency(final DeviceActivity instance,
      EnhancedGaugeTheme deviceProvisioning) {
    // Writes the field directly, so deviceProvisioning must stay non-private in DeviceActivity.
    instance.deviceProvisioning = deviceProvisioning;
  }
}
