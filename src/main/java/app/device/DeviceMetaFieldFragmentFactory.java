/*
 * Declares how a meta field is checked for visibility and turned into a fragment, plus a static
 * helper that fills in defaults for omitted arguments before calling the instance method.
 */
package app.device;

import app.contactfield.MetaFieldFragment;
import cc.zenbefen.model.core.device.MetaField;

public interface DeviceMetaFieldFragmentFactory {
  boolean isMetaFieldVisible(MetaField metaField);

  MetaFieldFragment createDeviceMetaFieldFragment(MetaField metaField, boolean showLabel,
      int iconRes);

  static abstract class Companion {
    public static MetaFieldFragment createDeviceMetaFieldFragment(DeviceMetaFieldFragmentFactory
        self, MetaField metaField, boolean showLabel, int iconRes, int mask, Object handler) {
      // Any non-null handler makes the helper throw at once, so callers must pass null.
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createDeviceMetaFieldFragment");
      }
      // Bits in the mask mark arguments that take their default values.
      if ((mask & 0x2) != 0) {
        showLabel = true;
      }
      if ((mask & 0x4) != 0) {
        iconRes = 0;
      }
      return self.createDeviceMetaFieldFragment(metaField, showLabel, iconRes);
    }
  }
}
