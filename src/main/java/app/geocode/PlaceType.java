/*
 * Lists place kinds from country down to address and point of interest, with Kotlin enum entries
 * cached.
 */
package app.geocode;

public enum PlaceType {
   COUNTRY,
   REGION,
   POSTCODE,
   DISTRICT,
   PLACE,
   LOCALITY,
   NEIGHBORHOOD,
   ADDRESS,
   POI;

   private static final kotlin.enums.EnumEntries<PlaceType> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
