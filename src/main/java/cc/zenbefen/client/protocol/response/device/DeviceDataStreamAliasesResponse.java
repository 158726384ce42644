/*
 * Returns data stream aliases of one device as an Android SparseArray that maps int keys to
 * AliasNameAndLabel values. The code-only and message forms use Action.GET_ALIASES with a caller
 * code.
 */
package cc.zenbefen.client.protocol.response.device;

import android.util.SparseArray;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.response.DeviceBodyServerResponse;
import cc.zenbefen.model.core.device.AliasNameAndLabel;

public class DeviceDataStreamAliasesResponse extends DeviceBodyServerResponse<SparseArray<AliasNameAndLabel>> {

    public DeviceDataStreamAliasesResponse(int messageId, short code, int deviceId) {
        super(messageId, code, Action.GET_ALIASES, deviceId);
    }

    /**
     * Success form: it passes a fixed short value, not a caller code, with the array.
     */
    public DeviceDataStreamAliasesResponse(int messageId, SparseArray<AliasNameAndLabel> aliases, int deviceId) {
        super(messageId, (short) 82, aliases, deviceId);
    }

    public DeviceDataStreamAliasesResponse(int messageId, short code, String message, int deviceId) {
        super(messageId, code, Action.GET_ALIASES, message, deviceId);
    }

}
