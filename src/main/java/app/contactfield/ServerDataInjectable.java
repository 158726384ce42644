/*
 * Hook through which ServerDataDialog injects itself once, as a TableMetaFieldFragment.
 */
package app.contactfield;

public interface ServerDataInjectable {
   void injectServerData(TableMetaFieldFragment fragment);
}
