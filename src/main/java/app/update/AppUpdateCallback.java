package app.update;

import vg.a_2;

/**
 * Update flow callback; the available and downloaded stages each hand over an action object.
 */
public interface AppUpdateCallback {
    boolean isReady();

    void onComplete();

    void onError(Exception e);

    void onUpdateAvailable(a_2 action);

    void onUpdateDownloaded(a_2 action);
}
