/*
 * Loading listener: int progress updates, plus ready and finished signals.
 */
package app.deviceinfo;

public interface LoadCallbacks {
    void onFinished();

    void onProgress(int progressBar);

    void onReady();
}
