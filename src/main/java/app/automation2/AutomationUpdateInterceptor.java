/*
 * Refreshes an automation that is already cached by copying the fields of an AutomationDTOResponse
 * onto the entry with the same id in automationRepository's list. It never adds or removes
 * entries. With no cached list or no matching id, the response changes nothing, and it is returned
 * unchanged in every case.
 */
package app.automation2;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.automation.AutomationDTOResponse;
import cc.zenbefen.model.core.automation.AutomationListEntry;
import cc.zenbefen.model.core.automation.AutomationResponseDTO;
import cc.zenbefen.service.ZenbefenService;
import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

public class AutomationUpdateInterceptor implements TransportInterceptor {

  @Override
  public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService zenbefenService) {
    return InterceptorDefaults.onBeforeTransport(this, serverAction, zenbefenService);
  }

  @Override
  public ServerResponse onTransportResponse(ServerResponse res, ZenbefenService zenbefenService) {
    if (res instanceof AutomationDTOResponse) {
      AutomationResponseDTO automationData = ((AutomationDTOResponse) res).getObjectBody();
      if (automationData != null) {
        AutomationListEntry[] entries = zenbefenService.automationRepository.getAutomationList();

        // A null list stays null here, unlike the upsert path, which creates one.
        if (entries != null) {
          AutomationListEntry entry = AutomationListEntry.find(entries, automationData.getId());

          // The entry is edited in place and setAutomationList is not called. The id is not copied
          // because it is the key that selected this entry.
          if (entry != null) {
            entry.setName(automationData.getName());
            entry.setIcon(automationData.getIcon());
            entry.setActive(automationData.isActive());
            entry.setViewText(automationData.getViewText());
            entry.setNextTriggeredAt(automationData.getNextTriggeredAt());
            entry.setLastTriggeredAt(automationData.getLastTriggeredAt());
            entry.setStatus(automationData.getStatus());
          }
        }
      }
    }
    return res;
  }
}
