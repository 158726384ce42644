/*
 * Contract for reducing a ProviderData to an untyped ArrayList of results.
 */
package app.meta;

import java.util.ArrayList;

public interface ScanResultFilter {
    ArrayList filter(ProviderData providerData);
}
