/*
 * Makes the navigation objects used by the provider classes, a new one per call and with no shared
 * state: a BottomTabsSource whose tabs come from BottomTabsDefaults, a DeviceFeatures holding a
 * fixed two-tab array, and a TabFragmentFactory mapping a device id and tab index to
 * DeviceInfoTabFragment.
 */
package app.di2;

import androidx.fragment.app.Fragment;
import app.device.model.DeviceFeatures;
import app.device.model.DeviceTab;
import app.device.model.InfoDeviceTab;
import app.device.model.TimelineDeviceTab;
import app.pages.DeviceInfoTabFragment;
import java.util.List;
import navigation.BottomTabsSource;
import navigation.TabFragmentFactory;

public final class NavigationFactory {
   public final BottomTabsSource createNavigator() {
      return new BottomTabsSource() {
         @Override
         public List getTabs() {
            // Each getTabs call goes back to the defaults, passing this anonymous source.
            return BottomTabsSource.BottomTabsDefaults.createDefaultTabs(this);
         }
      };
   }
   
   /**
    * First argument false and the device screen's tabs: its info and its timeline (which an
    * event tapped in the notifications opens).
    */
   public final DeviceFeatures createPageTree() {
      return new DeviceFeatures(false, new DeviceTab[]{InfoDeviceTab.INSTANCE, TimelineDeviceTab.INSTANCE});
   }
   
   public final TabFragmentFactory createFragmentProvider() {
      return new TabFragmentFactory() {
         @Override
         public Fragment createFragment(int deviceId, int tabIndex) {
            return DeviceInfoTabFragment.Companion.newInstance(deviceId, tabIndex);
         }
      };
   }
}
