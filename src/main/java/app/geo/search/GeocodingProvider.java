/*
 * Search provider contract that also exposes its underlying Provider through getProvider.
 */
package app.geo.search;

import app.geo.provider.Provider;

public interface GeocodingProvider extends ProviderBase {
    Provider getProvider();
}
