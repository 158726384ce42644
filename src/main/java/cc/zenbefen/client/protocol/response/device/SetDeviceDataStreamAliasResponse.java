/*
 * Carries the server's reply to a set-alias request for one data stream of one device, and both
 * constructors tag it with Action.SET_ALIAS. One constructor builds the success form holding the
 * alias, and the other builds the failure form holding an error message, where the alias stays
 * null.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;

public class SetDeviceDataStreamAliasResponse extends AbstractErrorServerResponse {

    private final int deviceId;
    private final int dataStreamId;
    private final String aliasName;

    public SetDeviceDataStreamAliasResponse(int messageId, short statusCode, int deviceId, int dataStreamId, String aliasName) {
        super(messageId, statusCode, Action.SET_ALIAS);
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
        this.aliasName = aliasName;
    }

    public String getAliasName() {
        return aliasName;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * In the failure form aliasName is null, so callers reading getAliasName must check the status
     * first.
     */
    public SetDeviceDataStreamAliasResponse(int messageId, short statusCode, String errorMessage, int deviceId, int dataStreamId) {
        super(messageId, statusCode, Action.SET_ALIAS, errorMessage);
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
        this.aliasName = null;
    }
}
