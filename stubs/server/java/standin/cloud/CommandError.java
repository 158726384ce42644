package standin.cloud;

/**
 * Stand-in for the cloud server, for runs and tests: a refused command, answered as action 99
 * with {"error":{"code":N,"message":"..."}}. The codes are the app's (ServerResponse).
 */
public final class CommandError extends RuntimeException {

    public static final int ILLEGAL_COMMAND = 2;
    public static final int USER_NOT_REGISTERED = 3;
    public static final int USER_ALREADY_REGISTERED = 4;
    public static final int USER_NOT_AUTHENTICATED = 5;
    public static final int NOT_ALLOWED = 6;
    public static final int INVALID_TOKEN = 9;
    public static final int ILLEGAL_COMMAND_BODY = 11;
    public static final int TOO_MANY_LOGIN_ATTEMPTS = 25;

    public final int code;

    public CommandError(int code, String message) {
        super(message);
        this.code = code;
    }

    static CommandError badBody(Request request) {
        return new CommandError(ILLEGAL_COMMAND_BODY, "Command " + request.actionId + " has a malformed body.");
    }

    static CommandError notFound(String what) {
        return new CommandError(NOT_ALLOWED, what + " not found.");
    }
}
