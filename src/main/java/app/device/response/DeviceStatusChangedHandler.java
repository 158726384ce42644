/*
 * Turns a device status-change push into a DeviceStatusChangedResponse that holds a device id and
 * a connected flag. The flag depends only on the sourceType given to the constructor. The id is
 * taken from the text body via HardwareMessage.getTargetPair.
 */
package app.device.response;

import android.text.TextUtils;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.device.DeviceStatusChangedResponse;
import cc.zenbefen.model.core.HardwareMessage;

import com.google.gson.Gson;

import app.comm.parser.BodyResponseParser;
import app.util2.NumberParser;

public class DeviceStatusChangedHandler implements BodyResponseParser {

    private final short sourceType;

    public DeviceStatusChangedHandler(short sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public ServerResponse parse(ResponseWithBody response, Gson gson, ServerAction originalAction) {
        final String body = response.getBodyAsString();
        if (!TextUtils.isEmpty(body)) {
            // the pair may hold a single element only
            final String[] ticks = HardwareMessage.getTargetPair(body);
            // With two or more elements the id is the second element, otherwise the first. E.g.
            // ["x","17"] gives 17, a single ["17"] also gives 17, and non-numeric text gives -1.
            int deviceId = ticks.length > 1 ? NumberParser.parseInt(ticks[1], -1) : NumberParser.parseInt(ticks[0], -1);
            // connected is true only when the handler was built with sourceType 4.
            boolean connected = sourceType == 4;
            return DeviceStatusChangedResponse.obtain(response.getMessageId(), deviceId, connected);
        } else {
            // An empty or null body produces a plain ServerResponse with status 200 and no device
            // data.
            return ServerResponse.obtain(response.getMessageId(), (short) 200);
        }
    }

    @Override
    public ServerResponse parseResponse(Response response, short i, ServerAction onDeleteDeviceAction) {
        // Replies without a body keep the server's response code.
        return ServerResponse.obtain(response.getMessageId(), response.getResponseCode());
    }
}
