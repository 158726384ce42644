/*
 * Writes a ServerData value into a TableMetaFieldFragment's serverData field, replacing whatever
 * it held.
 */
package app.contactfield;

import cc.zenbefen.model.additional.ServerData;
import dagger.MembersInjector;

public abstract class ServerDataFieldInjector implements MembersInjector {
   public static void assignServerData(TableMetaFieldFragment instance, ServerData serverData) {
      instance.serverData = serverData;
   }
}
