/*
 * Hook through which ServerListBaseFragment injects itself once, as a LocationMetaFieldFragment.
 */
package app.contactfield;

public interface DetailInjectable {
   void injectDetail(LocationMetaFieldFragment fragment);
}
