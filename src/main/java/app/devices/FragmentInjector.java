/*
 * Component interface that BaseInjectedFragment casts to when it fills a DeviceListFragment's
 * fields.
 */
package app.devices;

public interface FragmentInjector {
  void injectFragment(DeviceListFragment fragment);
}
