/*
 * Reply carrying one DataStream, with the command chosen by the caller, plus the id of the target
 * it belongs to and the data stream's own id. The ids live in their own fields so they stay
 * available in the status-only and error forms, which carry no stream.
 */
package cc.zenbefen.client.protocol.response.organization.product;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.datastream.DataStream;

public class DataStreamResponse extends BodyServerResponse<DataStream> {

    private final int targetId;
    private final int dataStreamId;

    public DataStreamResponse(short command, int messageId, DataStream dataStream, int targetId) {
        super(messageId, command, dataStream);
        this.targetId = targetId;
        // Derived from the body: a stream with id 7 gives 7, and a null stream gives 0.
        this.dataStreamId = dataStream == null ? 0 : dataStream.getId();
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getTargetId() {
        return targetId;
    }

    public DataStreamResponse(short command, int messageId, short statusCode, int targetId, int dataStreamId) {
        super(messageId, statusCode, command);
        this.targetId = targetId;
        this.dataStreamId = dataStreamId;
    }

    public DataStreamResponse(short command, int messageId, short statusCode, String errorMessage, int targetId, int dataStreamId) {
        super(messageId, statusCode, command, errorMessage, null);
        this.targetId = targetId;
        this.dataStreamId = dataStreamId;
    }
}
