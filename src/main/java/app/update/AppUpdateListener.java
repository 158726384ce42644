/*
 * Listener for an operation's start, boolean result, error and finish.
 */
package app.update;

public interface AppUpdateListener {
    void onError(Exception e);

    void onFinish();

    void onResult(boolean value);

    void onStart();
}
