/*
 * Hook through which ServerListDialog injects itself once, as a DeviceReferenceFragment.
 */
package app.contactfield;

public interface ListInjectable {
   void injectList(DeviceReferenceFragment fragment);
}
