/*
 * Replaces a cached data stream with the server's updated version. For a DataStreamResponse with a
 * body, the product is found by target id. If it is not cached, a copy of the stream is saved as
 * its only stream. Otherwise the first stream with the response's data stream id is replaced in
 * place. The response passes on unchanged.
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

public class DataStreamUpdateHandler implements TransportInterceptor {
    @Override
    public boolean onBeforeTransport(ServerAction action, final ZenbefenService zenbefen) {
        return InterceptorDefaults.onBeforeTransport(this, action, zenbefen);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse response, final ZenbefenService zenbefen) {
        if (response instanceof DataStreamResponse) {
            DataStreamResponse dataStreamResponse = (DataStreamResponse) response;
            DataStream dataStream = dataStreamResponse.getObjectBody();
            if (dataStream != null) {
                Product product = zenbefen.productRepository.getProduct(dataStreamResponse.getTargetId());
                if (product == null) {
                    zenbefen.productRepository.saveDataStreams(dataStreamResponse.getTargetId(), new DataStream[] {DataStream.copy(dataStream)});
                } else {
                    int dataStreamId = dataStreamResponse.getDataStreamId();
                    DataStream[] dataStreams = product.getDataStreams();
                    // Linear search: i ends at the first matching index, or at length when nothing
                    // matches.
                    int i = 0;
                    for (DataStream stream : dataStreams) {
                        if (stream.getId() == dataStreamId) {
                            break;
                        }
                        i++;
                    }
                    // With ids 4, 8, 15, an update of 8 gives i = 1, while an update of 99 gives i
                    // = 3, so nothing is replaced.
                    if (i < dataStreams.length) {
                        dataStreams[i] = DataStream.copy(dataStream);
                    }
                    // Written back even when nothing changed.
                    product.setDataStreams(dataStreams);
                }
            }
        }
        return response;
    }
}
