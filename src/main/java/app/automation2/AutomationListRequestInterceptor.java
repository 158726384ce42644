/*
 * After each successful response of any type, queues a new GetAutomationListAction through
 * sendActionSoon. Failed responses queue nothing, and the response is returned as received.
 */
package app.automation2;

import android.text.format.DateFormat;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.automation.GetAutomationListAction;
import cc.zenbefen.service.ZenbefenService;
import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

public class AutomationListRequestInterceptor implements TransportInterceptor {
  @Override
  public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService zenbefenService) {
    return InterceptorDefaults.onBeforeTransport(this, serverAction, zenbefenService);
  }

  @Override
  public ServerResponse onTransportResponse(ServerResponse res, ZenbefenService zenbefenService) {
    if (res.isSuccess()) {
      // The action carries the device's 24-hour-clock setting, read from the service's base
      // context at the moment the response arrives.
      zenbefenService.sendActionSoon(new GetAutomationListAction(DateFormat.is24HourFormat(zenbefenService.getBaseContext())));
    }
    return res;
  }
}
