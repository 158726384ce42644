/*
 * Replaces the automation list cached in automationRepository with the whole array carried by an
 * AutomationListResponse, with no merging with the old list; all other responses pass through
 * unchanged.
 */
package app.automation2;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.automation.AutomationListResponse;
import cc.zenbefen.model.core.automation.AutomationListEntry;
import cc.zenbefen.service.ZenbefenService;
import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

public class AutomationListSyncInterceptor implements TransportInterceptor {

  @Override
  public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService zenbefenService) {
    return InterceptorDefaults.onBeforeTransport(this, serverAction, zenbefenService);
  }

  @Override
  public ServerResponse onTransportResponse(ServerResponse res, ZenbefenService zenbefenService) {
    if (res instanceof AutomationListResponse) {
      AutomationListEntry[] automationList = ((AutomationListResponse) res).getObjectBody();
      // A null body keeps the previous list, while an empty array is non-null and so replaces it
      // with an empty list.
      if (automationList != null) {
        zenbefenService.automationRepository.setAutomationList(automationList);
      }
    }
    return res;
  }
}
