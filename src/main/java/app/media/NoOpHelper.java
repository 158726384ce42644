/*
 * Holds one static method, noop, whose body does nothing.
 */
package app.media;

public abstract class NoOpHelper {

    public static void noop() {
        //empty
    }
}
