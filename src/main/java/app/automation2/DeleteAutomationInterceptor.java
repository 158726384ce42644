/*
 * Drops an automation from automationRepository once the server reports that its deletion
 * succeeded.
 */
package app.automation2;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.automation.DeleteAutomationResponse;
import cc.zenbefen.service.ZenbefenService;
import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

public class DeleteAutomationInterceptor implements TransportInterceptor {

  @Override
  public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService zenbefenService) {
    return InterceptorDefaults.onBeforeTransport(this, serverAction, zenbefenService);
  }

  @Override
  public ServerResponse onTransportResponse(ServerResponse res, ZenbefenService zenbefenService) {
    // Both conditions must hold. A failed response keeps the cached entry, and only a
    // DeleteAutomationResponse supplies the id, which is read from the response rather than from
    // the action that was sent.
    if (res.isSuccess() && res instanceof DeleteAutomationResponse) {
      zenbefenService.automationRepository.removeById(((DeleteAutomationResponse) res).getAutomationId());
    }
    return res;
  }
}
