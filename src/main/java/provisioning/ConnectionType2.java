/*
 * Two connection kinds, WIFI and BLE, with a Kotlin EnumEntries list built once from values().
 */
package provisioning;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionType2 {
   WIFI,
   BLE;

   private static final EnumEntries $entries = EnumEntriesKt.enumEntries(values());

   public static EnumEntries getEntries() {
      return $entries;
   }
}
