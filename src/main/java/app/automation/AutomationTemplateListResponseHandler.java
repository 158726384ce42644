/*
 * Reads a JSON array of automation templates and returns only those with a non-null automation
 * rule, wrapped in an AutomationTemplateListResponse. Error replies become a response with a
 * message and code, plain replies one with a code only, and an unparsable body one with code -2.
 * For a parsed body, onParsed passes the array to createFilteredResponse, which streams it through
 * AutomationTemplateRuleFilter; that filter calls the public hasAutomationRule, which in turn
 * calls the private checkAutomationRule.
 */
package app.automation;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.automation.AutomationTemplateListResponse;
import cc.zenbefen.model.core.automation.template.AutomationTemplate;

import com.google.gson.reflect.TypeToken;

import java.util.Arrays;

import java.lang.reflect.Type;
import java.util.function.Predicate;

public class AutomationTemplateListResponseHandler extends JsonTypeOperator
        implements ErrorResponseParser {


    /**
     * Only null counts as a missing rule; any non-null rule object passes, whatever it holds. A
     * null template element throws NullPointerException here.
     */
    private static boolean checkAutomationRule(AutomationTemplate template) {
        Object autRule = template.getAutomationRule();
        return autRule != null;
    }

    /**
     * Used as the generator for Stream.toArray, so the filtered result is a real
     * AutomationTemplate[] and the later cast succeeds.
     */
    private static AutomationTemplate[] createTemplateArray(int size) {
        return new AutomationTemplate[size];
    }

    @Override
    public ServerResponse parseError(Error error,
                                     int messageId,
                                     short responseCode,
                                     ServerAction serverAction) {
        return new AutomationTemplateListResponse(
                messageId,
                error == null ? null : error.getMessage(),
                error == null ? -1 : error.getCode()
        );
    }

    @Override
    public ServerResponse parseResponse(Response response,
                                        short responseCode,
                                        ServerAction serverAction) {
        return new AutomationTemplateListResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    protected Type getBodyType() {
        // The type named here must match the cast in onParsed.
        return new TypeToken<AutomationTemplate[]>() {}.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response,
                                          RuntimeException e,
                                          ServerAction serverAction) {
        // Code -2 marks a body that could not be parsed; no templates are returned.
        return new AutomationTemplateListResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response,
                                      Object body,
                                      ServerAction serverAction) {
        return createFilteredResponse(response,
                (AutomationTemplate[]) body,
                serverAction);
    }

    /**
     * Public, so AutomationTemplateRuleFilter, a separate class, can reach the private check.
     */
    public static boolean hasAutomationRule(AutomationTemplate template) {
        return checkAutomationRule(template);
    }

    protected ServerResponse createFilteredResponse(ResponseWithBody response,
                                                    AutomationTemplate[] body,
                                                    ServerAction serverAction) {

        Predicate filtered = new AutomationTemplateRuleFilter();
        // Example: a body of three templates in which the second has a null rule gives a
        // two-element array in the original order, and an empty body gives an empty array. The
        // body must be non-null, since Arrays.stream throws NullPointerException on null.
        Object responseData = Arrays.stream(body).filter(filtered)
                .toArray(intFunc -> createTemplateArray(
                        (intFunc)
                ));
        return new AutomationTemplateListResponse(response.getMessageId(),
                (AutomationTemplate[]) responseData);
    }
}
