/*
 * Static setters that write dependencies straight into a DeviceListFragment: setStatus stores the
 * FragmentProvider in fragmentFactory, and setConfig stores the IntentProvider in navigator.
 */
package app.devices;

import app.device.state.IntentProvider;
import tabs.FragmentProvider;
import dagger.MembersInjector;

public abstract class BaseFragmentMembersInjector implements MembersInjector {
  public static void setStatus(DeviceListFragment fragment, FragmentProvider fragmentProvider) {
      fragment.fragmentFactory = fragmentProvider;
  }
   
  public static void setConfig(DeviceListFragment fragment, IntentProvider intentProvider) {
      fragment.navigator = intentProvider;
  }
}
