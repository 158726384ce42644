/*
 * Stores the full set of data streams the server returns for a product in the repository. Only a
 * ProductDataStreamsResponse with a non-null body is stored, keyed by its product id. Other
 * responses are ignored, and every response passes on unchanged.
 */
package app.response.handler;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.organization.product.ProductDataStreamsResponse;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.service.ZenbefenService;

import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

public class DataStreamsResponseHandler implements TransportInterceptor {
    @Override
    public boolean onBeforeTransport(ServerAction action, final ZenbefenService zenbefen) {
        return InterceptorDefaults.onBeforeTransport(this, action, zenbefen);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse response, final ZenbefenService zenbefen) {
        if (response instanceof ProductDataStreamsResponse) {
            ProductDataStreamsResponse dataStreamsResponse = (ProductDataStreamsResponse) response;
            DataStream[] dataStreams = dataStreamsResponse.getObjectBody();
            if (dataStreams != null) {
                // Unlike the add and update handlers, this passes the array to saveDataStreams as
                // received, without DataStream.copy.
                zenbefen.productRepository.saveDataStreams(dataStreamsResponse.getProductId(), dataStreams);
            }
        }
        return response;
    }
}
