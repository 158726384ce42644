/*
 * Adds an automation carried by an AutomationDTOResponse to the list cached in the service's
 * automationRepository when no cached entry has the same id. onBeforeTransport defers to
 * InterceptorDefaults. onTransportResponse returns the response unchanged on every path, so its
 * only effect is on the cache.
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
import org.apache.commons.lang3.ArrayUtils;

public class AutomationDtoUpsertInterceptor implements TransportInterceptor {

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

        // A null list means nothing is cached yet, so a one-element array built from the DTO
        // becomes the whole list without going through ArrayUtils.add.
        if (entries == null) {
          AutomationListEntry entry = new AutomationListEntry(automationData);
          zenbefenService.automationRepository.setAutomationList(new AutomationListEntry[]{entry});
        } else {
          // find matches on the DTO's id; a null result means no cached entry carries it.
          AutomationListEntry entry = AutomationListEntry.find(entries, automationData.getId());

          // Only an unknown id reaches ArrayUtils.add, whose result replaces the list. A repeated
          // response for a known id leaves the list untouched.
          if (entry == null) {
            entry = new AutomationListEntry(automationData);
            zenbefenService.automationRepository.setAutomationList(ArrayUtils.add(entries, entry));
          }
        }
      }
    }
    return res;
  }
}
