/*
 * Static setter that stores a ServerData on a SelectAutomationTypeDialogFragment's serverData
 * field.
 */
package app.automation.dialog;

import cc.zenbefen.model.additional.ServerData;

import dagger.MembersInjector;

public abstract class ServerDataBinder implements MembersInjector {
   public static void setServerData(SelectAutomationTypeDialogFragment instance, ServerData serverData) {
      instance.serverData = serverData;
   }
}
