/*
 * Mirrors a data stream added on the server into the local product repository. For a
 * DataStreamResponse with a body, a cached product with the target id gets a copy of the stream
 * appended. Otherwise the copy is saved as that product's only stream. The response passes on
 * unchanged in every case.
 */
package app.response.handler;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.organization.product.DataStreamResponse;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.organization.Product;
import cc.zenbefen.service.ZenbefenService;

import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;
import org.apache.commons.lang3.ArrayUtils;

public class DataStreamAddResponseHandler implements TransportInterceptor {
    @Override
    public boolean onBeforeTransport(ServerAction action, final ZenbefenService zenbefen) {
        return InterceptorDefaults.onBeforeTransport(this, action, zenbefen);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse response, final ZenbefenService zenbefen) {
        // There is no isSuccess check here, so any DataStreamResponse carrying a body is applied.
        if (response instanceof DataStreamResponse) {
            DataStreamResponse dataStreamResponse = (DataStreamResponse) response;
            DataStream dataStream = dataStreamResponse.getObjectBody();
            if (dataStream != null) {
                Product product = zenbefen.productRepository.getProduct(dataStreamResponse.getTargetId());
                if (product == null) {
                    zenbefen.productRepository.saveDataStreams(dataStreamResponse.getTargetId(), new DataStream[] {DataStream.copy(dataStream)});
                } else {
                    DataStream[] dataStreams = product.getDataStreams();
                    // ArrayUtils.add returns a new array one longer, e.g. two streams become
                    // three; a null array yields a one-element array.
                    product.setDataStreams(ArrayUtils.add(dataStreams, DataStream.copy(dataStream)));
                }
            }
        }
        return response;
    }
}
