/*
 * Reads a JSON array of data streams and returns only those with a non-null automation type,
 * wrapped in a DataStreamListForAutomationResponse. Error, plain and unparsable replies produce
 * responses without data, the last with code -2. A parsed body goes from onParsed to
 * createFilteredResponse. There it is filtered by DataStreamAutomationFilter, which calls back
 * into hasAutomationType and then the private checkAutomationType.
 */
package app.automation;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.automation.DataStreamListForAutomationResponse;
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO;

import com.google.gson.reflect.TypeToken;

import java.util.Arrays;

import java.lang.reflect.Type;
import java.util.function.Predicate;

public class DataStreamListAutomationResponseHandler extends JsonTypeOperator
        implements ErrorResponseParser {

    /**
     * Keeps an element when getAutomationType is not null; any non-null value passes. A null
     * element throws NullPointerException.
     */
    private static boolean checkAutomationType(DataStreamForAutomationDTO response) {
        Object autType = response.getAutomationType();
        return autType != null;
    }

    /**
     * Array generator for Stream.toArray; without it toArray would return Object[], and the cast
     * to DataStreamForAutomationDTO[] would fail.
     */
    private static DataStreamForAutomationDTO[] createDtoArray(int size) {
        return new DataStreamForAutomationDTO[size];
    }

    @Override
    public ServerResponse parseError(Error error,
                                     int messageId,
                                     short responseCode,
                                     ServerAction serverAction) {
        // A missing Error becomes a null message and code -1.
        return new DataStreamListForAutomationResponse(
                messageId,
                error == null ? null : error.getMessage(),
                error == null ? -1 : error.getCode()
        );
    }

    @Override
    public ServerResponse parseResponse(Response response,
                                        short responseCode,
                                        ServerAction serverAction) {
        // Carries the message id and response code of the plain reply, with no data streams.
        return new DataStreamListForAutomationResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    protected Type getBodyType() {
        // The array type returned here is the type onParsed casts to; change both together.
        return new TypeToken<DataStreamForAutomationDTO[]>() {}.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response,
                                          RuntimeException e,
                                          ServerAction serverAction) {
        // Code -2 signals an unparsable body.
        return new DataStreamListForAutomationResponse(
                response.getMessageId(),
                (short) -2
        );
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response,
                                      Object body,
                                      ServerAction serverAction) {
        // The cast holds only while getBodyType names the same array type.
        DataStreamForAutomationDTO[] dtos = (DataStreamForAutomationDTO[]) body;
        return createFilteredResponse(response, dtos, serverAction);
    }

    /**
     * Public wrapper, so DataStreamAutomationFilter in the same package can use the private check.
     */
    public static boolean hasAutomationType(DataStreamForAutomationDTO response) {
        return checkAutomationType(response);
    }

    protected ServerResponse createFilteredResponse(ResponseWithBody response,
                                                    DataStreamForAutomationDTO[] body,
                                                    ServerAction serverAction) {

        Predicate autoFiltered = new DataStreamAutomationFilter();
        // Example: streams A, B and C, where B has a null automation type, give the array [A, C]
        // in the original order. An empty body gives an empty array, and a null body throws
        // NullPointerException from Arrays.stream.
        Object responseData = Arrays.stream(body).filter(autoFiltered)
                .toArray(intFunc -> createDtoArray((intFunc)));
        return new DataStreamListForAutomationResponse(response.getMessageId(),
                (DataStreamForAutomationDTO[]) responseData);
    }
}
