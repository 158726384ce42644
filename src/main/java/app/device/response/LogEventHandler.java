/*
 * Parses a log-event push from a text body split by HardwareMessage.split and returns a
 * LogEventResponse holding either a LogEvent or a status. Four or more fields give a full event:
 * exactly ten fields build a ContentEvent with path, IP and timestamp fields, and other lengths
 * build a plain LogEvent with optional details. Exactly two fields are read as a sender and an
 * ONLINE or OFFLINE status. Any input that fails these checks, including a null body, ends in
 * status -2.
 */
package app.device.response;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ErrorResponseParser;

import android.text.TextUtils;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.device.LogEventResponse;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.device.ContentEvent;
import cc.zenbefen.model.core.device.EventType;
import cc.zenbefen.model.core.device.LogEvent;

import com.google.gson.Gson;

import app.util2.NumberParser;

public class LogEventHandler implements BodyResponseParser, ErrorResponseParser {

    /**
     * Turns the literal text "null", in any case, into a Java null; other strings, including empty
     * ones, pass through unchanged.
     */
    private static String parseNullable(String s) {
        return "null".equalsIgnoreCase(s) ? null : s;
    }

    @Override
    public ServerResponse parse(ResponseWithBody response, Gson gson, ServerAction originalAction) {
        LogEvent logEvent;
        final String body = response.getBodyAsString();
        if (body != null) {
            final String[] ticks = HardwareMessage.split(body);
            // Field order: sender id, event id, EventType name, event name, then optional extras.
            if (ticks.length >= 4) {
                int senderId = NumberParser.parseInt(ticks[0], -1);
                int logEventId = NumberParser.parseInt(ticks[1], -1);
                EventType eventType = null;
                try {
                    // valueOf needs an exact, case-sensitive enum name; an unrecognised name
                    // leaves eventType null, and the event is rejected below.
                    eventType = EventType.valueOf(ticks[2]);
                } catch (IllegalArgumentException e) {
                    // unknown type leaves eventType null
                }
                // The event timestamp is the local time at parsing, not a value from the message.
                long eventTs = System.currentTimeMillis();
                String eventName = ticks[3];
                // All four required fields must be valid, or control falls through to the -2
                // result; e.g. a sender of "abc" parses to -1 and rejects the event.
                if (senderId != -1 && logEventId != -1 && eventType != null && !TextUtils.isEmpty(eventName)) {
                    if (ticks.length == 10) {
                        // In the ten-field layout, indices 4, 6, 7, 8 and 9 are the path, remote
                        // IP, timestamp source, client timestamp and server timestamp. tsSource is
                        // passed last to the constructor, after both timestamps.
                        String path = parseNullable(ticks[4]);
                        String remoteIp = parseNullable(ticks[6]);
                        String tsSource = parseNullable(ticks[7]);
                        String clientTs = parseNullable(ticks[8]);
                        String serverTs = parseNullable(ticks[9]);
                        logEvent = new ContentEvent(logEventId, senderId, eventType, eventTs, eventName, path, remoteIp, clientTs, serverTs, tsSource);
                    } else {
                        // For four to nine fields other than ten, only index 4 is used, as
                        // details; with exactly four fields the details are null.
                        String details = ticks.length > 4 ? parseNullable(ticks[4]) : null;
                        logEvent = new LogEvent(logEventId, senderId, eventType, eventTs, eventName, details);
                    }
                    return LogEventResponse.obtainLogResponse(response.getMessageId(), logEvent);
                }
            } else if (ticks.length == 2) {
                // In the two-field form the sender id comes first, then the status name; a
                // non-numeric sender becomes -1 and is not rejected here.
                int senderId = NumberParser.parseInt(ticks[0], -1);
                EventType eventType = null;
                try {
                    eventType = EventType.valueOf(ticks[1]);
                } catch (IllegalArgumentException e) {
                    // unknown type leaves eventType null
                }
                // Only ONLINE and OFFLINE are accepted; any other type, or an unknown name, falls
                // through to -2.
                if (eventType == EventType.ONLINE) {
                    // The synthesised events use fixed ids: 1 for Online and 2 for Offline, with
                    // no details.
                    logEvent = new LogEvent(1, senderId, eventType, System.currentTimeMillis(), "Online", null);
                    return LogEventResponse.obtainLogResponse(response.getMessageId(), logEvent);
                } else {
                    if (eventType == EventType.OFFLINE) {
                        logEvent = new LogEvent(2, senderId, eventType, System.currentTimeMillis(), "Offline", null);
                        return LogEventResponse.obtainLogResponse(response.getMessageId(), logEvent);
                    }
                }
            }
        }
        return LogEventResponse.obtainLogResponse(response.getMessageId(), (short) -2);
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short httpResponseCode, ServerAction originalAction) {
        // Error replies carry only a status; a null Error gives -1.
        return LogEventResponse.obtainLogResponse(messageId, error == null ? (short) -1 : error.getCode());
    }

    @Override
    public ServerResponse parseResponse(Response response, short i, ServerAction onDeleteDeviceAction) {
        return LogEventResponse.obtainLogResponse(response.getMessageId(), response.getResponseCode());
    }
}
