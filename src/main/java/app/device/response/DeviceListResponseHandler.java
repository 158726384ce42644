/*
 * Reads the alias list with a Gson that can build a SparseArray of AliasNameAndLabel, then wraps
 * it in a DeviceDataStreamAliasesResponse with the device id of the original action. configureGson
 * derives that Gson once from the instance it is given and reuses it; getBodyType returns the same
 * type token the adapter is registered for, so the two must stay in step. onParsed fills each
 * alias's data stream id from its key before the response is built.
 */
package app.device.response;

import android.util.SparseArray;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.client.protocol.response.device.DeviceDataStreamAliasesResponse;
import cc.zenbefen.model.core.device.AliasNameAndLabel;
import cc.zenbefen.model.utils.gson.adapter.SparseArrayClassTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Command 82: the data stream aliases of one device, a list of single-key objects
 * (`[{"<dataStreamId>": {"alias": ..., "label": ...}}]`) read into a SparseArray keyed by the data
 * stream id.
 */
public class DeviceListResponseHandler extends JsonTypeOperator implements ErrorResponseParser {

    /**
     * Made from an anonymous TypeToken subclass so the generic parameter survives erasure.
     */
    private static final Type ALIASES_TYPE = new TypeToken<SparseArray<AliasNameAndLabel>>() {}.getType();

    /**
     * Cached per handler instance and created on the first configureGson call.
     */
    private Gson aliasesGson;

    @Override
    protected Gson configureGson(Gson gsonInstance) {
        // Later calls ignore their gsonInstance and return the cached one, even if a different
        // instance is passed.
        if (aliasesGson == null) {
            aliasesGson = gsonInstance.newBuilder()
                    .registerTypeAdapter(ALIASES_TYPE, new SparseArrayClassTypeAdapter<>(AliasNameAndLabel.class))
                    .create();
        }
        return aliasesGson;
    }

    @Override
    protected Type getBodyType() {
        return ALIASES_TYPE;
    }

    /**
     * The data stream id is not in the alias object (it is transient), so it is set from the key.
     */
    @Override
    protected ServerResponse onParsed(ResponseWithBody body, Object bodyObject, ServerAction originalAction) {
        @SuppressWarnings("unchecked")
        SparseArray<AliasNameAndLabel> aliases = (SparseArray<AliasNameAndLabel>) bodyObject;
        // A null parse result is passed on as null.
        if (aliases != null) {
            for (int i = 0; i < aliases.size(); i++) {
                AliasNameAndLabel alias = aliases.valueAt(i);
                // Null values are left as they are.
                if (alias != null) {
                    // An entry stored under key 5 ends up with dataStreamId 5.
                    alias.dataStreamId = aliases.keyAt(i);
                }
            }
        }
        return new DeviceDataStreamAliasesResponse(body.getMessageId(), aliases,
                DeviceServerAction.getDeviceId(originalAction));
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody body, RuntimeException e, ServerAction originalAction) {
        // A body that failed to parse becomes code -2 with no aliases.
        return new DeviceDataStreamAliasesResponse(body.getMessageId(), (short) -2,
                DeviceServerAction.getDeviceId(originalAction));
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short actionId, ServerAction originalAction) {
        // A missing error object gives -1 and a null message.
        return new DeviceDataStreamAliasesResponse(messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(originalAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short actionId, ServerAction originalAction) {
        return new DeviceDataStreamAliasesResponse(response.getMessageId(), response.getResponseCode(),
                DeviceServerAction.getDeviceId(originalAction));
    }
}
