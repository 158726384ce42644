/*
 * Hands the product list from a ProductListResponse to the repository's setProducts, then passes
 * the response on unchanged. Other response types are ignored.
 */
package app.response.handler;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.organization.product.ProductListResponse;
import cc.zenbefen.model.core.organization.Product;
import cc.zenbefen.service.ZenbefenService;

import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

public class ProductListResponseHandler implements TransportInterceptor {
    @Override
    public boolean onBeforeTransport(ServerAction action, final ZenbefenService zenbefen) {
        // Before-transport handling is left to InterceptorDefaults.
        return InterceptorDefaults.onBeforeTransport(this, action, zenbefen);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse response, final ZenbefenService zenbefen) {
        if (response instanceof ProductListResponse) {
            ProductListResponse productListResponse = (ProductListResponse) response;
            Product[] products = productListResponse.getObjectBody();
            // A null body leaves the repository as it was; an empty array is still passed to
            // setProducts.
            if (products != null) {
                zenbefen.productRepository.setProducts(products);
            }
        }
        return response;
    }
}
