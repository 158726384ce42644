/*
 * Removes a deleted data stream from the cached product once the server reports success. The
 * product is found by the response's target id. Its streams are filtered through
 * DataStreamIdFilter, keeping each whose id differs from the response's data stream id. The
 * response passes on unchanged.
 */
package app.response.handler;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.organization.product.DataStreamResponse;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.organization.Product;
import cc.zenbefen.service.ZenbefenService;

import java.util.Arrays;

import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

public class DataStreamDeleteHandler implements TransportInterceptor {
    /**
     * True means keep: the stream is not the one being removed.
     */
    public static boolean isOtherStream(int i, DataStream dataStream) {
        return idDiffers(i, dataStream);
    }

    private static boolean idDiffers(int i, DataStream dataStream) {
        return dataStream.getId() != i;
    }

    /**
     * Typed array factory, so toArray yields DataStream[] and the cast succeeds.
     */
    private static DataStream[] newDataStreamArray(int i) {
        return new DataStream[i];
    }

    @Override
    public boolean onBeforeTransport(ServerAction action, final ZenbefenService zenbefen) {
        return InterceptorDefaults.onBeforeTransport(this, action, zenbefen);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse response, final ZenbefenService zenbefen) {
        if (response instanceof DataStreamResponse && response.isSuccess()) {
            DataStreamResponse dataStreamResponse = (DataStreamResponse) response;
            Product product = zenbefen.productRepository.getProduct(dataStreamResponse.getTargetId());
            // Nothing to do when the product is not cached or has no streams.
            if (product != null && product.getDataStreams() != null) {
                int dataStreamId = dataStreamResponse.getDataStreamId();
                // Every stream with the matching id is dropped, e.g. ids 3, 7, 9 minus 7 give 3,
                // 9. An absent id leaves the same streams in a new array.
                product.setDataStreams((DataStream[]) Arrays.stream(product.getDataStreams()).filter(new DataStreamIdFilter(dataStreamId))
                        .toArray(i -> newDataStreamArray(i)));
            }
        }
        return response;
    }
}
