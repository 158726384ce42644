/*
 * Response to Action.GET_DEVICE_DATA_STREAMS_FOR_AUTOMATION whose body is an array of
 * DataStreamForAutomationDTO. It is built from a status alone, from a body alone, or from a String
 * message followed by the status.
 */
package cc.zenbefen.client.protocol.response.automation;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO;

public class DataStreamListForAutomationResponse extends BodyServerResponse<DataStreamForAutomationDTO[]> {


    public DataStreamListForAutomationResponse(int msgId, short status) {
        super(msgId, status, Action.GET_DEVICE_DATA_STREAMS_FOR_AUTOMATION);
    }

    public DataStreamListForAutomationResponse(int msgId, DataStreamForAutomationDTO[] body) {
        super(msgId, Action.GET_DEVICE_DATA_STREAMS_FOR_AUTOMATION, body);
    }

    public DataStreamListForAutomationResponse(int msgId, String body, short status) {
        super(msgId, status, Action.GET_DEVICE_DATA_STREAMS_FOR_AUTOMATION, body, null);
    }
}
