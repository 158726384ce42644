/*
 * Watches server responses for purchase verification results and applies any verified plan to the
 * locally held organization. Outgoing actions get the shared default handling. Every response,
 * matching or not, is returned unchanged so later handling still sees it.
 */
package app.billing;

import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.organization.GetOrganizationAction;
import cc.zenbefen.client.protocol.response.billing.VerifyPaymentBody;
import cc.zenbefen.client.protocol.response.billing.VerifyPurchaseResponse;
import cc.zenbefen.model.core.billing.Plan;
import cc.zenbefen.model.core.organization.Organization;
import cc.zenbefen.service.ZenbefenService;

public class BillingVerificationPlugin
    implements
    TransportInterceptor {

    @Override
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService service) {
        // Delegates to the shared default, so this interceptor adds no behaviour before an action
        // is sent.
        return InterceptorDefaults.onBeforeTransport(this, serverAction, service);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService service) {
        if (serverResponse instanceof VerifyPurchaseResponse) {
            VerifyPaymentBody verifyPaymentBody = ((VerifyPurchaseResponse) serverResponse).getObjectBody();
            if (verifyPaymentBody != null) {
                if (verifyPaymentBody.plan != null) {
                    // Nothing changes when the body, its plan or the locally held organization is
                    // null.
                    Organization organization = service.accountRepository.getOrganization();
                    if (organization != null) {
                        // The local organization gets the verified plan at once. The follow-up
                        // GetOrganizationAction then asks the server for the organization's full
                        // current state.
                        organization.setPlan(new Plan(verifyPaymentBody.plan));
                        service.sendAction(new GetOrganizationAction());
                    }
                }
            }
        }
        return serverResponse;
    }
}
