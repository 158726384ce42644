/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package app.geo.search;

public interface GeocodingRequestMarker {
}
