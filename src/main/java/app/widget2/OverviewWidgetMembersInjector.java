/*
 * Static setters that write dependencies straight into an OverviewWidgetProvider: setWidgetConfig
 * stores the IntentProvider in intentProvider, and setServerData stores the ServerData in
 * serverData.
 */
package app.widget2;

import app.device.state.IntentProvider;
import dagger.MembersInjector;
import cc.zenbefen.homescreenwidgets.overview.OverviewWidgetProvider;
import cc.zenbefen.model.additional.ServerData;

public abstract class OverviewWidgetMembersInjector implements MembersInjector {
  public static void setWidgetConfig(OverviewWidgetProvider provider, IntentProvider intentProvider) {
      provider.intentProvider = intentProvider;
  }
   
  public static void setServerData(OverviewWidgetProvider provider, ServerData serverData) {
      provider.serverData = serverData;
  }
}
