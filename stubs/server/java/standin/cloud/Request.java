package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Stand-in for the cloud server, for runs and tests: one command frame from the app
 * (u8 actionId | u16 BE messageId | body) and the ways to answer it on its session.
 */
public final class Request {

    public static final int OK = 200;

    public final CloudServer server;
    public final Session session;
    public final int actionId;
    public final int messageId;
    /** The body as text: JSON, fields separated by NUL, or empty. */
    public final String body;

    Request(CloudServer server, Session session, int actionId, int messageId, String body) {
        this.server = server;
        this.session = session;
        this.actionId = actionId;
        this.messageId = messageId;
        this.body = body;
    }

    public Store store() {
        return server.store();
    }

    /** The signed-in user (commands other than the sign-in ones run only with one). */
    public Store.User user() {
        return session.user;
    }

    public JsonObject json() {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (JsonParseException ignored) {
            // answered below
        }
        throw CommandError.badBody(this);
    }

    /** The NUL-separated fields of the body. */
    public String[] fields(int count) {
        String[] fields = body.split("\0", -1);
        if (fields.length < count) {
            throw CommandError.badBody(this);
        }
        return fields;
    }

    public int intOf(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw CommandError.badBody(this);
        }
    }

    public int intField(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if (value == null || !value.isJsonPrimitive()) {
            throw CommandError.badBody(this);
        }
        try {
            return value.getAsInt();
        } catch (NumberFormatException e) {
            throw CommandError.badBody(this);
        }
    }

    public void ok() {
        session.sendStatus(messageId, OK);
    }

    /** Answers with a body under the request's own action id. */
    public void reply(JsonElement body) {
        session.send(actionId, messageId, body.toString());
    }
}
