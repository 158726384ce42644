/*
 * Response to a request for the data streams of a blueprint, tagged with
 * Action.GET_PRODUCT_DATASTREAMS_FOR_BLUEPRINT. It has three forms: a DataStream array body, a
 * status code alone, or a status code with a message and a null body. Every form also stores the
 * templateId supplied by the caller.
 */
package cc.zenbefen.client.protocol.response;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.datastream.DataStream;

public class BlueprintDataStreamsResponse extends BodyServerResponse<DataStream[]> {

    private final long templateId;

    public BlueprintDataStreamsResponse(int messageId,
                                        DataStream[] dataStreams, long templateId) {
        super(messageId, Action.GET_PRODUCT_DATASTREAMS_FOR_BLUEPRINT, dataStreams);
        this.templateId = templateId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public BlueprintDataStreamsResponse(int messageId, short statusCode, long templateId) {
        super(messageId, statusCode, Action.GET_PRODUCT_DATASTREAMS_FOR_BLUEPRINT);
        this.templateId = templateId;
    }

    public BlueprintDataStreamsResponse(int messageId, short statusCode, String message, long templateId) {
        super(messageId, statusCode, Action.GET_PRODUCT_DATASTREAMS_FOR_BLUEPRINT, message, null);
        this.templateId = templateId;
    }
}
