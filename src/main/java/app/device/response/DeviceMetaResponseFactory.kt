/*
 * Builds a DeviceMetaFieldsResponse for each of three outcomes of a device meta-fields request: a
 * response with a body, an error, and a plain response. Callers therefore get the same response
 * type whatever the outcome. In every path the device id and meta fields are read from the
 * originating action, not from the server payload.
 */
package app.device.response

import app.comm.parser.BodyResponseParser
import app.comm.parser.ErrorResponseParser
import cc.zenbefen.client.protocol.Error
import cc.zenbefen.client.protocol.Response
import cc.zenbefen.client.protocol.ResponseWithBody
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.DeviceServerAction
import cc.zenbefen.client.protocol.action.device.ProfileDeviceMetaFieldsAction
import cc.zenbefen.client.protocol.response.device.DeviceMetaFieldsResponse
import com.google.gson.Gson

class DeviceMetaResponseFactory : BodyResponseParser, ErrorResponseParser {
    /**
     * Status is set to a fixed 200 rather than read from the response; only the message id comes
     * from the body wrapper.
     */
    override fun parse(response: ResponseWithBody<*>, gson: Gson, action: ServerAction?): ServerResponse {
        return DeviceMetaFieldsResponse(
            response.messageId,
            200,
            DeviceServerAction.getDeviceId(action),
            ProfileDeviceMetaFieldsAction.getMetaFields(action)
        )
    }

    /**
     * A null error gives code -1 and a null message, and the result still carries the action's
     * device id and fields.
     */
    override fun parseError(e: Error?, messageId: Int, responseCode: Short, action: ServerAction?): ServerResponse {
        return DeviceMetaFieldsResponse(
            messageId,
            e?.code ?: -1,
            e?.message,
            DeviceServerAction.getDeviceId(action),
            ProfileDeviceMetaFieldsAction.getMetaFields(action)
        )
    }

    /**
     * Here the status is the response object's own responseCode field.
     */
    override fun parseResponse(response: Response, responseCode: Short, action: ServerAction?): ServerResponse {
        return DeviceMetaFieldsResponse(
            response.messageId,
            response.responseCode,
            DeviceServerAction.getDeviceId(action),
            ProfileDeviceMetaFieldsAction.getMetaFields(action)
        )
    }
}
