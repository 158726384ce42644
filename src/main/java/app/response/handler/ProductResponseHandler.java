/*
 * Reacts to a product created on the server. A ProductResponse with a body is added to the product
 * repository, and the cached organization's template count goes up by one. Then
 * GetOrganizationAction and GetWelteRaAction requests are sent. A null body changes nothing and
 * sends nothing. The response passes on unchanged.
 */
package app.response.handler;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.organization.GetOrganizationAction;
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction;
import cc.zenbefen.client.protocol.response.organization.product.ProductResponse;
import cc.zenbefen.model.core.organization.Organization;
import cc.zenbefen.model.core.organization.Product;
import cc.zenbefen.service.ZenbefenService;

import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

public class ProductResponseHandler implements TransportInterceptor {

    @Override
    public boolean onBeforeTransport(ServerAction action, final ZenbefenService zenbefen) {
        return InterceptorDefaults.onBeforeTransport(this, action, zenbefen);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse response, final ZenbefenService zenbefen) {
        if (response instanceof ProductResponse) {
            ProductResponse productResponse = (ProductResponse) response;
            Product newProduct = productResponse.getObjectBody();
            if (newProduct != null) {
                zenbefen.productRepository.addProduct(newProduct);
                Organization organization = zenbefen.accountRepository.getOrganization();
                if (organization != null) {
                    // Raised locally, e.g. 4 becomes 5, before the actions below are sent. It is
                    // skipped when no organization is cached.
                    organization.setTemplatesCount(organization.getTemplatesCount() + 1);
                }
                // Sent even when no organization is cached.
                zenbefen.sendAction(new GetOrganizationAction());
                zenbefen.sendAction(new GetWelteRaAction(false));
            }
        }
        return response;
    }
}
