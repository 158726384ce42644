/*
 * Enumerates eleven place kinds, from country down to address, POI and category.
 */
package app.geo.search;

public enum PlaceType {
    COUNTRY,
    REGION,
    POSTCODE,
    DISTRICT,
    PLACE,
    LOCALITY,
    NEIGHBORHOOD,
    STREET,
    ADDRESS,
    POI,
    CATEGORY
}
