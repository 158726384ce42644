package standin.cloud;

/**
 * Stand-in for the cloud server, for runs and tests: the handler of one command id. It reads the
 * request, changes or reads the store and answers through the request; a {@link CommandError} it
 * throws goes back as an error reply (action 99).
 */
@FunctionalInterface
public interface Command {

    void handle(Request request);
}
