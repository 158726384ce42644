/*
 * Hook through which ServerListFragment injects itself once, as a DeviceNameFragment.
 */
package app.contactfield;

public interface ContentInjectable {
   void injectContent(DeviceNameFragment fragment);
}
